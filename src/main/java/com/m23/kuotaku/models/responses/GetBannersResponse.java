/*
 * Builds the banner list from a server reply. After the base constructor has handled the root, a
 * successful reply has its data array converted to BannerModel objects through GsonParser and a
 * type token.
 */
package com.m23.kuotaku.models.responses;

import android.content.Context;

import json.GsonParser;

import com.m23.kuotaku.models.objects.BannerModel;
import com.m23.kuotaku.utils.ErrorReporter;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class GetBannersResponse extends BaseResponse {
    public ArrayList<BannerModel> banners = new ArrayList<>();

    public GetBannersResponse(JSONObject root, Context ctx) {
        super(root, ctx);

        try {
            if (success) {
                JSONArray d = response.getJSONArray("data");

                GsonParser parser = new GsonParser();
                Type listType = new BannerListTypeToken().getType();

                banners = parser.fromJson(d.toString(), listType);
            }
        } catch (Exception ex) {
            // Failures are reported instead of thrown, so banners keeps the empty list it started
            // with.
            ErrorReporter.reportError(ctx, "MainHomeFragment refreshSettings()", ex);
        }
    }
}
