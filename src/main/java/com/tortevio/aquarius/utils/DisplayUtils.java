package com.tortevio.aquarius.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * Misc. utilities related to display.
 * 
 */
public class DisplayUtils {

	/**
	 * This method assumes that the height is equals to the width in pixels in
	 * order to calculate the pixel size of a certain dp.
	 */
	public static int getDpInPixels(Context context, int value) {
		
		int density = getDensity(context);
		float screenMultiplier = density / (float) DisplayMetrics.DENSITY_DEFAULT;
		
		return (int) ((value) * screenMultiplier);
	}

	private static int getDensity(Context context) {

		DisplayMetrics metrics = context.getResources().getDisplayMetrics();

		return metrics.densityDpi;
	}

	public static int dpToPixels(Resources resources, int dpValue) {

		DisplayMetrics displayMetrics = resources.getDisplayMetrics();

		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue,
				displayMetrics);
	}

	public static int pixelsToDp(Resources resources, int pixelsValue) {

		DisplayMetrics displayMetrics = resources.getDisplayMetrics();

		return (int) (pixelsValue / displayMetrics.density);
	}
}
