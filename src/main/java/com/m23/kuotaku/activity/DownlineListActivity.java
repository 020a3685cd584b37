/*
 * Lists the user's downline agents, with search and an add-agent button. The DownlineAdapter is
 * filled by ServiceRequest calls whose results go to DownlineListCallback. Row taps go to
 * DownlineItemListener, which opens the per-agent options. The list is requested in onCreate and
 * again in every onResume. Because both run on first start, opening the screen sends two requests,
 * and returning from another screen reloads the list.
 */
package com.m23.kuotaku.activity;

import androidx.appcompat.app.AppCompatActivity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;
import com.m23.kuotaku.R;
import com.m23.kuotaku.utils.ThemeColors;

import java.util.Objects;

import app.adapters.DownlineAdapter;
import app.network.request.ServiceRequest;
import callbacks.DownlineListCallback;
import com.m23.kuotaku.app.core.AppContainer;
import com.android.volley.RequestQueue;

public class DownlineListActivity extends AppCompatActivity
{
	public TextView totalAgentText;
	public MaterialButton addAgentButton;
	public RequestQueue session;
	public DownlineAdapter downlineAdapter;
	public RecyclerView downlineList;
	public TextInputLayout searchInput;
	public MaterialToolbar toolbar;
	
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_downline_list);
		
		totalAgentText = findViewById(R.id.text_totalagen);
		addAgentButton = findViewById(R.id.tambahagen_btn);
		downlineList = findViewById(R.id.recyclerview_downline);
		searchInput = findViewById(R.id.input_cari);
		toolbar = findViewById(R.id.topAppBar);
		
		session = AppContainer.getInstance(this).apiService;

		toolbar.setTitle(getString(R.string.daftar_agen));
		toolbar.setNavigationOnClickListener(view -> {
			finish();
		});
		
		ThemeColors.applyActivityStatusBar(this);
		ThemeColors.applyToolbarStyle(this, toolbar);
		ThemeColors.applyButtonColor(this, addAgentButton);

		downlineAdapter = new DownlineAdapter(this, new DownlineItemListener(this));
		downlineList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
		downlineList.setAdapter(downlineAdapter);

		new ServiceRequest(this, session, new DownlineListCallback(this), 3);
		
		// Opens registration and finishes this screen, so backing out of registration does not
		// return here.
		addAgentButton.setOnClickListener(view -> {
			startActivity(new Intent(this, RegisterDownlineActivity.class));
			finish();
		});
		
		// requireNonNull fails fast with a NullPointerException if the search layout has no
		// EditText.
		Objects.requireNonNull(searchInput.getEditText()).addTextChangedListener(new TextWatcher(){
			@Override
			public void afterTextChanged(Editable s) {
				// Typing while the adapter is loading is ignored until the next edit after loading
				// ends.
				if (!downlineAdapter.loading) {
					String text = s.toString();
					downlineAdapter.filter.filter(text);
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
	public final void onResume() {
		super.onResume();
		// Reloads the list on every return to the foreground, so changes made from the options
		// dialog show up here.
		new ServiceRequest(this, session, new DownlineListCallback(this), 3);
	}
	
}
