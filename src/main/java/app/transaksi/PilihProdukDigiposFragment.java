/*
 * Lists digipos products by category and lets the user narrow the list with category checks in a
 * FilterDialog. The products come either from a "produks" argument, shown at once, or, when that
 * key is absent, from an AccountRequest built from nomor and the menu. Both paths store the
 * categories in produkSections, build the check items once through prepareFilterItems, and give
 * the list from DigiposProdukKategoriModel.getSection to a DigiposProductAdapter. Closing the
 * dialog hands the check items to the adapter and reruns its filter, and a tap on a product goes
 * to the host through DigiposSelectListener.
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.m23.kuotaku.R;
import com.m23.kuotaku.models.objects.ItemCheckModel;
import com.m23.kuotaku.models.objects.KategoriMenuModel;
import com.m23.kuotaku.models.objects.digipos.DigiposProdukKategoriModel;
import com.m23.kuotaku.models.objects.digipos.DigiposProdukModel;
import com.m23.kuotaku.models.responses.GetDigiposProdukResponse;
import com.m23.kuotaku.utils.ErrorReporter;

import java.util.ArrayList;

import databinding.TransaksiFragmentPilihHvcProdukBinding;

import org.json.JSONObject;

import app.adapters.CheckItemAdapter;
import app.adapters.DigiposProductAdapter;
import app.network.request.AccountRequest;
import dialog.FilterDialog;
import dialog.SimpleAlertDialog;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.m23.kuotaku.app.listeners.DigiposSelectListener;
import com.m23.kuotaku.app.listeners.ItemClickListener;
import com.m23.kuotaku.app.listeners.ResponseCallback;
import com.m23.kuotaku.app.models.ListItem;
import com.m23.kuotaku.app.core.AppContainer;

public class PilihProdukDigiposFragment extends Fragment {

    public Context context;
    public RequestQueue apiClient;
    public KategoriMenuModel menu;
    public String nomor;
    /**
     * This stays null until the arguments or the server reply supply it. prepareFilterItems does
     * nothing while it is null.
     */
    public ArrayList<DigiposProdukKategoriModel> produkSections = null;
    /**
     * This is null until it is first built. The null check in prepareFilterItems then makes later
     * calls reuse this same list instead of rebuilding it.
     */
    public ArrayList<ItemCheckModel> filterItems = null;
    public RecyclerView produkRecycler;
    public DigiposProductAdapter<DigiposProdukModel> produkAdapter;
    public MaterialCardView filterCard;
    public FilterDialog filterDialog;
    /**
     * Holds the host when it implements DigiposSelectListener, and null otherwise.
     */
    public DigiposSelectListener callback;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            // The presence of "produks" also decides, in onCreateView, whether a request is sent,
            // so both places must use the same key.
            if (args.containsKey("produks")) {
                produkSections = getArguments().getParcelableArrayList("produks");
            }
            nomor = args.getString("nomor");
            if (args.containsKey("menu")) {
                menu = args.getParcelable("menu");
            }
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TransaksiFragmentPilihHvcProdukBinding binding = DataBindingUtil.inflate(inflater, R.layout.transaksi_fragment_pilih_hvc_produk, container, false);
        View view = binding.getRoot();
        // Hands nomor to the layout's data binding.
        binding.setNomor(nomor);

        produkRecycler = view.findViewById(R.id.produk_recycler_view);
        filterCard = view.findViewById(R.id.card_filter_kategori);
        apiClient = AppContainer.getInstance(context).apiService;

        // A tap on a product passes the item's data to the host callback.
        produkAdapter = new DigiposProductAdapter<>(context, new ItemClickListener<DigiposProdukModel>() {
            @Override
            public void onItemClick(ListItem<DigiposProdukModel> item) {
                callback.onItemSelected(item.data);
            }
        }, menu);
        produkRecycler.setLayoutManager(new LinearLayoutManager(context));
        produkRecycler.setAdapter(produkAdapter);

        // On the first creation of the view, filterItems is still null here. prepareFilterItems
        // later puts the built list into the dialog and its adapter.
        filterDialog = new FilterDialog(context, getString(R.string.filter_kategori), filterItems);
        Bundle args = getArguments();
        // On the argument path the sections are already in produkSections, so the filters are
        // built and the adapter is filled right away. If setData leaves 12 entries in items,
        // positions 0 to 11 are announced as inserted.
        if (args != null && args.containsKey("produks")) {
            prepareFilterItems();
            produkAdapter.setData(DigiposProdukKategoriModel.getSection(produkSections));
            produkAdapter.notifyItemRangeInserted(0, produkAdapter.items.size());
        } else {
            // The request path sends nomor together with the menu's operators, type, produk and
            // id.
            new AccountRequest(nomor, menu.getOperators(), menu.getType(), menu.getProduk(), menu.getId(), context, apiClient, new ResponseCallback() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        GetDigiposProdukResponse products = new GetDigiposProdukResponse(response, context);
                        if (products.success) {
                            // produkSections is assigned before prepareFilterItems runs, since
                            // that method builds nothing while the sections are null.
                            produkSections = products.products;
                            // The section list is computed in the callback, and only the adapter
                            // update is posted to the UI thread.
                            ArrayList sections = DigiposProdukKategoriModel.getSection(produkSections);
                            prepareFilterItems();
                            ((Activity) context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    produkAdapter.setData(sections);
                                    produkAdapter.notifyItemRangeInserted(0, sections.size());
                                }
                            });
                        } else {
                            // On an unsuccessful reply the list stays empty, and the dialog shows
                            // the message taken from the reply.
                            new SimpleAlertDialog(context, R.drawable.alert_image, "Gagal Mengambil Produk", products.message);
                        }
                    } catch (Exception e) {
                        // A failure while parsing is reported with a tag naming the request, and a
                        // generic error dialog follows.
                        ErrorReporter.reportError(context, "TransaksiPilihProdukDigiposFragment GetDigiposProdukRequest()", e);
                        new SimpleAlertDialog(context, R.string.terjadi_kesalahan, R.string.request_exception);
                    }
                }

                @Override
                public Boolean onError(VolleyError error) {
                    // Returns false for every error, and this callback shows nothing itself.
                    return false;
                }
            });
        }

        // If the dialog closes before any products have loaded, filterItems is still null and the
        // list is left as it is. Otherwise the adapter gets the checks as selectedChecks, and an
        // empty query reruns its filter against them.
        filterDialog.dismissListener = new FilterDialog.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (filterItems != null) {
                    produkAdapter.selectedChecks = filterItems;
                    produkAdapter.filter.filter("");
                }
            }
        };
        filterCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Once filterItems exists this call does nothing. It builds the items only when
                // sections have arrived but none have been built yet.
                prepareFilterItems();
                filterDialog.show();
            }
        });

        return view;
    }

    /**
     * Builds one unchecked ItemCheckModel per category name, in the order of produkSections, so
     * three categories give three unchecked items. It then posts a task that gives this same list
     * object to both the dialog and its CheckItemAdapter, and refreshes the adapter. The cast
     * requires an Activity context. runOnUiThread runs the task at once when the caller is already
     * on the UI thread, and otherwise queues it.
     */
    public final void prepareFilterItems() {
        if (this.filterItems == null && produkSections != null) {
            filterItems = new ArrayList<>();
            for (DigiposProdukKategoriModel kategori : produkSections) {
                filterItems.add(new ItemCheckModel(false, kategori.getNama()));
            }
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    filterDialog.items = filterItems;
                    CheckItemAdapter adapter = filterDialog.adapter;
                    adapter.items = filterItems;
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        this.context = context;
        super.onAttach(context);
        // callback is null unless the host implements DigiposSelectListener.
        this.callback = this.context instanceof DigiposSelectListener ? (DigiposSelectListener) this.context : null;
    }
}
