/*
 * Carries one api call from construction to parsed reply. A subclass supplies its path, a Request
 * whose form pairs and Alias describe the call, and an empty Response. The sending code reads
 * getUrl, getRequestMethod and getRequest, then passes the raw reply and the alias to setResponse.
 * setResponse replaces the stored response, so getResponse only holds the result after that call.
 */
package com.welnevia.wabutler.common.api;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.welnevia.wabutler.common.constant.Constant;

import java.util.Map;

/**
 * One api call: the path under the REST root, the request that makes the form body, the method
 * string HttpRest sends it with ("GET", "POST", "UP_LOAD" or "post_multipart"), and, once it has
 * run, the parsed response.
 */
public class HttpParam {
    private final String path;
    private final Request request;
    /**
     * Replaced by setResponse. Until then it is the empty instance passed to the constructor.
     */
    private Response response;
    private final String requestMethod;
    /** 0 for the app's api, 1 for the member-management (um) api; both live under the REST root. */
    private int systemType;

    public HttpParam(String path, Request request, Response response) {
        this(path, request, response, "POST");
    }

    public HttpParam(String path, Request request, Response response, String requestMethod) {
        this.path = path;
        this.request = request;
        this.response = response;
        this.requestMethod = requestMethod;
    }

    public String getUrl() {
        // No separator is added: with a path such as "um/buyGoods.json", REST_URL must end in a
        // slash for the url to be well formed.
        return Constant.REST_URL + path;
    }

    public String getRequestMethod() {
        return requestMethod;
    }

    public Request getRequest() {
        return request;
    }

    public Response getResponse() {
        return response;
    }

    public int getSystemType() {
        return systemType;
    }

    public void setSystemType(int systemType) {
        this.systemType = systemType;
    }

    /**
     * Parses the server's reply into the alias's response class. An empty or unreadable reply
     * gives a response with code -1 and a message, so callers that test getCode() == 0 fall into
     * their error branch.
     */
    public void setResponse(String result, Alias alias) {
        Class<? extends Response> type = alias != null ? alias.getResponseClass() : response.getClass();
        Response parsed = null;
        try {
            // A null reply is parsed as an empty string, which Gson reads as JSON null rather than
            // an object, so it reaches the fallback below. Malformed text throws and is caught.
            JsonElement json = JsonParser.parseString(result == null ? "" : result.trim());
            if (json.isJsonObject()) {
                JsonObject object = json.getAsJsonObject();
                // With alias "buyGoods_result", {"buyGoods_result":{"code":0}} is unwrapped to
                // {"code":0}. A reply without that key, or with a non-object under it, is parsed
                // from its top level.
                if (alias != null && object.has(alias.getResultName()) && object.get(alias.getResultName()).isJsonObject()) {
                    object = object.getAsJsonObject(alias.getResultName());
                }
                // Gson sets fields by name, so an object lacking code leaves it at 0, which
                // callers take as success.
                parsed = new Gson().fromJson(object, type);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        if (parsed == null) {
            try {
                // This needs a no-argument constructor. If creating the instance fails, the
                // constructor's own instance is reused and marked as failed instead.
                parsed = type.newInstance();
            } catch (Exception e) {
                parsed = response;
            }
            parsed.setCode(-1);
            parsed.setMsg("网络连接失败，请稍后再试");
        }
        this.response = parsed;
    }

    public abstract static class Request {
        public abstract Map<String, String> getRequestBody();

        public abstract Alias getAlias();
    }

    public abstract static class Response {
        public abstract void setCode(int code);

        public abstract void setMsg(String msg);
    }

    public static class Alias {
        private final String resultName;
        private final Class<? extends Response> responseClass;

        public Alias(String resultName, Class<? extends Response> responseClass) {
            this.resultName = resultName;
            this.responseClass = responseClass;
        }

        public String getResultName() {
            return resultName;
        }

        public Class<? extends Response> getResponseClass() {
            return responseClass;
        }
    }
}
