/*
 * Stand-in for the Umeng share SDK's ShareAction. The share platforms are outside services, so
 * open() shows no panel: it records what would have been shared (the platforms offered and the
 * page), which a run reads back with getLastOpened().
 */
package com.umeng.socialize;

import android.app.Activity;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ShareAction {
    private static volatile ShareAction lastOpened;

    private final Activity activity;
    private List<SHARE_MEDIA> displayList = Collections.emptyList();
    private UMWeb media;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... platforms) {
        displayList = Collections.unmodifiableList(Arrays.asList(platforms));
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        media = web;
        return this;
    }

    public void open() {
        lastOpened = this;
        Log.i("ShareAction", "share from " + activity.getClass().getSimpleName() + " to " + displayList + ": " + media);
    }

    /** The share last opened in this process, or null if none was. */
    public static ShareAction getLastOpened() {
        return lastOpened;
    }

    public Activity getActivity() {
        return activity;
    }

    public List<SHARE_MEDIA> getDisplayList() {
        return displayList;
    }

    public UMWeb getMedia() {
        return media;
    }
}
