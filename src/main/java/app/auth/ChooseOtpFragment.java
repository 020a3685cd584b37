/*
 * Shows the phone number passed in the "nomor" argument on an SMS card and a WhatsApp card, and
 * reports the tapped card to the host activity as an int channel. onAttach stores the host as both
 * context and ChooseOtpListener, and onDetach clears the listener. The back button uses that
 * stored context as an Activity. The host must implement ChooseOtpListener, or attaching fails.
 */
package app.auth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.card.MaterialCardView;
import com.m23.kuotaku.R;

public class ChooseOtpFragment extends Fragment {

    public Context context;
    /**
     * Stays "" only when there is no arguments bundle; a bundle without "nomor" sets it to null,
     * because Bundle.getString returns null for a missing key.
     */
    public String phoneNumber = "";
    public ImageButton backButton;
    public MaterialCardView smsCard, whatsappCard;
    public TextView smsNumberText, whatsappNumberText;
    /**
     * Set from the host in onAttach and cleared in onDetach, so it is non-null only while the
     * fragment is attached.
     */
    public ChooseOtpListener listener;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            phoneNumber = getArguments().getString("nomor");
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                                   Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pilih_otp, container, false);
        backButton = view.findViewById(R.id.back_btn);
        smsCard = view.findViewById(R.id.card_sms);
        whatsappCard = view.findViewById(R.id.card_whatsapp);
        smsNumberText = view.findViewById(R.id.text_nomor_sms);
        whatsappNumberText = view.findViewById(R.id.text_nomor_whatsapp);
        smsNumberText.setText(phoneNumber);
        whatsappNumberText.setText(phoneNumber);
        smsCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onDetach clears listener, so taps after that are ignored rather than delivered.
                if (listener != null) {
                    // Channel codes are fixed by card: 1 for the SMS card, 2 for the WhatsApp
                    // card. The host receives only this int, not the number.
                    listener.onOtpChannelSelected(1);
                }
            }
        });
        whatsappCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onOtpChannelSelected(2);
                }
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cast relies on the context stored in onAttach being an Activity; that
                // context is the host, which is also the listener.
                Activity activity = (Activity) context;
                activity.onBackPressed();
            }
        });
        return view;
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // Attaching to a host that does not implement the listener throws a RuntimeException
        // rather than leaving listener null.
        if (context instanceof ChooseOtpListener) {
            this.listener = (ChooseOtpListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + "Doesn't Implement PilihOtpListener");
        }
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    /**
     * The host activity receives the chosen channel here: 1 or 2, as set by the two card click
     * handlers.
     */
    public interface ChooseOtpListener {
        void onOtpChannelSelected(int channel);
    }
}
