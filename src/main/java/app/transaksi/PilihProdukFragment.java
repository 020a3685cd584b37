/*
 * Shows one operator's products for a nomor, together with the operator's logo and an optional
 * card that opens TransaksiDigiposActivity. The operator arrives either as a parcelable "operator"
 * argument or only as an "operatorid" argument, in which case it is fetched first. Either way,
 * loadOperatorInfo then sends a ServiceRequest whose reply goes to an OperatorInfoCallback
 * wrapping this fragment, and loads the logo. OperatorProductAdapter is created with the host's
 * OperatorSelectListener and set on the recycler. Separately, when the menu allows HVC and nomor
 * begins with one of HvcPrefixes.prefixes, a second request decides whether hvcCard and its
 * divider are shown.
 */
package app.transaksi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputLayout;
import com.m23.kuotaku.R;
import com.m23.kuotaku.activity.transaksi.TransaksiDigiposActivity;
import com.m23.kuotaku.models.objects.KategoriMenuModel;
import com.m23.kuotaku.models.objects.OperatorModel;
import com.m23.kuotaku.models.responses.GetDigiposProdukResponse;
import com.m23.kuotaku.models.responses.GetOperatorsResponse;
import com.m23.kuotaku.utils.ErrorReporter;
import com.m23.kuotaku.utils.Tools;

import java.util.Collections;

import databinding.TransaksiFragmentPilihProdukBinding;

import org.json.JSONObject;

import constants.HvcPrefixes;
import app.adapters.OperatorProductAdapter;
import app.network.request.AccountRequest;
import app.network.request.ServiceRequest;
import dialog.SimpleAlertDialog;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.m23.kuotaku.app.listeners.OperatorSelectListener;
import com.m23.kuotaku.app.listeners.ResponseCallback;
import com.m23.kuotaku.app.core.AppContainer;

public class PilihProdukFragment extends Fragment {

    public RequestQueue apiClient;
    public View divider;
    public TextInputLayout searchInput;
    public ImageView operatorLogo;
    public Context context;
    public View rootView;
    public OperatorSelectListener callback;
    public OperatorModel operator;
    public KategoriMenuModel menu;
    /**
     * Used only when no operator object was supplied, to fetch that operator by id.
     */
    public String operatorId;
    public String nomor;
    public RecyclerView produkRecycler;
    public MaterialCardView hvcCard;
    public OperatorProductAdapter productAdapter;

