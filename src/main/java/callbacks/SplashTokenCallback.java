package callbacks;

import com.android.volley.VolleyError;
import com.m23.kuotaku.activity.Splash;
import com.m23.kuotaku.app.listeners.ResponseCallback;
import com.m23.kuotaku.models.responses.UserSessionResponse;
import com.m23.kuotaku.utils.ErrorReporter;

import org.json.JSONObject;

/**
 * The session check of the start: keeps the answer (the user, or none for a guest) and lets Splash
 * move on. A failed request is sent again, so the start waits for the server.
 */
public final class SplashTokenCallback implements ResponseCallback {
    public final Splash activity;
    public final String token;

    public SplashTokenCallback(Splash activity, String token) {
        this.activity = activity;
        this.token = token;
    }

    @Override
    public void onResponse(JSONObject response) {
        try {
            activity.loginResponse = new UserSessionResponse(response, activity, 1);
            activity.tokenChecked = true;
            Splash.navigateToMain(activity);
        } catch (Exception e) {
            ErrorReporter.reportError(activity, "Splash GetSettingsRequest()", e);
        }
    }

    @Override
    public Boolean onError(VolleyError error) {
        Splash.verifyToken(activity, token);
        return true;
    }
}
