/*
 * Shows a recap of transactions for a date range. The first load uses today as both the start and
 * the end date. The four filter cards empty the list and call loadHistory, which creates a
 * RekapTransaksiRequestCallback, stores it in the inherited pending field and sends an
 * AccountRequest. When the response arrives, the callback fills the adapter and sets the total,
 * count and date labels, but only while it is still the pending callback. As a result, only the
 * latest filter reaches the screen. No scroll listener is ever added, so the list loads once per
 * filter.
 */
package app.history;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.RekapTransaksiAdapter;
import app.network.request.AccountRequest;
import com.m23.kuotaku.R;
import com.m23.kuotaku.models.objects.HistoryRekapTransaksiModel;
import dialog.RangeDatePickerDialog;
import com.m23.kuotaku.app.listeners.ResponseCallback;
import com.android.volley.RequestQueue;
import com.m23.kuotaku.app.core.AppContainer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class RekapTransaksiHistoryFragment extends DateFilterFragment {

    /**
     * These fields are public because RekapTransaksiRequestCallback reads the adapter directly
     * when a response arrives.
     */
    public RecyclerView recyclerView;
    public RekapTransaksiAdapter<HistoryRekapTransaksiModel> adapter;
    public RequestQueue session;

    @Override
    public final View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_history_page, container,
                false);
        recyclerView = rootView.findViewById(R.id.transaksi_recyclerview);
        // The shared request queue that loadHistory passes to each AccountRequest.
        session = AppContainer.getInstance(context).apiService;
        bindViews(rootView);

        adapter = new RekapTransaksiAdapter<>(context, new RekapTransaksiNoopListener());
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // Formats dates as day/month/year separated by slashes. The three-letter year pattern
        // still prints the full year. The callback later swaps the slashes for dashes for display.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyy", Locale.getDefault());
        // Computed once per view creation, so the today, week and month cards keep using this same
        // end date for as long as the view lives.
        String today = simpleDateFormat.format(new Date());

        loadHistory(today, today, 1);
        todayCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Emptying the adapter first lets the callback insert from position 0, because it
                // checks adapter.isCleared to decide where new rows start.
                recyclerView.clearOnScrollListeners();
                adapter.clear();
                loadHistory(today, today, 1);
            }
        });

        weekCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                recyclerView.clearOnScrollListeners();
                adapter.clear();
                // The week and month cards differ only in the day count given to dateDaysAgo. The
                // end date is always the captured today value.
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
                // Here the list is emptied as soon as the card is tapped, before any range is
                // picked in the dialog.
                recyclerView.clearOnScrollListeners();
                adapter.clear();
                new RangeDatePickerDialog(context, new RangeDatePickerDialog.RangeSelectedListener() {
                    @Override
                    public void onRangeSelected(String startDate, String endDate) {
                        loadHistory(startDate, endDate, 1);
                    }
                });
            }
        });

        return rootView;
    }

    /**
     * The page argument never reaches the request. Setting pending makes every earlier callback
     * drop its response.
     */
    public void loadHistory(String startDate, String endDate, int page) {
        recyclerView.clearOnScrollListeners();
        ResponseCallback callback = new RekapTransaksiRequestCallback(this, startDate, endDate);
        pending = callback;
        // The recap is not paged, so the first page is always requested.
        new AccountRequest(String.valueOf(1), startDate, endDate, context, session, callback, 8);
    }
}
