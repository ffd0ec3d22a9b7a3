package app.helper;

import android.content.Context;

/**
 * Counts app launches in DataCleaner to decide when the in-app review may be asked.
 */
public class LaunchCounter {

    private static final String KEY_LAUNCH_COUNT = "KEY_LAUNCH_COUNT";
    private static final int LAUNCHES_PER_REVIEW = 5;

    /**
     * Records one launch and returns true on every 5th launch.
     */
    public static boolean recordLaunch(Context context) {
        // A missing count reads as 0, so the first launch counts as 1 and launches 5, 10, 15 and
        // so on return true.
        int count = DataCleaner.getInt(KEY_LAUNCH_COUNT) + 1;
        DataCleaner.putInt(KEY_LAUNCH_COUNT, count);
        return count % LAUNCHES_PER_REVIEW == 0;
    }
}
