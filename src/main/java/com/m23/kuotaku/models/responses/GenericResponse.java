/*
 * Adds nothing to BaseResponse, for replies where only success and message matter.
 */
package com.m23.kuotaku.models.responses;

import android.content.Context;

import org.json.JSONObject;

public final class GenericResponse extends BaseResponse {

    public GenericResponse(JSONObject json, Context w) {
        super(json, w);
    }
}
