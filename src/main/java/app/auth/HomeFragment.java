/*
 * Builds the home screen: a banner pager with dot tabs, a category list, guest and user cards, and
 * theme colors read from stored preferences. onCreateView binds views, observes the
 * activity-scoped AccountViewModel, starts the banner timer once and then calls loadHomeData.
 * loadHomeData issues three requests. The category and banner callbacks refill their adapters on
 * the UI thread and share refreshCount to stop the spinner. The settings callback only stores new
 * theme colors, which reach the views at the next applyThemeColors call, made on every swipe
 * refresh.
 */
package app.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.m23.kuotaku.R;
import com.m23.kuotaku.activity.LoginActivity;
import com.m23.kuotaku.activity.TopupActivity;
import com.m23.kuotaku.models.objects.KategoriModel;
import com.m23.kuotaku.models.objects.UserModel;
import com.m23.kuotaku.models.responses.ColorThemeResponse;
import com.m23.kuotaku.models.responses.GetBannersResponse;
import com.m23.kuotaku.models.responses.GetKategoriResponse;
import com.m23.kuotaku.utils.ErrorReporter;
import com.m23.kuotaku.utils.SecurePrefs;

import app.adapters.BannerAdapter;
import app.adapters.CategoryAdapter;
import databinding.MainFragmentHomeBinding;
import com.m23.kuotaku.app.core.AppContainer;
import com.m23.kuotaku.app.listeners.ResponseCallback;
import com.android.volley.VolleyError;
import com.android.volley.RequestQueue;
import app.network.request.ApiRequest;
import app.network.request.ServiceRequest;
import app.viewmodel.AccountViewModel;
import app.viewmodel.BannerTimerTask;
import dialog.SimpleAlertDialog;

import java.util.ArrayList;
import java.util.Timer;

import org.json.JSONObject;

public class HomeFragment extends Fragment {
    public Context context;
    public RequestQueue apiService;
    public ViewPager2 bannerPager;
    /**
     * Null until BannerResponseHandler handles the first banner response; once set, the
     * bannerPosition observer and later banner responses reuse it.
     */
    public BannerAdapter bannerAdapter;
    public RecyclerView categoryRecycler;
    /**
     * Null on a fresh instance, so the category adapter starts with null; each category response
     * replaces it, and it is passed again if the view is rebuilt on the same instance.
     */
    public ArrayList<KategoriModel> kategoriList;
    public CategoryAdapter kategoriAdapter;
    public TabLayout tabIndicator;
    public TabLayoutMediator tabMediator;
    public MaterialButton topupButton, loginButton;
    public MaterialCardView guestCard, userCard;
    public AccountViewModel viewModel;
    public MaterialToolbar toolbar;
    public AppBarLayout appBar;
    public SwipeRefreshLayout swipeRefresh;
    public MainFragmentHomeBinding homeBinding;

