/*
 * Shows the product list with a search box above it. onCreate styles the toolbar and input and
 * sets up a vertical RecyclerView backed by ProductListAdapter. It then fires one ServiceRequest
 * whose callback parses the reply into a DataResponse and hands its data to the adapter. Each edit
 * to the search text runs the adapter's filter whenever the adapter is not flagged as loading.
 */
package com.m23.kuotaku.activity;

import androidx.appcompat.app.AppCompatActivity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.textfield.TextInputLayout;
import com.m23.kuotaku.R;
import com.m23.kuotaku.models.objects.ProductModel;
import com.m23.kuotaku.models.responses.DataResponse;
import com.m23.kuotaku.utils.ErrorReporter;
import com.m23.kuotaku.utils.ThemeColors;

import com.m23.kuotaku.app.models.ListItem;

import app.adapters.ProductListAdapter;
import app.network.request.ServiceRequest;
import dialog.SimpleAlertDialog;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.m23.kuotaku.app.listeners.ResponseCallback;
import com.m23.kuotaku.app.core.AppContainer;

import java.util.ArrayList;

import org.json.JSONObject;

public class DaftarProdukActivity extends AppCompatActivity
{
	public MaterialToolbar toolbar;
	public RequestQueue session;
	public ProductListAdapter<ProductModel> productAdapter;
	public TextInputLayout searchInput;
	public RecyclerView productList;
	
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_daftar_produk);
		toolbar = findViewById(R.id.topAppBar);
		
		searchInput = findViewById(R.id.input_cari);
		productList = findViewById(R.id.recyclerview_produk);

		ThemeColors.applyActivityStatusBar(this);
		ThemeColors.applyToolbarStyle(this, toolbar);
		ThemeColors.applyInputColors(this, searchInput);
		
		session = AppContainer.getInstance(this).apiService;
		toolbar.setTitle("Daftar Produk");
		
		toolbar.setNavigationOnClickListener(view -> {
			finish();
		});
		
		// Rows use ProductItemListener, whose click handler is empty, so the list is display-only.
		productAdapter = new ProductListAdapter<>(this, new ProductItemListener());
		productList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
		productList.setAdapter(productAdapter);

		// Panggil request sebagai callback
		new ServiceRequest(
		this, 
		session,
		new ResponseCallback() { 
			@Override
			public void onResponse(JSONObject result) {
				try {
					DataResponse daftarProdukRes = new DataResponse(result, DaftarProdukActivity.this, 0); 
					
					if (daftarProdukRes.success) {
						runOnUiThread(() -> {
							// The cast is unchecked, so daftarProdukRes.data must already hold
							// ListItem<ProductModel> entries; refresh runs right after setItems on
							// the same main-thread pass.
							productAdapter.setItems((ArrayList<ListItem<ProductModel>>) daftarProdukRes.data);
							productAdapter.refresh();
						});
					} else {
						
						// A failed reply keeps the list empty and shows the server's message under
						// the title "Gagal".
						new SimpleAlertDialog(
							DaftarProdukActivity.this, 
							R.drawable.alert_image, 
							"Gagal", 
							daftarProdukRes.message);
					}
				} catch (Exception e) {
					ErrorReporter.reportError(DaftarProdukActivity.this, "DaftarProdukActivity daftarProdukRequest()", e);
					// Any exception while parsing is reported and replaced by a generic
					// product-load error alert.
					new SimpleAlertDialog(DaftarProdukActivity.this, R.drawable.alert_image, getString(R.string.terjadi_kesalahan), getString(R.string.gagal_mengambil_produk));
				}
			}

			@Override
			public Boolean onError(VolleyError error) {
				// Network errors show nothing here and leave the list as it was.
				return false;
			}
		},
		2
		);
		
		searchInput.getEditText().addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				// Edits made while the adapter is loading are skipped, and this watcher does not
				// replay them, so such text only filters after the next edit.
				if (!productAdapter.loading) {
					String text = s.toString();
					productAdapter.filter.filter(text);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
		});
	}
	
	@Override
	public final void onBackPressed() {
		super.onBackPressed();
		finish();
	}
}
