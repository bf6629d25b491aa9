/*
 * Part of the stand-in for the shop backend (see BackendServer): one JSON answer, {code, msg}
 * with obj, data or value when the endpoint gives them.
 */
package com.welnevia.wabutler.backend;

import com.google.gson.Gson;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Reply {
    private static final Gson GSON = new Gson();
    private final Map<String, Object> body = new LinkedHashMap<>();

    private Reply(int code, String msg) {
        body.put("code", code);
        body.put("msg", msg);
    }

    public static Reply ok(String msg) {
        return new Reply(0, msg);
    }

    public static Reply fail(int code, String msg) {
        return new Reply(code, msg);
    }

    public Reply obj(Object obj) {
        body.put("obj", obj);
        return this;
    }

    public Reply data(List<?> data) {
        body.put("data", data);
        return this;
    }

    public Reply value(String value) {
        body.put("value", value);
        return this;
    }

    /** A further top-level field, for a Response that reads one under its own name (e.g. url). */
    public Reply put(String key, Object value) {
        body.put(key, value);
        return this;
    }

    public String toJson() {
        return GSON.toJson(body);
    }
}
