/*
 * Sets the cutout mode on the given params only; the window sees it once the params are applied to
 * it.
 */
package support;

import android.view.WindowManager;

public final class WindowHelper {
    private WindowHelper() {
    }

    /** mode is a WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_* value (1 = short edges). */
    public static void setCutoutMode(WindowManager.LayoutParams params, int mode) {
        // This field exists only from API 28.
        params.layoutInDisplayCutoutMode = mode;
    }
}
