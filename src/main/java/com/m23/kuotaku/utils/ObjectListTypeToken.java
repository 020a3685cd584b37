/*
 * Subclassing TypeToken keeps ArrayList<Object> visible to Gson at runtime despite erasure.
 */
package com.m23.kuotaku.utils;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class ObjectListTypeToken extends TypeToken<ArrayList<Object>> {
    public ObjectListTypeToken() {
    }
}
