package app.colorpicker;

import android.content.Context;
import android.graphics.Color;

/**
 * Colour and size helpers for the colour palette.
 */
public class ColorResolver {

    /**
     * True when the colour's perceived luminance (0 to 1) is below 0.5, so white text reads better on it.
     */
    public static boolean isDarkColor(int color) {
        // Weights sum to 1: white gives 1.0 and pure red (255, 0, 0) only 0.299, so red counts as
        // dark.
        double luminance = (0.299 * Color.red(color) + 0.587 * Color.green(color)
                + 0.114 * Color.blue(color)) / 255;
        return luminance < 0.5;
    }

    /**
     * Converts dp to pixels, rounded.
     */
    public static int resolve(int dp, Context context) {
        // E.g. 10 dp at density 2.625 rounds 26.25 to 26 px.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
