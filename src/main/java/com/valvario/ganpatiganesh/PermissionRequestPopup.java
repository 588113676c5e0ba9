/*
 * Dialog that explains why a permission is needed before the system prompt appears, and that can't
 * be dismissed with back or an outside tap. The request code picks the description text and, on
 * Proceed, which permission Utilities.startPermissionRequestProcess asks for through the host
 * activity. No instead saves a flag in AppPreferences recording that the request was answered. One
 * constructor takes an activity and the other a fragment; both set act and ctx from the host. A
 * code other than phone state or storage keeps the layout's default text, and either button then
 * only closes the dialog.
 */
package com.valvario.ganpatiganesh;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

public class PermissionRequestPopup extends Dialog implements View.OnClickListener {

    private final String TAG = "PermissionRequestPopup";
    View permissionRequest;
    TextView permissionRequestInfo;
    Button permissionRequestProceedButton, permissionRequestNoButton;
    /**
     * Expected to be PERMISSIONS_REQUEST_READ_PHONE_STATE or
     * REQUEST_CODE_FOR_ACCESS_STORAGE_PERMISSION; these two values drive every branch below.
     */
    int permissionReqCode;
    private Context ctx;
    private Activity act;
    /**
     * Set only by the fragment constructor and null for an activity host.
     */
    Fragment parentFragment;

    public PermissionRequestPopup(Activity activity, int inPermissionReqCode) {
        super(activity);
        act = activity;
        ctx = activity;
        permissionReqCode = inPermissionReqCode;
    }

    /**
     * The fragment's activity asks for the permission and saves the answer.
     */
    public PermissionRequestPopup(Fragment fragment, int inPermissionReqCode) {
        super(fragment.getContext());
        parentFragment = fragment;
        act = fragment.getActivity();
        ctx = fragment.getContext();
        permissionReqCode = inPermissionReqCode;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            permissionRequest = inflater.inflate(R.layout.permission_request_popup, null);
            Window window = getWindow();
            // Requested before setContentView, as window features must be.
            window.requestFeature(Window.FEATURE_NO_TITLE);
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            setCanceledOnTouchOutside(false);
            // With both cancel routes off, the dialog closes only through one of its two buttons.
            setCancelable(false);
            setContentView(permissionRequest);

            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.copyFrom(window.getAttributes());
            // Unlike PermissionHelpPopup, the width follows the content rather than a share of the
            // screen.
            layoutParams.width = LayoutParams.WRAP_CONTENT;
            layoutParams.height = LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);

            initializeViews();
        } catch (Exception e) {
            Log.e(TAG, "onCreate(): " + e.toString(), e);
        }
    }

    private void initializeViews() {
        try {
            permissionRequestInfo = permissionRequest.findViewById(R.id.permissionRequestInfo);
            permissionRequestProceedButton = permissionRequest.findViewById(R.id.permissionRequestProceedButton);
            permissionRequestNoButton = permissionRequest.findViewById(R.id.permissionRequestNoButton);
            permissionRequestProceedButton.setTransformationMethod(null); // To visible capital letter in button.
            permissionRequestNoButton.setTransformationMethod(null); // To visible capital letter in button.

            // Set click listener for all views.
            permissionRequestProceedButton.setOnClickListener(PermissionRequestPopup.this);
            permissionRequestNoButton.setOnClickListener(PermissionRequestPopup.this);

            // Set the popup description text according to requested permission
            if (permissionReqCode == Constants.PERMISSIONS_REQUEST_READ_PHONE_STATE) {
                permissionRequestInfo.setText(R.string.phone_permission_request_text);
            } else if (permissionReqCode == Constants.REQUEST_CODE_FOR_ACCESS_STORAGE_PERMISSION) {
                permissionRequestInfo.setText(R.string.storage_permission_request_text);
            }
        } catch (Exception e) {
            Log.e(TAG, "initializeViews(): " + e.toString(), e);
        }
    }

    @Override
    public void onClick(View v) {
        AppPreferences preferences;

        try {
            int id = v.getId();

            if (id == R.id.permissionRequestProceedButton) {
                dismiss();

                // The permission name follows the request code, and the same code is passed along
                // with it.
                if (permissionReqCode == Constants.PERMISSIONS_REQUEST_READ_PHONE_STATE) {
                    Utilities.startPermissionRequestProcess(act, READ_PHONE_STATE, permissionReqCode);
                } else if (permissionReqCode == Constants.REQUEST_CODE_FOR_ACCESS_STORAGE_PERMISSION) {
                    Utilities.startPermissionRequestProcess(act, WRITE_EXTERNAL_STORAGE, permissionReqCode);
                }
            } else if (id == R.id.permissionRequestNoButton) {
                dismiss();

                // Set SharedPreference variable for permission request status. It will help in verifying at the rest of the time not to again request for permission.
                preferences = new AppPreferences(act);
                if (permissionReqCode == Constants.PERMISSIONS_REQUEST_READ_PHONE_STATE) {
                    // MainActivity saves this same phone flag once the system prompt is answered,
                    // so declining here or answering there leaves the same record.
                    preferences.savePhonePermissionRequestStatus(true);
                } else if (permissionReqCode == Constants.REQUEST_CODE_FOR_ACCESS_STORAGE_PERMISSION) {
                    preferences.saveStoragePermissionRequestStatus(true);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "onClick(): " + e.toString(), e);
        }
    }
}
