package json;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * Reads server JSON into the app's models with Gson (field name = JSON key).
 */
public final class GsonParser {
    public final Gson gson = new Gson();

    public <T> T fromJson(Class<T> type, String json) {
        return gson.fromJson(json, type);
    }

    public <T> T fromJson(String json, Type type) {
        return gson.fromJson(json, type);
    }
}
