package androidbase.drawable;

import android.graphics.drawable.Drawable;

public enum DrawableUtil {
    instance;

    private static final int[] EMPTY_STATE = new int[0];

    /**
     * Drops the drawable's pressed/focused state, e.g. a ripple left on a dragged item.
     */
    public void clearState(Drawable drawable) {
        if (null != drawable) {
            drawable.setState(EMPTY_STATE);
        }
    }
}
