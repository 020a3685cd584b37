/*
 * Builds and shows the rename bottom sheet on the UI thread from the state held in a
 * NomorEditDialog. The name field starts with the current name and the number field with the
 * current number. OK sends an update request and disables itself until an error comes back. A
 * successful reply closes the sheet and passes the returned list to NomorEditCallback. Cancel only
 * closes the sheet.
 */
package dialog;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;
import com.m23.kuotaku.R;
import com.m23.kuotaku.models.responses.UpdateResellerNomorTujuanResponse;
import com.m23.kuotaku.utils.ThemeColors;

import org.json.JSONObject;

import com.android.volley.VolleyError;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.m23.kuotaku.app.core.AppContainer;
import com.m23.kuotaku.app.listeners.ResponseCallback;
import app.network.request.ApiRequest;

public final class NomorEditDialogShower implements Runnable
{
    public final NomorEditDialog holder;

    public NomorEditDialogShower(NomorEditDialog holder) {
        this.holder = holder;
    }


    @Override
    public final void run() {
        // A new sheet is made on every run, and the holder's view fields are overwritten with the
        // new views.
        holder.dialog = new BottomSheetDialog(holder.context, 0);
        holder.dialog.setContentView(R.layout.dialog_reseller_nomor_tujuan_edit);
        TextView titleView = (TextView) holder.dialog.findViewById(R.id.text_title);
        holder.namaInput = (TextInputLayout) holder.dialog.findViewById(R.id.input_nama);
        holder.nomorInput = (TextInputLayout) holder.dialog.findViewById(R.id.input_nomor);
        holder.okButton = (MaterialButton) holder.dialog.findViewById(R.id.dialog_ok);
        holder.cancelButton = (MaterialButton) holder.dialog.findViewById(R.id.dialog_cancel);
        ThemeColors.applyInputColors(holder.context, holder.namaInput);
        ThemeColors.applyInputColors(holder.context, holder.nomorInput);
        ThemeColors.applyButtonColor(holder.context, holder.okButton);

        holder.namaInput.getEditText().setText(holder.nomor.getNama());
        holder.nomorInput.getEditText().setText(holder.nomor.getNomor());
        // Puts the cursor after the last character of the prefilled name; a null name would fail
        // here.
        holder.namaInput.getEditText().setSelection(holder.nomor.getNama().length());

        holder.namaInput.getEditText().requestFocus();

        holder.okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Disabled so repeated taps cannot send several requests; only onError enables it
                // again, and success closes the sheet instead.
                holder.okButton.setEnabled(false);
                // The request carries the kategori id as a string, the number's id and the name
                // field's current text, plus the fixed value 18 as is.
                new ApiRequest(String.valueOf(holder.kategori.getId()), holder.nomor.getId(), String.valueOf(holder.namaInput.getEditText().getText()), holder.context, AppContainer.getInstance(holder.context).apiService, new ResponseCallback() {
                    @Override
                    public final Boolean onError(VolleyError error) {
                        holder.okButton.setEnabled(true);
                        // Null is returned from onError, as in the other response callbacks here.
                        return null;
                    }

                    @Override
                    public final void onResponse(JSONObject json) {
                        try {
                            UpdateResellerNomorTujuanResponse respon = new UpdateResellerNomorTujuanResponse(json, NomorEditDialogShower.this.holder.context);
                            // The sheet is closed before the list is passed on, so the redraws
                            // happen with the sheet gone.
                            NomorEditDialogShower.this.holder.dialog.dismiss();
                            ((NomorEditCallback) NomorEditDialogShower.this.holder.listener).onNomorListUpdated(respon.nomorTujuan);
                        } catch (Exception e) {
                            // Any failure while parsing the reply or passing on the list is
                            // rethrown unchecked.
                            throw new RuntimeException(e);
                        }

                    }
                }, 18);
            }
            });
        holder.cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    holder.dialog.dismiss();
                }
            });
        // The cast here requires the context to be an Activity; the sheet is only shown while that
        // Activity is not destroyed.
        if (holder.context != null) {
            if (!( ((Activity) holder.context).isDestroyed())) {
                holder.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                holder.dialog.show();
            }
            }
        }
}
