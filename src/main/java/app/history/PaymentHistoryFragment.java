/*
 * Lists payment history for a date range, one page at a time; tapping an entry opens its details.
 * onCreateView binds the filter cards, gives a PaymentAdapter a listener that starts
 * PaymentDetailActivity, hides the total card and loads today's first page. Each card empties the
 * adapter and restarts from page 1. loadHistory sends a ServiceRequest whose new
 * PaymentResponseHandler becomes pending. Only the latest answer then fills the list and decides
 * whether a scroll listener asks for more.
 */
package app.history;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.m23.kuotaku.R;
import com.m23.kuotaku.activity.PaymentDetailActivity;
import com.m23.kuotaku.app.core.AppContainer;
import app.adapters.PaymentAdapter;
import com.m23.kuotaku.app.listeners.EndlessScrollListener;
import com.m23.kuotaku.app.listeners.ItemClickListener;
import com.m23.kuotaku.app.models.ListItem;
import com.android.volley.RequestQueue;
import app.network.request.ServiceRequest;
import dialog.RangeDatePickerDialog;
import com.m23.kuotaku.models.objects.HistoryPaymentModel;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Daftar riwayat payment per rentang tanggal, dimuat per halaman.
 *
 * @see com.m23.kuotaku.activity.PaymentDetailActivity
 */
public class PaymentHistoryFragment extends DateFilterFragment {

    public RecyclerView transactionList;
    /**
     * Shared with PaymentResponseHandler, whose EndlessScrollListener watches this layout manager.
     */
    public LinearLayoutManager layoutManager;
    public PaymentAdapter<HistoryPaymentModel> adapter;
    public RequestQueue session;
    public EndlessScrollListener scrollListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_history_page, container, false);
        transactionList = v.findViewById(R.id.transaksi_recyclerview);

        session = AppContainer.getInstance(context).apiService;

        bindViews(v);

        adapter = new PaymentAdapter<>(context, new ItemClickListener<HistoryPaymentModel>() {
            @Override public void onItemClick(ListItem<HistoryPaymentModel> item) {
                Intent intent = new Intent(context, PaymentDetailActivity.class);
                // The detail screen receives the item's id converted to a string, under the key
                // paymentid.
                intent.putExtra("paymentid", String.valueOf(item.data.getId()));
                context.startActivity(intent);
            }
        });

        // Payment history shows no total, so the card is hidden, though the handler still writes
        // the range into dateText.
        totalCard.setVisibility(View.GONE);

        layoutManager = new LinearLayoutManager(context);
        transactionList.setLayoutManager(layoutManager);
        transactionList.setAdapter(adapter);

        // Fixed at view creation and used as the end of the today, 7-day and 30-day ranges for as
        // long as this view lives.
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
            // A picked range restarts from page 1 on an emptied adapter; loadHistory clears the
            // scroll listeners itself.
            new RangeDatePickerDialog(context, (startDate, endDate) -> {
                adapter.clear();
                loadHistory(startDate, endDate, 1);
            });
        });

        return v;
    }

    /**
     * Listeners go first so no page of the previous query is requested meanwhile. The new handler
     * becomes pending, so older handlers drop their answers when they arrive.
     */
    public void loadHistory(String startDate, String endDate, int page) {
        transactionList.clearOnScrollListeners();
        PaymentResponseHandler handler = new PaymentResponseHandler(this, startDate, endDate, page);
        pending = handler;
        new ServiceRequest(String.valueOf(page), startDate, endDate, context, session, handler,
                6);
    }
}
