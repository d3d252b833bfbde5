/*
 * Robolectric tests of the source picker that opens the photo creator from either a gallery grid
 * or the camera, with camera permission granted before each test. A gallery pick must start
 * MediaGraphicCreatorActivity with the picked file's path as imageUrl, and that creator must then
 * show the photo. The volume-up key must take a shot and start the creator with a fixed camera
 * url. That creator shows the very bitmap CameraFragment.getShot() returns, and the key must still
 * work after the picker is recreated.
 */
package com.ixvalor.rennetra.app.creator.storymedia;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.widget.GridView;
import android.widget.ImageView;

import com.ixvalor.rennetra.R;
import com.ixvalor.rennetra.media.MediaFiles;
import com.ixvalor.rennetra.app.creator.storymedia.gallery.camera.CameraFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import static com.ixvalor.rennetra.ContentServerStub.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MediaGraphicSourceActivityTest {

    @Before
    public void grantCamera() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    @Test
    public void galleryPickOpensCreatorWithThatPhoto() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        // A real 40 by 30 PNG is written with ImageIO, so the creator has a decodable file to show
        // later.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", photo);
        // The image is handed to MediaFiles.serve before the activity is built, so it is in place
        // when the grid loads.
        MediaFiles.serve(MediaFiles.image(photo));
        MediaGraphicSourceActivity activity = Robolectric.buildActivity(MediaGraphicSourceActivity.class).setup().get();

        GridView grid = activity.findViewById(R.id.gridview);
        // The click waits until the grid has an adapter, which the device image load sets.
        idleUntil("the device images", () -> grid.getAdapter() != null);
        // Position 0 is the only image that was served.
        grid.performItemClick(null, 0, 0);

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaGraphicCreatorActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(photo.getPath(), started.getStringExtra("imageUrl"));
        // The creator shows that photo.
        ImageView image = Robolectric.buildActivity(MediaGraphicCreatorActivity.class, started).setup().get()
                .findViewById(R.id.img_filter_image);
        // The drawable can arrive after setup, so the test waits for it.
        idleUntil("the photo", () -> image.getDrawable() != null);
    }

    @Test
    public void cameraShotOpensCreatorWithTheShot() {
        // The camera stand-in hands over empty JPEG data; let it decode to a placeholder bitmap.
        ShadowBitmapFactory.setAllowInvalidImageData(true);
        MediaGraphicSourceActivity activity = Robolectric.buildActivity(MediaGraphicSourceActivity.class).setup().get();
        // A volume-up key down is what takes the shot here.
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));

        Intent started = shadowOf(activity).getNextStartedActivity();
        // The creator gets this fixed url and not a file path. assertSame below checks that the
        // bitmap it shows is the same object that CameraFragment.getShot() returns.
        assertEquals("file:///CAMERA_BITMAP", started.getStringExtra("imageUrl"));
        MediaGraphicCreatorActivity creator = Robolectric.buildActivity(MediaGraphicCreatorActivity.class, started).setup().get();
        ImageView image = creator.findViewById(R.id.img_filter_image);
        assertNotNull(CameraFragment.getShot());
        assertSame(CameraFragment.getShot(), ((BitmapDrawable) image.getDrawable()).getBitmap());
    }

    @Test
    public void volumeKeyStillShootsAfterRotation() {
        ShadowBitmapFactory.setAllowInvalidImageData(true);
        // recreate runs before the key press, so the key handling is exercised on the rebuilt
        // activity.
        MediaGraphicSourceActivity activity = Robolectric.buildActivity(MediaGraphicSourceActivity.class).setup().recreate().get();
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertEquals("file:///CAMERA_BITMAP", shadowOf(activity).getNextStartedActivity().getStringExtra("imageUrl"));
    }
}
