/*
 * Lists redeem history for a date range, one page at a time, with the total card left visible for
 * the handler to fill. onCreateView binds the filter cards, attaches a RedeemAdapter and loads
 * today's first page; each card clears the adapter and restarts from page 1. loadHistory sends a
 * ServiceRequest and makes its new RedeemResponseHandler pending. Only the newest answer is
 * applied and may add a scroll listener for further pages.
 */
package app.history;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.m23.kuotaku.R;
import com.m23.kuotaku.app.core.AppContainer;
import app.adapters.RedeemAdapter;
import com.m23.kuotaku.app.listeners.EndlessScrollListener;
import com.android.volley.RequestQueue;
import app.network.request.ServiceRequest;
import dialog.RangeDatePickerDialog;
import com.m23.kuotaku.models.objects.HistoryRedeemModel;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Daftar riwayat redeem per rentang tanggal, dimuat per halaman.
 */
public class RedeemHistoryFragment extends DateFilterFragment {

	public RecyclerView transactionList;
	/**
	 * RedeemResponseHandler builds its EndlessScrollListener on this layout manager.
	 */
	public LinearLayoutManager layoutManager;
	public RedeemAdapter<HistoryRedeemModel> adapter;
	public RequestQueue session;
	public EndlessScrollListener scrollListener;

	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                        Bundle savedInstanceState) {
		final View v = inflater.inflate(R.layout.fragment_history_page, container, false);
		transactionList = v.findViewById(R.id.transaksi_recyclerview);

		session = AppContainer.getInstance(context).apiService;

		bindViews(v);

		adapter = new RedeemAdapter<>(context, new RedeemItemClickListener());

		layoutManager = new LinearLayoutManager(context);
		transactionList.setLayoutManager(layoutManager);
		transactionList.setAdapter(adapter);

		// Captured once when the view is created; the today, 7-day and 30-day cards all use it as
		// the range end.
		final String today = new SimpleDateFormat("dd/MM/yyy", Locale.getDefault()).format(new Date());
		loadHistory(today, today, 1);
		todayCard.setOnClickListener(view -> {
			transactionList.clearOnScrollListeners();
			adapter.clear();
			loadHistory(today, today, 1);
		});

		weekCard.setOnClickListener(view -> {
			transactionList.clearOnScrollListeners();
			adapter.clear();
			loadHistory(dateDaysAgo(7), today, 1);
		});

		monthCard.setOnClickListener(view -> {
			transactionList.clearOnScrollListeners();
			adapter.clear();
			loadHistory(dateDaysAgo(30), today, 1);
		});

		pickDateCard.setOnClickListener(view -> {
			// No listener is removed here, but loadHistory removes them before sending, and the
			// adapter is emptied so the picked range starts fresh.
			new RangeDatePickerDialog(context, (startDate, endDate) -> {
				adapter.clear();
				loadHistory(startDate, endDate, 1);
			});
		});

		return v;
	}

	/**
	 * Removing scroll listeners first keeps the previous query from loading another page. Setting
	 * pending before sending means answers to any earlier request are ignored.
	 */
	public void loadHistory(String startDate, String endDate, int page) {
		transactionList.clearOnScrollListeners();
		RedeemResponseHandler handler = new RedeemResponseHandler(this, startDate, endDate, page);
		pending = handler;
		new ServiceRequest(String.valueOf(page), startDate, endDate, context, session, handler,
				8);
	}
}
