package com.rennetra.support.widget;

import android.os.Debug;
import android.util.Log;

/**
 * Simple logger that writes to logcat under the caller's name when debugging is enabled.
 */
public class Logger {

  /**
   * Every method logs only while IS_DEBUG is true, that is when a debugger was attached as the
   * class loaded (a debug session); otherwise calls do nothing.
   */
  private static boolean IS_DEBUG = Debug.isDebuggerConnected();
  private String callerName;
  private Object tag;

  private Logger(String callerName) {
    this.callerName = callerName;
  }

  public static Logger getInstance(String className) {
    return new Logger(className);
  }

  public void i(String msg) {
    if (IS_DEBUG) {
      if (msg != null) {
        // Logs at debug level, despite the method's name.
        Log.d(callerName, msg);
      } else {
        Log.d(callerName, "Message is null");
      }
    }
  }

  public void e(Exception ex) {
    e(null, ex);
  }

  public void e(String msg, Exception ex) {
    if (IS_DEBUG) {
      String exceptionMessage;

      //Message of ex
      if (ex != null) {
        exceptionMessage = ex.getMessage();
      } else {
        exceptionMessage = "Message=NULL";
      }

      if (msg == null) {
        msg = "";
      }

      // With msg null and an exception message of "timeout", this gives " ex-message: timeout".
      msg += " ex-message: " + exceptionMessage;
      Log.e(callerName, msg, ex);
    }
  }

  public void e(String msg, Error er) {
    if (IS_DEBUG) {
      // Only the Error's message is kept, so the logged stack trace starts at this line, not where
      // the error was thrown.
      Exception ex = new Exception(er.getMessage());
      e(msg, ex);
    }
  }

  public Object getTag() {
    return tag;
  }

  public void setTag(Object tag) {
    this.tag = tag;
  }

}
