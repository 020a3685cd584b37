/*
 * Turns a banner response into banner pager content for a HomeFragment, reading and writing the
 * fragment's context, view model and adapter fields directly. Every parsed response updates the
 * view model's banner count. The first response creates the adapter and binds the pager and tab
 * dots through HomeFragment.rebindBannerTabs. Later responses swap the list into the existing
 * adapter. Notification and binding go through runOnUiThread, so the fragment's context must be an
 * Activity.
 */
package app.auth;

import android.app.Activity;

import app.adapters.BannerAdapter;
import com.m23.kuotaku.app.listeners.ResponseCallback;
import com.android.volley.VolleyError;

import com.m23.kuotaku.models.responses.GetBannersResponse;
import com.m23.kuotaku.utils.ErrorReporter;

import org.json.JSONObject;

public final class BannerResponseHandler implements ResponseCallback {
  public final HomeFragment fragment;

  public BannerResponseHandler(HomeFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onResponse(final JSONObject data) {
    try {
      // Any failure while parsing, or a context that is not an Activity, lands in the catch below
      // and is reported, and the adapter then stays as it was.
      final GetBannersResponse bannerResponse =
          new GetBannersResponse(data, fragment.context);
      fragment.viewModel.bannerCount = bannerResponse.banners.size();
      if (fragment.bannerAdapter != null) {
        fragment.bannerAdapter.banners = bannerResponse.banners;
        ((Activity) fragment.context).runOnUiThread(new Runnable() {
                                                      @Override
                                                      public void run() {
                                                        fragment.bannerAdapter.notifyDataSetChanged();
                                                      }
                                                    }
        );
      } else {
        fragment.bannerAdapter =
            new BannerAdapter(fragment.context, bannerResponse.banners);
        ((Activity) fragment.context).runOnUiThread(new Runnable() {
                                                      @Override
                                                      public void run() {
                                                        HomeFragment.rebindBannerTabs(fragment);
                                                      }
                                                    }
        );
      }
    } catch (Exception e) {
      ErrorReporter.reportError(
          fragment.context, "MainHomeFragment GetBannersRequest()",
          e);
    }
  }

  @Override
  public Boolean onError(final VolleyError error) {
    return false;
  }
}
