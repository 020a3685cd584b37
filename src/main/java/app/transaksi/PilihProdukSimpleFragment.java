/*
 * Lists the products of a menu for a phone number, lets the user narrow them by category in a
 * filter dialog, and passes the tapped product to the host activity. Categories come from the
 * "produks" argument or from a ServiceRequest built from the menu and the number.
 * SimpleProdukKategoriModel.getSection turns them into rows for a freshly created, empty adapter.
 * populateFilterItems builds the category check list once. That one list object is shared by the
 * filter dialog and, after dismissal, by the adapter, whose filter is then run again.
 */
package app.transaksi;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.m23.kuotaku.R;
import app.adapters.CheckItemAdapter;
import app.adapters.SimpleProdukAdapter;
import com.m23.kuotaku.app.core.AppContainer;
import com.m23.kuotaku.app.models.ListItem;
import com.m23.kuotaku.app.listeners.ItemClickListener;
import com.m23.kuotaku.app.listeners.ResponseCallback;
import com.m23.kuotaku.app.listeners.SimpleProdukListener;
import app.network.request.ServiceRequest;
import databinding.TransaksiFragmentPilihHvcProdukBinding;
import dialog.FilterDialog;
import dialog.SimpleAlertDialog;
import com.m23.kuotaku.models.objects.ItemCheckModel;
import com.m23.kuotaku.models.objects.KategoriMenuModel;
import com.m23.kuotaku.models.objects.simple.SimpleProdukKategoriModel;
import com.m23.kuotaku.models.objects.simple.SimpleProdukModel;
import com.m23.kuotaku.models.responses.GetSimpleProdukResponse;
import com.m23.kuotaku.utils.ErrorReporter;

import java.util.ArrayList;

import org.json.JSONObject;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;

public class PilihProdukSimpleFragment extends Fragment
{
	public SimpleProdukListener listener;
	/**
	 * Stays null until the arguments or a successful response fill it; populateFilterItems skips
	 * its work while it is null.
	 */
	public ArrayList<SimpleProdukKategoriModel> produkSections = null;
	/**
	 * Null until the filter entries are built; they are built a single time, so choices made in
	 * the dialog carry over to later openings.
	 */
	public ArrayList<ItemCheckModel> checkedItems = null;
	public KategoriMenuModel menu;
	public String phoneNumber;
	public Context context;
	public RequestQueue apiService;

