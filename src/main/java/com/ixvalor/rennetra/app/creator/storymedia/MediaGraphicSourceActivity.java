/*
 * Lets the user pick a photo source on a two-page pager, with the camera on page 0 and the gallery
 * on page 1. The pages reach this activity through MediaSourceCallback: requestSource switches
 * pages and onMediaAvailable opens MediaGraphicCreatorActivity for the chosen URI. On the camera
 * page the volume keys take a shot, and back steps to the previous page before leaving.
 */
package com.ixvalor.rennetra.app.creator.storymedia;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;

import com.ixvalor.rennetra.R;
import com.ixvalor.rennetra.app.RationalePermsDialog;
import com.ixvalor.rennetra.app.creator.storymedia.gallery.MediaGalleryFragment;
import com.ixvalor.rennetra.app.creator.storymedia.gallery.camera.CameraFragment;
import com.rennetra.support.widget.PermissionHelper;

import java.util.ArrayList;
import java.util.List;

public class MediaGraphicSourceActivity extends FragmentActivity implements MediaSourceCallback {

    /**
     * First pager entry, created in onCreate.
     */
    private CameraFragment mCameraFragment;
    private ViewPager viewPager;

    private static final int PERMISSION_REQUEST_CODE = 100;

    public static void launch(Activity caller) {
        Intent intent = new Intent(caller, MediaGraphicSourceActivity.class);
        caller.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frg_graphic_media_source);

        // The list order sets the page indices that requestSource, onKeyDown and onBackPressed
        // depend on: camera is 0 and gallery is 1.
        List<Fragment> fragments = new ArrayList<Fragment>(2);
        mCameraFragment = CameraFragment.instantiate();
        fragments.add(mCameraFragment);
        fragments.add(MediaGalleryFragment.instantiate());

        viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(new MyPagerAdapter(fragments));
    }

    /**
     * On API 23 and above it asks for fine location through PermissionHelper, showing the
     * rationale dialog or calling onPermissionGranted depending on the result; other results do
     * nothing. Below API 23 it calls onPermissionGranted directly.
     */
    private void verifyV23ApplicationPermission() {
        // Verify Marshmallow Application permission at run-time
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {
            PermissionHelper permissionHelper = new PermissionHelper(this);
            int requestPermission = permissionHelper.requestPermission(Manifest.permission.ACCESS_FINE_LOCATION, PERMISSION_REQUEST_CODE);
            if(requestPermission == PermissionHelper.RATIONALE_PERM) {
                // Permission not granted: explain why it is needed
                RationalePermsDialog.launch(getSupportFragmentManager(), Manifest.permission.ACCESS_FINE_LOCATION);
            } else if(requestPermission == PermissionHelper.PERMITTED) {
                onPermissionGranted();
            }
        } else {
            onPermissionGranted();
        }
    }

    private void onPermissionGranted() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only volume keys on page 0 are consumed. Everywhere else the default handling runs, for
        // example changing the volume.
        if (viewPager.getCurrentItem() == 0 && (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)) {
            // After a rotation the pager shows its restored camera page, not mCameraFragment.
            ((CameraFragment) viewPager.getAdapter().instantiateItem(viewPager, 0)).takeShot();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void requestSource(int sourceId) {
        if (sourceId == SOURCE_CAMERA) {
            viewPager.setCurrentItem(0, true);
        }
        else if (sourceId == SOURCE_GALLERY) {
            viewPager.setCurrentItem(1, true);
        }
    }

    /**
     * Serves pages from the fixed list built in onCreate, so the page count is the list size.
     */
    private class MyPagerAdapter extends FragmentStatePagerAdapter {

        private List<Fragment> fragmentList;

        MyPagerAdapter(List<Fragment> fragmentList) {
            super(getSupportFragmentManager());
            this.fragmentList = fragmentList;
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }

    }

    @Override
    public void onMediaAvailable(String uri) {
        MediaGraphicCreatorActivity.launch(this, uri);
    }

    @Override
    public void onBackPressed() {
        // From the gallery page, back returns to the camera page; from the camera page it leaves
        // the activity.
        if (viewPager.getCurrentItem() != 0) {
            viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
        } else {
            super.onBackPressed();
        }
    }

}
