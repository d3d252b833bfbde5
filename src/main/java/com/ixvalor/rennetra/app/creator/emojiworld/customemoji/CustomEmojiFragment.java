/*
 * A dialog for creating a custom emoji. The user taps the sample image to pick a picture in
 * ImageChooserActivity, sees a 256 by 256 preview, may enter a name, and submits. On submit the
 * picture is scaled within 512 by 512 and written into CUSTOM_EMOJI_DIR, a row is added to
 * CustomEmojiRefDAO, and the saved path goes to the parent fragment's Callback. Cancel sends a
 * null path instead. The parent fragment must implement Callback, which onAttach checks, so the
 * dialog has to be shown with a child fragment manager through launch.
 */
package com.ixvalor.rennetra.app.creator.emojiworld.customemoji;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.ixvalor.rennetra.R;
import com.ixvalor.rennetra.app.creator.storymedia.gallery.ImageChooserActivity;
import com.ixvalor.rennetra.media.FilePaths;
import com.rennetra.support.util.BitmapImageOptimizer;
import com.rennetra.support.util.ViewUtils;

import java.io.File;
import java.io.IOException;

public class CustomEmojiFragment extends DialogFragment implements View.OnClickListener {
    private static final String TAG = "CustomEmojiFragment";

    private Callback mCallback;
    private View imgEditIndicator;
    private ImageView imgStickerSample;
    private EditText edtStickerName;
    /**
     * Null until an image is chosen; submitUpload refuses to save while it is null.
     */
    private String selectedImagePath;

    private static final int IMAGE_CHOOSER_REQUEST_CODE = 100;
    /**
     * Size limits passed to BitmapImageOptimizer.load when the emoji is saved. They are separate
     * from the 256 by 256 preview size.
     */
    private static final int compressImageWidth = 512;
    private static final int compressImageHeight = 512;

    public static void launch(FragmentManager fragmentManager) {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // Any dialog already shown under TAG is removed in the same transaction, so only one copy
        // stays on screen.
        Fragment prev = fragmentManager.findFragmentByTag(TAG);
        if (prev != null) {
            ft.remove(prev);
        }
        CustomEmojiFragment myDialogFragment = new CustomEmojiFragment();
        myDialogFragment.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        ft.add(myDialogFragment, TAG);
        ft.show(myDialogFragment).commit();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (!(getParentFragment() instanceof Callback)) {
            throw new IllegalArgumentException("Parent Fragment must implements CustomEmojiFragment.Callback");
        }
        mCallback = (Callback) getParentFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View view = inflater.inflate(R.layout.frg_custom_emoji, container, false);
        imgStickerSample = view.findViewById(R.id.img_sticker_sample);
        imgStickerSample.setOnClickListener(this);
        edtStickerName = view.findViewById(R.id.edt_sticker_name);
        imgEditIndicator = view.findViewById(R.id.img_edit_indicator);

        view.findViewById(R.id.btn_submit).setOnClickListener(this);
        view.findViewById(R.id.btn_cancel).setOnClickListener(this);
        return view;
    }

    /**
     * Only the last path segment of fileName is used, so the file stays in CUSTOM_EMOJI_DIR; no
     * extension is added. A failed write becomes an IOException, so submitUpload shows the error
     * toast.
     */
    private String writeToCache(String filePath, String fileName) throws IOException {
        String saveImagePath = FilePaths.CUSTOM_EMOJI_DIR + File.separator + new File(fileName).getName();
        File file = new File(filePath);
        Bitmap bitmap = BitmapImageOptimizer.load(file, compressImageWidth, compressImageHeight);

        if (!BitmapImageOptimizer.writeBitmapToFile(bitmap, saveImagePath)) {
            throw new IOException("Image file file cannot be saved");
        }
        return saveImagePath;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == IMAGE_CHOOSER_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            // The chosen image is kept as the result's data string and saved only on submit. The
            // pick hint is hidden and the edit indicator shown so the user knows tapping again
            // replaces the image.
            selectedImagePath = data.getDataString();
            Glide.with(getActivity()).load(selectedImagePath)
                    .override(256, 256)
                    .into(imgStickerSample);
            imgEditIndicator.setVisibility(View.VISIBLE);
            getView().findViewById(R.id.txt_pick_image).setVisibility(View.GONE);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void submitUpload() {
        if (selectedImagePath == null) {
            ViewUtils.sToast(getActivity(), R.string.msg_validate_add_custom_emoji);
            return;
        }

        try {
            final String imageName = edtStickerName.getText().toString();
            String localImagePath;
            // With an empty name, the current time in milliseconds (as digits) is used as both the
            // file name and the stored name.
            if (TextUtils.isEmpty(imageName)) {
                String timeName = String.valueOf(System.currentTimeMillis());
                localImagePath = writeToCache(selectedImagePath, timeName);
                CustomEmojiRefDAO.getInstance(getContext()).insert(timeName, localImagePath);
            } else {
                localImagePath = writeToCache(selectedImagePath, imageName);
                CustomEmojiRefDAO.getInstance(getContext()).insert(imageName, localImagePath);
            }
            // If writing or inserting throws, this call is skipped and the error toast appears,
            // leaving the dialog open.
            mCallback.onCustomEmojiAdded(this, localImagePath);
        } catch (Exception e) {
            ViewUtils.sToast(getActivity(), R.string.error_add_custom_emoji);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_sticker_sample) {
            Intent intent = new Intent(getActivity(), ImageChooserActivity.class);
            // The request is started from this fragment, so the result comes back to this
            // fragment's onActivityResult.
            startActivityForResult(intent, IMAGE_CHOOSER_REQUEST_CODE);
        } else if (v.getId() == R.id.btn_submit) {
            submitUpload();
        } else if (v.getId() == R.id.btn_cancel) {
            mCallback.onCustomEmojiAdded(this, null);
        }
    }

    /**
     * The implementer gets the fragment so it can dismiss it. filePath is the saved emoji file, or
     * null on cancel.
     */
    public interface Callback {
        void onCustomEmojiAdded(CustomEmojiFragment fragment, String filePath);
    }
}
