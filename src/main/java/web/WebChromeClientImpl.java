/*
 * Puts a page's full-screen view on top of the activity by adding it to the decor view, and
 * removes it when asked to hide it. customView and customViewCallback hold the single view
 * currently shown.
 */
package web;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;

/**
 * Lets a page show a view full screen (e.g. a video) over the activity, and takes it away again.
 */
public final class WebChromeClientImpl extends WebChromeClient {
    public final Activity activity;
    public View customView;
    public CustomViewCallback customViewCallback;

    public WebChromeClientImpl(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        // A second show replaces the first; hiding the old view first removes it and answers its
        // callback, so none is left pending.
        if (customView != null) {
            onHideCustomView();
        }
        customView = view;
        customViewCallback = callback;
        ((FrameLayout) activity.getWindow().getDecorView()).addView(view,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onHideCustomView() {
        // The guard makes hiding a no-op when nothing is shown.
        if (customView == null) {
            return;
        }
        ((FrameLayout) activity.getWindow().getDecorView()).removeView(customView);
        // The field is cleared before the callback runs, so if onCustomViewHidden leads back here,
        // the guard returns early and the callback is not answered twice.
        customView = null;
        customViewCallback.onCustomViewHidden();
        customViewCallback = null;
    }
}
