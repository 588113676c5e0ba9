/*
 * Dialog that explains a denied permission and sends the user to this app's page in system
 * settings. onCreate inflates the layout, removes the title and default background, sizes the
 * window to a share of the screen width, then wires the single button. A tap dismisses the dialog
 * and starts the settings screen for a result on the host activity. Back can close the dialog; a
 * touch outside cannot.
 */
package com.valvario.ganpatiganesh;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import static android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS;

public class PermissionHelpPopup extends Dialog implements View.OnClickListener {

    private final String TAG = "PermissionHelpPopup";
    View permissionRequest;
    Button openSystemSettings;
    private Context ctx;
    private Activity act;
    /**
     * Percent of the screen width that the dialog window takes.
     */
    private final int DIALOG_WIDTH = 90;

    public PermissionHelpPopup(Activity activity) {
        super(activity);
        act = activity;
        ctx = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            permissionRequest = inflater.inflate(R.layout.permission_help_popup, null);
            Window window = getWindow();
            // Window features must be requested before setContentView adds content, which is why
            // this comes first.
            window.requestFeature(Window.FEATURE_NO_TITLE);
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            // A transparent window background removes the default dialog frame, so only the
            // inflated layout is drawn.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            setCanceledOnTouchOutside(false);
            setCancelable(true);
            setContentView(permissionRequest);

            int width = Utilities.getScreenWidth(act);
            // Example: a 1080 px wide screen gives 1080 * 90 / 100 = 972 px; a width of 0 or less
            // falls back to MATCH_PARENT.
            if (width > 0) width = (width * DIALOG_WIDTH) / 100;
            else width = LayoutParams.MATCH_PARENT;

            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            // Copying the current attributes keeps everything but the width and height set below.
            layoutParams.copyFrom(window.getAttributes());
            layoutParams.width = width;
            layoutParams.height = LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);

            initializeViews();
        } catch (Exception e) {
            Log.e(TAG, "onCreate(): " + e.toString(), e);
        }
    }

    private void initializeViews() {
        try {
            openSystemSettings = permissionRequest.findViewById(R.id.openSystemSettings);
            openSystemSettings.setTransformationMethod(null); // To visible capital letter in button.

            // Set click listener for all views.
            openSystemSettings.setOnClickListener(PermissionHelpPopup.this);
        } catch (Exception e) {
            Log.e(TAG, "initializeViews(): " + e.toString(), e);
        }
    }

    @Override
    public void onClick(View v) {
        try {
            if (v.getId() == R.id.openSystemSettings) {
                // The dialog is dismissed before settings open, so it is not still showing when
                // the user returns.
                dismiss();

                // The result is delivered to the host activity's onActivityResult under
                // STORAGE_PERMISSION_REQUEST_CODE, whatever permission caused the popup.
                openAppSystemSettings(act.getPackageName(), Constants.STORAGE_PERMISSION_REQUEST_CODE);
            }
        } catch (Exception e) {
            Log.e(TAG, "onClick(): " + e.toString(), e);
        }
    }

    protected void openAppSystemSettings(String packageName, int requestCode) {
        try {
            Intent myAppSettings = new Intent();
            myAppSettings.setAction(ACTION_APPLICATION_DETAILS_SETTINGS);
            // A "package" scheme Uri holding the package name selects which app's details page the
            // settings screen opens.
            myAppSettings.setData(Uri.fromParts("package", packageName, null));
            act.startActivityForResult(myAppSettings, requestCode);
        } catch (Exception e) {
            Logger.e(TAG, "openAppSystemSettings(): " + e.toString(), e);
        }
    }
}
