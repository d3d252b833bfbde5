/*
 * Asks the user to rate the app in a non-cancelable dialog with five star buttons and cancel,
 * remind-later and rate actions. The choice is kept in private shared preferences under
 * rate_app_dialog_preview as never, later or done. showWithCondition shows the dialog only while
 * that value is later, which is also the default before any choice. Rating opens the store
 * listing, and the value becomes done when that activity returns a result for this dialog's
 * request code.
 */
package com.ixvalor.rennetra.app.promotion;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixvalor.rennetra.R;
import com.rennetra.support.util.ViewUtils;
import com.rennetra.support.widget.CustomButton;

public class RateAppDialog extends DialogFragment implements View.OnClickListener {
    /**
     * Matched in onActivityResult to tell the return from the store apart from other results.
     */
    private static final int PLAYSTORE_REVIEW_REQUEST_CODE = 12234;
    private SharedPreferences preferences;
    private ViewGroup rateStarButtonContainer;
    /**
     * Sized for five stars. onCreateView fills one slot per child of the star container, so the
     * container must hold at most five children.
     */
    private final CustomButton[] rateButtons = new CustomButton[5];

    public static void show(FragmentManager fragmentManager) {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        String TAG = "RateAppDialog";

        // Removing any earlier instance in the same transaction keeps at most one dialog under
        // this tag.
        Fragment prev = fragmentManager.findFragmentByTag(TAG);
        if (prev != null) {
            ft.remove(prev);
        }

        RateAppDialog fragment = new RateAppDialog();
        fragment.setStyle(STYLE_NO_TITLE, R.style.DialogTheme);
        // Not cancelable, so only the cancel and remind-later buttons dismiss it.
        fragment.setCancelable(false);
        ft.add(fragment, TAG).show(fragment).commit();
    }

    public static boolean showWithCondition(Context context, FragmentManager fragmentManager) {
        SharedPreferences preference = getPreference(context);
        String rate_app_dialog_preview = preference.getString("rate_app_dialog_preview", "later");
        // An absent value defaults to later, so the first call shows the dialog; never and done
        // suppress it.
        if (rate_app_dialog_preview.equals("later")) {
            show(fragmentManager);
            return true;
        } else return false;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frg_message_invite, container, false);
        view.findViewById(R.id.btn_cancel).setOnClickListener(this);
        view.findViewById(R.id.btn_remind_later).setOnClickListener(this);
        view.findViewById(R.id.btn_rate).setOnClickListener(this);
        rateStarButtonContainer = view.findViewById(R.id.rate_star_button_container);
        int i = 0;
        while (i < rateStarButtonContainer.getChildCount()) {
            rateButtons[i] = (CustomButton) rateStarButtonContainer.getChildAt(i);
            rateButtons[i].setOnClickListener(rateButtonClickListener);
            i++;
        }
        return view;
    }

    private View.OnClickListener rateButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Stars fill up to and including the tapped one: tapping index 2 checks stars 0 to 2
            // and unchecks 3 and 4.
            int position = rateStarButtonContainer.indexOfChild(v);
            for (int i = 0; i <= position; i++) {
                rateButtons[i].setBackgroundResource(R.drawable.app_review_checked_star);
            }
            for (int i = position + 1; i < rateStarButtonContainer.getChildCount(); i++) {
                rateButtons[i].setBackgroundResource(R.drawable.app_review_unchecked_star);
            }
        }
    };

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onClick and onActivityResult write through this field, so it must be set before they
        // run.
        preferences = getPreference(getContext());
    }

    private static SharedPreferences getPreference(Context context) {
        // The file name is shared with showWithCondition, so both read and write the same state.
        return context.getSharedPreferences("RateAppDialog2", Context.MODE_PRIVATE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_cancel) {
            preferences.edit().putString("rate_app_dialog_preview", "never").apply();
            dismiss();
        } else if (v.getId() == R.id.btn_remind_later) {
            preferences.edit().putString("rate_app_dialog_preview", "later").apply();
            dismiss();
        } else if (v.getId() == R.id.btn_rate) {
            openPlaystore();
        }
    }

    private void openPlaystore() {
        final String appPackageName = "com.ixvalor.rennetra";
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id=" + appPackageName));
        try {
            startActivityForResult(intent, PLAYSTORE_REVIEW_REQUEST_CODE);
        } catch (ActivityNotFoundException error) {
            // When no app handles market URIs, the user sees a toast and the stored value stays
            // unchanged.
            ViewUtils.sToast(getContext(), getString(R.string.msg_x_not_installed, "Play Store"));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code counts, so coming back from the store by any means marks the dialog
        // done.
        if (requestCode == PLAYSTORE_REVIEW_REQUEST_CODE) {
            preferences.edit().putString("rate_app_dialog_preview", "done").apply();
        }
    }
}
