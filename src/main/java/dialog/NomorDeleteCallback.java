package dialog;

import org.json.JSONObject;

import api.ApiError;
import network.ResponseCallback;

/**
 * Ignores both outcomes of the delete request. onError returns null rather than a Boolean value.
 */
public final class NomorDeleteCallback implements ResponseCallback
{

    @Override
    public final Boolean onError(ApiError error) {
        return null;
    }


    @Override
    public final void onResponse(JSONObject json) {

    }
}
