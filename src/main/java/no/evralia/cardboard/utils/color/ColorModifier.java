package no.evralia.cardboard.utils.color;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;

public class ColorModifier {

    /**
     * The drawable is mutated before the filter is set, so other users of the same resource keep
     * their own color.
     */
    public static Drawable colorDrawable(Context context, @DrawableRes int drawableResId, @ColorInt int color) {
        Drawable drawable = ContextCompat.getDrawable(context, drawableResId).mutate();
        drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        return drawable;
    }

    /**
     * Replaces the alpha: a transparency of 0 gives an opaque color and 100 a fully transparent
     * one. For example, 70 gives an alpha of 30 % (77 of 255).
     */
    @ColorInt
    public static int setTransparency(@ColorInt int color, int transparencyPercent) {
        int alpha = Math.round(255 * (100 - transparencyPercent) / 100f);
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }

    /**
     * Each of red, green and blue is lowered by the percentage; the alpha is kept. For example,
     * "#FF8040" darkened by 20 gives #CC6633. Color.parseColor throws IllegalArgumentException for
     * a string it cannot parse.
     */
    @ColorInt
    public static int darkenColor(String hexColor, int percent) {
        int color = Color.parseColor(hexColor);
        float factor = (100 - percent) / 100f;
        return Color.argb(Color.alpha(color),
                Math.round(Color.red(color) * factor),
                Math.round(Color.green(color) * factor),
                Math.round(Color.blue(color) * factor));
    }
}
