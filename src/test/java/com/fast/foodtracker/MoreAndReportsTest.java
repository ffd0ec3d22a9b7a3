/*
 * Exercises the More screen, the daily reminder, the two report charts and the static information
 * screens under Robolectric, with user ann signed in. Tests seed entries straight into the
 * database through the entry helpers, under expensesPath/ann/month/day/id. They then open
 * FoodAmountActivity's line chart or the dashboard's report tab and read the chart back as
 * label=value strings with points and bars. Reminder tests read the shadow AlarmManager through
 * alarms and the stored settings through DataCleaner. Date keys use the app's patterns in
 * Locale.US so seeded keys match what the screens query.
 */
package com.fast.foodtracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.fast.foodtracker.activity.AddPrivacyActivity;
import com.fast.foodtracker.activity.AddTermsActivity;
import com.fast.foodtracker.activity.DashboardActivity;
import com.fast.foodtracker.activity.DisclaimerActivity;
import com.fast.foodtracker.activity.FaqActivity;
import com.fast.foodtracker.activity.FoodAmountActivity;
import com.fast.foodtracker.activity.FoodCombinationsActivity;
import com.fast.foodtracker.activity.FoodInfoActivity;
import com.fast.foodtracker.activity.MealsPlanActivity;
import com.fast.foodtracker.activity.MoreActivity;
import com.fast.foodtracker.activity.ReferencesActivity;
import com.fast.foodtracker.model.Expense;
import com.fast.foodtracker.receiver.AlarmReceiver;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.LegendEntry;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.helper.AppConstants;
import app.helper.DataCleaner;
import app.helper.ReminderManager;

