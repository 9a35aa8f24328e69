// Stands in for Glide's RequestManager: load(resourceId) starts a request for a drawable resource.
package com.bumptech.glide;

import android.app.Activity;

public final class RequestManager {
    private final Activity activity;

    RequestManager(Activity activity) {
        this.activity = activity;
    }

    public RequestBuilder load(int resourceId) {
        return new RequestBuilder(activity, resourceId);
    }
}
