/*
 * Draws the drawer-toggle arrow and then, while enabled, a filled red circle badge over its
 * top-right corner; colour and enable changes request a redraw through invalidateSelf.
 */
package net.fenvaro.android.xmlparser.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import androidx.appcompat.graphics.drawable.DrawerArrowDrawable;

import net.fenvaro.android.xmlparser.application.AbstractApplication;

public class BadgeDrawerArrowDrawable extends DrawerArrowDrawable{

    private static final float SIZE_FACTOR = 0.3f;
    /**
     * Kept at half of SIZE_FACTOR, so the badge's diameter is SIZE_FACTOR of the width.
     */
    private static final float HALF_SIZE_FACTOR = 0.15f;

    private Paint backgroundPaint = new Paint();
    private boolean enabled = true;

    public BadgeDrawerArrowDrawable(Context context) {
        super(context);

        backgroundPaint.setColor(Color.RED);
        backgroundPaint.setAntiAlias(true);
    }

    @Override
    public void draw(Canvas canvas) {
        // The arrow is painted first so the badge sits on top of it.
        super.draw(canvas);

        if (!enabled) return;

        Rect bounds = getBounds();

        // With 100x100 bounds the centre is (85, 15) and the radius is 15, so the circle touches
        // the top and right edges.
        canvas.drawCircle(
                bounds.width() * (1 - SIZE_FACTOR + HALF_SIZE_FACTOR),
                bounds.height() * (HALF_SIZE_FACTOR),
                bounds.width() * HALF_SIZE_FACTOR,
                backgroundPaint);

    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        // Enabling redraws only when store() is 0; disabling always redraws, so the badge goes.
        if (enabled) {
            AbstractApplication application = ((AbstractApplication) AbstractApplication.getApplication());
            if (application.store() == 0) {
                invalidateSelf();
            }
        } else {
            invalidateSelf();
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setBackgroundColor(int backgroundColor) {
        // An unchanged colour skips the redraw.
        if (backgroundPaint.getColor() != backgroundColor) {
            backgroundPaint.setColor(backgroundColor);

            invalidateSelf();
        }
    }

    public int getBackgroundColor() {
        return backgroundPaint.getColor();
    }
}
