/*
 * Edits one downline's markup. It requires a UserModel passed as the "user" parcelable extra and
 * finishes at once without it. The name, phone and markup fields are prefilled from that user, and
 * focus goes to markup. The update button checks that markup is not empty, disables itself, shows
 * a loading dialog and sends a ServiceRequest with the user's id and the markup text. Both the
 * response and the error path re-enable the button and close the dialog. A successful reply shows
 * a success alert whose callback finishes the activity.
 */
package com.m23.kuotaku.activity;

import androidx.appcompat.app.AppCompatActivity;
import android.os.Bundle;
import android.text.Editable;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;
import com.m23.kuotaku.R;
import com.m23.kuotaku.models.objects.UserModel;
import com.m23.kuotaku.models.responses.GenericResponse;
import com.m23.kuotaku.utils.ErrorReporter;
import com.m23.kuotaku.utils.ThemeColors;

import java.util.ArrayList;

import org.json.JSONObject;

import dialog.LoadingDialog;
import dialog.SimpleAlertDialog;
import app.network.request.ServiceRequest;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.m23.kuotaku.app.listeners.ResponseCallback;
import com.m23.kuotaku.app.core.AppContainer;

public class EditDownlineActivity extends AppCompatActivity
{
	public TextInputLayout nameInput, markupInput, phoneInput;
	public MaterialButton updateButton;
	public MaterialToolbar toolbar;
	public RequestQueue session;
	public UserModel user;
	
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_downline);
		nameInput = findViewById(R.id.input_nama);
		markupInput = findViewById(R.id.input_markup);
		phoneInput = findViewById(R.id.input_nohp);
		updateButton = findViewById(R.id.btn_update);
		toolbar = findViewById(R.id.topAppBar);
	
		session = AppContainer.getInstance(this).apiService;
		
		if(getIntent().hasExtra("user")) {
			user = getIntent().getParcelableExtra("user");
		} else {
			finish();
			return;
		}
		
		ThemeColors.applyActivityStatusBar(this);
		ThemeColors.applyToolbarStyle(this, toolbar);
		
		ThemeColors.applyInputColorsToAll(this, new TextInputLayout[]{nameInput, markupInput, phoneInput});
		ThemeColors.applyButtonColor(this, updateButton);
		
		nameInput.getEditText().setText(user.getNama());
		// The phone field is filled from getId(), the same value sent as the id in the update
		// request.
		phoneInput.getEditText().setText(user.getId());
		markupInput.getEditText().setText(user.getMarkup());
		markupInput.getEditText().requestFocus();
		
		toolbar.setTitle(R.string.edit_downline);
		toolbar.setNavigationOnClickListener(view -> {
			finish();
		});
		updateButton.setOnClickListener(view -> {
			final EditDownlineActivity activity = EditDownlineActivity.this;
            ArrayList<String> errorMessages = new ArrayList<>();
            final Editable markupText = activity.markupInput.getEditText().getText();
             boolean isFormOK;
            // Example: an empty markup field has length 0, so the error is set, one message is
            // added, isFormOK becomes false and no request is sent; any non-empty text passes.
            if (markupText != null) {
                if (activity.markupInput.getEditText().getText().length() < 1) {
                    activity.markupInput.setError("Markup minimal 1 digit");
                    errorMessages.add("Markup minimal 1 digit");
                }
            }
			isFormOK = errorMessages.size() == 0;
			
			if (isFormOK) {
				// Disabled while the request is in flight so repeated taps cannot send duplicate
				// updates.
				updateButton.setEnabled(false);
				final LoadingDialog loading = new LoadingDialog(EditDownlineActivity.this, R.drawable.main_logo_light_small, "", "");
				
				// The markup is sent as raw text; no numeric parsing happens here.
				new ServiceRequest(user.getId(), markupInput.getEditText().getText().toString(), EditDownlineActivity.this, session, new ResponseCallback(){
					@Override
					public void onResponse(JSONObject result) {
						// Re-enabled before parsing, so the form can be resubmitted after a
						// server-side failure, which leaves the screen open.
						runOnUiThread(() -> {
							updateButton.setEnabled(true);
						});
						loading.dismiss();
						
						try {
							GenericResponse response = new GenericResponse(result, EditDownlineActivity.this);
							if (response.success) {
							
								new SimpleAlertDialog(EditDownlineActivity.this, R.drawable.ic_check, "Sukses", response.message, () -> finish());
							} else {
								new SimpleAlertDialog(EditDownlineActivity.this, R.drawable.alert_image, getString(R.string.terjadi_kesalahan),  response.message);
							}
						} catch (Exception e) {
							ErrorReporter.reportError(EditDownlineActivity.this,
	            						"EditDownlineActivity UpdateDownlineRequest()",e);
	            			// Unlike a server-side failure, a parse exception also closes the
	            			// screen through the alert's callback.
	            			new SimpleAlertDialog(EditDownlineActivity.this, R.drawable.alert_image, getString(R.string.terjadi_kesalahan),  getString(R.string.request_exception), () -> finish());
						}
						
					}

					@Override
					public Boolean onError(VolleyError error) {
						runOnUiThread(() -> {
                            updateButton.setEnabled(true);
                        });
						loading.dismiss();
						return false;
					}
				}, 18);
			}
			
		});
	}
	
}
