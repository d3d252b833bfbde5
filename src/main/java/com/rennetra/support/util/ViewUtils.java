package com.rennetra.support.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.Gravity;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Toast;

import java.util.Locale;

/**
 * view实用类
 */
public class ViewUtils {

    /**
     * 只显示指定控件，隐藏其父布局所有孩子
     * @param child
     */
    public static void showOnly(View child) {
        // Parent must be a ViewGroup. Every child, including this one, goes GONE first, so the
        // child has to be made VISIBLE afterwards; in the other order it would end up hidden.
        ViewGroup parent = ((ViewGroup) child.getParent());
        for (int i = 0, n = parent.getChildCount(); i < n; i++) {
            parent.getChildAt(i).setVisibility(View.GONE);
        }
        child.setVisibility(View.VISIBLE);
    }

    /**
     * The drawable must be a BitmapDrawable, or the cast throws ClassCastException. Filtering is
     * on, and the result wraps a new scaled bitmap.
     */
    public static Drawable createScaledBitmap(Context context, Drawable drawable, int newWidth, int newHeight) {
        BitmapDrawable bd = (BitmapDrawable) drawable;
        Bitmap b = bd.getBitmap();

        return new BitmapDrawable(context.getResources(), Bitmap.createScaledBitmap(b, newWidth, newHeight, true));
    }

    /**
     * 将Dialog展示到屏幕的下方
     * @param dialog
     */
    public static void showDialogAsBottomPop(Dialog dialog) {
        Window win = dialog.getWindow();
        WindowManager.LayoutParams wl = win.getAttributes();
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wl.gravity = Gravity.BOTTOM;

        win.setAttributes(wl);
    }

    /**
     * 将Dialog以透明背景显示到屏幕的下方，并向上偏移offset dp
     * @param dialog
     */
    public static void showDialogAsToastPop(Dialog dialog, int offset) {
        Window win = dialog.getWindow();
        // A ColorDrawable of 0 is fully transparent, so only the dialog content shows, and a dim
        // amount of 0 leaves the screen behind it undimmed.
        win.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        win.setDimAmount(0f); //透明度

        WindowManager.LayoutParams wl = win.getAttributes();
        wl.gravity = Gravity.BOTTOM;
        // With BOTTOM gravity, y is measured up from the bottom edge. Offset is in dp, so 16 at
        // density 2.0 lifts the dialog 32px.
        wl.y = dpToPx(offset);

        win.setAttributes(wl);
    }

    public static void sToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void sToast(Context context, int resId) {
        Toast.makeText(context, context.getString(resId), Toast.LENGTH_SHORT).show();
    }

    public static void longToast(Context context, int resId) {
        Toast.makeText(context, context.getString(resId), Toast.LENGTH_LONG).show();
    }

    /**
     * dp转px
     * @param dp
     * @return
     */
    public static int dpToPx(int dp) {
        // Density comes from the system resources, not a Context. Adding 0.5 rounds to nearest for
        // non-negative input: 3dp at 1.5 gives 4.5 + 0.5 = 5px.
        float density = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    public static int pxToDp(int px) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        return (int) (px / density + 0.5f);
    }

