/*
 * Shows the products of several operators at once as tabbed pages, with an optional card that
 * opens TransaksiDigiposActivity. newInstance packs the menu, nomor and operator list into the
 * arguments, onCreate unpacks them, and onCreateView sends up to two AccountRequests through the
 * shared request queue from AppContainer. The product reply fills a ProdukPagerAdapter bound to
 * the ViewPager and TabLayout. The second request is sent only when the menu allows HVC and nomor
 * starts with one of HvcPrefixes.prefixes, and a reply with data reveals hvcCard. The context
 * stored in onAttach, which the fragment lifecycle calls before onCreate and onCreateView, is used
 * for theming, the request queue, dialogs and the UI-thread posts.
 */
package app.transaksi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.tabs.TabLayout;
import com.m23.kuotaku.R;
import com.m23.kuotaku.activity.transaksi.TransaksiDigiposActivity;
import com.m23.kuotaku.models.objects.KategoriMenuModel;
import com.m23.kuotaku.models.objects.OperatorModel;
import com.m23.kuotaku.models.responses.GetDigiposProdukResponse;
import com.m23.kuotaku.models.responses.ProductListResponse;
import com.m23.kuotaku.utils.ErrorReporter;
import com.m23.kuotaku.utils.ThemeColors;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONObject;

import constants.HvcPrefixes;
import adapters.ProdukPagerAdapter;
import app.network.request.AccountRequest;
import dialog.SimpleAlertDialog;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.m23.kuotaku.app.listeners.OperatorSelectListener;
import com.m23.kuotaku.app.listeners.ResponseCallback;
import com.m23.kuotaku.app.core.AppContainer;

public class PilihMultiProdukFragment extends Fragment {

    public Context context;
    public ArrayList<OperatorModel> operators;
    public String nomor;
    public OperatorSelectListener callback;
    public MaterialCardView hvcCard;
    public KategoriMenuModel menu;
    public RequestQueue apiClient;
    public ViewPager produkViewPager;
    public TabLayout produkTabLayout;
    /**
     * Created only after a successful product reply, so it is null until then and stays null if
     * the request fails.
     */
    public ProdukPagerAdapter productAdapter;

    /**
     * The keys "operator", "menu" and "nomor" must match the ones read back in onCreate. The
     * operator list goes in as a parcelable list, so it is rebuilt along with the fragment's
     * arguments.
     */
    public static PilihMultiProdukFragment newInstance(KategoriMenuModel menu, String nomor, ArrayList<OperatorModel> operators) {
        PilihMultiProdukFragment fragment = new PilihMultiProdukFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList("operator", operators);
        args.putParcelable("menu", menu);
        args.putString("nomor", nomor);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Fragments built through newInstance always carry these three arguments.
        if (getArguments() != null) {
            operators = getArguments().getParcelableArrayList("operator");
            nomor = getArguments().getString("nomor");
            menu = getArguments().getParcelable("menu");
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.transaksi_fragment_pilih_multi_produk, container, false);

        produkViewPager = root.findViewById(R.id.produk_viewpager);
        produkTabLayout = root.findViewById(R.id.produk_tab);
        hvcCard = root.findViewById(R.id.hvc_card);
        // Uses the context stored in onAttach, which is already set by the time the view is
        // created.
        ThemeColors.applyTabTheme(context, produkTabLayout);

        apiClient = AppContainer.getInstance(context).apiService;
        // The ids are collected in the order of the operator list, so the request names operators
        // in that same order.
        ArrayList<String> operatorIds = new ArrayList<>();
        for (OperatorModel operator : operators) {
            operatorIds.add(operator.getOperatorid());
        }
        // The reply is parsed together with the operator list into a ProductListResponse, whose
        // success flag decides between building the pager and showing the reply's message.
        new AccountRequest(operatorIds, context, apiClient, new ResponseCallback() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    ProductListResponse productListResponse = new ProductListResponse(response, context, operators);
                    if (productListResponse.success) {
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Using the child fragment manager makes the page fragments belong
                                // to this fragment rather than to the host activity.
                                productAdapter = new ProdukPagerAdapter(getChildFragmentManager(), productListResponse.items, menu);
                                produkViewPager.setAdapter(productAdapter);
                                // With 1 or 2 product groups the tab strip keeps the layout's tab
                                // mode. With 3 or more it becomes scrollable rather than squeezing
                                // every tab into the width.
                                if (productListResponse.items.size() > 2)
                                    produkTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
                                // Called after setAdapter, so the tabs are built from the pages
                                // the adapter already holds.
                                produkTabLayout.setupWithViewPager(produkViewPager);
                            }
                        });
                    } else {
                        // On an unsuccessful reply the pager is left without an adapter, and the
                        // dialog shows the message taken from the reply.
                        new SimpleAlertDialog(context, R.drawable.alert_image, "Gagal Mengambil Produk", productListResponse.message);
                    }
                } catch (Exception e) {
                    // A failure while parsing the reply or posting the update is reported with a
                    // tag naming the request, and the user then sees a generic error dialog.
                    ErrorReporter.reportError(context, "TransaksiPilihMultiProdukFragment GetProdukByOperatorsRequest()", e);
                    new SimpleAlertDialog(context, R.string.terjadi_kesalahan, R.string.request_exception);
                }
            }

            @Override
            public Boolean onError(VolleyError error) {
                // Returns false for every error, and this callback shows nothing itself.
                return false;
            }
        });

        // Stays false unless the menu allows HVC and nomor matches a prefix, and only then is the
        // second request sent.
        boolean containsAnyHvc = false;
        if (menu.isShow_hvc()) {
            // The HVC card is only offered for numbers starting with a known HVC prefix
            String[] prefixes = HvcPrefixes.prefixes;
            // The first matching prefix ends the scan. An empty prefix array leaves the flag
            // false, so the card never appears.
            for (String prefix : prefixes) {
                if (nomor.startsWith(prefix)) {
                    containsAnyHvc = true;
                    break;
                }
            }
            if (containsAnyHvc) {
                // This has the same request form as the digipos product screen, with the operator
                // list fixed to the single entry "hvc" and 0 where that screen passes the menu id.
                new AccountRequest(nomor, Collections.singletonList("hvc"), menu.getType(), menu.getProduk(), 0, context, apiClient, new ResponseCallback() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            GetDigiposProdukResponse digiposProdukResponse = new GetDigiposProdukResponse(response, context);
                            // Only hasData decides. A reply without data leaves hvcCard's
                            // visibility as it was.
                            if (digiposProdukResponse.hasData) {
                                ((Activity) context).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        hvcCard.setVisibility(View.VISIBLE);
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
                            ErrorReporter.reportError(context, "TransaksiPilihMultiProdukFragment GetDigiposProdukRequest()", e);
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

        return root;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        // The context is stored before super.onAttach, so it is set even for code that runs during
        // the superclass call.
        this.context = context;
        super.onAttach(context);
        // callback is set only when the host implements OperatorSelectListener, and it stays null
        // otherwise.
        if (this.context instanceof OperatorSelectListener) {
            this.callback = (OperatorSelectListener) this.context;
        }
    }
}
