/*
 * Lets a fragment fill a phone-number field from the device's contacts. requestContactPermission
 * asks for READ_CONTACTS through PermissionRequest, with this object as both the granted and the
 * denied listener. On grant, onPermissionGranted opens a contact picker for phone entries. The
 * host then passes the picked result Intent to fillNumberFromContact, which reads the number,
 * tidies it and writes it into a TextInputLayout. The fragment launches both the request and the
 * picker, while the context serves toasts, dialogs and the content resolver.
 */
package com.m23.kuotaku.utils;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputLayout;
import com.m23.kuotaku.R;

import dialog.SimpleAlertDialog;
import permission.PermissionDeniedListener;
import permission.PermissionGrantedListener;
import permission.PermissionListener;
import permission.PermissionRequest;

public final class ContactPermissionHandler implements PermissionGrantedListener, PermissionDeniedListener {

    /**
     * Fragment that issues the permission request and starts the picker under request code 22.
     */
    public Fragment fragment;
    public Context context;

    public ContactPermissionHandler(Fragment fragment, Context context) {

        this.fragment = fragment;
        this.context = context;
    }

    public void requestContactPermission() {

        PermissionRequest.Builder builder;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            builder = new PermissionRequest.Builder(fragment);
            builder.permissions = new String[]{Manifest.permission.READ_CONTACTS};
            builder.grantedListener = ContactPermissionHandler.this;
        } else {
            builder = new PermissionRequest.Builder(fragment);
            builder.permissions = new String[]{Manifest.permission.READ_CONTACTS};
            builder.grantedListener = ContactPermissionHandler.this;
        }

        builder.deniedListener = ContactPermissionHandler.this;
        // Request code 22 is also the code the picker is started with in onPermissionGranted.
        builder.request(22);
    }

    @Override
    public void onPermissionGranted(int requestCode) {

        Intent intent;

        try {
            intent = new Intent(Intent.ACTION_PICK);
            // The phone content type makes the picker return a phone data row, whose NUMBER column
            // fillNumberFromContact reads.
            intent.setDataAndType(ContactsContract.Contacts.CONTENT_URI, ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
            fragment.startActivityForResult(intent, 22);
        } catch (Exception e) {
            // Reached when no activity can handle the pick intent or launching it fails; the user
            // gets a short toast instead.
            Toast.makeText(context, "Tidak Memiliki Aplikasi Kontak", Toast.LENGTH_SHORT).show();

        }
    }

    public void fillNumberFromContact(Intent data, TextInputLayout textInputLayout) {

        try {
            Uri uri = data.getData();
            Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
            String number;

            // Only the first row of the result is used; an empty cursor leaves the field
            // untouched.
            if (cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);

                // Example: "+62 812-3456" normalizes to "+628123456", and swapping "+62" for "0"
                // gives "08123456"; the dash and space removals act on whatever normalizing left.
                number = PhoneNumberUtils.normalizeNumber(cursor.getString(columnIndex)).replace("+62", "0")
                        .replaceAll("-", "").replaceAll(" ", "");

                // Posting through the EditText queues the update on that view's UI thread, after
                // the current work finishes.
                textInputLayout.getEditText().post(new SetTextRunnable(textInputLayout, number));
            }

            cursor.close();

        } catch (Exception e) {

            // Any failure, including a missing Intent or column, is logged through ErrorReporter
            // and shown as a toast.
            ErrorReporter.reportError(context, "TransaksiNomorFragment gagalMengambilKontak()", e);
            Toast.makeText(context, context.getString(R.string.gagal_mengambil_nomor_kontak), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Rationale and cancellation need no action here, so both callbacks are empty.
     */
    @Override
    public void onPermissionRationale(PermissionListener listener, int requestCode) {

    }

    @Override
    public void onPermissionCancelled(PermissionListener listener, int requestCode) {

    }

    @Override
    public void onPermissionDenied(int requestCode) {

        // A denial produces a SimpleAlertDialog built with the alert image and a denied-access
        // title and message.
        new SimpleAlertDialog(context, R.drawable.alert_image, "Akses Ditolak", "Akses Kontak Ditolak");
    }
}