    /**
     * 获取状态栏高度
     * @param context
     * @return
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        // Looks up the framework dimen by name; when no such resource exists the id is 0 and the
        // method returns 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public static void colorStatusBar(Activity context, int color, float lightFactor) {
        // setStatusBarColor exists only from Lollipop on; below that the call does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            float[] hsv = new float[3];
            Color.colorToHSV(color, hsv);
            // hsv[2] is the value (brightness) in 0..1, so a factor of 0.8 turns 1.0 into 0.8;
            // factors below 1 darken.
            hsv[2] *= lightFactor;//降低颜色的亮度

            Window window = context.getWindow();

            // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            // The status bar color is only drawn once FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set, so
            // the flag is added first.
            window.setStatusBarColor(Color.HSVToColor(hsv));
        }
    }


    public static void showSoftInputKeyboard(final Activity activity) {
        final Window window = activity.getWindow();
        // Only sets pan mode, so the window shifts rather than resizes when the keyboard appears.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    /**
     * 隐藏软件盘
     * @param view
     * @param activity
     */
    public static void hideSoftInputKeyboard(View view, Context activity) {
        InputMethodManager inputMgr = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The view must be attached to have a window token. HIDE_NOT_ALWAYS leaves a keyboard
        // shown with SHOW_FORCED open.
        inputMgr.hideSoftInputFromWindow(view.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 全屏显示Activity
     * @param activity
     */
    public static void fullscreenActivity(Activity activity) {
        //去掉标题栏
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
        //去掉状态栏
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * 格式化时间
     * format the duration of media file
     * @param msec
     * @return
     */
    public static String formatDuration(long msec) {
        // 3,725,000 ms gives h=1, m=2, s=5 and "01:02:05"; 65,000 ms gives "01:05". Hours wrap at
        // 24, so whole days are dropped.
        long s = msec / 1000%60;
        long m = msec / (1000 * 60)%60;
        long h = msec / (1000 * 60 * 60) % 24;

        String formatStr ;
        if (h == 0) {
            formatStr = "%02d:%02d";
            return String.format(Locale.getDefault(), formatStr, m, s);
        }
        formatStr = "%02d:%02d:%02d";
        return String.format(Locale.getDefault(), formatStr, h, m, s);
    }

    public static void increaseTouchArea(final View view, final int extraPx) {

        final View parent = (View) view.getParent();  //button: the view you want to enlarge hit area

        // Posted so the hit rect is read after the parent has laid out the view. The parent holds
        // one TouchDelegate, so another call for a sibling replaces this one.
        parent.post( new Runnable() {
            @Override
            public void run() {
                // Each edge grows by extraPx, so 10 widens and heightens the area by 20.
                Rect rect = new Rect();
                view.getHitRect(rect);

                rect.top -= extraPx;// increase top hit area
                rect.left -= extraPx;// increase left hit area
                rect.bottom += extraPx;// increase bottom hit area
                rect.right += extraPx;// increase right hit area

                parent.setTouchDelegate( new TouchDelegate( rect , view));
            }
        });
    }

    /**
     * Bitmap可见,可以用来作为图片的选取半透明效果
     * @param view
     * @param bitmapConfig
     * @return
     */
    public static Bitmap getBitmapFromView(View view, Bitmap.Config bitmapConfig) {
        // The view needs a non-zero measured size; a width or height of 0 makes createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), bitmapConfig);

        Canvas canvas = new Canvas(bitmap);
        //If the view has a background, you can do this to get the result with a nice round corner:
        Drawable bgDrawable = view.getBackground();
        // Without a background, black is painted under the view, so transparent areas come out
        // black.
        if (bgDrawable != null) bgDrawable.draw(canvas);
        else canvas.drawColor(Color.BLACK);//It may be the case your first layout has an item with transparent background,
        // what comes with round corners (yes, also trasparent corners...)
        view.draw(canvas);

        return bitmap;
    }

    /**
     * 相对screen 判断child中的坐标x,y是否在parent配置范围内
     * Test whether the dx,dy is contained in parent?
     * @param child
     * @param parent
     * @param dx
     * @param dy
     * @return
     */
    public static boolean isViewTouched(View child, View parent, int dx, int dy) {
        int[] pxy = new int[2];
        parent.getLocationOnScreen(pxy);

        int[] cxy = new int[2];
        child.getLocationOnScreen(cxy);

        // dx and dy are offsets from the child's top-left on screen. The parent's left and top
        // edges count as inside; its right and bottom edges do not.
        int childRelX = cxy[0] + dx;
        int childRelY = cxy[1] + dy;
        return  (childRelX >= pxy[0] && childRelX < pxy[0] + parent.getWidth()
                && childRelY >= pxy[1] && childRelY < pxy[1] + parent.getHeight());
    }

    public static void performAbsListViewItemClick(View listItem, int listItemPosition, int adapterItemId) {
        // find the enclosing AbsListView and perform the item click on it
        AbsListView absListView = null;
        ViewParent parent = listItem.getParent();

        // Climbs until an AbsListView or the root is reached; with no AbsListView above, no click
        // is performed.
        while (parent != null && !(parent instanceof AbsListView)) {
            parent = parent.getParent();
        }
        absListView = (AbsListView) parent;

        if (absListView != null) {
            absListView.performItemClick(listItem, listItemPosition, adapterItemId);
        }
    }

}
