package com;

/**
 * Click debounce shared by the app's buttons.
 */
public class Utils {

    private static final long MIN_CLICK_DELAY_TIME = 1000;
    private static long lastClickTime = 0;

    /**
     * true when the click is accepted: at least MIN_CLICK_DELAY_TIME ms have passed since the
     * last accepted click. A click that comes sooner returns false and is ignored.
     */
    public static synchronized boolean isFastClick() {
        long now = System.currentTimeMillis();
        if (now - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            lastClickTime = now;
            return true;
        }
        return false;
    }
}
