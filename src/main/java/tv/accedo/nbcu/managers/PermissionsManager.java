/*
 * Requests one Android runtime permission through RxPermissions and reports the outcome to one
 * registered IPermissionHandler. checkPermission subscribes to the request. A grant calls
 * onGrantedPermission. A denial opens one of two non-cancelable dialogs whose button forwards to
 * the handler: a short one when the system says a rationale should be shown, a longer one
 * otherwise. The handler is the only shared state. Each callback reads it when it fires, so it may
 * be set before or after the request; with none set, grants and button presses are dropped.
 */
package tv.accedo.nbcu.managers;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.ActivityCompat;

import com.tbruyelle.rxpermissions.RxPermissions;

import hu.sydator.commons.logging.L;

import rx.Observer;

import tv.accedo.nbcu.R;

public class PermissionsManager {

    public static final int REQUEST_PERMISSION_SETTING = 1;

    /**
     * Single listener for every outcome; setting a new one replaces the old, and null silences all
     * callbacks.
     */
    private IPermissionHandler permissionHandler;

    /**
     * The Activity serves both RxPermissions and the rationale check; the result comes through the
     * observer, possibly after this method returns.
     */
    public void checkPermission(final Activity context, final String permission) {
        RxPermissions rxPermissions = new RxPermissions(context);

        // Errors are only logged, so the handler is told nothing when the request fails.
        rxPermissions.request(permission)
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onCompleted() {

                        L.i("Permission", "Completed", new Object[0]);
                    }

                    @Override
                    public void onError(Throwable e) {
                        L.i("Permission", "Error: " + e.getMessage(), new Object[0]);
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        if (aBoolean) {
                            if (permissionHandler != null) {
                                permissionHandler.onGrantedPermission();
                            }

                        } else {
                            // After a denial this is true if the system would still prompt again,
                            // and false when the user chose not to be asked again, which is why
                            // that case gets the longer text.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(context, permission)) {
                                // Explain why you need this permission in simple text.

                                showExplanationDialog(context, permission);
                            } else {
                                showLargeExplanationDialog(context, permission);
                            }

                        }

                    }
                });
    }

    /**
     * Only READ_PHONE_STATE has its own texts; every other permission string gets the
     * external-storage title and message.
     */
    private void showExplanationDialog(Context context, String rationaleType) {
        String dialogTitle;
        String dialogMessage;

        if (rationaleType.equals(Manifest.permission.READ_PHONE_STATE)) {
            dialogTitle = context.getResources().getString(R.string.read_phone_state_request_title);
            dialogMessage = context.getResources().getString(R.string.read_phone_state_request_explanation);
        } else {
            dialogTitle = context.getResources().getString(R.string.external_storage_request_title);
            dialogMessage = context.getResources().getString(R.string.external_storage_request_explanation);
        }

        // Not cancelable, so the Request button is the only way to close it and the handler always
        // hears the close.
        new AlertDialog.Builder(context, R.style.ExplanationAlertDialogStyle)
                .setTitle(dialogTitle)
                .setMessage(dialogMessage)
                .setCancelable(false)

                .setPositiveButton(R.string.request, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (permissionHandler != null) {
                            permissionHandler.onSimpleExplanationDialogClick();
                        }

                    }
                })
                .show();
    }

    /**
     * Picks texts the same way as the short dialog but with the larger explanation; its OK button
     * calls onLargeExplanationDialogClick instead.
     */
    public void showLargeExplanationDialog(Context context, String rationaleType) {
        String dialogTitle;
        String dialogMessage;

        if (rationaleType.equals(Manifest.permission.READ_PHONE_STATE)) {
            dialogTitle = context.getResources().getString(R.string.read_phone_state_request_title);
            dialogMessage = context.getResources().getString(R.string.read_phone_state_request_large_explanation);
        } else {
            dialogTitle = context.getResources().getString(R.string.external_storage_request_title);
            dialogMessage = context.getResources().getString(R.string.external_storage_request_large_explanation);
        }

        new AlertDialog.Builder(context, R.style.ExplanationAlertDialogStyle)
                .setTitle(dialogTitle)
                .setMessage(dialogMessage)
                .setCancelable(false)

                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (permissionHandler != null) {
                            permissionHandler.onLargeExplanationDialogClick();
                        }

                    }
                })
                .show();
    }


    public void setPermissionHandler(IPermissionHandler permissionHandler) {
        this.permissionHandler = permissionHandler;
    }

    /**
     * Which callback fires depends on the grant result and on which dialog's button was pressed.
     */
    public interface IPermissionHandler {
        void onGrantedPermission();

        void onSimpleExplanationDialogClick();

        void onLargeExplanationDialogClick();
    }
}
