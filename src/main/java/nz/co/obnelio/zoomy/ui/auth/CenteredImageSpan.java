/*
 * Shows a drawable resource inside text as a square of size by size pixels. It is centred
 * vertically between the font's ascent and descent. getDrawable resets the bounds on every call,
 * and draw reads those bounds to work out its offset.
 */
package nz.co.obnelio.zoomy.ui.auth;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * An {@link ImageSpan} that draws its drawable as a square of the given size, vertically
 * centered on the text line.
 */
public class CenteredImageSpan extends ImageSpan {
    private final int size;
    public CenteredImageSpan(Context context, int resourceId, int size) {
        super(context, resourceId);
        this.size = size;
    }

    @Override public Drawable getDrawable() {
        Drawable drawable = super.getDrawable();
        drawable.setBounds(0, 0, size, size);
        return drawable;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
            int bottom, Paint paint) {
        Drawable b = getDrawable();
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // The line's midpoint minus half the icon height. Example: with y 100, ascent -20, descent
        // 5 and size 16, this gives 185/2 - 8 = 84, so the icon spans 84 to 100 around midpoint
        // 92.
        int transY = ((y + fm.descent + y + fm.ascent) / 2) - (b.getBounds().bottom / 2);
        // save and restore keep the translation from shifting whatever the canvas draws after this
        // span.
        canvas.save();
        canvas.translate(x, transY);
        b.draw(canvas);
        canvas.restore();
    }
}
