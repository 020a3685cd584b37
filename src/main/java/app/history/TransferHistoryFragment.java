/*
 * Shows transfer history for a date range as a paged list, starting with today. The filter cards
 * empty the list and call loadHistory for page 1. loadHistory removes the scroll listener, records
 * a new TransferHistoryRequestCallback as pending and sends an AccountRequest for the given page.
 * After a page of 18 or more rows, the callback attaches an EndlessScrollListener, and scrolling
 * then calls loadHistory again with the same dates for later pages.
 */
package app.history;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.TransferAdapter;
import app.network.request.AccountRequest;
import com.m23.kuotaku.R;
import com.m23.kuotaku.models.objects.HistoryTransferModel;
import dialog.RangeDatePickerDialog;
import com.android.volley.RequestQueue;
import com.m23.kuotaku.app.listeners.EndlessScrollListener;
import com.m23.kuotaku.app.listeners.ResponseCallback;
import com.m23.kuotaku.app.core.AppContainer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TransferHistoryFragment extends DateFilterFragment {

    /**
     * These fields are public because TransferHistoryRequestCallback updates the adapter, builds
     * the scroll listener from layoutManager and stores it in scrollListener.
     */
    public RecyclerView recyclerView;
    public TransferAdapter<HistoryTransferModel> adapter;
    public LinearLayoutManager layoutManager;
    public EndlessScrollListener scrollListener;
    public RequestQueue session;

    @Override
    public final View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_history_page, container,
                false);
        recyclerView = rootView.findViewById(R.id.transaksi_recyclerview);
        session = AppContainer.getInstance(context).apiService;
        bindViews(rootView);

        adapter = new TransferAdapter<>(context, new TransferHistoryNoopListener());
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // Formats dates as day/month/year separated by slashes, with the full year. The date label
        // later shows them with dashes.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyy", Locale.getDefault());
        // Captured once when the view is created and reused as the end date by the today, week and
        // month cards.
        String today = simpleDateFormat.format(new Date());

        loadHistory(today, today, 1);
        todayCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                recyclerView.clearOnScrollListeners();
                // Emptying the adapter lets the callback insert from position 0, because it checks
                // adapter.isCleared.
                adapter.clear();
                loadHistory(today, today, 1);
            }
        });

        weekCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                recyclerView.clearOnScrollListeners();
                adapter.clear();
                String newDate = dateDaysAgo(7);
                loadHistory(newDate, today, 1);
            }
        });

        monthCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                recyclerView.clearOnScrollListeners();
                adapter.clear();
                String newDate = dateDaysAgo(30);
                loadHistory(newDate, today, 1);
            }
        });

        pickDateCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Here the list is emptied only once onRangeSelected runs. Until then the current
                // rows and scroll listener remain.
                new RangeDatePickerDialog(context, new RangeDatePickerDialog.RangeSelectedListener() {
                    @Override
                    public void onRangeSelected(String startDate, String endDate) {
                        adapter.clear();
                        loadHistory(startDate, endDate, 1);
                    }
                });
            }
        });

        return rootView;
    }

    /**
     * The filters call this with page 1, and the scroll listener calls it with later pages.
     * Clearing listeners first leaves none attached until the callback sees a full page. Setting
     * pending makes older callbacks drop their responses.
     */
    public void loadHistory(String startDate, String endDate, int page) {
        recyclerView.clearOnScrollListeners();
        ResponseCallback callback = new TransferHistoryRequestCallback(this, startDate, endDate, page);
        pending = callback;
        new AccountRequest(String.valueOf(page), startDate, endDate, context, session, callback, 13);
    }
}
