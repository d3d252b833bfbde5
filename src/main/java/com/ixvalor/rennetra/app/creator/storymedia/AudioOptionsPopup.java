/*
 * Shows a small drop-down popup with two choices: pick an audio file or record a voice clip. Each
 * choice starts an activity for a result with its own request code, so the hosting activity can
 * tell the replies apart. show works as a toggle, and isShowing records whether this object last
 * showed or dismissed the popup.
 */
package com.ixvalor.rennetra.app.creator.storymedia;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.ixvalor.rennetra.R;
import com.ixvalor.rennetra.app.AudioRecorderActivity;
import com.ixvalor.rennetra.media.audiogallery.AudioChooserActivity;
import com.rennetra.support.util.ViewUtils;

public class AudioOptionsPopup implements View.OnClickListener {

    public static AudioOptionsPopup getInstance(Context context) {
        return new AudioOptionsPopup(context);
    }

    /**
     * Request codes the activity's result handler uses to tell the chooser (17) from the recorder
     * (18).
     */
    public static final int AUDIO_FILE_CHOOSER_REQUEST_CODE = 17;
    public static final int VOICE_RECORD_CHOOSER_REQUEST_CODE = 18;

    private PopupWindow popupWindow;
    private Context context;
    private boolean isShowing;

    @SuppressLint("InflateParams")
    private AudioOptionsPopup(Context context) {
        this.context = context;
        View contentView =
                LayoutInflater.from(context).inflate(R.layout.popup_audio_options, null, false);

        popupWindow = new PopupWindow(contentView);
        popupWindow.setOutsideTouchable(true);

        contentView.findViewById(R.id.btn_select_file).setOnClickListener(this);
        contentView.findViewById(R.id.btn_select_record).setOnClickListener(this);

        // take custom width
        contentView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A PopupWindow built from a view alone has no size, so the measured content size is
        // applied.
        popupWindow.setWidth(contentView.getMeasuredWidth());
        popupWindow.setHeight(contentView.getMeasuredHeight());
    }

    public void show(View anchor) {
        // A second call while showing dismisses the popup instead of showing it again.
        if (isShowing) {
            this.popupWindow.dismiss();
            isShowing = false;
            return;
        }

        // The popup is offset 30 dp to the left and 2 dp below the anchor.
        this.popupWindow.showAsDropDown(anchor, ViewUtils.dpToPx(-30), ViewUtils.dpToPx(2), Gravity.BOTTOM);
        isShowing = true;
    }

    @Override
    public void onClick(View v) {
        Activity activity = (Activity) this.context;
        if (v.getId() == R.id.btn_select_file) {
            AudioChooserActivity.launch(activity, AUDIO_FILE_CHOOSER_REQUEST_CODE);

        } else if (v.getId() == R.id.btn_select_record) {
            AudioRecorderActivity.launch(activity, VOICE_RECORD_CHOOSER_REQUEST_CODE);

        }

        // Every click dismisses the popup and resets the flag, even one on an id not matched
        // above.
        this.popupWindow.dismiss();
        isShowing = false;
    }
}
