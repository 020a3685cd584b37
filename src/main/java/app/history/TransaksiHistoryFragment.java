/*
 * Shows transaction history for a date range as a paged list, starting with today, and opens a
 * detail screen when a row is tapped. The filter cards empty the list and call loadHistory for
 * page 1. loadHistory removes scroll listeners, stores a new TransaksiHistoryRequestCallback as
 * pending and sends an ApiRequest for the given page. The callback appends rows and updates the
 * labels. After a page of 18 or more rows, it attaches an EndlessScrollListener that calls
 * loadHistory for later pages with the same dates.
 */
package app.history;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.TransactionAdapter;
import app.network.request.ApiRequest;
import com.m23.kuotaku.R;
import com.m23.kuotaku.activity.TransaksiDetailActivity;
import com.m23.kuotaku.models.objects.HistoryTransaksiModel;
import dialog.RangeDatePickerDialog;
import com.android.volley.RequestQueue;
import com.m23.kuotaku.app.listeners.EndlessScrollListener;
import com.m23.kuotaku.app.listeners.ItemClickListener;
import com.m23.kuotaku.app.listeners.ResponseCallback;
import com.m23.kuotaku.app.models.ListItem;
import com.m23.kuotaku.app.core.AppContainer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TransaksiHistoryFragment extends DateFilterFragment {

    /**
     * These fields are public because TransaksiHistoryRequestCallback reads the adapter and
     * recyclerView and sets scrollListener. The scroll listener is built from layoutManager.
     */
    public RecyclerView recyclerView;
    public TransactionAdapter<HistoryTransaksiModel> adapter;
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

        // Tapping a row starts TransaksiDetailActivity, passing that row's model under the extra
        // key "transaksi".
        adapter = new TransactionAdapter<>(context, new ItemClickListener<HistoryTransaksiModel>() {
            @Override
            public void onItemClick(ListItem<HistoryTransaksiModel> transaksiModelListItem) {
                HistoryTransaksiModel activeModel = transaksiModelListItem.data;
                Intent intent = new Intent(context, TransaksiDetailActivity.class);
                intent.putExtra("transaksi", activeModel);
                startActivity(intent);
            }
        });
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // Formats dates as day/month/year separated by slashes, with the full year. The callback
        // shows the dates with dashes instead.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyy", Locale.getDefault());
        // Computed once per view creation. All three preset cards use this value as the end date.
        String today = simpleDateFormat.format(new Date());

        loadHistory(today, today, 1);
        todayCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Scroll listeners are dropped and the adapter emptied first, so the callback
                // inserts from position 0 through adapter.isCleared.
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
                // The week and month cards differ only in the day count passed to dateDaysAgo.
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
                // The list is emptied as soon as the card is tapped, before any range is picked in
                // the dialog.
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
     * Page 1 comes from the filters, and later pages come from the scroll listener. Clearing
     * listeners first leaves none attached until a full page returns. Setting pending makes older
     * callbacks ignore their responses.
     */
    public void loadHistory(String startDate, String endDate, int page) {
        recyclerView.clearOnScrollListeners();
        ResponseCallback callback = new TransaksiHistoryRequestCallback(this, startDate, endDate, page);
        pending = callback;
        new ApiRequest(String.valueOf(page), startDate, endDate, context, session, callback, 12);
    }
}
