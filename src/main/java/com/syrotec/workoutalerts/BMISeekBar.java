/*
 * Draws a seek bar whose track is split into coloured zones from the public zones list. Each zone
 * is sized as a percentage of the view width and placed left to right, with a fixed "10" at the
 * left edge and each zone's label near its right edge. zones must be non-null before the first
 * draw; when it is empty nothing is drawn, not even the standard seek bar.
 */
package com.syrotec.workoutalerts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

import app.dialogs.Holder;

import java.util.ArrayList;

public class BMISeekBar extends AppCompatSeekBar {

    public ArrayList<Holder> zones;

    public BMISeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        if (zones.size() > 0) {
            // Ten density-independent pixels, converted to pixels, are kept free below the zones
            // for the label text.
            int padding = Math.round(10 * getContext().getResources().getDisplayMetrics().density);
            Paint p = new Paint();
            p.setColor(Color.BLACK);
            p.setFakeBoldText(true);
            p.setTextSize(25);
            int overallWidth = getWidth();
            int height = getHeight();
            int thumbOffset = getThumbOffset();
            int cumulativeWt = 0;
            for (int i = 0; i < zones.size(); i++) {
                Holder h = zones.get(i);
                Paint pNew = new Paint();
                pNew.setColor(getResources().getColor(h.colorResId));
                // Weight is a percentage of the full width, truncated to int: weight 25 on a
                // 1000px view gives 250px, and the next zone starts at x = 250.
                int widthOfRect = (int) ((h.weight * overallWidth) / 100);
                Rect rect = new Rect();
                // The zone spans from half the thumb offset at the top down to half the thumb
                // offset plus the padding above the bottom, leaving the text baseline at
                // getHeight() below it.
                rect.set(cumulativeWt, thumbOffset / 2, cumulativeWt + widthOfRect,
                        height - (thumbOffset / 2) - padding);
                cumulativeWt += widthOfRect;
                canvas.drawRect(rect, pNew);
                if (i == 0) {
                    canvas.drawText("10", 0, getHeight(), p);
                }
                if (h.label != null) {
                    if (i == zones.size() - 1) {
                        // cumulativeWt is now this zone's right edge; the last label starts 34px
                        // left of it rather than 18px, pulling it further from the view's right
                        // edge.
                        canvas.drawText(("" + h.label), cumulativeWt - 34, getHeight(), p);
                    } else {
                        canvas.drawText(("" + h.label), cumulativeWt - 18, getHeight(), p);
                    }
                }
            }
            // The stock track and thumb are drawn after the zones, so they appear on top of the
            // coloured rectangles.
            super.onDraw(canvas);
        }
    }
}
