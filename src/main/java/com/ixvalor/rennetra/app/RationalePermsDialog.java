/*
 * Shows an alert that names a permission and, on yes, asks the system for it again. launch stores
 * the permission in the arguments, and both onCreateDialog and onClick read it back from there, so
 * a recreated dialog still knows it. The permission result goes to the hosting activity under
 * request code 100.
 */
package com.ixvalor.rennetra.app;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

import com.ixvalor.rennetra.R;

/**
 * Explains why a permission is needed; "yes" asks for it again.
 */
public class RationalePermsDialog extends DialogFragment implements DialogInterface.OnClickListener {
    private static final String TAG = RationalePermsDialog.class.getSimpleName();
    private static final int PERMISSION_REQUEST_CODE = 100;

    public static void launch(FragmentManager fragmentManager, String permission) {
        // Capacity 1 for the single "permission" entry.
        Bundle args = new Bundle(1);
        args.putString("permission", permission);
        RationalePermsDialog fragment = new RationalePermsDialog();
        fragment.setArguments(args);
        // TAG is the fragment tag, so the shown dialog can be found in the manager under the
        // class's simple name.
        fragment.show(fragmentManager, TAG);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String permission = getArguments().getString("permission");
        // Only the last part of the name, e.g. CAMERA for android.permission.CAMERA.
        String name = permission.substring(permission.lastIndexOf('.') + 1);
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.tit_permission_needed)
                .setMessage(getString(R.string.msg_permission_rationale, name))
                .setPositiveButton(R.string.act_dialog_yes, this)
                .setNegativeButton(R.string.act_dialog_no, this)
                .create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only the positive button requests the permission; either button dismisses the dialog.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            ActivityCompat.requestPermissions(getActivity(),
                    new String[]{getArguments().getString("permission")}, PERMISSION_REQUEST_CODE);
        }
        dialog.dismiss();
    }
}
