/*
 * Phone-number step of the login flow: it collects a number and passes it, or a request to go
 * home, to the host through NomorLoginListener. The host activity must implement that interface;
 * onAttach checks this and keeps the reference, and onDetach clears it. Input text is formatted as
 * it is typed by a SeparatorInsertWatcher.
 */
package app.auth;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.m23.kuotaku.R;
import com.m23.kuotaku.utils.SeparatorInsertWatcher;
import com.m23.kuotaku.utils.ThemeColors;

public class NomorLoginFragment extends Fragment {

    public Context context;
    public TextView otpCountView;
    public TextInputEditText nomorInput;
    public MaterialButton loginButton, homeButton;
    /**
     * The host, cast in onAttach; both button handlers call through it.
     */
    public NomorLoginListener listener;

    /**
     * Implemented by the host activity to receive the submitted number and home-button clicks.
     */
    public interface NomorLoginListener {
        void onNomorSubmitted(String nomor);

        void onHomeClicked();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the reference keeps the fragment from holding the activity after detaching.
        listener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
        // Attaching to a context that does not implement the interface throws, so a misconfigured
        // host fails at once.
        if (context instanceof NomorLoginListener) {
            listener = (NomorLoginListener) context;
        } else {
            throw new RuntimeException(context.toString() + "Doesn't implement NomorFragmentListener");
        }
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentRoot = inflater.inflate(R.layout.fragment_login_nomor, container, false);

        nomorInput = fragmentRoot.findViewById(R.id.nomor_input_text);
        loginButton = fragmentRoot.findViewById(R.id.nomor_login_btn);
        homeButton = fragmentRoot.findViewById(R.id.button_home);
        otpCountView = fragmentRoot.findViewById(R.id.otp_count);

        ThemeColors.applyButtonColor(context, loginButton);
        ThemeColors.applyOutlinedButtonStyle(context, homeButton);

        // The watcher changes the field's text as the user types, so the submitted string is the
        // text as shown, separators included.
        nomorInput.addTextChangedListener(new SeparatorInsertWatcher(nomorInput));

        loginButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // An empty field is ignored, so nothing is submitted until something has been
                // typed.
                if (!String.valueOf(nomorInput.getText()).equals("")) {
                    listener.onNomorSubmitted(String.valueOf(nomorInput.getText()));
                }
            }
        });

        homeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Home clicks are passed to the host with no checks on the input.
                listener.onHomeClicked();
            }
        });
        return fragmentRoot;
    }

}
