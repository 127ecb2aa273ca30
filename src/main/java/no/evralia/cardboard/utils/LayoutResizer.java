package no.evralia.cardboard.utils;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class LayoutResizer {

    /**
     * Makes the layout as wide as the screen and as high as the drawable's aspect ratio gives at
     * that width, so the drawable set as its background is not distorted. For example, a 400x200
     * drawable on a 1080 px wide screen gives 1080x540. A drawable without an intrinsic size
     * (such as a plain color) leaves the layout as it is.
     */
    public static void configureLinearLayoutDimensions(Activity activity, LinearLayout layout, Drawable drawable) {
        int drawableWidth = drawable.getIntrinsicWidth();
        int drawableHeight = drawable.getIntrinsicHeight();
        if (drawableWidth > 0 && drawableHeight > 0) {
            DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
            int screenWidth = displayMetrics.widthPixels;

            ViewGroup.LayoutParams params = layout.getLayoutParams();
            params.width = screenWidth;
            params.height = (int) ((long) screenWidth * drawableHeight / drawableWidth);
            layout.setLayoutParams(params);
        }
    }
}
