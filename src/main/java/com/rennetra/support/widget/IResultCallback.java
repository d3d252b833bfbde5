/*
 * Callback carrying a request code, result code and Intent, with its own result constants.
 */
package com.rennetra.support.widget;

import android.content.Intent;

public interface IResultCallback {
  int RESULT_OK = 1;
  int RESULT_CANCEL = 2;
  void onFragmentResult(int requestCode, int resultCode, Intent data);
}
