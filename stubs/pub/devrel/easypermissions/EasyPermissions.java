// Stand-in for EasyPermissions (pub.devrel, support-library era): runtime permission checks and requests over ActivityCompat/ContextCompat.
package pub.devrel.easypermissions;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EasyPermissions {

    public interface PermissionCallbacks extends ActivityCompat.OnRequestPermissionsResultCallback {
        void onPermissionsGranted(int requestCode, List<String> perms);

        void onPermissionsDenied(int requestCode, List<String> perms);
    }

    public static boolean hasPermissions(Context context, String... perms) {
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Asks for the permissions; when the system would show a rationale, the rationale is shown
     * first and a cancel there counts as a denial.
     */
    public static void requestPermissions(final Activity activity, String rationale,
                                          final int requestCode, final String... perms) {
        if (hasPermissions(activity, perms)) {
            int[] grantResults = new int[perms.length];
            Arrays.fill(grantResults, PackageManager.PERMISSION_GRANTED);
            onRequestPermissionsResult(requestCode, perms, grantResults, activity);
            return;
        }
        boolean showRationale = false;
        for (String perm : perms) {
            showRationale |= ActivityCompat.shouldShowRequestPermissionRationale(activity, perm);
        }
        if (!showRationale) {
            ActivityCompat.requestPermissions(activity, perms, requestCode);
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(rationale)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityCompat.requestPermissions(activity, perms, requestCode);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (activity instanceof PermissionCallbacks) {
                            ((PermissionCallbacks) activity).onPermissionsDenied(requestCode, Arrays.asList(perms));
                        }
                    }
                })
                .show();
    }

    /** Sorts the results into granted and denied and tells each receiver that takes callbacks. */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions,
                                                  int[] grantResults, Object... receivers) {
        // Unlike the library, which also runs a receiver's @AfterPermissionGranted method for this
        // request code when nothing is denied, this stub only calls the two callbacks.
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        for (Object receiver : receivers) {
            if (!(receiver instanceof PermissionCallbacks)) {
                continue;
            }
            PermissionCallbacks callbacks = (PermissionCallbacks) receiver;
            if (!granted.isEmpty()) {
                callbacks.onPermissionsGranted(requestCode, granted);
            }
            if (!denied.isEmpty()) {
                callbacks.onPermissionsDenied(requestCode, denied);
            }
        }
    }

    /** True when one of the permissions is denied and the system will no longer ask for it. */
    public static boolean somePermissionPermanentlyDenied(Activity activity, List<String> perms) {
        for (String perm : perms) {
            // This stub counts a permission only when it is both not granted and gets no
            // rationale, while the library checks the rationale flag alone, so there a granted
            // permission can count too.
            if (ContextCompat.checkSelfPermission(activity, perm) != PackageManager.PERMISSION_GRANTED
                    && !ActivityCompat.shouldShowRequestPermissionRationale(activity, perm)) {
                return true;
            }
        }
        return false;
    }
}
