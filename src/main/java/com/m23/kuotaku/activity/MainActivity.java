/*
 * Hosts the main screen: a bottom navigation bar that swaps four tab fragments in one frame,
 * tinted with the stored primary colour. The current user lives in AccountViewModel and is also
 * copied onto the App object. It is set from a "user" extra or from a result with request code 3,
 * and refreshed in each onResume. While resumed, this activity is App.currentActivity, and onPause
 * clears it. Exiting takes two back presses within two seconds.
 */
package com.m23.kuotaku.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.m23.kuotaku.R;
import com.m23.kuotaku.models.common.App;
import com.m23.kuotaku.models.objects.UserModel;
import com.m23.kuotaku.utils.SecurePrefs;
import com.m23.kuotaku.utils.ThemeColors;

import app.viewmodel.AccountViewModel;

import app.auth.AccountFragment;
import app.auth.HistoryFragment;
import app.auth.HomeFragment;
import app.auth.InboxFragment;

import com.m23.kuotaku.app.core.AppContainer;

import permission.PermissionDeniedListener;
import permission.PermissionGrantedListener;
import permission.PermissionListener;

public class MainActivity extends AppCompatActivity implements PermissionGrantedListener, PermissionDeniedListener {

    public HomeFragment homeFragment;
    public AccountFragment accountFragment;
    public HistoryFragment historyFragment;
    public InboxFragment inboxFragment;

    public BottomNavigationView bottomNav;
    /**
     * Built in the constructor so it exists before onCreate hands it to the bottom bar; it creates
     * the tab fragments lazily.
     */
    public BottomNavigationView.OnNavigationItemSelectedListener navListener;

    public boolean backPressedOnce = false;
    public AccountViewModel viewModel;

    public MainActivity() {
        super();
        this.navListener = new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                FragmentManager fragManager = getSupportFragmentManager();
                FragmentTransaction transaction = fragManager.beginTransaction();

                // Each tab fragment is created on its first selection and reused after that; an
                // unknown item id commits an empty transaction, and returning true marks the item
                // as selected.
                switch(item.getItemId()) {
                    case R.id.menu_home:
                        if (homeFragment == null) {
                            homeFragment = new HomeFragment();
                        }

                        transaction.replace(R.id.main_frame, homeFragment);
                        break;
                    case R.id.menu_history:
                        if (historyFragment == null) {
                            historyFragment = new HistoryFragment();
                        }

                        transaction.replace(R.id.main_frame, historyFragment);
                        break;
                    case R.id.menu_payment:
                        if (accountFragment == null) {
                            accountFragment = new AccountFragment();
                        }

                        transaction.replace(R.id.main_frame, accountFragment);
                        break;
                    case R.id.menu_inbox:
                        if (inboxFragment == null) {
                            inboxFragment = new InboxFragment();
                        }

                        transaction.replace(R.id.main_frame, inboxFragment);
                        break;
                    default:
                        break;
                }

                transaction.commit();
                return true;
            }
        };
    }

    /**
     * The four permission callbacks are required by the implemented interfaces and do nothing
     * here.
     */
    @Override
    public final void onPermissionRationale(PermissionListener listener, int permissionCode) {
    }

    @Override
    public final void onPermissionCancelled(PermissionListener listener, int permissionCode) {
    }

    @Override
    public final void onPermissionGranted(int permissionCode) {
    }

    @Override
    public final void onPermissionDenied(int permissionCode) {
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Scoped to this activity, so the same view model survives configuration changes.
        viewModel = new ViewModelProvider(this).get(AccountViewModel.class);

        bottomNav = findViewById(R.id.main_bottom_nav);
        bottomNav.setOnNavigationItemSelectedListener(navListener);
        AppContainer.getInstance(this);

        try {
            // If the stored colour cannot be parsed, Color.parseColor throws and the catch skips
            // all tinting and the status bar styling, so the defaults stay.
            int colorPrimary = Color.parseColor(SecurePrefs.getPrimaryColor(this));
            // ColorStateList uses the first state that matches, so unselected items get
            // UnselectedState and the selected item gets the primary colour.
            int[][] states = new int[][] {
                new int[] { -android.R.attr.state_selected },
                new int[] { android.R.attr.state_selected }
            };

            int[] colors = new int[] {
                getResources().getColor(R.color.UnselectedState),
                colorPrimary
            };

            ColorStateList colorState = new ColorStateList(states, colors);

            bottomNav.setItemIconTintList(colorState);
            bottomNav.setForegroundTintList(colorState);
            bottomNav.setItemTextColor(colorState);

            ThemeColors.applyActivityStatusBar(this);
        } catch (Exception e) {
            // Skip
        }

        // LoginActivity sends a null user under this key in some paths, so user may be null here.
        if (getIntent().hasExtra("user")) {
            UserModel user = getIntent().getExtras().getParcelable("user");
            viewModel.user.setValue(user);
            ((App) viewModel.application).user = user;

            // Notification permission
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // On Android 13 and above, notification permission is asked only when a user extra
                // is present and it is not yet granted; 23 is the code onRequestPermissionsResult
                // checks.
                int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS);
                if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(
                        this,
                        new String[] { Manifest.permission.POST_NOTIFICATIONS },
                        23
                    );
                }

                Toast.makeText(this, "Man", Toast.LENGTH_SHORT).show();
            }
        }

        // The home tab is created fresh on every onCreate and replaces whatever fragment the frame
        // held.
        homeFragment = new HomeFragment();
        FragmentManager fragManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragManager.beginTransaction();
        transaction.replace(R.id.main_frame, homeFragment);
        transaction.commit();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Code 3 matches the result LoginActivity sets; a null user in that result triggers
        // viewModel.refresh() instead of storing it.
        if (requestCode == 3 && data != null && data.hasExtra("user")) {
            UserModel user = data.getExtras().getParcelable("user");
            if (user == null) {
                viewModel.refresh();
            } else {
                viewModel.user.setValue(user);
                ((App) viewModel.application).user = user;
            }
        }
    }

    @Override
    public final void onBackPressed() {
        // The first press only arms the flag and shows a hint, and a second press within 2000 ms
        // exits through super. For example, presses at 0 ms and 2500 ms each show the hint,
        // because the posted runnable has disarmed the flag in between.
        if (backPressedOnce) {
            super.onBackPressed();
            return;
        }

        this.backPressedOnce = true;
        Toast.makeText(this, "Tekan sekali lagi untuk keluar", Toast.LENGTH_SHORT).show();

        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                backPressedOnce = false;
            }
        }, 2000);
    }

    @Override
    public final void onResume() {
        super.onResume();
        ((App) getApplicationContext()).currentActivity = this;
        // Runs on every resume, including the first one right after onCreate.
        viewModel.refresh();
    }

    @Override
    public final void onPause() {
        super.onPause();
        ((App) getApplicationContext()).currentActivity = null;
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 23 && grantResults.length > 0) {
            int result = grantResults[0];
        }
    }
}
