/*
 * Lets the user pick an operator for a menu from a list loaded from the server, with an optional
 * search field. newInstance stores the menu, and onCreate reads it back. onCreateView builds an
 * OperatorAdapter whose clicks go to the host through OnOperatorSelectedListener, then requests
 * the menu's operators and fills the adapter with the reply. The search field is wired to
 * OperatorSearchWatcher only for menus with at least 15 operators, and that watcher ignores input
 * until the adapter's loading flag is cleared here.
 */
package app.transaksi;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.m23.kuotaku.R;
import com.m23.kuotaku.models.objects.KategoriMenuModel;
import com.m23.kuotaku.models.objects.OperatorModel;
import com.m23.kuotaku.models.responses.GetOperatorsResponse;
import com.m23.kuotaku.utils.ErrorReporter;
import com.m23.kuotaku.utils.ThemeColors;

import java.util.ArrayList;

import org.json.JSONObject;

import app.adapters.OperatorAdapter;
import app.network.request.AccountRequest;
import dialog.SimpleAlertDialog;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.m23.kuotaku.app.listeners.ResponseCallback;
import com.m23.kuotaku.app.core.AppContainer;

public class PilihOperatorFragment extends Fragment {

    public Context context;
    public TextInputLayout searchInput;
    public RecyclerView operatorRecycler;
    public OperatorAdapter operatorAdapter;
    public RequestQueue apiClient;
    public KategoriMenuModel menu;
    /**
     * This holds the host context when it implements OnOperatorSelectedListener, and stays null
     * otherwise.
     */
    public OnOperatorSelectedListener listener;

    /**
     * Implemented by the host activity to receive the operator that was tapped. onAttach picks the
     * implementation up from the attached context.
     */
    public interface OnOperatorSelectedListener {
        void onOperatorSelected(OperatorModel operator);
    }

    /**
     * The menu is the only argument, and onCreate reads it back under the same "menu" key.
     */
    public static PilihOperatorFragment newInstance(KategoriMenuModel menu) {
        PilihOperatorFragment fragment = new PilihOperatorFragment();
        Bundle args = new Bundle();
        args.putParcelable("menu", menu);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            menu = getArguments().getParcelable("menu");
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.transaksi_fragment_pilih_operator, container, false);

        operatorRecycler = root.findViewById(R.id.recyclerview_operator);
        searchInput = root.findViewById(R.id.cari_input_text);

        apiClient = AppContainer.getInstance(context).apiService;
        // Each tap on a row is forwarded straight to the host listener with that row's operator.
        operatorAdapter = new OperatorAdapter(new OperatorAdapter.OnOperatorClickListener() {
            @Override
            public void onOperatorClick(OperatorModel operator) {
                listener.onOperatorSelected(operator);
            }
        });

        operatorRecycler.setLayoutManager(new LinearLayoutManager(context));
        operatorRecycler.setAdapter(operatorAdapter);

        // The menu's own operator list is sent, and the adapter then shows the operators contained
        // in the reply.
        new AccountRequest(menu.getOperators(), context, apiClient, new ResponseCallback() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // The reply's success flag selects between filling the adapter and the failure
                    // path below.
                    GetOperatorsResponse operatorsResponse = new GetOperatorsResponse(response, context);
                    // On an unsuccessful response a dialog shows the server's message, and the
                    // adapter leaves its loading state with an empty list.
                    if (operatorsResponse.success) {
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                operatorAdapter.filteredOperators = operatorsResponse.operators;
                                // allOperators keeps a separate full copy, so name filtering can
                                // always start again from the complete list.
                                operatorAdapter.allOperators = new ArrayList<>(operatorsResponse.operators);
                                // The flag is cleared only after both lists are assigned. This
                                // way, when OperatorSearchWatcher starts filtering, allOperators
                                // already holds the full list.
                                operatorAdapter.loading = false;
                                // Redraws every row, because the whole list was replaced rather
                                // than single items.
                                operatorAdapter.notifyDataSetChanged();
                            }
                        });
                    } else {
                        operatorAdapter.filteredOperators = new ArrayList<>();
                        operatorAdapter.allOperators = new ArrayList<>();
                        operatorAdapter.loading = false;
                        operatorAdapter.notifyDataSetChanged();
                        new SimpleAlertDialog(context, R.drawable.alert_image, getString(R.string.gagal_mengambil_operator), operatorsResponse.message);
                    }
                } catch (Exception e) {
                    // A failure while parsing is reported with a tag naming the request, and a
                    // generic error dialog follows. In that case the adapter's loading flag is not
                    // changed here.
                    ErrorReporter.reportError(context, "TransaksiPilihOperatorFragment GetOperatorsRequest()", e);
                    new SimpleAlertDialog(context, R.string.terjadi_kesalahan, R.string.request_exception);
                }
            }

            @Override
            public Boolean onError(VolleyError error) {
                // Returns false for every error, and this callback shows nothing itself.
                return false;
            }
        });

        // A menu with 14 operators hides the search field. With 15 or more, the field is themed
        // and filters the list as the user types.
        int minOperatorForSearch = 15;
        if (menu.getOperators().size() >= minOperatorForSearch) {
            ThemeColors.applyInputColors(context, searchInput);
            searchInput.getEditText().addTextChangedListener(new OperatorSearchWatcher(this));
        } else {
            searchInput.setVisibility(View.GONE);
        }

        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        // The context is stored before super.onAttach, and onCreateView later uses it for the
        // request queue, the layout manager, the UI-thread post and dialogs.
        this.context = context;
        super.onAttach(context);
        if (this.context instanceof OnOperatorSelectedListener) {
            this.listener = (OnOperatorSelectedListener) this.context;
        }
    }
}
