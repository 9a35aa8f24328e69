// Stands in for AndroidX Core's NotificationCompat.Builder: the caller sets icon, flags and vibrate
// on the public mNotification and the mContentIntent and mChannelId fields directly; build() hands
// everything on to android.app.Notification.Builder.
package androidx.core.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

public final class NotificationCompat {

    public static final class Builder {

        public final Notification mNotification = new Notification();
        public PendingIntent mContentIntent;
        public String mChannelId;

        private final Notification.Builder builder;

        public Builder(Context context, String channelId) {
            this.mChannelId = channelId;
            // This stub always uses the framework's channel constructor, which exists only from
            // API 26, unlike AndroidX's NotificationCompat, which also serves older releases.
            this.builder = new Notification.Builder(context, channelId);
        }

        public Builder setContentTitle(CharSequence title) {
            builder.setContentTitle(title);
            return this;
        }

        public Builder setContentText(CharSequence text) {
            builder.setContentText(text);
            return this;
        }

        public Builder setLights(int argb, int onMs, int offMs) {
            builder.setLights(argb, onMs, offMs);
            return this;
        }

        public Builder setAutoCancel(boolean autoCancel) {
            builder.setAutoCancel(autoCancel);
            return this;
        }

        public Notification build() {
            Notification built = builder
                    .setSmallIcon(mNotification.icon)
                    .setVibrate(mNotification.vibrate)
                    .setContentIntent(mContentIntent)
                    .setChannelId(mChannelId)
                    .build();
            built.flags |= mNotification.flags;
            return built;
        }
    }
}
