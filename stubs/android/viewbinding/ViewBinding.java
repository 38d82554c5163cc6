// Stand-in for android.viewbinding.ViewBinding (viewbinding 9.5.0 is not served), which the data
// binding library's ViewDataBinding implements.
package android.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
