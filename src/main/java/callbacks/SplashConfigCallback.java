/*
 * Handles the answer to Splash's start-up config request. A successful answer with both colours
 * writes them in a single edit. After a parsed answer, configLoaded is set and navigateToMain is
 * called, whether or not colours were stored.
 */
package callbacks;

import android.content.SharedPreferences;

import com.android.volley.VolleyError;
import com.m23.kuotaku.R;
import com.m23.kuotaku.activity.Splash;
import com.m23.kuotaku.app.listeners.ResponseCallback;
import com.m23.kuotaku.models.responses.ColorThemeResponse;
import com.m23.kuotaku.utils.ErrorReporter;
import com.m23.kuotaku.utils.SecurePrefs;

import org.json.JSONObject;

/**
 * The config load of the start: stores the theme colours where SecurePrefs reads them and lets
 * Splash move on. A failed request is sent again, so the start waits for the server.
 */
public final class SplashConfigCallback implements ResponseCallback {
    public final Splash activity;
    public final String token;

    public SplashConfigCallback(Splash activity, String token) {
        this.activity = activity;
        this.token = token;
    }

    @Override
    public void onResponse(JSONObject response) {
        try {
            ColorThemeResponse config = new ColorThemeResponse(response, activity);
            // Colours are stored only as a pair, so an answer with just one of them never changes
            // the stored colours.
            if (config.success && config.primaryColor != null && config.secondaryColor != null) {
                SharedPreferences.Editor editor = SecurePrefs.getDefaultPrefs(activity).edit();
                editor.putString(SecurePrefs.buildPrefKey(activity, R.string.primarycolor_key), config.primaryColor);
                editor.putString(SecurePrefs.buildPrefKey(activity, R.string.secondarycolor_key), config.secondaryColor);
                editor.apply();
            }
            // Reached only when the answer parsed; an exception is reported and Splash is not
            // moved on from here.
            activity.configLoaded = true;
            Splash.navigateToMain(activity);
        } catch (Exception e) {
            ErrorReporter.reportError(activity, "Splash GetConfigRequest()", e);
        }
    }

    @Override
    public Boolean onError(VolleyError error) {
        // The error path starts a new config request with the same token.
        Splash.loadConfig(activity, token);
        return true;
    }
}
