/*
 * Builds a five-box code entry screen in which otpInputs fixes the order of the boxes. That order
 * is used by the focus watchers, the backspace handling and the final join. Tapping send creates a
 * LoadingDialog and passes it to validateAndSubmit. That method marks every empty box, or joins
 * the digits and hands both the code and the dialog to the host's OtpFragmentListener. When
 * displayMode is 2, the card, the copy button and the WhatsApp button all use phoneNumber.
 * onAttach must run first, because it supplies both the context and the listener.
 */
package app.auth;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;
import com.m23.kuotaku.R;
import com.m23.kuotaku.utils.OtpFocusWatcher;
import com.m23.kuotaku.utils.ThemeColors;

import dialog.LoadingDialog;

import java.util.ArrayList;

/**
 * Collects a code split over five boxes. When "nomorcenter" is given, displayMode 2 also shows
 * that WhatsApp number, which can be copied or opened. The host activity must implement
 * OtpFragmentListener.
 */
public class OtpInputFragment extends Fragment {

    public TextInputEditText otpInput;
    public TextInputEditText otpInput1;
    public TextInputEditText otpInput2;
    public TextInputEditText otpInput3;
    public TextInputEditText otpInput4;
    public MaterialButton sendButton;
    public MaterialButton whatsappButton;
    public TextView countdownText;
    public TextView whatsappMessageText;
    public ImageButton backButton;
    public MaterialCardView whatsappNumberCard;
    public TextView whatsappNumberText;
    public ImageButton copyNumberButton;
    /**
     * Index order here is the box's position for OtpHost and backspace handling, and also the
     * order in which box texts are joined into the code.
     */
    public ArrayList<TextInputEditText> otpInputs = new ArrayList<>();
    public Context context;
    public String phoneNumber;
    public OtpFragmentListener listener;
    /**
     * 1 by default; onCreate switches it to 2 only when the arguments contain "nomorcenter".
     */
    public int displayMode = 1;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a "nomorcenter" argument, phoneNumber stays null and displayMode stays 1.
        if (getArguments() != null && getArguments().containsKey("nomorcenter")) {
            phoneNumber = getArguments().getString("nomorcenter");
            displayMode = 2;
        }
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_input_otp, container, false);
        otpInput = view.findViewById(R.id.otp_input);
        otpInput1 = view.findViewById(R.id.otp_input1);
        otpInput2 = view.findViewById(R.id.otp_input2);
        otpInput3 = view.findViewById(R.id.otp_input3);
        otpInput4 = view.findViewById(R.id.otp_input4);
        sendButton = view.findViewById(R.id.otp_send);
        whatsappButton = view.findViewById(R.id.otp_wa);
        countdownText = view.findViewById(R.id.otp_count);
        whatsappMessageText = view.findViewById(R.id.otp_wa_pesan);
        backButton = view.findViewById(R.id.back_btn);
        whatsappNumberCard = view.findViewById(R.id.otp_wa_nomor_card);
        whatsappNumberText = view.findViewById(R.id.otp_wa_nomor_center);
        copyNumberButton = view.findViewById(R.id.otp_wa_nomor_copy);
        // Cleared first so that recreating the view replaces the old boxes instead of appending
        // five more, which would break positions and the joined code.
        otpInputs.clear();
        otpInputs.add(otpInput);
        otpInputs.add(otpInput1);
        otpInputs.add(otpInput2);
        otpInputs.add(otpInput3);
        otpInputs.add(otpInput4);
        otpInputs.get(0).requestFocus();
        // context is already set here, since onAttach runs before onCreateView.
        ThemeColors.applyButtonColor(context, sendButton);
        for (int i = 0; i < otpInputs.size(); i++) {
            // Copied into a final local so that each box's listeners capture their own index
            // rather than the loop variable.
            final int position = i;
            otpInputs.get(i).addTextChangedListener(new OtpFocusWatcher(new OtpHost(OtpInputFragment.this, position)));
            otpInputs.get(i).setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Only key-down events are handled
                    if ((event.getAction() != KeyEvent.ACTION_DOWN)) {
                        return false;
                    }
                    // Backspace on an empty box clears the previous box and moves focus back to it
                    if ((keyCode == KeyEvent.KEYCODE_DEL)) {
                        // Position 0 has no previous box, so backspace there only acts normally.
                        if (otpInputs.get(position).getText().toString().isEmpty() && position != 0) {
                            otpInputs.get(position - 1).setText("");
                            otpInputs.get(position - 1).requestFocus();
                        }
                    }
                    // Returning false even after moving focus lets the box still process the key,
                    // so backspace in a non-empty box deletes its character as usual.
                    return false;
                }
            });
        }
        if (displayMode == 2) {
            whatsappNumberCard.setVisibility(View.VISIBLE);
            whatsappButton.setVisibility(View.VISIBLE);
            whatsappMessageText.setVisibility(View.VISIBLE);
            String formattedNumber = phoneNumber;
            try {
                // Inserts a space after every four characters, then trims the trailing space. For
                // example, "081234567890" becomes "0812 3456 7890" and "08123456789" becomes "0812
                // 3456 789". If this throws, for example on a null number, the unformatted value
                // is shown.
                formattedNumber = formattedNumber.replaceAll("(.{4})", "$1 ").trim();
            } catch (Exception e) {
            }
            whatsappNumberText.setText(formattedNumber);
            whatsappNumberCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    copyPhoneNumber(OtpInputFragment.this);
                }
            });
            copyNumberButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    copyPhoneNumber(OtpInputFragment.this);
                }
            });
        }
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is made on each tap. validateAndSubmit either dismisses it when a
                // box is empty or hands it to the host along with the code.
                LoadingDialog loadingDialog = new LoadingDialog(context, R.drawable.main_logo_light_small, "", "");
                validateAndSubmit(OtpInputFragment.this, loadingDialog);
            }
        });
        whatsappButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent openWa;
                if (isPackageInstalled(context.getPackageManager(), "com.whatsapp")) {
                    // The number is rewritten as "62" plus everything after its first character,
                    // so "0812..." becomes "62812...". This requires a non-empty phoneNumber.
                    openWa = new Intent(Intent.ACTION_VIEW, Uri.parse("whatsapp://send?phone=62" + phoneNumber.substring(1) + "&text=otp"));
                } else {
                    openWa = new Intent(Intent.ACTION_VIEW);
                    openWa.setData(Uri.parse("http://api.whatsapp.com/send?phone=62" + phoneNumber.substring(1) + "&text=otp"));
                }
                context.startActivity(openWa);
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The host is told of the cancel with a single space as the code before the
                // activity handles back.
                listener.onOtpCancel(" ");
                Activity activity = (Activity) context;
                activity.onBackPressed();
            }
        });
        return view;
    }

    /**
     * Runs the empty check on every box, so each empty one shows its own error rather than
     * stopping at the first. Only when none are empty are the box texts appended in otpInputs
     * order; for example, boxes "1","2","3","4","5" give "12345".
     */
    public static void validateAndSubmit(OtpInputFragment fragment, LoadingDialog loadingDialog) {
        ArrayList<String> errors = new ArrayList<>();
        for (TextInputEditText otpInput : fragment.otpInputs) {
            if (otpInput.getText() != null && otpInput.getText().toString().length() == 0) {
                otpInput.setError("Tidak Boleh Kosong");
                errors.add("Tidak Boleh Kosong");
            }
        }
        if (errors.size() == 0) {
            OtpFragmentListener listener = fragment.listener;
            StringBuilder otp = new StringBuilder();
            for (TextInputEditText otpInput : fragment.otpInputs) {
                otp.append(otpInput.getText());
            }
            listener.onOtpSubmit(otp.toString(), loadingDialog);
        } else {
            // On failure the dialog is closed here, since the host never receives it.
            loadingDialog.dismiss();
        }
    }

    /**
     * Copies the raw phoneNumber, not the spaced text shown in the card, and then confirms with a
     * short toast.
     */
    public static void copyPhoneNumber(OtpInputFragment fragment) {
        ClipboardManager clipboard = (ClipboardManager) fragment.context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("nomor whatsapp", fragment.phoneNumber);
        clipboard.setPrimaryClip(clip);
        Toast.makeText(fragment.context, "Nomor berhasil disalin!", Toast.LENGTH_SHORT).show();
    }

    /**
     * getPackageInfo throws NameNotFoundException when the package cannot be found, so that
     * exception alone means false.
     */
    private boolean isPackageInstalled(PackageManager packageManager, String packageName) {
        try {
            packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // Attaching to a host without OtpFragmentListener throws, so listener is always set while
        // the fragment is attached.
        if (context instanceof OtpFragmentListener) {
            this.listener = (OtpFragmentListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + "Doesn't Implement OtpFragmentListener");
        }
    }

    /**
     * Ties a box's text watcher to this fragment and the box's place in otpInputs.
     */
    public static final class OtpHost implements OtpFocusWatcher.OtpFocusCallback {
        /**
         * The fragment whose box this callback serves; index is that box's position in otpInputs.
         */
        public final OtpInputFragment owner;
        public final int index;

        public OtpHost(OtpInputFragment owner, int index) {
            this.owner = owner;
            this.index = index;
        }
    }

    /**
     * onOtpSubmit receives the joined code and the dialog created for that tap; onOtpCancel is
     * called from the back button with " ".
     */
    public interface OtpFragmentListener {
        void onOtpSubmit(String otp, LoadingDialog loadingDialog);

        void onOtpCancel(String otp);
    }
}
