/*
 * Shows the about screen: onCreate inflates its layout and fills the version text view with the
 * app's versionName, formatted through a string resource.
 */
package com.ixvalor.rennetra.app;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.ixvalor.rennetra.R;
import com.rennetra.support.widget.Logger;

/**
 * Shows the app's name and version.
 */
public class AboutPageActivity extends FragmentActivity {
    private static final String TAG = AboutPageActivity.class.getSimpleName();

    public static void launch(Activity caller) {
        caller.startActivity(new Intent(caller, AboutPageActivity.class));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_about_page);
        try {
            // Flag 0 asks for no extra package data, since only versionName is read. If the lookup
            // throws NameNotFoundException, the error is logged and the version text stays as the
            // layout left it.
            String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            ((TextView) findViewById(R.id.txt_app_version)).setText(getString(R.string.txt_app_version, version));
        } catch (PackageManager.NameNotFoundException e) {
            Logger.getInstance(TAG).e(e);
        }
    }
}
