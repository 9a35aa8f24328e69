// Stands in for AndroidX VectorDrawable's AnimatedVectorDrawableCompat (create(context, resId)): a
// Drawable that is Animatable and draws the drawable resource it wraps. start()/stop() only
// record whether it runs and redraw; no frames are played.
package androidx.vectordrawable.graphics.drawable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

public final class AnimatedVectorDrawableCompat extends Drawable implements Animatable {
    private final Drawable wrapped;
    private boolean running;

    private AnimatedVectorDrawableCompat(Drawable wrapped) {
        // The wrapped drawable gets no callback here, so its own invalidations do not reach this
        // drawable's host; the library's compat drawable sets one on its delegate.
        this.wrapped = wrapped;
    }

    public static AnimatedVectorDrawableCompat create(Context ctx, int resId) {
        return new AnimatedVectorDrawableCompat(ctx.getDrawable(resId));
    }

    @Override
    public void draw(Canvas canvas) {
        wrapped.setBounds(getBounds());
        wrapped.draw(canvas);
    }

    @Override
    public int getIntrinsicWidth() {
        return wrapped.getIntrinsicWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return wrapped.getIntrinsicHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        wrapped.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        wrapped.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return wrapped.getOpacity();
    }

    @Override
    public void start() {
        running = true;
        invalidateSelf();
    }

    @Override
    public void stop() {
        running = false;
        invalidateSelf();
    }

    @Override
    public boolean isRunning() {
        return running;
    }
}
