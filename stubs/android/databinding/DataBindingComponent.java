// Stand-in for the interface the Android build generates for data binding: the app declares no
// binding adapters, so it has no members.
package android.databinding;

public interface DataBindingComponent {
}
