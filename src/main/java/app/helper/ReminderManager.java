package app.helper;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

/**
 * Schedules and cancels the daily reminder alarm, which broadcasts to the given receiver class.
 */
public class ReminderManager {

    /**
     * Scheduling and cancelling both build their PendingIntent with this code, so a cancel matches
     * the alarm set earlier.
     */
    public static final int REMINDER_REQUEST_CODE = 100;

    /**
     * Repeats every day from the next hour:minute (today when still ahead, else tomorrow). A new
     * schedule replaces the previous one.
     */
    public static void scheduleDailyReminder(Context context, Class<?> receiver, int hour, int minute) {
        Calendar time = Calendar.getInstance();
        time.set(Calendar.HOUR_OF_DAY, hour);
        time.set(Calendar.MINUTE, minute);
        time.set(Calendar.SECOND, 0);
        time.set(Calendar.MILLISECOND, 0);
        // A time equal to now also moves to tomorrow. E.g. at 21:00 an 8 PM reminder first fires
        // at 20:00 the next day.
        if (!time.after(Calendar.getInstance())) {
            time.add(Calendar.DAY_OF_MONTH, 1);
        }

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            // Inexact, so the system may shift each delivery. RTC_WAKEUP counts wall-clock time
            // and wakes the device.
            alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, time.getTimeInMillis(),
                    AlarmManager.INTERVAL_DAY, buildPendingIntent(context, receiver));
        }
    }

    /**
     * Same as scheduleDailyReminder: sets the reminder again at the new time.
     */
    public static void setReminder(Context context, Class<?> receiver, int hour, int minute) {
        scheduleDailyReminder(context, receiver, hour, minute);
    }

    public static void cancelReminder(Context context, Class<?> receiver) {
        PendingIntent pendingIntent = buildPendingIntent(context, receiver);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            alarmManager.cancel(pendingIntent);
        }
        // Cancelling the PendingIntent too keeps it from being sent later.
        pendingIntent.cancel();
    }

    private static PendingIntent buildPendingIntent(Context context, Class<?> receiver) {
        Intent intent = new Intent(context, receiver);
        // A PendingIntent equal to the old one makes AlarmManager replace that alarm instead of
        // adding a second one.
        return PendingIntent.getBroadcast(context, REMINDER_REQUEST_CODE, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
