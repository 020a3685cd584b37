/*
 * Response callback for the saved-number delete request that drops both the reply and the error,
 * and returns null from onError.
 */
package dialog;

import org.json.JSONObject;

import com.android.volley.VolleyError;
import com.m23.kuotaku.app.listeners.ResponseCallback;

public final class NomorDeleteCallback implements ResponseCallback
{

    @Override
    public final Boolean onError(VolleyError error) {
        return null;
    }


    @Override
    public final void onResponse(JSONObject json) {

    }
}
