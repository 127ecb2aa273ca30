/*
 * Tints images with the brand color only below Lollipop, and does nothing on newer versions. The
 * color is read once from resources and kept in a static field for later calls.
 */
package no.evralia.cardboard.utils.color;

import android.graphics.PorterDuff;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.widget.ImageView;

import no.evralia.cardboard.R;

public class BrandColorManager {
    /**
     * Zero means not loaded yet, which is why a transparent brand color, also 0, cannot be cached
     * and is rejected.
     */
    private static int brandColor = 0;

    public static void applyBrandFilter(ImageView imageView) {
        if (!canResourceReferenceBranding()) {
            int brandColor = getBrandColor(imageView);
            // SRC_ATOP paints the color only over the image's drawn pixels and keeps their
            // transparency.
            imageView.setColorFilter(brandColor, PorterDuff.Mode.SRC_ATOP);
        }
    }

    private static boolean canResourceReferenceBranding() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    private static int getBrandColor(ImageView imageView) {
        if (brandColor == 0) {
            brandColor = ContextCompat.getColor(imageView.getContext(), R.color.brandColor);
            boolean colorReferenceIsTransparent = brandColor == 0;
            if (colorReferenceIsTransparent) {
                // The field stays 0 after this, so each later call reads the resource again and
                // throws again.
                throw new IllegalStateException("Transparent brand color is not supported!");
            }
        }
        return brandColor;
    }
}
