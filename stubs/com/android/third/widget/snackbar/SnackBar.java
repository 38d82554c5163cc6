// Stand-in for the in-house com.android.third library: the app only declares a field of this type.
package com.android.third.widget.snackbar;

/**
 * Message bar type. The app names it for a field it never uses, so it has no members.
 */
public class SnackBar {
}
