/*
 * Lists the products of one operator for a PPOB menu and hands a tapped one to the host. onCreate
 * reads the menu from the arguments, and onAttach keeps the context and adopts the host as
 * listener when none was set. onCreateView builds the list and wires the search field, then starts
 * two chained requests: the operator lookup for the menu, then the product request for the first
 * operator it returns. The public fields give the helpers that receive this fragment access to its
 * adapter, list and search field.
 */
package app.transaksi;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.google.android.material.textfield.TextInputLayout;
import com.m23.kuotaku.R;
import com.m23.kuotaku.app.core.AppContainer;
import com.m23.kuotaku.app.listeners.ResponseCallback;
import com.m23.kuotaku.models.objects.KategoriMenuModel;
import com.m23.kuotaku.models.objects.OperatorModel;
import com.m23.kuotaku.models.objects.ProductModel;
import com.m23.kuotaku.models.responses.GetOperatorsResponse;
import com.m23.kuotaku.utils.ErrorReporter;
import com.m23.kuotaku.utils.ThemeColors;

import org.json.JSONObject;

import app.adapters.OperatorProductAdapter;
import app.network.request.AccountRequest;
import app.network.request.ServiceRequest;
import dialog.SimpleAlertDialog;

/**
 * Product search of a PPOB menu: the menu's operator is looked up (getOperators), its products
 * are listed (getProdukByOperator, through ProdukByOperatorCallback) and the search field filters
 * them by name or code (SearchTextWatcher). A tap hands the product and its operator to listener.
 */
public class CariProdukFragment extends Fragment {

    /**
     * Receives the tapped product together with the operator the list was loaded for.
     */
    public interface OnProductSelectedListener {
        void onProductSelected(ProductModel product, OperatorModel operator);
    }

    public Context context;
    /**
     * Read from the "menu" argument in onCreate and stays null without it; onCreateView calls
     * menu.getOperators(), so the argument is required.
     */
    public KategoriMenuModel menu;
    /**
     * Either assigned before attach or taken from the host in onAttach; while it stays null, taps
     * are dropped.
     */
    public OnProductSelectedListener listener;
    public OperatorProductAdapter adapter;
    public RecyclerView recyclerView;
    public TextInputLayout searchInput;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            menu = getArguments().getParcelable("menu");
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        // Kept here because onCreateView and the request callbacks use this field rather than
        // asking the fragment for its context.
        this.context = context;
        super.onAttach(context);
        // A listener assigned before attach wins; only otherwise does a host that implements the
        // interface take the role.
        if (listener == null && context instanceof OnProductSelectedListener) {
            listener = (OnProductSelectedListener) context;
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.transaksi_fragment_cari_produk, container, false);
        searchInput = root.findViewById(R.id.cari_input_text);
        recyclerView = root.findViewById(R.id.produk_recycler_view);
        ThemeColors.applyInputColors(context, searchInput);

        // The adapter's click is wrapped so a tap with no listener does nothing instead of
        // failing.
        adapter = new OperatorProductAdapter(context, (product, operator) -> {
            if (listener != null) {
                listener.onProductSelected(product, operator);
            }
        }, menu);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        // Each edit of the search field goes to SearchTextWatcher, which gets this fragment.
        searchInput.getEditText().addTextChangedListener(new SearchTextWatcher(this));

        RequestQueue queue = AppContainer.getInstance(context).apiService;
        // The operator lookup starts only once the views exist, and its answer starts the product
        // request.
        new AccountRequest(menu.getOperators(), context, queue, new ResponseCallback() {
            @Override
            public void onResponse(JSONObject result) {
                try {
                    GetOperatorsResponse response = new GetOperatorsResponse(result, context);
                    // Only the first operator of the answer is used; an empty list throws here
                    // and, like any parse failure, ends in the catch.
                    OperatorModel operator = response.operators.get(0);
                    // The product callback gets this fragment and the chosen operator, which is
                    // what a tap later reports with the product.
                    new ServiceRequest(operator.getOperatorid(), context, queue, new ProdukByOperatorCallback(CariProdukFragment.this, operator), 7);
                } catch (Exception e) {
                    ErrorReporter.reportError(context, "TransaksiCariProdukFragment GetOperatorsRequest()", e);
                    // After the report, every failure shows the same generic error dialog.
                    new SimpleAlertDialog(context, R.string.terjadi_kesalahan, R.string.request_exception);
                }
            }

            @Override
            public Boolean onError(VolleyError error) {
                return false;
            }
        });
        return root;
    }
}
