/*
 * Shows a vertical list of an operator's products for a menu category, all taken from the fragment
 * arguments. onAttach keeps the host context and, if the host implements OperatorSelectListener,
 * uses it as the listener. onCreate reads "products", "operator" and "menu", and onCreateView
 * passes them on to an OperatorProductAdapter.
 */
package app.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.OperatorProductAdapter;

import com.m23.kuotaku.R;
import com.m23.kuotaku.models.objects.KategoriMenuModel;
import com.m23.kuotaku.models.objects.OperatorModel;
import com.m23.kuotaku.models.objects.ProductModel;

import java.util.ArrayList;

import com.m23.kuotaku.app.listeners.OperatorSelectListener;

public class ProductListFragment extends Fragment {


    public RecyclerView productRecycler;
    public OperatorProductAdapter adapter;

    public ArrayList<ProductModel> products;

    public OperatorModel operator;
    /**
     * Passed to the adapter in both branches, even when products or operator are missing.
     */
    public KategoriMenuModel menu;

    public Context context;
    public OperatorSelectListener productListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            products = getArguments().getParcelableArrayList("products");
            operator = getArguments().getParcelable("operator");
            menu = getArguments().getParcelable("menu");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_produk_list, container, false);
        productRecycler = layout.findViewById(R.id.produk_recycler_view);

        // The full constructor needs both products and operator. If either is missing, the adapter
        // gets only the context, the listener and menu, and menu may itself be null.
        if (products != null && operator != null) {
            adapter = new OperatorProductAdapter(products, context, operator, productListener, menu);
        } else {
            adapter = new OperatorProductAdapter(context, productListener, menu);
        }

        productRecycler.setLayoutManager(new LinearLayoutManager(context));
        productRecycler.setAdapter(adapter);

        return layout;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // Any other kind of host leaves productListener null, and the adapter receives null.
        if (context instanceof OperatorSelectListener) {
            this.productListener = (OperatorSelectListener) context;
        }
    }
}
