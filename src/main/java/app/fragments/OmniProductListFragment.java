/*
 * Shows a vertical list of omni products that arrive through the fragment arguments. onAttach
 * keeps the host context and, if the host implements OmniProductListener, uses it as the listener.
 * onCreate reads the "products" list, and onCreateView builds the adapter from these values, so
 * attach and create must both run before the view is built.
 */
package app.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.OmniProdukAdapter;

import com.m23.kuotaku.R;
import com.m23.kuotaku.models.objects.omni.OmniProdukModel;

import java.util.ArrayList;

import com.m23.kuotaku.app.listeners.OmniProductListener;

public class OmniProductListFragment extends Fragment {


    public RecyclerView productRecycler;
    public OmniProdukAdapter adapter;

    public ArrayList<OmniProdukModel> omniProducts;


    public Context context;
    public OmniProductListener productListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            omniProducts = getArguments().getParcelableArrayList("products");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_produk_list, container, false);
        productRecycler = layout.findViewById(R.id.produk_recycler_view);

        // Without a "products" argument, the adapter's constructor that takes no list is used
        // instead.
        if (omniProducts != null) {
            adapter = new OmniProdukAdapter(omniProducts, context, productListener);
        } else {
            adapter = new OmniProdukAdapter(context, productListener);
        }

        productRecycler.setLayoutManager(new LinearLayoutManager(context));
        productRecycler.setAdapter(adapter);

        return layout;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // A host that is not an OmniProductListener leaves productListener null, and the adapter
        // then receives null.
        if (context instanceof OmniProductListener) {
            this.productListener = (OmniProductListener) context;
        }
    }
}
