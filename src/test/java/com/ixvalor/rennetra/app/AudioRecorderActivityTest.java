/*
 * Checks that tapping record, when the shadowed package manager says a permission rationale should
 * be shown, adds a dialog fragment tagged with RationalePermsDialog's simple name.
 */
package com.ixvalor.rennetra.app;

import android.Manifest;
import android.os.Looper;

import com.ixvalor.rennetra.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AudioRecorderActivityTest {

    @Test
    public void recordAfterADenialExplainsThePermission() {
        AudioRecorderActivity recorder = Robolectric.buildActivity(AudioRecorderActivity.class).setup().get();
        shadowOf(recorder.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO, true);
        recorder.findViewById(R.id.btn_record).performClick();
        // Runs queued main-thread work, such as a pending fragment transaction, before the tag
        // lookup.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(recorder.getSupportFragmentManager().findFragmentByTag(RationalePermsDialog.class.getSimpleName()));
    }
}
