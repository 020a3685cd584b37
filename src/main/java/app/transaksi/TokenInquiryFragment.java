/*
 * Shows an inquiry message with one operator's products and passes a tapped product to a
 * ProductSelectListener. newInstance puts the number, message, operator id and menu into the
 * arguments, and onCreate keeps all of them except the number. onCreateView binds the message,
 * creates the adapter and requests the operator's products, which fill the adapter when they
 * arrive. The listener comes from the host activity in onAttach when it implements the interface,
 * or is set directly, as PlnTokenFragment does.
 */
package app.transaksi;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.OperatorProductAdapter;
import com.m23.kuotaku.app.listeners.ResponseCallback;
import com.m23.kuotaku.app.core.AppContainer;
import dialog.SimpleAlertDialog;
import app.network.request.ServiceRequest;

import com.m23.kuotaku.R;
import com.m23.kuotaku.models.objects.KategoriMenuModel;
import com.m23.kuotaku.models.objects.ProductModel;
import com.m23.kuotaku.models.responses.GetProdukByOperatorResponse;
import com.m23.kuotaku.utils.ErrorReporter;

import java.util.ArrayList;

import org.json.JSONObject;

public class TokenInquiryFragment extends androidx.fragment.app.Fragment {

    public OperatorProductAdapter productAdapter;
    public RecyclerView productRecycler;
    public Context context;
    public String message;
    public String operator;
    public TextView messageView;
    public com.android.volley.RequestQueue apiService;
    public KategoriMenuModel menu;

    /**
     * While null, product taps do nothing.
     */
    public ProductSelectListener listener;
    public interface ProductSelectListener{
        void onProductSelected(ProductModel model);
    }

    @Override
    public final void onAttach(Context context) {
        this.context = context;
        super.onAttach(context);
        // Only an activity that implements the interface is picked up. A listener set earlier is
        // replaced only in that case.
        if (this.context instanceof ProductSelectListener)
            listener = (ProductSelectListener) context;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle i = getArguments();
        if (i != null) {
            i.getString("nomor");
            message = i.getString("pesan");
            // This operator id is the key for the product request in onCreateView.
            operator = i.getString("operator");
            menu = i.getParcelable("menu");
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                        Bundle savedInstanceState) {
        View v;
        v = inflater.inflate(R.layout.transaksi_fragment_inq_token, container, false);

        messageView = v.findViewById(R.id.text_pesan);
        productRecycler = v.findViewById(R.id.recyclerview_produk);

        messageView.setText(message);

        AppContainer container1 = AppContainer.getInstance(context);
        apiService = container1.apiService;
        // Only the product model is passed on; the operator the adapter callback supplies is
        // dropped.
        productAdapter = new OperatorProductAdapter(this.context, (model, operator) -> {
            if (listener != null)
                listener.onProductSelected(model);
        }, menu);

        productRecycler.setLayoutManager(new LinearLayoutManager(context));
        productRecycler.setAdapter(productAdapter);

        // Loads products for the operator from the arguments. onError always returns false, so
        // a failed request is not retried.
        new ServiceRequest(operator, context, apiService, new ResponseCallback() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    GetProdukByOperatorResponse res = new GetProdukByOperatorResponse(response, context);
                    // productsFull gets its own copy of the list, so later changes to one list
                    // leave the other unchanged.
                    productAdapter.products = res.products;
                    productAdapter.productsFull = new ArrayList<>(res.products);
                    // ProductFilterWatcher reads this flag before filtering; it is cleared only
                    // after both lists are set.
                    productAdapter.loading = false;
                    Activity act = (Activity) context;
                    // The redraw is posted to the UI thread, and runOnUiThread runs it at once
                    // when already on that thread.
                    act.runOnUiThread(() -> productAdapter.notifyDataSetChanged());
                } catch (Exception ex) {
                    ErrorReporter.reportError(context, "TransaksiInqTokenFragment GetProdukByOperatorRequest()", ex);
                    new SimpleAlertDialog(context, R.string.terjadi_kesalahan, R.string.request_exception);
                }
            }

            @Override
            public Boolean onError(com.android.volley.VolleyError error) {
                return Boolean.FALSE;
            }
        }, 7);
        return v;
    }

    /**
     * These keys must match the ones onCreate reads; "operator" carries the id used for the
     * product request.
     */
    public static TokenInquiryFragment newInstance(String nomor, String pesan, String operator, KategoriMenuModel menu) {
        TokenInquiryFragment fragment = new TokenInquiryFragment();
        Bundle args = new Bundle();
        args.putString("nomor", nomor);
        args.putString("pesan", pesan);
        args.putString("operator", operator);
        args.putParcelable("menu", menu);
        fragment.setArguments(args);
        return fragment;
    }
}
