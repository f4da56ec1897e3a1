// A small working replacement, written for this app, for the old EasyPermissions API (not served
// by any registry). Only the members the app calls are here: it checks and requests runtime
// permissions, sorts the results into granted and denied lists for the callbacks, and offers the
// app settings screen when a permission was denied for good.
package pub.devrel.easypermissions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public final class EasyPermissions {

    public interface PermissionCallbacks extends ActivityCompat.OnRequestPermissionsResultCallback {
        void onPermissionsGranted(int requestCode, List<String> perms);

        void onPermissionsDenied(int requestCode, List<String> perms);
    }

    private EasyPermissions() {
    }

    /** True when every one of perms is granted (always true before Android 6). */
    public static boolean hasPermissions(Context context, String... perms) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** Asks the system for perms straight away; the rationale is not shown. */
    public static void requestPermissions(Activity activity, String rationale, int requestCode,
            String... perms) {
        // The rationale is ignored here. EasyPermissions shows it in a dialog before asking
        // whenever the system says a rationale should be shown; this stub always asks at once.
        ActivityCompat.requestPermissions(activity, perms, requestCode);
    }

    /** Asks the system for perms straight away; the result comes to the fragment. */
    public static void requestPermissions(Fragment fragment, String rationale, int requestCode,
            String... perms) {
        fragment.requestPermissions(perms, requestCode);
    }

    /**
     * Sorts the result into granted and denied permissions and tells every receiver that
     * implements PermissionCallbacks; an empty list is not reported.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions,
            int[] grantResults, Object... receivers) {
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
            // Methods marked @AfterPermissionGranted are not run here. EasyPermissions calls them
            // on the receivers once every requested permission is granted.
            if (!granted.isEmpty()) {
                callbacks.onPermissionsGranted(requestCode, granted);
            }
            if (!denied.isEmpty()) {
                callbacks.onPermissionsDenied(requestCode, denied);
            }
        }
    }

    /**
     * If one of deniedPerms was denied for good (the system would no longer ask), shows a dialog
     * with the rationale whose positive button opens this app's settings screen and whose
     * negative button closes it, and returns true. Otherwise shows nothing and returns false.
     */
    public static boolean checkDeniedPermissionsNeverAskAgain(Activity activity, String rationale,
            int positiveButton, int negativeButton, List<String> deniedPerms) {
        if (activity == null || deniedPerms == null) {
            return false;
        }
        for (String perm : deniedPerms) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, perm)) {
                showSettingsDialog(activity, rationale, positiveButton, negativeButton);
                return true;
            }
        }
        return false;
    }

    /** As above, for a fragment; returns false when the fragment has no activity. */
    public static boolean checkDeniedPermissionsNeverAskAgain(Fragment fragment, String rationale,
            int positiveButton, int negativeButton, List<String> deniedPerms) {
        Activity activity = fragment.getActivity();
        if (activity == null || deniedPerms == null) {
            return false;
        }
        for (String perm : deniedPerms) {
            if (!fragment.shouldShowRequestPermissionRationale(perm)) {
                showSettingsDialog(activity, rationale, positiveButton, negativeButton);
                return true;
            }
        }
        return false;
    }

    private static void showSettingsDialog(final Activity activity, String rationale,
            int positiveButton, int negativeButton) {
        if (activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(rationale)
                .setPositiveButton(positiveButton, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", activity.getPackageName(), null));
                        activity.startActivity(intent);
                    }
                })
                .setNegativeButton(negativeButton, null)
                .show();
    }
}
