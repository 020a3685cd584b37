/*
 * Shows the rewards that points can be exchanged for. onCreate sets up a vertical RecyclerView
 * with a HadiahAdapter, and redeem taps in it go to a RewardRedeemListener tied to this activity.
 * It then requests the rewards through AccountRequest right away. When the reply parses and
 * reports success, the rewards go into the adapter on the UI thread; other outcomes show an alert
 * or nothing and leave the adapter unchanged.
 */
package com.m23.kuotaku.activity;

import androidx.appcompat.app.AppCompatActivity;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.MaterialToolbar;
import com.m23.kuotaku.R;
import com.m23.kuotaku.models.responses.HadiahResponse;
import com.m23.kuotaku.utils.ErrorReporter;
import com.m23.kuotaku.utils.ThemeColors;

import app.adapters.HadiahAdapter;

import org.json.JSONObject;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;

import com.m23.kuotaku.app.listeners.ResponseCallback;

import app.network.request.AccountRequest;

import com.m23.kuotaku.app.core.AppContainer;

import dialog.SimpleAlertDialog;

public class HadiahActivity extends AppCompatActivity {
    public RequestQueue session;

    public MaterialToolbar toolbar;
    public RecyclerView rewardList;

    public HadiahAdapter adapter;

    @Override public final void onCreate(Bundle instance) {
        super.onCreate(instance);
        setContentView(R.layout.activity_hadiah);

        toolbar = findViewById(R.id.topAppBar);
        rewardList = findViewById(R.id.recyclerview_hadiah);

        session = AppContainer.getInstance(this).apiService;

        toolbar.setTitle(getString(R.string.tukar_poin));
        toolbar.setNavigationOnClickListener(v -> finish());

        ThemeColors.applyActivityStatusBar(this);
        ThemeColors.applyToolbarStyle(this, toolbar);

        // set area hadiah
        adapter = new HadiahAdapter( this, new RewardRedeemListener(this));
        rewardList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        rewardList.setAdapter(adapter);

        new AccountRequest(this, session, new ResponseCallback() {
            @Override
            public void onResponse(JSONObject response){
                try {
                    HadiahResponse res = new HadiahResponse(response, HadiahActivity.this);

                    if(res.success){
                        // The adapter is changed on the UI thread, where RecyclerView adapters
                        // must be updated. The rewards are set before loading is cleared and
                        // refresh is called, so the refresh sees the new list.
                        HadiahActivity.this.runOnUiThread(() -> {
                            adapter.rewards = res.rewards;
                            adapter.loading = false;
                            adapter.refresh();
                        });
                    }else{
                        new SimpleAlertDialog(HadiahActivity.this, R.drawable.alert_image, getString(R.string.gagal_mengambil_hadiah), res.message);
                    }
                }catch (Exception ex){
                    ErrorReporter.reportError(HadiahActivity.this, "HadiahActivity GetRewardsRequest()", ex);
                    new SimpleAlertDialog(HadiahActivity.this, R.drawable.alert_image, getString(R.string.terjadi_kesalahan), getString(R.string.gagal_mengambil_hadiah));
                }
            }

            @Override
            public Boolean onError(VolleyError error){
                // A Volley error only returns false; nothing is shown and the adapter keeps its
                // previous state.
                return false;
            }
        }, 9);
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
