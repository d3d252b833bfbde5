/*
 * Process-wide confirm-to-exit check: dispatch returns true only when called again within one
 * second for the same activity class; otherwise it shows the hint and starts a new window.
 */
package com.rennetra.support.widget;

import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.widget.Toast;

public class DoubleBackPressed {

  private static DoubleBackPressed sInstance = new DoubleBackPressed();
  private long lastClickTime;
  private String activityClazzName;

  public static DoubleBackPressed instance() {
    return sInstance;
  }

  private DoubleBackPressed() {
  }

  /**
   * Example: a press at 0 ms toasts and returns false, one at 700 ms returns true; a true result
   * leaves the timestamp unchanged.
   */
  public boolean dispatch(FragmentActivity activity, String message) {
    if (activityClazzName != null && !activityClazzName.equals(activity.getLocalClassName())) {
      lastClickTime = 0;
    }
    if ((System.currentTimeMillis() - lastClickTime) < 1*1000) {
      return true;
    } else {
      if (!TextUtils.isEmpty(message)) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
      }
    }
    lastClickTime = System.currentTimeMillis();
    activityClazzName = activity.getLocalClassName();
    return false;
  }

}
