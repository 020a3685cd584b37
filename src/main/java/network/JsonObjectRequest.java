package network;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.m23.kuotaku.app.listeners.ResponseCallback;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A POST of a JSON body whose answer carries the HTTP response headers under "headers", where
 * BaseResponse reads the key selector (Rosta) of an encrypted answer. Answers are never cached:
 * every command goes to the same URL.
 */
public class JsonObjectRequest extends com.android.volley.toolbox.JsonObjectRequest {
    public final ResponseCallback callback;

    public JsonObjectRequest(String url, JSONObject body, ResponseCallback callback,
                             Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(Method.POST, url, body, listener, errorListener);
        this.callback = callback;
        setShouldCache(false);
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            JSONObject json = new JSONObject(new String(response.data, StandardCharsets.UTF_8));
            JSONObject headers = new JSONObject();
            if (response.headers != null) {
                for (Map.Entry<String, String> header : response.headers.entrySet()) {
                    headers.put(header.getKey(), header.getValue());
                }
            }
            json.put("headers", headers);
            return Response.success(json, HttpHeaderParser.parseCacheHeaders(response));
        } catch (JSONException e) {
            return Response.error(new ParseError(e));
        }
    }
}
