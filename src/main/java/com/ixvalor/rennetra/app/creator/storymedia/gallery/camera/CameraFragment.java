/*
 * Shows a portrait camera preview and turns a shutter tap into a bitmap for the next screen. The
 * camera is opened in onResume only when permission is granted, and it is released in onPause. The
 * preview starts from whichever of onResume and surfaceCreated comes last, because startPreview
 * needs both an open camera and a ready surface. A taken JPEG is decoded, rotated to portrait and
 * kept in the static sShot. The host is then given CAMERA_BITMAP_URL, which MediaFilterFragment
 * recognises as a signal to read getShot().
 */
package com.ixvalor.rennetra.app.creator.storymedia.gallery.camera;

import android.Manifest;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.ixvalor.rennetra.R;
import com.ixvalor.rennetra.app.RationalePermsDialog;
import com.ixvalor.rennetra.app.creator.storymedia.MediaSourceCallback;
import com.rennetra.support.widget.Logger;
import com.rennetra.support.widget.PermissionHelper;

import java.io.IOException;

/**
 * Portrait camera preview with a shutter. A shot is kept in memory (getShot()) and reported to the
 * host as the camera marker URL.
 */
public class CameraFragment extends Fragment implements View.OnClickListener, SurfaceHolder.Callback,
        Camera.PictureCallback {
    private static final String TAG = CameraFragment.class.getSimpleName();
    /**
     * Not a real file. Readers compare against this string and then call getShot().
     */
    public static final String CAMERA_BITMAP_URL = "file:///CAMERA_BITMAP";
    private static final int CAMERA_PERMISSION_REQUEST_CODE = 101;
    /**
     * Used for both the preview and the saved bitmap, so the shot matches what was shown.
     */
    private static final int DISPLAY_ORIENTATION = 90;
    /**
     * Static, so it outlives this fragment and can be read after the host has moved on. It holds
     * only the latest shot.
     */
    private static Bitmap sShot;
    private MediaSourceCallback mCallback;
    private Camera mCamera;
    private SurfaceHolder mSurfaceHolder;
    /**
     * True between surfaceCreated and surfaceDestroyed.
     */
    private boolean mSurfaceReady;

    public static CameraFragment instantiate() {
        return new CameraFragment();
    }

    /**
     * The last shot taken, for the screen that opens the camera marker URL.
     */
    public static Bitmap getShot() {
        return sShot;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (!(context instanceof MediaSourceCallback)) {
            // A host that can't take the media or a source switch fails when the fragment
            // attaches.
            throw new ClassCastException("Context must implement MediaSourceCallback");
        }
        mCallback = (MediaSourceCallback) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frg_camera, container, false);
        mSurfaceHolder = ((SurfaceView) view.findViewById(R.id.camera_preview)).getHolder();
        mSurfaceHolder.addCallback(this);
        view.findViewById(R.id.btn_camera_shot).setOnClickListener(this);
        view.findViewById(R.id.btn_gallery_open).setOnClickListener(this);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Asked once per screen; after a grant the camera opens when the screen resumes.
        int state = new PermissionHelper(getActivity())
                .requestPermission(Manifest.permission.CAMERA, CAMERA_PERMISSION_REQUEST_CODE);
        if (state == PermissionHelper.RATIONALE_PERM) {
            RationalePermsDialog.launch(getFragmentManager(), Manifest.permission.CAMERA);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!PermissionHelper.isPermitted(getActivity(), Manifest.permission.CAMERA)) {
            return;
        }
        try {
            // Camera.open throws a RuntimeException when the camera is busy or unavailable.
            // mCamera then stays null, so startPreview and takeShot do nothing.
            mCamera = Camera.open();
            startPreview();
        } catch (RuntimeException e) {
            Logger.getInstance(TAG).e("Camera couldn't be opened", e);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mCamera != null) {
            // Released on every pause, and set to null so that later calls see there is no camera.
            mCamera.release();
            mCamera = null;
        }
    }

    private void startPreview() {
        // Called from both onResume and surfaceCreated; only the call that finds both ready starts
        // the preview.
        if (mCamera == null || !mSurfaceReady) {
            return;
        }
        try {
            mCamera.setDisplayOrientation(DISPLAY_ORIENTATION);
            mCamera.setPreviewDisplay(mSurfaceHolder);
            mCamera.startPreview();
        } catch (IOException e) {
            Logger.getInstance(TAG).e("Camera preview couldn't be started", e);
        }
    }

    public void takeShot() {
        if (mCamera != null) {
            // Only the JPEG callback is set, so onPictureTaken receives the compressed image.
            mCamera.takePicture(null, null, this);
        }
    }

    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        // Returns null when the bytes can't be decoded; that case is handled just below.
        Bitmap picture = BitmapFactory.decodeByteArray(data, 0, data.length);
        if (picture == null) {
            Logger.getInstance(TAG).i("Camera picture couldn't be decoded");
            return;
        }
        // The sensor writes landscape; turn it the way the preview is shown.
        Matrix matrix = new Matrix();
        matrix.postRotate(DISPLAY_ORIENTATION);
        // Rotating by 90 swaps the sides, so a 1920x1080 picture becomes 1080x1920. Passing true
        // asks for filtered scaling.
        sShot = Bitmap.createBitmap(picture, 0, 0, picture.getWidth(), picture.getHeight(), matrix, true);
        mCallback.onMediaAvailable(CAMERA_BITMAP_URL);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_camera_shot) {
            takeShot();
        } else if (v.getId() == R.id.btn_gallery_open) {
            mCallback.requestSource(MediaSourceCallback.SOURCE_GALLERY);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The preview may already be waiting on this if the camera opened first.
        mSurfaceReady = true;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mSurfaceReady = false;
        if (mCamera != null) {
            // The camera stays open until onPause; only the preview stops, because its display is
            // gone.
            mCamera.stopPreview();
        }
    }
}
