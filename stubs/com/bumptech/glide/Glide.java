// Stands in for Glide's image loader entry: Glide.with(activity).load(resourceId).into(imageView)
// loads the drawable resource into the view.
package com.bumptech.glide;

import android.app.Activity;

public final class Glide {

    /** The request manager bound to the activity. */
    public static RequestManager with(Activity activity) {
        return new RequestManager(activity);
    }
}
