/*
 * Shows a top-up message and amount passed in as arguments, lets the user copy the amount, and
 * lists accounts fetched from the network in a RecyclerView. onAttach stores the context, and
 * onCreate reads the "pesan" and "jumlah" arguments before onCreateView binds the views.
 * onCreateView also wires the buttons and sends a request through the AppContainer's apiService.
 * The request's callback hands the parsed accounts to the RewardAdapter on the UI thread, or shows
 * an alert dialog on failure.
 */
package app.auth;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.RewardAdapter;
import app.network.request.ApiRequest;
import com.m23.kuotaku.app.listeners.ResponseCallback;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.m23.kuotaku.R;
import com.m23.kuotaku.models.responses.GetRekeningsResponse;
import com.m23.kuotaku.utils.ErrorReporter;
import com.m23.kuotaku.utils.SecurePrefs;
import com.m23.kuotaku.utils.ThemeColors;
import com.m23.kuotaku.utils.CurrencyFormatter;
import com.m23.kuotaku.app.core.AppContainer;
import dialog.SimpleAlertDialog;

import org.json.JSONObject;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;

public class TopupMessageFragment extends DialogFragment {
    /**
     * Set in onAttach. Every handler and the request callback read it, and the finish calls cast
     * it to Activity.
     */
    public Context context;

    public RequestQueue session;

    /**
     * Created in onCreateView and updated from the request callback through its accounts, loading
     * and refresh members.
     */
    public RewardAdapter adapter;

    public String message;

    public String amount;

    public TextView messageText;

    public TextView amountText;

    public MaterialButton backButton;

    public ImageView walletImage;

    public ImageButton copyButton;

    public RecyclerView rewardList;

    public MaterialToolbar toolbar;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, message and amount stay null when onCreateView uses them.
        if (getArguments() != null) {
            this.message = getArguments().getString("pesan");
            this.amount = getArguments().getString("jumlah");
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_topup_message, container, false);
        this.messageText = (TextView) view.findViewById(R.id.text_pesan);
        this.amountText = (TextView) view.findViewById(R.id.text_jumlah);
        this.backButton = (MaterialButton) view.findViewById(R.id.btn_kembali);
        this.walletImage = (ImageView) view.findViewById(R.id.image_wallet);
        this.toolbar = (MaterialToolbar) view.findViewById(R.id.topAppBar);
        this.copyButton = (ImageButton) view.findViewById(R.id.button_copy_nominal);
        this.rewardList = (RecyclerView) view.findViewById(R.id.recyclerview_rekening);
        this.messageText.setText(this.message);
        // The amount is formatted for display, while the copy button below copies the raw argument
        // string.
        this.amountText.setText(CurrencyFormatter.formatAmount(this.amount));
        this.toolbar.setTitle("Secure Payment");
        // Both the toolbar navigation and the back button finish the hosting Activity rather than
        // only dismissing this dialog.
        this.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) TopupMessageFragment.this.context).finish();
            }
        });
        ThemeColors.applyToolbarStyle(this.context, this.toolbar);
        ThemeColors.applyButtonColor(this.context, this.backButton);
        // Color.parseColor throws IllegalArgumentException if the stored primary color is not a
        // parsable color string.
        this.walletImage.setImageTintList(ColorStateList.valueOf(Color.parseColor(SecurePrefs.getPrimaryColor(this.context))));
        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) TopupMessageFragment.this.context).finish();
            }
        });
        this.copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CurrencyFormatter.copyToClipboard(TopupMessageFragment.this.context, "Nominal", TopupMessageFragment.this.amount);
                Toast.makeText(TopupMessageFragment.this.context, "Nominal berhasil disalin ke clipboard", Toast.LENGTH_SHORT).show();
            }
        });
        this.session = AppContainer.getInstance(this.context).apiService;
        this.adapter = new RewardAdapter(this.context);
        // Layout manager and adapter are attached before the request is sent, so the callback only
        // has to update the adapter.
        this.rewardList.setLayoutManager(new LinearLayoutManager(this.context, RecyclerView.VERTICAL, false));
        this.rewardList.setAdapter(this.adapter);
        new ApiRequest(this.context, this.session, new ResponseCallback() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Declared final so the Runnable below can read it.
                    final GetRekeningsResponse responseObject = new GetRekeningsResponse(response, TopupMessageFragment.this.context);

                    if (responseObject.success) {
                        ((Activity) TopupMessageFragment.this.context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Accounts, the loading flag and the refresh are applied together
                                // on the UI thread, and loading is cleared only on success.
                                TopupMessageFragment.this.adapter.accounts = responseObject.accounts;
                                TopupMessageFragment.this.adapter.loading = Boolean.valueOf(false);
                                TopupMessageFragment.this.adapter.refresh();
                            }
                        });
                    } else {
                        // On an unsuccessful response the server's message is shown and the
                        // adapter is left as it was.
                        new SimpleAlertDialog(TopupMessageFragment.this.context, R.drawable.alert_image, TopupMessageFragment.this.getString(R.string.gagal_mengambil_hadiah), responseObject.message);
                    }
                } catch (Exception e) {
                    // The getString calls here need the fragment to still be attached when the
                    // response or exception arrives.
                    ErrorReporter.reportError(TopupMessageFragment.this.context, "HadiahActivity GetRewardsRequest()", e);
                    new SimpleAlertDialog(TopupMessageFragment.this.context, R.drawable.alert_image, TopupMessageFragment.this.getString(R.string.terjadi_kesalahan), TopupMessageFragment.this.getString(R.string.gagal_mengambil_hadiah));
                }
            }

            @Override
            public Boolean onError(VolleyError error) {
                // Returns false for every network error, and this callback raises no dialog for
                // it.
                return Boolean.valueOf(false);
            }
        }, 8);
        return view;
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // dialog without a title bar
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public final void onAttach(Context context) {
        this.context = context;
        super.onAttach(context);
    }
}
