/*
 * Adds nothing to BaseResponse: its constructor only takes an EditProfilActivity as the context.
 */
package com.m23.kuotaku.models.responses;

import com.m23.kuotaku.activity.EditProfilActivity;

import org.json.JSONObject;

public final class EditProfilResponse extends BaseResponse {
    public EditProfilResponse(JSONObject json, EditProfilActivity w) {
        super(json, w);
    }
}
