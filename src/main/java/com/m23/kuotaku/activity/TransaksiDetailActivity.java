/*
 * Shows one transaction's details through data binding and reloads them from the server by id. The
 * screen starts from either a full transaction model, shown at once and then reloaded, or a bare
 * id, shown after the load. It closes itself when neither extra is present or when loading fails.
 * The copy, print and complaint actions read the model held in transaksi, which each load
 * replaces, so they do nothing until a model exists.
 */
package com.m23.kuotaku.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import databinding.ActivityTransaksiDetailBinding;

import com.m23.kuotaku.app.listeners.ResponseCallback;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.m23.kuotaku.R;
import com.m23.kuotaku.models.objects.HistoryTransaksiModel;
import com.m23.kuotaku.models.responses.TransactionResponse;
import com.m23.kuotaku.utils.ErrorReporter;
import com.m23.kuotaku.utils.ThemeColors;

import com.m23.kuotaku.utils.CurrencyFormatter;

import com.m23.kuotaku.app.core.AppContainer;

import org.json.JSONObject;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;

import app.network.request.AccountRequest;

public class TransaksiDetailActivity extends AppCompatActivity {

    public static final int DEFAULT_INDEX = 0;

    /**
     * Taken from the shared AppContainer in onCreate and reused by every load.
     */
    public RequestQueue requestQueue;

    /**
     * Model on screen; null until the intent supplies one or the first load returns, and replaced
     * by each load.
     */
    public HistoryTransaksiModel transaksi;

    public ActivityTransaksiDetailBinding binding;
    /**
     * Id sent on every load; set once in onCreate from whichever extra is present.
     */
    public String idTransaksi;
    public MaterialButton cetakButton;

    public MaterialToolbar toolbar;
    public ImageView snCopyIcon, tujuanCopyIcon;
    public MaterialButton komplainButton;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_transaksi_detail);
        View view = binding.getRoot();
        binding.setTransaksi(transaksi);

        cetakButton = view.findViewById(R.id.btn_cetak);
        komplainButton = view.findViewById(R.id.btn_komplain);
        snCopyIcon = view.findViewById(R.id.sn_copy);
        tujuanCopyIcon = view.findViewById(R.id.tujuan_copy);
        toolbar = view.findViewById(R.id.topAppBar);
        toolbar.setTitle("Detail Transaksi");
        AppContainer container = AppContainer.getInstance(this);
        requestQueue = container.apiService;

        // A "transaksi" extra wins over "idtrx" when both are present.
        if (getIntent().getExtras().containsKey("transaksi")) {
            transaksi = getIntent().getExtras().getParcelable("transaksi");
            idTransaksi = transaksi.getId();
            binding.setTransaksi(transaksi);
            // Bindings run right away so the passed-in model is visible while the fresh copy
            // loads.
            binding.executePendingBindings();
            loadTransaksi();
        }
        else if(getIntent().getExtras().containsKey("idtrx")){
            idTransaksi = getIntent().getExtras().getString("idtrx");
            loadTransaksi();
        }
        else {
            // Without either extra there is no id to load, so the screen closes.
            finish();
        }

        ThemeColors.applyActivityStatusBar(this);
        ThemeColors.applyToolbarStyle(this, toolbar);

        ThemeColors.applyButtonColor(this, cetakButton);

        // Returning true marks every menu item as handled, including ones other than refresh.
        toolbar.setOnMenuItemClickListener(item -> {
            // Handle user clicking on menu items
            if (item.getItemId() == R.id.menu_refresh) {
                loadTransaksi();
            }
            return true;
        });



        snCopyIcon.setOnClickListener(v -> {
            // Covers the time before the first model arrives when the screen was opened with only
            // an id.
            if (transaksi == null) return;
            String snB = transaksi.getSn();
            CurrencyFormatter.copyToClipboard(this, "SN", snB);

            Toast.makeText(this, "SN Berhasil Disalin Ke Clipboard", Toast.LENGTH_SHORT).show();

        });

        tujuanCopyIcon.setOnClickListener(v -> {
            if (transaksi == null) return;
            String tujuanB = transaksi.getTujuan();
            CurrencyFormatter.copyToClipboard(this, "Tujuan", tujuanB);

            Toast.makeText(this, "Tujuan Berhasil Disalin Ke Clipboard", Toast.LENGTH_SHORT).show();

        });

        cetakButton.setOnClickListener(v -> {
            if (transaksi != null) {
                Intent intent = new Intent(TransaksiDetailActivity.this, CetakActivity.class);
                intent.putExtra("idtransaksi", transaksi.getId());
                intent.putExtra("kodeproduk", transaksi.getKodeproduk());
                startActivity(intent);
                // This screen closes after handing off, so it is not left under the print screen.
                finish();
            }
        });



        komplainButton.setOnClickListener(v -> {
            if (transaksi != null) {
                // With Tujuan 0812, id T1 and date D the message reads "Tujuan: 0812, Id
                // Transaksi: T1, Tanggal: D, Pesan: " and ends at the Pesan label with nothing
                // after it.
                StringBuilder pesan = new StringBuilder();
                pesan.append("Tujuan: ");
                pesan.append(transaksi.getTujuan());
                pesan.append(", ");
                pesan.append("Id Transaksi: ");
                pesan.append(transaksi.getId());
                pesan.append(", ");
                pesan.append("Tanggal: ");
                pesan.append(transaksi.getTanggal());
                pesan.append(", ");
                pesan.append("Pesan: ");

                Intent intent = new Intent(TransaksiDetailActivity.this, KomplainActivity.class);
                intent.putExtra("pesan", pesan.toString());
                startActivity(intent);
                finish();
            }
        });

        toolbar.setNavigationOnClickListener(v -> finish());
    }


    public void loadTransaksi() {
        new AccountRequest(idTransaksi, this, requestQueue,
                new ResponseCallback() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Any parse failure, including the cast of the transaction to
                            // HistoryTransaksiModel, drops to the catch and closes the screen.
                            TransactionResponse transaksiResponse = new TransactionResponse(response, TransaksiDetailActivity.this, 0);
                            transaksi = (HistoryTransaksiModel) transaksiResponse.transaction;
                            binding.setTransaksi(transaksi);
                            // The view updates are posted to the UI thread; executePendingBindings
                            // applies the new model at once, before the status and amount
                            // refreshes run.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    binding.executePendingBindings();
                                    binding.refreshStatus();
                                    binding.refreshAmount();
                                }
                            });

                        } catch(Exception ex)
                        {
                            ErrorReporter.reportError(TransaksiDetailActivity.this, "TransaksiDetailActivity GetTransaksiDetailRequest()", ex);
                            finish();
                        }
                    }

                    @Override
                    public Boolean onError(VolleyError volleyError) {
                        // Any network failure closes the screen, including one from a manual
                        // refresh while details are already shown.
                        finish();
                        return false;
                    }
                },
                12
        );
    }
}
