/*
 * Lets the user write a complaint and send it to the server. onCreate themes the views, pre-fills
 * the text from an optional "pesan" extra and attaches a send handler. The handler checks the
 * length, shows a loading dialog and fires an ApiRequest with the text and the shared request
 * queue. On reply it shows either a success dialog that closes the screen or a failure dialog that
 * leaves the screen open.
 */
package com.m23.kuotaku.activity;

import androidx.appcompat.app.AppCompatActivity;
import android.os.Bundle;
import android.view.View;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;
import com.m23.kuotaku.R;
import com.m23.kuotaku.models.responses.BaseResponse;
import com.m23.kuotaku.models.responses.GenericResponse;
import com.m23.kuotaku.utils.ErrorReporter;
import com.m23.kuotaku.utils.ThemeColors;

import java.util.ArrayList;

import org.json.JSONObject;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;

import com.m23.kuotaku.app.listeners.ResponseCallback;

import com.m23.kuotaku.app.core.AppContainer;

import dialog.LoadingDialog;
import dialog.SimpleAlertDialog;

import app.network.request.ApiRequest;

public class KomplainActivity extends AppCompatActivity {

    /**
     * Compared with the size of the error list, so zero errors means the message may be sent.
     */
    public static final int ZERO = 0;

    public MaterialToolbar toolbar;

    public TextInputLayout messageInput;
    public MaterialButton sendButton;

    /**
     * Holds the RequestQueue from AppContainer despite its name; it is set in onCreate and passed
     * to every ApiRequest the send button builds.
     */
    public RequestQueue userSession;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_komplain);

        toolbar = findViewById(R.id.topAppBar);
        messageInput = findViewById(R.id.input_pesan);
        sendButton = findViewById(R.id.btn_kirim);

        ThemeColors.applyActivityStatusBar(this);
        ThemeColors.applyToolbarStyle(this, toolbar);
        ThemeColors.applyInputColors(this, messageInput);
        ThemeColors.applyButtonColor(this, sendButton);

        // Must be assigned before the send listener can fire, because the click handler passes
        // this queue to the request.
        userSession = AppContainer.getInstance(this).apiService;

        toolbar.setTitle("Komplain");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Only when the caller supplied "pesan"; the caret goes after the last character, e.g. a
        // 10-character text puts it at index 10 so typing continues at the end.
        if (getIntent().hasExtra("pesan")) {
            String messageText = getIntent().getExtras().getString("pesan");
            messageInput.getEditText().setText(messageText);
            messageInput.getEditText().setSelection(messageText.length());
        }

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Errors are collected in a list and the request goes out only while it is empty;
                // the length check below is the only thing that adds to it.
                ArrayList<String> errors = new ArrayList<>();
                // The length is counted in characters of the editable: "abc" (3) gets the inline
                // error, while "abcd" (4) passes and setError(null) clears any earlier error.
                if (messageInput.getEditText().getText() != null
                    && messageInput.getEditText().length() < 4)
                {
                    messageInput.setError("Pesan Minimal 4 Karakter");
                    errors.add("Pesan Minimal 4 Karakter");
                } else {
                    messageInput.setError(null);
                }

                if (errors.size() == ZERO) {
                    // Created before the request so that both callbacks can dismiss it; each one
                    // does so first.
                    LoadingDialog loading = new LoadingDialog(
                        KomplainActivity.this,
                        R.drawable.main_logo_light_small,
                        "",
                        ""
                    );

                    new ApiRequest(
                        messageInput.getEditText().getText().toString(),
                        KomplainActivity.this,
                        userSession,
                        new ResponseCallback() {
                            @Override
                            public void onResponse(JSONObject responseJson) {
                                loading.dismiss();
                                try {
                                    // GenericResponse parses the reply; any exception while
                                    // parsing or building a dialog is only reported, so no dialog
                                    // appears and the screen stays open.
                                    BaseResponse reply = new GenericResponse(responseJson, KomplainActivity.this);
                                    // The success dialog's OK closes the activity, while the
                                    // failure dialog only informs, so the user can edit the text
                                    // and send again.
                                    if (reply.success) {
                                        new SimpleAlertDialog(
                                            KomplainActivity.this,
                                            R.drawable.info_image,
                                            getString(R.string.berhasil),
                                            reply.message,
                                            new SimpleAlertDialog.AlertOkListener() {
                                                @Override
                                                public void onOk() {
                                                    finish();
                                                }
                                            }
                                        );
                                    } else {
                                        new SimpleAlertDialog(
                                            KomplainActivity.this,
                                            R.drawable.alert_image,
                                            getString(R.string.gagal),
                                            reply.message
                                        );
                                    }
                                } catch (Exception e) {
                                    ErrorReporter.reportError(KomplainActivity.this, "KomplainActivity KomplainRequest()", e);
                                }
                            }

                            @Override
                            public Boolean onError(VolleyError error) {
                                // A network failure only removes the loading dialog; no message is
                                // shown and the typed text stays in place.
                                loading.dismiss();
                                return null;
                            }
                        },
                        14
                    );
                }
            }
        });
    }

    @Override
    public final void onBackPressed() {
        // Closes the screen the same way the toolbar navigation does.
        super.onBackPressed();
        finish();
    }
}
