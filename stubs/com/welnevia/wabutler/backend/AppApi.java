/*
 * Part of the stand-in for the shop backend (see BackendServer): the app's own release, which the
 * update check (common.api.VersionUpdate) asks for.
 */
package com.welnevia.wabutler.backend;

import java.util.LinkedHashMap;
import java.util.Map;

public class AppApi {
    private final Store store;

    public AppApi(Store store) {
        this.store = store;
    }

    public void register(BackendServer server) {
        server.register("common/versionUpdate.json", this::versionUpdate);
    }

    /** obj is the release on offer; the app compares its versionCode with its own. */
    private Reply versionUpdate(ApiRequest request) {
        Map<String, String> obj = new LinkedHashMap<>();
        synchronized (store) {
            Store.Release release = store.release();
            obj.put("versionCode", release.versionCode);
            obj.put("versionName", release.versionName);
            obj.put("versionDesc", release.versionDesc);
            obj.put("downloadUrl", release.downloadUrl);
        }
        return Reply.ok("").obj(obj);
    }
}
