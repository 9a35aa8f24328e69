// Stands in for the support library's notification builder: the caller sets icon, flags and
// vibrate on the public notification and the content intent and channel id fields directly; build()
// hands everything on to android.app.Notification.Builder.
package notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

public final class NotificationBuilder {

    public final Notification notification = new Notification();
    public PendingIntent contentIntent;
    public String channelId;

    private final Notification.Builder builder;

    public NotificationBuilder(Context context, String channelId) {
        this.channelId = channelId;
        this.builder = new Notification.Builder(context, channelId);
    }

    public NotificationBuilder setContentTitle(CharSequence title) {
        builder.setContentTitle(title);
        return this;
    }

    public NotificationBuilder setContentText(CharSequence text) {
        builder.setContentText(text);
        return this;
    }

    public NotificationBuilder setLights(int argb, int onMs, int offMs) {
        builder.setLights(argb, onMs, offMs);
        return this;
    }

    public NotificationBuilder setAutoCancel(boolean autoCancel) {
        builder.setAutoCancel(autoCancel);
        return this;
    }

    public Notification build() {
        Notification built = builder
                .setSmallIcon(notification.icon)
                .setVibrate(notification.vibrate)
                .setContentIntent(contentIntent)
                .setChannelId(channelId)
                .build();
        built.flags |= notification.flags;
        return built;
    }
}
