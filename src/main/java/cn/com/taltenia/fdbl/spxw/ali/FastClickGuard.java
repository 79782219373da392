package cn.com.taltenia.fdbl.spxw.ali;

/**
 * Guards a button against repeated taps: a tap within MIN_INTERVAL ms of the last accepted one
 * counts as a fast click.
 */
public class FastClickGuard {
    private static final long MIN_INTERVAL = 1000;
    private static long lastClickTime;

    public static synchronized boolean isFastClick() {
        long now = System.currentTimeMillis();
        if (now - lastClickTime < MIN_INTERVAL) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
