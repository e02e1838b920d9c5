/*
 * Draws one text string centered horizontally, with the text size tied to the height of the
 * bounds. Alpha and the color filter go straight to the paint, and the drawable reports itself as
 * translucent.
 */
package countrypicker;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Draws a country's flag emoji, scaled to the bounds it is given.
 */
public class FlagDrawable extends Drawable {
    public final String flag;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public FlagDrawable(String flag) {
        this.flag = flag;
        paint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // For bounds 100 pixels high, the text size is 80 and the baseline sits 20 pixels above
        // the bottom edge.
        paint.setTextSize(bounds.height() * 0.8f);
        canvas.drawText(flag, bounds.exactCenterX(), bounds.bottom - bounds.height() * 0.2f, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
