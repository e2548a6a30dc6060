package me.rai.nordelia.bellaprice;

public class Utils {
    // Taps closer together than this are ignored.
    private static final int MIN_CLICK_DELAY_TIME = 500;
    private static long lastClickTime;

    /**
     * true = accept the click: enough time has passed since the last accepted one.
     */
    public static boolean isFastClick() {
        long curClickTime = System.currentTimeMillis();
        if (curClickTime - lastClickTime < MIN_CLICK_DELAY_TIME) {
            return false;
        }
        lastClickTime = curClickTime;
        return true;
    }
}