	public SimpleProdukAdapter<SimpleProdukModel> adapter;
	public RecyclerView recyclerView;
	public MaterialCardView filterCard;
	public FilterDialog filterDialog;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		Bundle i = getArguments();
		if(i != null)
		{
			// With "produks" present no request is sent in onCreateView; without it the request
			// reads menu, so menu must be supplied then.
			if(i.containsKey("produks"))
			{
				produkSections = i.getParcelableArrayList("produks");
			}
			
			phoneNumber = i.getString("nomor");

			if(i.containsKey("menu"))
			{
				menu = i.getParcelable("menu");
			}
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		TransaksiFragmentPilihHvcProdukBinding binding = DataBindingUtil.inflate(inflater,
			R.layout.transaksi_fragment_pilih_hvc_produk, container, false);
		View view = binding.getRoot();
		binding.setNomor(phoneNumber);
		
		recyclerView = view.findViewById(R.id.produk_recycler_view);
		filterCard = view.findViewById(R.id.card_filter_kategori);
		
		apiService = AppContainer.getInstance(context).apiService;
		
		adapter = new SimpleProdukAdapter<SimpleProdukModel>(
		        context,
			new ItemClickListener<SimpleProdukModel>() {
				@Override
				public void onItemClick(ListItem<SimpleProdukModel> item)
				{
					listener.onProdukSelected(item.data);
				}
			}, menu);
		recyclerView.setLayoutManager(new LinearLayoutManager(context));
		recyclerView.setAdapter(adapter);
		
		// At this point checkedItems is normally null; populateFilterItems later sets the built
		// list on the dialog and on its adapter.
		filterDialog = new FilterDialog(context, getString(R.string.filter_kategori), checkedItems);
		
		Bundle i = getArguments();
		if(i != null && i.containsKey("produks"))
		{
			populateFilterItems();

			ArrayList produkCompact = SimpleProdukKategoriModel.getSection(produkSections);
			adapter.setItems(produkCompact);
			// The range starts at 0 because the adapter was just created with no rows; 5 rows, for
			// instance, are inserted at positions 0 to 4.
			adapter.notifyItemRangeInserted(0, produkCompact.size());
		}
		else
		{
			/* Send API Request to fetch Produks  */
			new ServiceRequest(
				/* phone */ phoneNumber,
				/* operator */ menu.getOperators(),
				/* type */ menu.getType(),
				/* produk */ menu.getProduk(),
				/* menuId */ menu.getId(),
				/* context */ context,
				/* apiService */ apiService,
				/* responseCallback */ new ResponseCallback() {
					@Override
					public void onResponse(JSONObject response) {
						try
						{
							GetSimpleProdukResponse parsedResponse = new GetSimpleProdukResponse(response, context);
							// On an unsuccessful flag only an alert with the server's message
							// appears, and the list stays empty.
							if(parsedResponse.success)
							{
								produkSections = parsedResponse.categories;
								final ArrayList produkCompact = SimpleProdukKategoriModel.getSection(produkSections);
								populateFilterItems();

								((Activity) context).runOnUiThread(new Runnable()
								{
									@Override
									public void run()
									{
										// Runs through runOnUiThread so the adapter is touched on
										// the UI thread regardless of which thread handles the
										// response.
										adapter.setItems(produkCompact);
										adapter.notifyItemRangeInserted(0, produkCompact.size());
									}
								});
							}
							else
							{
								new SimpleAlertDialog(context, R.drawable.alert_image, "Gagal Mengambil Produk", parsedResponse.message);
							}
						}
						catch (Exception e)
						{
							// Any exception while parsing or mapping is reported, and the user
							// sees a generic alert instead.
							ErrorReporter.reportError(context, "TransaksiPilihProdukSimpleFragment GetSimpleProdukRequest()", e);
							new SimpleAlertDialog(context, R.string.terjadi_kesalahan, R.string.request_exception);
						}
					}

					@Override
					public Boolean onError(VolleyError error) {
						return false;
					}
				}
			);

			
		}
		
		filterDialog.dismissListener = new FilterDialog.OnDismissListener()
		{
			@Override
			public void onDismiss()
			{
				// If no categories are known yet, checkedItems is null and dismissing has no
				// effect.
				if(checkedItems != null)
				{
					adapter.checkedItems = checkedItems;
					adapter.filter.filter("");
				}
			}
		};
		filterCard.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// Called on each tap so the filter gets built once categories exist, even if the
				// dialog was first opened before they arrived.
				populateFilterItems();
				filterDialog.show();
			}
		});
		
		return view;
	}
	
	/**
	 * Generate list of produk categories to be shown on filter dialog
	 */
	public void populateFilterItems()
	{
		// Two categories, for example, give two unchecked entries with their names; any later call
		// returns early. Invoked on the UI thread, the runOnUiThread block below executes
		// immediately.
		if(checkedItems == null && produkSections != null)
		{
			checkedItems = new ArrayList<ItemCheckModel>();
			
			for(SimpleProdukKategoriModel produk : produkSections)
			{
				checkedItems.add(new ItemCheckModel(/* check */ false, produk.getNama()));
			}
			
			// Fill custom dialog
			((Activity) context).runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					filterDialog.items = checkedItems;
					CheckItemAdapter itemAdapter = filterDialog.adapter;
					itemAdapter.items = checkedItems;
					itemAdapter.notifyDataSetChanged();
				}
			});
		}
	}
	
	@Override
	public void onAttach(Context context)
	{
		this.context = context;
		super.onAttach(context);
		if(this.context instanceof SimpleProdukListener)
		{
			this.listener = (SimpleProdukListener)this.context;
		}
		else
		{
			// Reset when the new host does not implement SimpleProdukListener, so no listener from
			// a previous activity remains.
			this.listener = null;
		}
	}
}
