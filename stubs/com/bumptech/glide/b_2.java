// Stands in for Glide's image loader entry: b_2.c(context).b(activity).n(resourceId).v(imageView)
// loads the drawable resource into the view.
package com.bumptech.glide;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

public final class b_2 {

    public static b_2 c(Context context) {
        return new b_2();
    }

    /** The request manager bound to the activity. */
    public Requests b(Activity activity) {
        return new Requests(activity);
    }

    public static final class Requests {
        private final Activity activity;

        Requests(Activity activity) {
            this.activity = activity;
        }

        public Request n(int resourceId) {
            return new Request(activity, resourceId);
        }
    }

    public static final class Request {
        private final Activity activity;
        private final int resourceId;

        Request(Activity activity, int resourceId) {
            this.activity = activity;
            this.resourceId = resourceId;
        }

        public void v(ImageView view) {
            view.setImageDrawable(activity.getDrawable(resourceId));
        }
    }
}
