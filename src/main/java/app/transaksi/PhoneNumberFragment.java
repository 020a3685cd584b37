/*
 * Shows the Omni products for one number as tabs. onCreate reads the number and menu from the
 * arguments, and onAttach keeps the context. onCreateView binds the number into the layout, themes
 * the tab bar and requests the products. A successful answer builds a pager adapter on the child
 * fragment manager and links it to the tab bar, while a failed one shows the server's message.
 */
package app.transaksi;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.VolleyError;
import com.google.android.material.tabs.TabLayout;
import com.m23.kuotaku.R;
import com.m23.kuotaku.app.core.AppContainer;
import com.m23.kuotaku.app.listeners.ResponseCallback;
import com.m23.kuotaku.models.objects.KategoriMenuModel;
import com.m23.kuotaku.models.responses.GetOmniProdukResponse;
import com.m23.kuotaku.utils.ErrorReporter;
import com.m23.kuotaku.utils.ThemeColors;

import org.json.JSONObject;

import app.adapters.OmniPagerAdapter;
import app.network.request.ServiceRequest;
import databinding.TransaksiFragmentPilihOmniProdukBinding;
import dialog.SimpleAlertDialog;

/**
 * The Omni products offered for a number (getOmniProduk), one tab per category; a tap on a product
 * reaches the host through OmniProductListFragment.
 */
public class PhoneNumberFragment extends Fragment {
    /**
     * Set in onAttach, which runs before onCreateView, so the theming and request there can use
     * it.
     */
    public Context context;
    /**
     * From the "nomor" argument; it is both shown through the binding and passed as the request's
     * key.
     */
    public String nomor;
    public KategoriMenuModel menu;
    public ViewPager produkViewPager;
    public TabLayout produkTabLayout;
    public OmniPagerAdapter pagerAdapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            nomor = getArguments().getString("nomor");
            menu = getArguments().getParcelable("menu");
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        TransaksiFragmentPilihOmniProdukBinding binding = DataBindingUtil.inflate(inflater, R.layout.transaksi_fragment_pilih_omni_produk, container, false);
        View root = binding.getRoot();
        binding.setNomor(nomor);
        produkViewPager = root.findViewById(R.id.produk_viewpager);
        produkTabLayout = root.findViewById(R.id.produk_tab);
        ThemeColors.applyTabTheme(context, produkTabLayout);

        new ServiceRequest(nomor, context, AppContainer.getInstance(context).apiService, new ResponseCallback() {
            @Override
            public void onResponse(JSONObject response) {
                GetOmniProdukResponse produkResponse = new GetOmniProdukResponse(response, context);
                // A failed answer shows the server's message and leaves the pager without an
                // adapter.
                if (!produkResponse.success) {
                    new SimpleAlertDialog(context, R.drawable.alert_image, "Gagal Mengambil Produk", produkResponse.message);
                    return;
                }
                ((Activity) context).runOnUiThread(() -> {
                    // The child fragment manager makes the per-tab fragments belong to this
                    // fragment rather than to the activity.
                    pagerAdapter = new OmniPagerAdapter(getChildFragmentManager(), produkResponse.products, menu);
                    produkViewPager.setAdapter(pagerAdapter);
                    // Tabs scroll only above two categories: three make them scrollable, while two
                    // keep the tab bar's default mode.
                    if (produkResponse.products.size() > 2) {
                        produkTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
                    }
                    // Linked after the adapter is set, so the tabs are built from its pages.
                    produkTabLayout.setupWithViewPager(produkViewPager);
                });
            }

            @Override
            public Boolean onError(VolleyError error) {
                // A failed request is reported and shown as a generic error dialog.
                ErrorReporter.reportError(context, "PhoneNumberFragment GetOmniProdukRequest()", error);
                new SimpleAlertDialog(context, R.string.terjadi_kesalahan, R.string.request_exception);
                return false;
            }
        }, 5);
        return root;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        this.context = context;
        super.onAttach(context);
    }
}
