/*
 * Shows the message of a finished transaction and offers two ways out: a print button that opens
 * CetakActivity with the transaction id and product code, and a back button. Both buttons finish
 * the host activity, which they reach through the context stored in onAttach. newInstance packs
 * six strings into the arguments. onCreate copies only the message, transaction id and product
 * code into fields, and onCreateView binds them to the views.
 */
package app.transaksi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.m23.kuotaku.R;
import com.m23.kuotaku.activity.CetakActivity;
import com.m23.kuotaku.utils.ThemeColors;

import com.m23.kuotaku.app.core.AppContainer;

public class BillFragment extends androidx.fragment.app.Fragment {

    public String message;
    public String transactionId;
    public String productCode;
    public Context context;
    public TextView messageView;
    public MaterialButton printButton;
    public MaterialButton backButton;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment was not built through newInstance; the three fields
        // then stay null.
        Bundle i = getArguments();
        if (i != null) {
            i.getString("nomor");
            message = i.getString("pesan");
            i.getString("saldo");
            transactionId = i.getString("idtrx");
            i.getString("title");
            productCode = i.getString("kodeproduk");
        }
    }

    @Override
    public final void onAttach(Context context) {
        // Stored before super.onAttach so onCreateView and both click handlers can use it. The
        // handlers cast it to Activity, so the host must be an Activity.
        this.context = context;
        super.onAttach(context);
    }

    /**
     * The keys written here must match the ones onCreate reads: "idtrx" feeds transactionId and
     * "kodeproduk" feeds productCode.
     */
    public static BillFragment newInstance(String nomor, String pesan, String saldo, String idtransaksi, String title, String kodeproduk) {
        BillFragment fragment = new BillFragment();
        Bundle args = new Bundle();
        args.putString("nomor", nomor);
        args.putString("pesan", pesan);
        args.putString("saldo", saldo);
        args.putString("idtrx", idtransaksi);
        args.putString("title", title);
        args.putString("kodeproduk", kodeproduk);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                        Bundle savedInstanceState) {
        View v;
        v = inflater.inflate(R.layout.transaksi_fragment_tagihan, container, false);

        messageView = v.findViewById(R.id.text_pesan);
        printButton = v.findViewById(R.id.btn_cetak);
        backButton = v.findViewById(R.id.btn_kembali);

        ThemeColors.applyButtonColor(context, printButton);

        messageView.setText(message);
        AppContainer.getInstance(context);
        printButton.setOnClickListener(view -> {
            Intent intent = new Intent(context, CetakActivity.class);
            // The transaction id travels under the extra key "idclient", not "idtrx".
            intent.putExtra("idclient", transactionId);
            intent.putExtra("kodeproduk", productCode);
            // The intent goes to startActivity before the host activity is finished, so back from
            // CetakActivity does not return to this screen.
            startActivity(intent);
            Activity act = (Activity) context;
            act.finish();
        });

        // Back closes the whole host activity instead of popping this fragment.
        backButton.setOnClickListener(view -> {
            Activity act = (Activity) context;
            act.finish();
        });

        return v;
    }
}