@RunWith(RobolectricTestRunner.class)
public class MoreAndReportsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Screens.reset();
        Screens.grantManifestPermissions();
        Screens.signIn("ann", "Ann");
    }

    /**
     * Fetched from the shadow AlarmManager on every call, so sizes reflect the latest schedule or
     * cancel.
     */
    private List<ShadowAlarmManager.ScheduledAlarm> alarms() {
        return shadowOf(context.getSystemService(AlarmManager.class)).getScheduledAlarms();
    }

    /**
     * While the reminder is off, the time row sits at alpha 0.4 and opens no picker. Turning the
     * switch on schedules one alarm repeating daily and restores alpha 1; turning it off cancels
     * the alarm and stores false.
     */
    @Test
    public void reminderSwitchSchedulesAndCancelsTheAlarm_andDimsTheTimeRow() {
        MoreActivity more = Screens.start(MoreActivity.class);
        android.view.View timeRow = more.findViewById(R.id.rl_choose_reminder_time);
        assertEquals(0.4f, timeRow.getAlpha(), 0.001f);
        timeRow.performClick();
        assertFalse("no picker while the reminder is off", ShadowDialog.getLatestDialog() instanceof TimePickerDialog);

        more.findViewById(R.id.switch_reminder).performClick();
        assertEquals(1, alarms().size());
        assertEquals(AlarmManager.INTERVAL_DAY, alarms().get(0).getIntervalMs());
        assertEquals(1.0f, timeRow.getAlpha(), 0.001f);

        more.findViewById(R.id.switch_reminder).performClick();
        assertEquals(0, alarms().size());
        assertEquals(0.4f, timeRow.getAlpha(), 0.001f);
        assertFalse(DataCleaner.getBoolean("KEY_IS_REMINDER_ENABLE"));
    }

    @Test
    public void chosenReminderTimeIsStoredShownAndScheduled() {
        MoreActivity more = Screens.start(MoreActivity.class);
        more.findViewById(R.id.switch_reminder).performClick();
        more.findViewById(R.id.rl_choose_reminder_time).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        assertTrue(picker.isShowing());

        // 14:05 is picked: hour and minute are stored separately, shown in 12-hour form as 02:05
        // PM, and the single alarm fires at 14:05 at a time still ahead.
        picker.updateTime(14, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle();

        assertEquals(14, DataCleaner.getInt("KEY_REMINDER_HOUR"));
        assertEquals(5, DataCleaner.getInt("KEY_REMINDER_MIN"));
        assertEquals("02:05 PM", ((TextView) more.findViewById(R.id.tv_reminder_time)).getText().toString());
        assertEquals(1, alarms().size());
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarms().get(0).getTriggerAtMs());
        assertEquals(14, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(5, at.get(Calendar.MINUTE));
        assertTrue(alarms().get(0).getTriggerAtMs() > System.currentTimeMillis());
    }

    @Test
    public void firedReminderPostsTheNotification() throws Exception {
        // Sending the scheduled PendingIntent runs the receiver as the alarm would; it must post
        // one notification titled with the app name and carrying the reminder text.
        ReminderManager.scheduleDailyReminder(context, AlarmReceiver.class, 20, 0);
        alarms().get(0).operation.send();
        Screens.idle();

        List<Notification> posted = shadowOf(context.getSystemService(NotificationManager.class)).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals(context.getString(R.string.app_name), shadowOf(posted.get(0)).getContentTitle().toString());
        assertEquals(context.getString(R.string.reminder_text), shadowOf(posted.get(0)).getContentText().toString());
    }

    @Test
    public void foodAmountSumsEachDayInBaseUnitsPerFilter() {
        // Seeded amounts: today 100 ml, 50 g, 2 tsp and 1 tbsp, the tbsp one a disliked entry that
        // still counts; a 999 ml entry dated next year but kept under this month; last month 150
        // ml and 30 g on the 20th and 200 ml on the 10th.
        String today = dayKey(Calendar.getInstance());
        entry(currentMonth(), today, "a", AppConstants.expenseType, 100, "ml");
        entry(currentMonth(), today, "b", AppConstants.expenseType, 50, "g");
        entry(currentMonth(), today, "c", AppConstants.expenseType, 2, "tsp");
        entry(currentMonth(), today, "d", AppConstants.incomeType, 1, "tbsp");
        entry(currentMonth(), futureDay(), "e", AppConstants.expenseType, 999, "ml");
        entry(previousMonth(), previousMonthDay(20), "f", AppConstants.expenseType, 150, "ml");
        entry(previousMonth(), previousMonthDay(20), "g", AppConstants.expenseType, 30, "g");
        entry(previousMonth(), previousMonthDay(10), "h", AppConstants.expenseType, 200, "ml");
        // Chart labels are compared with the first six characters of each day key.
        String day20 = previousMonthDay(20).substring(0, 6);
        String day10 = previousMonthDay(10).substring(0, 6);
        String day0 = today.substring(0, 6);

        FoodAmountActivity amounts = Screens.start(FoodAmountActivity.class);
        LineChart chart = amounts.findViewById(R.id.lineChart);
        // Solids show only days that have solids: the 20th with 30 and today with 73, that is 50 g
        // plus the tsp and tbsp amounts after conversion; the 10th has only ml, so it is absent.
        assertEquals("solids first", Arrays.asList(day20 + "=30", day0 + "=73"), points(chart));

        amounts.findViewById(R.id.button_liquids_report).performClick();
        // Liquids: 200 on the 10th, 150 on the 20th and 100 today; the future 999 ml is not
        // counted.
        assertEquals(Arrays.asList(day10 + "=200", day20 + "=150", day0 + "=100"), points(chart));

        amounts.findViewById(R.id.button_all_report).performClick();
        // All adds both kinds per day: 150 + 30 = 180 on the 20th and 100 + 73 = 173 today.
        assertEquals(Arrays.asList(day10 + "=200", day20 + "=180", day0 + "=173"), points(chart));
    }

    @Test
    public void foodAmountTappedAgainWhileLoadingCountsEachEntryOnce() {
        // A second load must replace the chart data rather than add to it; a value of 200 instead
        // of 100 would show both answers were summed.
        String today = dayKey(Calendar.getInstance());
        entry(currentMonth(), today, "a", AppConstants.expenseType, 100, "ml");
        FoodAmountActivity amounts = Screens.start(FoodAmountActivity.class);

        // No solids, so Solids loads again; Liquids is tapped before that load has answered.
        amounts.findViewById(R.id.button_solids_report).performClick();
        amounts.findViewById(R.id.button_liquids_report).performClick();
        Screens.idle();
        assertEquals(Arrays.asList(today.substring(0, 6) + "=100"), points(amounts.findViewById(R.id.lineChart)));
    }

    @Test
    public void reportsCountTheTopFourFoodsOfLikedAllAndDislikedEntries() {
        String today = dayKey(Calendar.getInstance());
        // Liked entries use expenseType and disliked ones incomeType. Liked counts come to egg 5,
        // rice 4, apple 3, pear 2 and banana 1, so banana falls outside the top four; disliked
        // counts come to fish 3 and carrot 1.
        entry(currentMonth(), today, "l1", AppConstants.expenseType, "egg", "rice", "apple", "pear", "banana");
        entry(currentMonth(), today, "l2", AppConstants.expenseType, "egg", "rice", "apple", "pear");
        entry(currentMonth(), today, "d1", AppConstants.incomeType, "carrot", "fish");
        entry(previousMonth(), previousMonthDay(15), "l3", AppConstants.expenseType, "egg", "rice", "apple");
        entry(previousMonth(), previousMonthDay(15), "d2", AppConstants.incomeType, "fish");
        entry(previousMonth(), previousMonthDay(5), "l4", AppConstants.expenseType, "egg", "rice");
        entry(previousMonth(), previousMonthDay(5), "l5", AppConstants.expenseType, "egg");
        entry(previousMonth(), previousMonthDay(5), "d3", AppConstants.incomeType, "fish");

        DashboardActivity dashboard = Screens.start(DashboardActivity.class);
        ((BottomNavigationView) dashboard.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_calendar_purchased);
        Screens.idle();
        BarChart chart = dashboard.findViewById(R.id.barChart);
        assertEquals("liked first", Arrays.asList("egg=5", "rice=4", "apple=3", "pear=2"), bars(chart));

        dashboard.findViewById(R.id.button_least_report).performClick();
        assertEquals(Arrays.asList("fish=3", "carrot=1"), bars(chart));

        dashboard.findViewById(R.id.button_offered_report).performClick();
        List<String> offered = bars(chart);
        // Offered counts every entry: egg 5, rice 4, then apple and fish tie at 3, so their order
        // is compared as a set; pear at 2 is fifth and dropped.
        assertEquals(Arrays.asList("egg=5", "rice=4"), offered.subList(0, 2));
        assertEquals(new HashSet<>(Arrays.asList("apple=3", "fish=3")), new HashSet<>(offered.subList(2, 4)));
        assertEquals(4, offered.size());
    }

    @Test
    public void reportTappedAgainWhileLoadingCountsEachDayOnce() {
        // Eight days with one liked egg each; counting a load twice would show egg=16.
        for (int day = 1; day <= 8; day++) {
            entry(previousMonth(), previousMonthDay(day), "p" + day, AppConstants.expenseType, "egg");
        }
        DashboardActivity dashboard = Screens.start(DashboardActivity.class);
        ((BottomNavigationView) dashboard.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_calendar_purchased);
        Screens.idle();

        // Nothing disliked, so Least loads again; it is tapped again before that load has answered.
        dashboard.findViewById(R.id.button_least_report).performClick();
        dashboard.findViewById(R.id.button_least_report).performClick();
        Screens.idle();
        dashboard.findViewById(R.id.button_liked_report).performClick();
        assertEquals(Arrays.asList("egg=8"), bars(dashboard.findViewById(R.id.barChart)));
    }

    @Test
    public void bothChartsCountOnlyTheNewestFourteenDays() {
        // Sixteen days have entries, today plus last month's 1st to 15th. The newest fourteen are
        // today and the 15th down to the 3rd, so the kiwi days, the 1st and 2nd, drop out and egg
        // counts 14.
        entry(currentMonth(), dayKey(Calendar.getInstance()), "t", AppConstants.expenseType, "egg");
        for (int day = 1; day <= 15; day++) {
            entry(previousMonth(), previousMonthDay(day), "p" + day, AppConstants.expenseType, day <= 2 ? "kiwi" : "egg");
        }

        DashboardActivity dashboard = Screens.start(DashboardActivity.class);
        ((BottomNavigationView) dashboard.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_calendar_purchased);
        Screens.idle();
        assertEquals(Arrays.asList("egg=14"), bars(dashboard.findViewById(R.id.barChart)));

        FoodAmountActivity amounts = Screens.start(FoodAmountActivity.class);
        List<String> points = points(amounts.findViewById(R.id.lineChart));
        assertEquals(14, points.size());
        // The line chart likewise starts at last month's 3rd, each day showing the 1 g that the
        // food-list entry helper seeds.
        assertEquals(previousMonthDay(3).substring(0, 6) + "=1", points.get(0));
    }

    @Test
    public void withoutEntriesBothChartsShowTheNoDataTextAndAToast() {
        // With nothing stored, neither chart gets data; each shows no_data_for_report as its empty
        // text and toasts no_liked_foods.
        FoodAmountActivity amounts = Screens.start(FoodAmountActivity.class);
        LineChart line = amounts.findViewById(R.id.lineChart);
        assertNull(line.getData());
        assertEquals(context.getString(R.string.no_data_for_report), line.getNoDataText());
        assertEquals(context.getString(R.string.no_liked_foods), ShadowToast.getTextOfLatestToast());

        // Cleared so the check below sees the dashboard's own toast, not the one left by the food
        // amount screen.
        ShadowToast.reset();
        DashboardActivity dashboard = Screens.start(DashboardActivity.class);
        ((BottomNavigationView) dashboard.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_calendar_purchased);
        Screens.idle();
        BarChart bars = dashboard.findViewById(R.id.barChart);
        assertNull(bars.getData());
        assertEquals(context.getString(R.string.no_data_for_report), bars.getNoDataText());
        assertEquals(context.getString(R.string.no_liked_foods), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void moreCardsAndDrawerItemsOpenTheStaticScreens() throws Exception {
        MoreActivity more = Screens.start(MoreActivity.class);
        // LinkedHashMap keeps click order, so index 1 of opened is the food table, expected to
        // have 10 tabs, and index 2 is the combinations table, expected to have 2.
        Map<Integer, Class<?>> cards = new LinkedHashMap<>();
        cards.put(R.id.cv_food_amount, FoodAmountActivity.class);
        cards.put(R.id.cv_food_table, FoodInfoActivity.class);
        cards.put(R.id.cv_food_combinations_table, FoodCombinationsActivity.class);
        cards.put(R.id.cv_scheme, MealsPlanActivity.class);
        cards.put(R.id.cv_faq, FaqActivity.class);
        List<Activity> opened = new ArrayList<>();
        for (Map.Entry<Integer, Class<?>> card : cards.entrySet()) {
            more.findViewById(card.getKey()).performClick();
            Activity next = Screens.next(more, 1000);
            assertTrue(card.getValue().getSimpleName(), card.getValue().isInstance(next));
            opened.add(next);
        }
        assertEquals(10, ((ViewPager) opened.get(1).findViewById(R.id.viewTabPager)).getAdapter().getCount());
        assertEquals(2, ((ViewPager) opened.get(2).findViewById(R.id.viewFoodTabPager)).getAdapter().getCount());

        DashboardActivity dashboard = Screens.start(DashboardActivity.class);
        NavigationView drawer = dashboard.findViewById(R.id.nav_view);
        // Drawer items are paired by index with the screen each must open.
        int[] items = {R.id.action_item_disclaimer, R.id.action_item_terms, R.id.action_item_policy, R.id.action_item_reference};
        Class<?>[] screens = {DisclaimerActivity.class, AddTermsActivity.class, AddPrivacyActivity.class, ReferencesActivity.class};
        for (int i = 0; i < items.length; i++) {
            dashboard.onNavigationItemSelected(drawer.getMenu().findItem(items[i]));
            Activity next = Screens.next(dashboard, 1000);
            assertTrue(screens[i].getSimpleName(), screens[i].isInstance(next));
            opened.add(next);
        }
        // Every opened screen except the first, the food amount chart, must show some text in its
        // view tree.
        for (Activity screen : opened.subList(1, opened.size())) {
            assertFalse(screen.getClass().getSimpleName(),
                    Screens.texts(screen.getWindow().getDecorView()).trim().isEmpty());
        }
    }

    // Chart points as "label=value", oldest first.
    private static List<String> points(LineChart chart) {
        // Labels come from the x-axis value formatter, as the chart draws them, and y values are
        // cut to int; only the first data set is read.
        List<String> out = new ArrayList<>();
        LineDataSet set = chart.getData().getDataSetByIndex(0);
        for (int i = 0; i < set.getEntryCount(); i++) {
            out.add(chart.getXAxis().getValueFormatter().getFormattedValue(set.getEntryForIndex(i).getX())
                    + "=" + (int) set.getEntryForIndex(i).getY());
        }
        return out;
    }

    // Bars as "legend label=value", in bar order.
    private static List<String> bars(BarChart chart) {
        // Bar names live in the legend, one entry per bar, so the two counts must match before
        // pairing them by index.
        List<String> out = new ArrayList<>();
        IBarDataSet set = chart.getData().getDataSetByIndex(0);
        List<LegendEntry> legend = chart.getLegend().getEntries();
        assertEquals(set.getEntryCount(), legend.size());
        for (int i = 0; i < set.getEntryCount(); i++) {
            out.add(legend.get(i).label + "=" + (int) set.getEntryForIndex(i).getY());
        }
        return out;
    }

    private static String currentMonth() {
        return new SimpleDateFormat(AppConstants.monthYearPattern, Locale.US).format(Calendar.getInstance().getTime());
    }

    private static String previousMonth() {
        Calendar month = Calendar.getInstance();
        month.add(Calendar.MONTH, -1);
        return new SimpleDateFormat(AppConstants.monthYearPattern, Locale.US).format(month.getTime());
    }

    private static String previousMonthDay(int day) {
        // Pinning the 1st before stepping back keeps the month step independent of today's day;
        // the wanted day is set afterwards, and days up to 28 fit every month.
        Calendar date = Calendar.getInstance();
        date.set(Calendar.DAY_OF_MONTH, 1);
        date.add(Calendar.MONTH, -1);
        date.set(Calendar.DAY_OF_MONTH, day);
        return dayKey(date);
    }

    // A day next year, kept under this month: the app must skip it.
    private static String futureDay() {
        Calendar date = Calendar.getInstance();
        date.add(Calendar.YEAR, 1);
        return dayKey(date);
    }

    private static String dayKey(Calendar date) {
        return new SimpleDateFormat(AppConstants.datePattern, Locale.US).format(date.getTime());
    }

    /**
     * Amount entry: the category is "food" plus the id, with a fixed time and the given amount and
     * unit; it is written with setValue and followed by Screens.idle.
     */
    private static void entry(String month, String day, String id, String type, long amount, String unit) {
        Expense expense = new Expense();
        expense.setType(type);
        expense.setTime("08:00 AM");
        expense.setCategory("food " + id);
        expense.setAmount(amount);
        expense.setMeasurementUnit(unit);
        Screens.db(AppConstants.expensesPath + "/ann/" + month + "/" + day + "/" + id).setValue(expense);
        Screens.idle();
    }

    private static void entry(String month, String day, String id, String type, String... foods) {
        // Food-list entry: the first food is also the category, the amount is 1 g, and every food
        // becomes an ingredients key set to true, kept in the given order.
        Expense expense = new Expense();
        expense.setType(type);
        expense.setTime("08:00 AM");
        expense.setCategory(foods[0]);
        expense.setAmount(1);
        expense.setMeasurementUnit("g");
        Map<String, Boolean> ingredients = new LinkedHashMap<>();
        for (String food : foods) {
            ingredients.put(food, true);
        }
        expense.setIngredients(ingredients);
        Screens.db(AppConstants.expensesPath + "/ann/" + month + "/" + day + "/" + id).setValue(expense);
        Screens.idle();
    }
}