    @Override
    public final void onAttach(Context context) {
        this.context = context;
        super.onAttach(context);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        homeBinding = DataBindingUtil.inflate(inflater,
                R.layout.main_fragment_home, container, false);
        View view = homeBinding.getRoot();

        // Binding updates follow the activity lifecycle, while the observers below use the view
        // lifecycle owner, so they are dropped with this view and not duplicated when it is
        // rebuilt.
        homeBinding.setLifecycleOwner(requireActivity());

        // Scoped to the activity, so the timer, banner count and position outlive this fragment's
        // view.
        viewModel = new ViewModelProvider(requireActivity()).get(AccountViewModel.class);


        homeBinding.setViewModel(viewModel);
        categoryRecycler = view.findViewById(R.id.kategoriListView);
        tabIndicator = view.findViewById(R.id.tablayout_indicator);
        bannerPager = view.findViewById(R.id.viewpager_banner);
        topupButton = view.findViewById(R.id.btn_topup);
        loginButton = view.findViewById(R.id.btn_masuk);
        toolbar = view.findViewById(R.id.topAppBar);
        appBar = view.findViewById(R.id.main_appbar);
        swipeRefresh = view.findViewById(R.id.swipe_refresh);
        guestCard = view.findViewById(R.id.card_home_guest);
        userCard = view.findViewById(R.id.card_home_user);

        // A non-null user shows the user card and hides the guest card; null does the reverse.
        viewModel.user.observe(getViewLifecycleOwner(), new Observer<UserModel>() {
            @Override
            public void onChanged(UserModel user) {
                if (user != null) {
                    guestCard.setVisibility(View.GONE);
                    userCard.setVisibility(View.VISIBLE);
                } else {
                    userCard.setVisibility(View.GONE);
                    guestCard.setVisibility(View.VISIBLE);
                }
            }
        });

        // The timer lives on the shared view model, so this check keeps one timer even when
        // onCreateView runs again. Example: first tick after 500 * 4 = 2000 ms, then every 1000 *
        // 3 + 500 = 3500 ms.
        if (viewModel.timer == null) {
            viewModel.timer = new Timer();
            BannerTimerTask bannerTimer = new BannerTimerTask(viewModel);
            long DELAY_MS = (long) 500 * 4;
            long PERIOD_MS = (long) 1000 * 3 + 500;
            viewModel.timer.schedule(bannerTimer, DELAY_MS, PERIOD_MS);
        }


        // Ignored until the banner adapter exists. If the pager has no adapter, as after the view
        // is rebuilt on the same instance, pager and tabs are rebound before the position is
        // applied with smooth scrolling.
        viewModel.bannerPosition.observe(getViewLifecycleOwner(), viewPagerPosition -> {
            if (bannerAdapter != null) {
                if (bannerPager.getAdapter() == null) {
                    rebindBannerTabs(HomeFragment.this);
                }
                bannerPager.setCurrentItem(viewPagerPosition, true);
            }
        });


        apiService = AppContainer.getInstance(context).apiService;
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        kategoriAdapter = new CategoryAdapter(context, kategoriList);
        categoryRecycler.setLayoutManager(layoutManager);
        categoryRecycler.setAdapter(kategoriAdapter);
        kategoriAdapter.listener = new HomeCategoryListener(this);
        ApiRequest bannerRequest = new ApiRequest(context, apiService, new BannerResponseHandler(this), 1);
        // Stored colors are applied before any request starts, so the last saved theme shows at
        // once.
        applyThemeColors();

        refreshTracker = new Object() {
        };
        loadHomeData();

        topupButton.setOnClickListener(view1 -> {
            Intent intent = new Intent(context, TopupActivity.class);
            startActivity(intent);
        });

        loginButton.setOnClickListener(view1 -> {
            Intent intent = new Intent(context, LoginActivity.class);
            startActivity(intent);
        });

        swipeRefresh.setOnRefreshListener(() -> {
            applyThemeColors();
            loadHomeData();
            // Fallback that stops the spinner after 5000 ms even if the response counter never
            // reaches 3.
            new Handler(Looper.getMainLooper()).postDelayed(() -> swipeRefresh.setRefreshing(false), 5000);
        });

        return view;
    }

    /**
     * Detaches any previous mediator, builds a new one with blank tabs, sets the adapter, then
     * attaches. The adapter must be set first, because TabLayoutMediator.attach throws when the
     * ViewPager2 has no adapter.
     */
    public static void rebindBannerTabs(HomeFragment targetFragment) {
        if (targetFragment.tabMediator != null) {
            TabLayoutMediator tabMediator = targetFragment.tabMediator;

        {
            tabMediator.detach();
        }
        }

        targetFragment.tabMediator = new TabLayoutMediator(targetFragment.tabIndicator,
                targetFragment.bannerPager, new EmptyTabStrategy());

        targetFragment.bannerPager.setAdapter(targetFragment.bannerAdapter);

        TabLayoutMediator tabMediator = targetFragment.tabMediator;
        {
            tabMediator.attach();
        }
    }

    public Object refreshTracker;
    /**
     * Shared by the category and banner callbacks. On each arrival, a count of 3 stops the spinner
     * and resets to 0; otherwise the count gains 1. Example from 0: three arrivals raise it to 3,
     * and the fourth stops the spinner.
     */
    public int refreshCount = 0;

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    /**
     * Color.parseColor throws IllegalArgumentException on a malformed stored value. The catch
     * reports it, and the views not yet reached keep their previous colors.
     */
    public final void applyThemeColors() {
        try {
            int primaryColor = Color.parseColor(SecurePrefs.getPrimaryColor(context));
            int secondaryColor = Color.parseColor(SecurePrefs.getSecondaryColor(context));
            toolbar.setBackgroundColor(primaryColor);
            toolbar.setTitleTextAppearance(context, R.style.MediumFontText);

            appBar.setBackgroundColor(primaryColor);

            topupButton.setBackgroundColor(secondaryColor);

            loginButton.setBackgroundColor(primaryColor);
            swipeRefresh.setColorSchemeColors(primaryColor, secondaryColor);
        } catch (Exception e) {
            ErrorReporter.reportError(context, "MainHomeFragment refreshSettings()", e);
        }
    }

