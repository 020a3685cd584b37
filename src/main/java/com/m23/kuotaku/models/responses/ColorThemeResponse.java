/*
 * Takes the primary and secondary colour strings from a successful reply's data object and keeps
 * the first seven characters of each.
 */
package com.m23.kuotaku.models.responses;

import android.content.Context;

import org.json.JSONObject;

public final class ColorThemeResponse extends BaseResponse {
    public String primaryColor;
    public String secondaryColor;

    public ColorThemeResponse(JSONObject response, Context context) {
        super(response, context);

        try {
            if (this.success) {
                JSONObject json = this.response.getJSONObject("data");
                // A value shorter than seven characters throws inside the try, leaving that colour
                // and any after it null; a nine-character value keeps only its first seven.
                primaryColor = json.getString("primarycolor").substring(0, 7);
                secondaryColor = json.getString("secondarycolor").substring(0, 7);
            }
        } catch (Exception ex) {
            // colors stay unset when the data is missing or malformed
        }
    }
}
