/*
 * Converts dp values to whole pixels using the screen density.
 */
package com.tormedor.recording;

import android.content.Context;
import android.util.DisplayMetrics;

public class UnitConverter {
    public static int dpToPx(int i, Context context) {
        // Adding 0.5 rounds to the nearest pixel; for example, 10 dp at density 2.75 gives 27.5 +
        // 0.5 = 28 px.
        return (int) ((i * getDisplayMetrics(context).density) + 0.5f);
    }

    public static DisplayMetrics getDisplayMetrics(Context context) {
        // A null context falls back to ApplicationContext, which must already have been set.
        return (context != null ? context.getResources() : ApplicationContext.getInstance().resources).getDisplayMetrics();
    }
}