    /**
     * newInstance always supplies an operator, so fragments built here never take the operatorid
     * fetch path.
     */
    public static PilihProdukFragment newInstance(KategoriMenuModel menu, OperatorModel operator, String nomor) {
        PilihProdukFragment fragment = new PilihProdukFragment();
        Bundle args = new Bundle();
        args.putParcelable("operator", operator);
        args.putParcelable("menu", menu);
        args.putString("nomor", nomor);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            // Each key is read only when present, so a missing operator or operatorid leaves its
            // field null.
            if (args.containsKey("operator")) {
                operator = getArguments().getParcelable("operator");
            }
            if (args.containsKey("operatorid")) {
                operatorId = getArguments().getString("operatorid");
            }
            nomor = getArguments().getString("nomor");
            menu = getArguments().getParcelable("menu");
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        TransaksiFragmentPilihProdukBinding binding = DataBindingUtil.inflate(inflater, R.layout.transaksi_fragment_pilih_produk, container, false);
        rootView = binding.getRoot();
        // Hands nomor to the layout's data binding.
        binding.setNomor(nomor);

        produkRecycler = rootView.findViewById(R.id.produk_recycler_view);
        hvcCard = rootView.findViewById(R.id.hvc_card);
        divider = rootView.findViewById(R.id.divider);
        operatorLogo = rootView.findViewById(R.id.operator_logo);
        searchInput = rootView.findViewById(R.id.cari_input_text);

        apiClient = AppContainer.getInstance(context).apiService;
        // onAttach has already run at this point, so the adapter receives the host listener, or
        // null if the host does not implement it.
        productAdapter = new OperatorProductAdapter(context, callback, menu);
        produkRecycler.setLayoutManager(new LinearLayoutManager(context));
        produkRecycler.setAdapter(productAdapter);
        // The fetch path is taken only when the operator is missing but an id was given. A
        // single-id list is sent, and the reply's operator then feeds loadOperatorInfo.
        if (operator == null && operatorId != null) {
            new AccountRequest(Collections.singletonList(operatorId), context, apiClient, new ResponseCallback() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        GetOperatorsResponse getOperatorsResponse = new GetOperatorsResponse(response, context);
                        if (getOperatorsResponse.success) {
                            // Only the first operator of the reply is used. An empty list throws
                            // here and lands in the catch, which reports the failure and shows a
                            // dialog.
                            operator = getOperatorsResponse.operators.get(0);
                            loadOperatorInfo();
                        } else {
                            // Unlike the other failure dialogs here, this one shows fixed resource
                            // strings rather than a message from the reply.
                            new SimpleAlertDialog(context, R.string.gagal_mengambil_operator, R.string.request_exception);
                        }
                    } catch (Exception e) {
                        ErrorReporter.reportError(context, "TransaksiPilihProdukFragment getOperatorsRequest()", e);
                        new SimpleAlertDialog(context, R.string.terjadi_kesalahan, R.string.request_exception);
                    }
                }

                @Override
                public Boolean onError(VolleyError error) {
                    return false;
                }
            });
        } else {
            loadOperatorInfo();
        }

        boolean containsAnyHvc = false;
        // A null nomor skips the HVC check entirely, so neither the card nor the divider is shown.
        if (menu.isShow_hvc() && nomor != null) {
            // The HVC card is only offered for numbers starting with a known HVC prefix
            String[] prefixes = HvcPrefixes.prefixes;
            // The first matching prefix ends the scan. An empty prefix array leaves the flag
            // false.
            for (String prefix : prefixes) {
                if (nomor.startsWith(prefix)) {
                    containsAnyHvc = true;
                    break;
                }
            }
            if (containsAnyHvc) {
                // This has the same request form as the digipos product screen, with the operator
                // list fixed to "hvc" and 0 where that screen passes the menu id.
                new AccountRequest(nomor, Collections.singletonList("hvc"), menu.getType(), menu.getProduk(), 0, context, apiClient, new ResponseCallback() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            GetDigiposProdukResponse digiposProdukResponse = new GetDigiposProdukResponse(response, context);
                            // Only hasData decides. A reply without data leaves the card and
                            // divider as they were.
                            if (digiposProdukResponse.hasData) {
                                ((Activity) context).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        hvcCard.setVisibility(View.VISIBLE);
                                        // The divider is shown together with the card, and only
                                        // when the card itself is shown.
                                        divider.setVisibility(View.VISIBLE);
                                        hvcCard.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                // The click hands nomor, the fetched products and
                                                // the menu to TransaksiDigiposActivity as extras.
                                                Intent i = new Intent(context, TransaksiDigiposActivity.class);
                                                i.putExtra("nomor", nomor);
                                                i.putExtra("products", digiposProdukResponse.products);
                                                i.putExtra("menu", menu);
                                                context.startActivity(i);
                                            }
                                        });
                                    }
                                });
                            }
                        } catch (Exception e) {
                            // A failure while parsing is reported with a tag naming the request,
                            // and a generic error dialog follows.
                            ErrorReporter.reportError(context, "TransaksiPilihProdukFragment GetDigiposProdukRequest()", e);
                            new SimpleAlertDialog(context, R.string.terjadi_kesalahan, R.string.request_exception);
                        }
                    }

                    @Override
                    public Boolean onError(VolleyError error) {
                        return false;
                    }
                });
            }
        }

        return rootView;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        this.context = context;
        super.onAttach(context);
        // callback is null unless the host implements OperatorSelectListener, and the product
        // adapter receives that same value.
        this.callback = this.context instanceof OperatorSelectListener ? (OperatorSelectListener) this.context : null;
    }

    /**
     * Needs operator to be set, since both the request id and the logo URL come from it. This
     * fragment is passed wrapped in an OperatorInfoCallback, so the reply can update this
     * fragment's views. Glide.with(rootView) ties the logo load to that view's lifecycle.
     */
    public final void loadOperatorInfo() {
        new ServiceRequest(
                operator.getOperatorid(),
                context,
                apiClient,
                new OperatorInfoCallback(this),
                7);
        if (nomor != null) {
            // The logo URL is the operator's image URL as sent (as in the operator lists), and it
            // is loaded only when nomor is set.
            Glide.with(rootView).load(operator.getOperatorurlimage()).into(operatorLogo);
        }
    }
}
