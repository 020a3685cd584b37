/*
 * Lists commission history for a date range, one page at a time, with the range's total shown in
 * the total card, which stays visible here. onCreateView binds the filter cards, attaches a
 * KomisiAdapter and loads today's first page; each card restarts from page 1 with a cleared
 * adapter. loadHistory sends a ServiceRequest and makes its new KomisiResponseHandler the pending
 * one. Only the newest answer is then applied, including the paging that requests later pages.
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
import app.adapters.KomisiAdapter;
import com.m23.kuotaku.app.listeners.EndlessScrollListener;
import com.android.volley.RequestQueue;
import app.network.request.ServiceRequest;
import dialog.RangeDatePickerDialog;
import com.m23.kuotaku.models.objects.HistoryKomisiModel;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Daftar riwayat komisi per rentang tanggal, dimuat per halaman.
 */
public class KomisiHistoryFragment extends DateFilterFragment {

    public RecyclerView transactionList;
    /**
     * KomisiResponseHandler builds its EndlessScrollListener on this layout manager, so it must be
     * set before the first answer is handled.
     */
    public LinearLayoutManager layoutManager;
    public KomisiAdapter<HistoryKomisiModel> adapter;
    public RequestQueue session;
    public EndlessScrollListener scrollListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_history_page, container, false);
        transactionList = v.findViewById(R.id.transaksi_recyclerview);

        session = AppContainer.getInstance(context).apiService;

        bindViews(v);

        adapter = new KomisiAdapter<>(context, new KomisiItemClickListener());

        layoutManager = new LinearLayoutManager(context);
        transactionList.setLayoutManager(layoutManager);
        transactionList.setAdapter(adapter);

        // Fixed when the view is created; the today card uses it for both ends, and the 7-day and
        // 30-day ranges end on it.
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
            // Unlike the other cards, no listener is removed here, but loadHistory removes them
            // itself before sending.
            new RangeDatePickerDialog(context, (startDate, endDate) -> {
                adapter.clear();
                loadHistory(startDate, endDate, 1);
            });
        });

        return v;
    }

    /**
     * Scroll listeners go first so the old range cannot request another page. The handler is made
     * pending before the request is built, so its own answer is never taken as stale.
     */
    public void loadHistory(String startDate, String endDate, int page) {
        transactionList.clearOnScrollListeners();
        KomisiResponseHandler handler = new KomisiResponseHandler(this, startDate, endDate, page);
        pending = handler;
        new ServiceRequest(String.valueOf(page), startDate, endDate, context, session, handler,
                4);
    }
}
