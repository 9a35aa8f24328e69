// Stands in for Glide's RequestBuilder: into(imageView) shows the requested drawable resource in
// the view at once.
package com.bumptech.glide;

import android.app.Activity;
import android.widget.ImageView;

public final class RequestBuilder {
    private final Activity activity;
    private final int resourceId;

    RequestBuilder(Activity activity, int resourceId) {
        this.activity = activity;
        this.resourceId = resourceId;
    }

    public void into(ImageView view) {
        view.setImageDrawable(activity.getDrawable(resourceId));
    }
}
