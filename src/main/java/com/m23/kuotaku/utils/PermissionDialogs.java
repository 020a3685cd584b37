/*
 * Builds the two dialogs shown while runtime permissions are pending. showPermissionDialog
 * explains the need and, on OK, asks again for the same permissions. showSettingsDialog offers to
 * open this app's system settings page instead. Both pick their message from the request code and
 * expect the listener to be a PermissionRequestState carrying the requester, permissions, code and
 * context.
 */
package com.m23.kuotaku.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;

import com.m23.kuotaku.R;

import permission.PermissionListener;
import permission.PermissionRequestState;

public final class PermissionDialogs {

    public static void showPermissionDialog(final Context context, final PermissionListener listener, final int requestCode) {

        String message = "";

        // Only codes 20 and 21 have messages; any other code shows a dialog with an empty message.
        switch (requestCode) {

            case 20: message = "Izin Penggunaan Bluetooth Dibutuhkan."; break;
            case 21: message = "Izin Penggunaan Penyimpanan Dibutuhkan Untuk Menyimpan Gambar."; break;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The listener must be a PermissionRequestState, or this cast throws when OK is
                // pressed.
                PermissionRequestState state = (PermissionRequestState) listener;
                // Repeats the original request with the stored permissions and code, so the result
                // comes back under that same code.
                state.requester.requestPermissions(state.permissions, state.requestCode);
            }
        });
        // Cancel only dismisses the dialog and makes no further request.
        builder.setNegativeButton(R.string.batal, null);
        builder.show();
    }

    public static void showSettingsDialog(final Context context, final PermissionListener listener, final int requestCode) {

        String message = "";

        switch (requestCode) {

            case 20: message = "Izin Penggunaan Bluetooth Dibutuhkan. Buka Pengaturan?"; break;
            case 21: message = "Izin Penggunaan Penyimpanan Dibutuhkan. Buka Pengaturan?"; break;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                PermissionRequestState state = (PermissionRequestState) listener;

                Intent intent = new Intent();
                // Opens the system details screen for this package, where permissions can be
                // changed by hand.
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                // The package name comes from the state's context, not from the context the dialog
                // was built with.
                intent.setData(Uri.parse("package:" + state.context.getPackageName()));
                // NEW_TASK allows starting from a non-activity context, while NO_HISTORY and
                // EXCLUDE_FROM_RECENTS keep the settings screen out of the back stack and recents
                // once the user leaves it.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                state.context.startActivity(intent);
            }
        });
        builder.setNegativeButton(R.string.batal, null);
        builder.show();
    }
}
