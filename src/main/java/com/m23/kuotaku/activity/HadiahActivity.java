package com.m23.kuotaku.activity;

import android.os.Bundle;

import androidx.appcompat.widget.c1;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.MaterialToolbar;
import com.m23.kuotaku.R;
import com.m23.kuotaku.models.responses.HadiahResponse;
import com.m23.kuotaku.utils.ErrorReporter;
import com.m23.kuotaku.utils.ThemeColors;

import app.adapters.HadiahAdapter;

import org.json.JSONObject;

import q1.o_2;
import q1.r_2;

import v8.ResponseCallback;

import app.network.request.AccountRequest;

import y8.AppContainer;

import dialog.SimpleAlertDialog;

/**
 * Lists rewards fetched once in onCreate through AccountRequest.
 */
public class HadiahActivity extends f.d_2 {
    public o_2 session;

    public MaterialToolbar toolbar;
    public RecyclerView rewardList;

    public HadiahAdapter adapter;

    @Override public final void onCreate(Bundle instance) {
        super.onCreate(instance);
        setContentView(R.layout.activity_hadiah);

        toolbar = findViewById(R.id.topAppBar);
        rewardList = findViewById(R.id.recyclerview_hadiah);

        session = (o_2) AppContainer.get(this).apiService;

        toolbar.setTitle(getString(R.string.tukar_poin));
        toolbar.setNavigationOnClickListener(v -> finish());

        ThemeColors.applyActivityStatusBar(this);
        ThemeColors.applyToolbarStyle(this, toolbar);

        // set area hadiah
        adapter = new HadiahAdapter( this, new RewardRedeemListener(this));
        c1.g(1, rewardList);
        rewardList.setAdapter(adapter);

        new AccountRequest(this, session, new ResponseCallback() {
            @Override
            public void onSuccess(JSONObject response){
                try {
                    HadiahResponse res = new HadiahResponse(response, HadiahActivity.this);

                    if(res.success){
                        // The adapter is updated through runOnUiThread, so the list is always
                        // changed on the main thread.
                        HadiahActivity.this.runOnUiThread(() -> {
                            adapter.rewards = res.rewards;
                            adapter.enabled = false;
                            adapter.refresh();
                        });
                    }else{
                        // On a rejected request the list is left as it was and the server message
                        // is shown.
                        new SimpleAlertDialog(HadiahActivity.this, R.drawable.alert_image, getString(R.string.gagal_mengambil_hadiah), res.message);
                    }
                }catch (Exception ex){
                    ErrorReporter.reportError(HadiahActivity.this, "HadiahActivity GetRewardsRequest()", ex);
                    new SimpleAlertDialog(HadiahActivity.this, R.drawable.alert_image, getString(R.string.terjadi_kesalahan), getString(R.string.gagal_mengambil_hadiah));
                }
            }

            @Override
            public Boolean onFailure(r_2 error){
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
