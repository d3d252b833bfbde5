package com.rennetra.support.widget;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * A simple helper for checking and asking to allow the specific permission(s), also it provides
 * information for optional actions.
 * It uses ActivityCompat.shouldShowRequestPermissionRationale and ActivityCompat.requestPermissions.
 */
public class PermissionHelper {

  // Constants indicates the status of each individual permission
  public static final int REQUEST_PERM = 0;
  public static final int PERMITTED = 1;
  public static final int RATIONALE_PERM = 2;
  private Activity context;

  public PermissionHelper(Activity activity) {
    this.context = activity;
  }

  /**
   * Checks a single permission through a helper created just for this call.
   */
  public static boolean isPermitted(Activity activity, String permission){
    return new PermissionHelper(activity).isPermitted(permission);
  }

  private boolean requestPermissionRationale(String permission) {
    return ActivityCompat.shouldShowRequestPermissionRationale(context, permission);
  }

  private boolean isPermitted(String permission) {
    return (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED);
  }

  /**
   * Returns PERMITTED if granted, or RATIONALE_PERM without making a request if an explanation
   * should come first. Otherwise it starts the system request and returns REQUEST_PERM; the answer
   * arrives later in the activity's onRequestPermissionsResult with requestCode.
   */
  public int requestPermission(String permission, int requestCode) {
    // request the permission
    if (isPermitted(context, permission)) {
      // permitted
      return PERMITTED;
    } else if (requestPermissionRationale(permission)) {
      // a rationale should be shown first
      return RATIONALE_PERM;
    } else {
      ActivityCompat.requestPermissions(context, new String[] {
          permission
      }, requestCode);
      return REQUEST_PERM;
    }
  }
}
