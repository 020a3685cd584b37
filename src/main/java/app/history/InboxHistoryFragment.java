/*
 * Lists inbox history for a date range, one page at a time. onCreateView binds the filter cards
 * inherited from DateFilterFragment, hides the total card, attaches an InboxGroupAdapter and loads
 * today's first page at once. Each card tap empties the adapter and reloads from page 1.
 * loadHistory makes a new InboxResponseHandler the fragment's pending one, so only the latest
 * request's answer reaches the list. That handler fills the adapter and, on a full page, adds the
 * scroll listener that calls loadHistory for the next page.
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
import app.adapters.InboxGroupAdapter;
import com.m23.kuotaku.app.listeners.EndlessScrollListener;
import com.android.volley.RequestQueue;
import app.network.request.AccountRequest;
import dialog.RangeDatePickerDialog;
import com.m23.kuotaku.models.objects.InboxModel;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Daftar riwayat inbox per rentang tanggal, dimuat per halaman.
 */
public class InboxHistoryFragment extends DateFilterFragment {

    public RecyclerView transactionList;
    /**
     * Kept as a field because InboxResponseHandler builds each EndlessScrollListener on this same
     * layout manager.
     */
    public LinearLayoutManager layoutManager;
    public InboxGroupAdapter<InboxModel> adapter;
    public RequestQueue session;
    public EndlessScrollListener scrollListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_history_page, container, false);
        transactionList = v.findViewById(R.id.transaksi_recyclerview);

        // Every AccountRequest that loadHistory sends goes through this queue, taken from the
        // AppContainer instance.
        session = AppContainer.getInstance(context).apiService;

        bindViews(v);

        totalCard.setVisibility(View.GONE);

        adapter = new InboxGroupAdapter<>(context, new InboxItemClickListener());

        layoutManager = new LinearLayoutManager(context);
        transactionList.setLayoutManager(layoutManager);
        transactionList.setAdapter(adapter);

        // Captured once per created view and reused as the range end by the today, 7-day and
        // 30-day cards.
        final String today = new SimpleDateFormat("dd/MM/yyy", Locale.getDefault()).format(new Date());
        loadHistory(today, today, 1);
        todayCard.setOnClickListener(view -> {
            // Removing the old range's scroll listener before clearing stops a scroll from asking
            // for its next page into the emptied list.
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
            new RangeDatePickerDialog(context, (startDate, endDate) -> {
                adapter.clear();
                loadHistory(startDate, endDate, 1);
            });
        });

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Scroll listeners are removed first, so no second page can be requested while this one is in
     * flight. Once this handler is pending, any earlier handler ignores its late answer.
     */
    public void loadHistory(String startDate, String endDate, int page) {
        transactionList.clearOnScrollListeners();
        InboxResponseHandler handler = new InboxResponseHandler(this, startDate, endDate, page);
        pending = handler;
        new AccountRequest(String.valueOf(page), startDate, endDate, context, session, handler,
                3);
    }
}