    public final void loadHomeData() {
        // Each response replaces the category list on the fragment and in the adapter and clears
        // the adapter's loading flag before notifying on the UI thread.
        ApiRequest kategoriRequest = new ApiRequest(context, apiService, new ResponseCallback() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    GetKategoriResponse kategoriResponse = new GetKategoriResponse(response, context);
                    kategoriList = kategoriResponse.categories;
                    kategoriAdapter.categories = kategoriList;
                    kategoriAdapter.loading = false;
                    ((Activity) context).runOnUiThread(() -> {
                        kategoriAdapter.notifyDataSetChanged();
                        if (refreshCount == 3) {
                            swipeRefresh.setRefreshing(false);
                            refreshCount = 0;
                        } else {
                            refreshCount += 1;
                        }
                    });
                } catch (Exception e) {
                    // A parsing failure leaves the list unchanged, is reported, and builds an
                    // alert with the generic error strings.
                    ErrorReporter.reportError(context, "MainhomeFragment GetKategoriRequest()", e);
                    new SimpleAlertDialog(context, R.string.terjadi_kesalahan, R.string.request_exception);
                }

            }

            @Override
            public Boolean onError(VolleyError error) {
                return false;
            }
        }, 3);

        viewModel.refresh();

        // Refills the bannerAdapter made by BannerResponseHandler rather than creating one; if it
        // is still null, the access throws and the catch reports it.
        ApiRequest bannerRequest = new ApiRequest(context, apiService, new ResponseCallback() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    GetBannersResponse bannerResponse = new GetBannersResponse(response, context);
                    bannerAdapter.banners = bannerResponse.banners;
                    ((Activity) context).runOnUiThread(() -> {
                        bannerAdapter.notifyDataSetChanged();
                        viewModel.bannerCount = bannerResponse.banners.size();
                        if (refreshCount == 3) {
                            swipeRefresh.setRefreshing(false);
                            refreshCount = 0;
                        } else {
                            refreshCount += 1;
                        }
                    });
                } catch (Exception e) {
                    ErrorReporter.reportError(context, "MainhomeFragment GetBannersRequest()", e);
                }

            }

            @Override
            public Boolean onError(VolleyError error) {
                return false;
            }
        }, 1);

        // Colors are written only when success is set and both values are non-null, so a partial
        // answer keeps both old colors.
        ServiceRequest settingsRequest = new ServiceRequest(context, apiService, new ResponseCallback() {

            @Override
            public void onResponse(JSONObject response) {
                try {
                    ColorThemeResponse colorResponse = new ColorThemeResponse(response, context);
                    if (colorResponse.success) {
                        if (colorResponse.primaryColor != null && colorResponse.secondaryColor != null) {
                            // apply updates the in-memory preferences at once and writes to disk
                            // in the background, so the next applyThemeColors call already reads
                            // the new values.
                            SharedPreferences.Editor editor = SecurePrefs.getDefaultPrefs(context).edit();
                            editor.putString(SecurePrefs.buildPrefKey(context, R.string.primarycolor_key),
                                    colorResponse.primaryColor);
                            editor.apply();
                            SharedPreferences.Editor secondaryEditor = SecurePrefs.getDefaultPrefs(context).edit();
                            secondaryEditor.putString(SecurePrefs.buildPrefKey(context, R.string.secondarycolor_key),
                                    colorResponse.secondaryColor);
                            secondaryEditor.apply();
                        }
                    }
                } catch (Exception e) {
                    ErrorReporter.reportError(context, "MainhomeFragment GetSettingsRequest()", e);
                    new SimpleAlertDialog(context, R.string.terjadi_kesalahan, R.string.request_exception);
                }
            }

            // Shows a connection alert and returns true, unlike the other two callbacks, which
            // return false without a message.
            @Override
            public Boolean onError(VolleyError error) {
                new SimpleAlertDialog(context, R.string.server_gagal, R.string.koneksi_coba_lagi);
                return true;
            }
        }, 10);
    }
}
