/*
 * Shows the inbox as a paged list that grows as the user scrolls. loadInbox requests one page,
 * passing today's date as both range bounds, and appends the parsed rows on the UI thread. When
 * the page holds at least 18 entries, it registers a fresh EndlessScrollListener that loads the
 * next page. Swipe refresh clears rows and listeners and starts again at page 1. Tapping a row
 * that has a transaction id opens its detail screen.
 */
package app.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.adapters.InboxAdapter;
import com.m23.kuotaku.app.core.AppContainer;
import com.m23.kuotaku.app.listeners.EndlessScrollListener;
import com.m23.kuotaku.app.listeners.ItemClickListener;
import com.m23.kuotaku.app.listeners.ResponseCallback;
import com.m23.kuotaku.app.models.ListItem;
import com.android.volley.VolleyError;
import com.android.volley.RequestQueue;
import app.network.request.AccountRequest;
import dialog.SimpleAlertDialog;

import com.google.android.material.appbar.MaterialToolbar;
import com.m23.kuotaku.R;
import com.m23.kuotaku.activity.TransaksiDetailActivity;
import com.m23.kuotaku.models.objects.InboxModel;
import com.m23.kuotaku.models.responses.GetInboxResponse;
import com.m23.kuotaku.utils.ErrorReporter;
import com.m23.kuotaku.utils.SecurePrefs;
import com.m23.kuotaku.utils.ThemeColors;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public class InboxFragment extends Fragment {
  public MaterialToolbar toolbar;
  public RecyclerView recyclerView;
  public RequestQueue apiService;
  public LinearLayoutManager layoutManager;
  public EndlessScrollListener scrollListener;
  public InboxAdapter inboxAdapter;
  public SwipeRefreshLayout swipeRefresh;
  public Context context;

  @Override
  public final void onAttach(Context context) {
    super.onAttach(context);
    this.context = context;
  }

  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.main_fragment_inbox, container, false);
    toolbar = view.findViewById(R.id.topAppBar);
    recyclerView = view.findViewById(R.id.recyclerview_inbox);
    apiService = AppContainer.getInstance(context).apiService;
    swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh);
    toolbar.setTitle(R.string.inbox);
    ThemeColors.applyToolbarStyle(context, toolbar);

    swipeRefresh.setColorSchemeColors(
        Color.parseColor(SecurePrefs.getPrimaryColor(context)),
        Color.parseColor(SecurePrefs.getSecondaryColor(context)));

    // Rows with a null or empty transaction id do nothing when tapped; others open
    // TransaksiDetailActivity with the id under "idtrx".
    inboxAdapter = new InboxAdapter(context, new ItemClickListener<InboxModel>() {
      @Override
      public void onItemClick(ListItem<InboxModel> item) {
        if (item.data.getIdtransaksi() != null && !item.data.getIdtransaksi().isEmpty()) {
          InboxModel trx = item.data;
          Intent intent = new Intent(context, TransaksiDetailActivity.class);
          intent.putExtra("idtrx", trx.getIdtransaksi());
          startActivity(intent);
        }
      }
    });

    layoutManager = new LinearLayoutManager(context);
    recyclerView.setLayoutManager(layoutManager);
    recyclerView.setAdapter(inboxAdapter);
    loadInbox(1);

    swipeRefresh.setOnRefreshListener(() -> {
      // Listeners are cleared before the items, so no scroll can load a later page into the
      // emptied list; page 1 then restarts paging, with a 5000 ms fallback for the spinner.
      recyclerView.clearOnScrollListeners();
      inboxAdapter.clearItems();
      loadInbox(1);
      new Handler(Looper.getMainLooper()).postDelayed(() -> swipeRefresh.setRefreshing(false), 5000);
    });

    return view;
  }

  public final void loadInbox(final int page) {
    // The same formatted string is sent as both the start and the end date of the request.
    SimpleDateFormat simpleDatetime = new SimpleDateFormat("dd/MM/yyy", Locale.getDefault());
    String date = simpleDatetime.format(new Date());

    // Removing every scroll listener first keeps at most one EndlessScrollListener registered, and
    // a new one is added only after this page arrives.
    recyclerView.clearOnScrollListeners();

    final AccountRequest historyRequest = new AccountRequest(String.valueOf(page), date, date,context, apiService, new ResponseCallback() {
      @Override
      public void onResponse(JSONObject response) {
        try {
          final GetInboxResponse inboxResponse = new GetInboxResponse(response, context);
          final ArrayList<ListItem<InboxModel>> items = InboxModel.getNoHeaderSection(inboxResponse.inbox);
          ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
              // The loading row added by onLoadMore is removed before appending. The insert range
              // assumes the new rows sit at the end: with 18 rows shown and 18 added, the count
              // becomes 36 and positions 18 to 35 are announced.
              inboxAdapter.removeLoadingItem();
              swipeRefresh.setRefreshing(false);

              inboxAdapter.getItemCount();
              int itemCount = items.size();
              inboxAdapter.addItems(items);
              inboxAdapter.notifyItemRangeInserted(inboxAdapter.getItemCount() - itemCount, itemCount);
            }
          });

          // A page of 18 or more entries registers a listener whose currentPage is this page. A
          // shorter page registers none, so scrolling loads nothing further until a refresh.
          if (inboxResponse.inbox.size() >= 18) {
            scrollListener = new EndlessScrollListener(layoutManager) {
              @Override
              public void onLoadMore(int nextPage) {
                inboxAdapter.addLoadingItem();
                loadInbox(nextPage);
              }
            };
            scrollListener.currentPage = page;
            recyclerView.addOnScrollListener(scrollListener);
          }
        } catch (Exception e) {
          // A failure is reported, an alert is built and no listener is added, so paging stops
          // until a refresh.
          ErrorReporter.reportError(context, "MainInboxFragment getHistory()", e);
          new SimpleAlertDialog(context, R.string.terjadi_kesalahan, R.string.request_exception);
        }
      }

      @Override
      public Boolean onError(VolleyError error) {
        return false;
      }
    }, 3);
  }
}
