/*
 * Builds bar-chart reports of the ingredient names the user logged most often, of those in entries
 * of the expense type (the liked report) and of those in entries of the income type (the
 * least-favourites report). The data is read from the database under the expenses path and the
 * user's id. A load reads the current month's node, and also the previous month's when fewer than
 * fourteen dated days were found. collectExpenses pours names into three lists, updateReports
 * turns them into frequency maps sorted high to low, and showChart draws the top four of the map
 * chosen by reportType. The three buttons pick a report and either reuse its cached map or start a
 * new load.
 */
package app.ui.dashboard.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.helper.AppConstants;
import app.helper.AppUtils;

import com.fast.foodtracker.R;
import com.fast.foodtracker.activity.DashboardActivity;
import com.fast.foodtracker.model.Expense;
import com.github.mikephil.charting.charts.BarChart;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LegendEntry;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class ReportsFragment extends Fragment implements View.OnClickListener {
    /**
     * How many bars, legend entries and names a chart shows.
     */
    private static final Integer TOP_LIMIT = 4;
    /**
     * Number of dated days to gather; once reached, the previous month is not read, and days
     * beyond this count add no items.
     */
    private static final Integer MAX_EXPENSE_COUNT = 14;
    private BarChart barChart;
    private TextView titleText;
    private View rootView;
    /**
     * Formats a date into the month key used as a child node under the user's expenses.
     */
    private SimpleDateFormat monthFormat;
    /**
     * Valid days counted so far in the current load, across both months; collectExpenses raises it
     * and compares it with MAX_EXPENSE_COUNT.
     */
    private int expenseCount;
    /** Counts the loads started, so that the answers to an earlier load are dropped. */
    private int loads;
    /**
     * Which report the next updateReports draws; NONE, the state before any button is pressed, is
     * drawn as the liked report.
     */
    private ReportType reportType;
    /**
     * Frequency maps from the last completed load, ordered by count from highest; an empty map
     * makes its button start a new load.
     */
    private Map<String, Integer> mostOfferedCounts;
    private Map<String, Integer> mostLikedCounts;
    private Map<String, Integer> leastFavouriteCounts;

    public ReportsFragment() {
        monthFormat = new SimpleDateFormat(AppConstants.monthYearPattern, Locale.US);
        expenseCount = 0;
        reportType = ReportType.NONE;
        mostOfferedCounts = new LinkedHashMap<>();
        mostLikedCounts = new LinkedHashMap<>();
        leastFavouriteCounts = new LinkedHashMap<>();
    }

    private void loadExpenses() {
        // Capturing the counter here lets each callback tell whether a newer load has started
        // since.
        final int load = ++loads;
        AppUtils.showProgressDialog(getActivity());
        final DatabaseReference databaseRef = FirebaseDatabase.getInstance().getReference()
                .child(AppConstants.expensesPath)
                .child(Objects.requireNonNull(FirebaseAuth.getInstance().getUid()));
        // Current month's node, keyed by the formatted month with surrounding spaces trimmed.
        Query dateQuery = databaseRef.child(monthFormat.format(new Date()).trim());

        // These three lists are shared by this load's callbacks and keep growing from the current
        // month into the previous one.
        final List<String> allFavouritesItems = new ArrayList<>();
        final List<String> mostLikedItems = new ArrayList<>();
        final List<String> leastFavouriteItems = new ArrayList<>();
        // Reset per load so a reload does not stack onto the previous count and skip the
        // previous-month lookup; the answers to an earlier load still on its way are dropped.
        expenseCount = 0;

        dateQuery.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (load != loads) return;
                if (dataSnapshot.exists()) {
                    collectExpenses(dataSnapshot, allFavouritesItems, mostLikedItems, leastFavouriteItems);
                }
                // Example: 10 valid days this month gives 10 < 14, so the previous month is read
                // and its first 4 valid days complete the set; 14 or more draws the report right
                // away.
                if (expenseCount < MAX_EXPENSE_COUNT) {
                    loadPreviousMonth(databaseRef, allFavouritesItems, mostLikedItems, leastFavouriteItems);
                } else {
                    updateReports(allFavouritesItems, mostLikedItems, leastFavouriteItems);
                }
                AppUtils.hideProgressDialog();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                AppUtils.hideProgressDialog();
                Toast.makeText(getActivity(), databaseError.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Turns up to TOP_LIMIT entries into bars at x = 1, 2, 3, 4 in the map's order, each bar's
     * height being the count; names are dropped here and shown only through the legend.
     */
    private List<BarEntry> getTopData(Map<String, Integer> counts) {
        List<BarEntry> dataSet = new ArrayList<>();
        if (!counts.isEmpty()) {
            int counter = 0;
            for (Map.Entry<String, Integer> entry : counts.entrySet()) {
                if (counter < TOP_LIMIT) {
                    counter += 1;
                    dataSet.add(new BarEntry(counter, entry.getValue()));
                }
            }
        }

        return dataSet;
    }

    /**
     * Keeps the first TOP_LIMIT entries in iteration order; for a map from sortByValue these are
     * the highest counts.
     */
    private static Map<String, Integer> slice(Map<String, Integer> list) {
        Map<String, Integer> result = new LinkedHashMap<>();

        int counter = 0;
        Set<Map.Entry<String, Integer>> entrySet = list.entrySet();
        for (Map.Entry<String, Integer> entry : entrySet) {
            if (counter >= TOP_LIMIT) {
                break;
            }

            result.put(entry.getKey(), entry.getValue());
            counter++;
        }
        return result;
    }

    /**
     * Sorts entries by count from highest to lowest and copies them into a LinkedHashMap so the
     * order survives; the sort is stable, so ties keep their first-seen order.
     */
    private static HashMap<String, Integer> sortByValue(Map<String, Integer> unsortMap) {
        List<Map.Entry<String, Integer>> list = new LinkedList<>(unsortMap.entrySet());
        Collections.sort(list, (o1, o2) -> (o2.getValue()).compareTo(o1.getValue()));

        HashMap<String, Integer> result = new LinkedHashMap<>();
        for (Map.Entry<String, Integer> entry : list) {
            result.put(entry.getKey(), entry.getValue());
        }
        return result;
    }

    /**
     * getString needs the fragment attached to its activity, so a detached fragment gets an empty
     * string, which showToastMessage then skips.
     */
    private String getStringOrEmpty(int resId) {
        String s = "";
        if (isAdded()) {
            s = getString(resId);
        }
        return s;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        System.gc();
    }

    @Override
    public void onClick(View view) {
        // Each button sets the report type and title first, so that if a load is needed,
        // updateReports draws the matching report when the data arrives.
        switch (view.getId()) {
            case R.id.button_least_report:
                reportType = ReportType.LEAST_FAVOURITES;
                titleText.setText(R.string.least_favourites_foods);
                if (leastFavouriteCounts.size() > 0) {
                    showChart(leastFavouriteCounts);
                } else {
                    loadExpenses();
                }
                break;
            case R.id.button_liked_report:
                reportType = ReportType.MOST_LIKED;
                titleText.setText(R.string.most_liked_foods);
                if (mostLikedCounts.size() > 0) {
                    showChart(mostLikedCounts);
                } else {
                    loadExpenses();
                }
                break;
            case R.id.button_offered_report:
                reportType = ReportType.MOST_OFFERED;
                titleText.setText(R.string.most_offered_foods);
                if (mostOfferedCounts.size() > 0) {
                    showChart(mostOfferedCounts);
                } else {
                    loadExpenses();
                }
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_reports, null);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        barChart = view.findViewById(R.id.barChart);
        view.findViewById(R.id.button_offered_report).setOnClickListener(this);
        view.findViewById(R.id.button_liked_report).setOnClickListener(this);
        view.findViewById(R.id.button_least_report).setOnClickListener(this);
        titleText = view.findViewById(R.id.reports_days);
        titleText.setText(R.string.most_liked_foods);
        // Hides the dashboard activity's static add button while this screen is shown, then starts
        // the first load, which draws the liked report because reportType is still NONE.
        DashboardActivity.fabAddTransaction.hide();
        loadExpenses();
    }

    private void loadPreviousMonth(
            DatabaseReference dataRef,
            final List<String> allItems,
            final List<String> likedItems,
            final List<String> dislikedItems
    ) {
        // Month key for one month before now; Calendar handles the year change, so in January this
        // reads the previous December.
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.MONTH, -1);
        // Reads the counter without raising it, so this request counts as part of the same load as
        // the current-month read that called it.
        final int load = loads;
        dataRef.child(monthFormat.format(cal.getTime()).trim())
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        if (load != loads) return;
                        if (dataSnapshot.exists()) {
                            collectExpenses(dataSnapshot, allItems, likedItems, dislikedItems);
                        }
                        // Runs even when the previous month has no node, so the report is always
                        // drawn from whatever the current month gave.
                        updateReports(allItems, likedItems, dislikedItems);
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        AppUtils.hideProgressDialog();
                        Toast.makeText(getActivity(), databaseError.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Rebuilds all three frequency maps from this load's lists, then draws only the map matching
     * reportType, or an empty chart plus a toast when that report's list is empty.
     */
    private void updateReports(final List<String> allItems, final List<String> likedItems, final List<String> dislikedItems) {
        mostOfferedCounts = countFrequencies(allItems);
        mostLikedCounts = countFrequencies(likedItems);
        leastFavouriteCounts = countFrequencies(dislikedItems);

        if (reportType.equals(ReportType.MOST_LIKED) || reportType.equals(ReportType.NONE)) {
            if (likedItems.size() > 0) {
                showChart(mostLikedCounts);
            } else {
                showChart(Collections.emptyMap());
                showToastMessage(getStringOrEmpty(R.string.no_liked_foods));
            }
        } else if (reportType.equals(ReportType.MOST_OFFERED)) {
            if (mostOfferedCounts.size() > 0) {
                showChart(mostOfferedCounts);
            } else {
                showChart(Collections.emptyMap());
                showToastMessage(getStringOrEmpty(R.string.no_meals_added));
            }
        } else if (reportType.equals(ReportType.LEAST_FAVOURITES)) {
            if (dislikedItems.size() > 0) {
                showChart(leastFavouriteCounts);
            } else {
                showChart(Collections.emptyMap());
                showToastMessage(getStringOrEmpty(R.string.no_meals_added));
            }
        }
    }

    private void showToastMessage(String message) {
        if (!message.isEmpty()) {
            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Walks the day children of one month node in reverse order, parsing each key with
     * datePattern. Days whose key fails to parse or that lie after now are skipped. Each other day
     * raises expenseCount, and while the count is at most MAX_EXPENSE_COUNT, every entry's
     * ingredient names go to allItems and, by entry type, to likedItems or dislikedItems. Example:
     * with 14 days counted, the next valid day makes 15, and its first entry ends that day's loop,
     * so the day adds nothing.
     */
    private void collectExpenses(
            DataSnapshot dataSnapshot,
            List<String> allItems,
            List<String> likedItems,
            List<String> dislikedItems
    ) {
        List<DataSnapshot> dates = new ArrayList<>();
        for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
            dates.add(snapshot);
        }
        Collections.reverse(dates);

        for (DataSnapshot daySnapshot : dates) {
            Date date = null;
            try {
                SimpleDateFormat sdf = new SimpleDateFormat(AppConstants.datePattern, Locale.US);
                date = sdf.parse(daySnapshot.getKey());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            Date today = new Date();
            boolean expenseDateValid = date != null && (date.before(today) || date.equals(today));
            if (expenseDateValid) {
                expenseCount += 1;
                for (DataSnapshot entrySnapshot : daySnapshot.getChildren()) {
                    Expense expense = entrySnapshot.getValue(Expense.class);
                    if (expenseCount <= MAX_EXPENSE_COUNT) {
                        // The id is the entry's child key; the rest of this method reads only the
                        // ingredient names and the type.
                        expense.setId(entrySnapshot.getKey());
                        allItems.addAll(expense.getIngredients().keySet());
                        if (expense.getType().equalsIgnoreCase(AppConstants.expenseType)) {
                            likedItems.addAll(expense.getIngredients().keySet());
                        } else if (expense.getType().equalsIgnoreCase(AppConstants.incomeType)) {
                            dislikedItems.addAll(expense.getIngredients().keySet());
                        }
                    } else {
                        break;
                    }
                }
            }
        }
    }

    /**
     * Shows the top TOP_LIMIT entries of the map as bars colored from MATERIAL_COLORS, with a
     * custom legend that names each bar in the same color order. Axis labels are hidden, so the
     * legend is the only place the names appear. An empty map clears the chart data and shows the
     * no-data text instead.
     */
    private void showChart(Map<String, Integer> dataSet) {
        barChart = rootView.findViewById(R.id.barChart);
        Map<String, Integer> slice = slice(dataSet);

        List<BarEntry> dataList = getTopData(slice);

        BarDataSet barDataSet = new BarDataSet(dataList, "");
        barDataSet.setBarBorderWidth(0f);
        barDataSet.setValueTextSize(12f);
        barDataSet.setColors(ColorTemplate.MATERIAL_COLORS);

        Legend legend = barChart.getLegend();
        legend.setTextSize(12f);
        List<LegendEntry> legendEntries = createLegendEntries(slice.keySet());
        legend.setCustom(legendEntries);
        legend.setWordWrapEnabled(true);

        ChartData<IBarDataSet> data = new BarData(barDataSet);
        AxisBase xAxis = barChart.getXAxis();
        IndexAxisValueFormatter valueFormatter = new IndexAxisValueFormatter(slice.keySet());
        xAxis.setGranularity(1f);
        xAxis.setValueFormatter(valueFormatter);
        xAxis.setDrawGridLines(false);
        barChart.getAxisLeft().setDrawLabels(false);
        barChart.getAxisRight().setDrawLabels(false);
        barChart.getXAxis().setDrawLabels(false);

        barChart.setFitBars(true);
        barChart.setScaleEnabled(false);
        if (dataSet.isEmpty()) {
            barChart.setNoDataText(getStringOrEmpty(R.string.no_data_for_report));
            barChart.setData(null);
        } else {
            barChart.setData(data);
        }
        barChart.getDescription().setEnabled(false);
        data.setValueFormatter(new WholeNumberFormatter());
        barChart.animateY(800);
        barChart.invalidate();
    }

    /**
     * Pairs each key with the MATERIAL_COLORS entry at the same index so the legend matches the
     * bar colors; if the keys outnumber the colors, the legend is left empty.
     */
    private List<LegendEntry> createLegendEntries(Set<String> keys) {
        List<LegendEntry> legendEntries = new ArrayList<>();
        List<String> colorKeys = new ArrayList<>(keys);
        if (ColorTemplate.MATERIAL_COLORS.length >= keys.size()) {
            for (int i = 0; i < keys.size(); i++) {
                LegendEntry legendEntry = new LegendEntry();
                legendEntry.formColor = ColorTemplate.MATERIAL_COLORS[i];
                legendEntry.label = colorKeys.get(i);
                legendEntries.add(legendEntry);
            }
        }
        return legendEntries;
    }

    /**
     * Counts each name in first-seen order and returns the map sorted by count. Example: [rice,
     * egg, rice] gives {rice=2, egg=1}.
     */
    private Map<String, Integer> countFrequencies(List<String> expenseItems) {
        Map<String, Integer> frequencies = new LinkedHashMap<>();

        if (expenseItems.size() == 0) {
            return frequencies;
        }
        for (String item : expenseItems) {
            int value;
            if (frequencies.containsKey(item)) {
                value = frequencies.get(item);
            } else {
                value = 0;
            }
            value = value + 1;
            frequencies.put(item, value);
        }

        return sortByValue(frequencies);
    }

    public static enum ReportType {
        MOST_LIKED,
        MOST_OFFERED,
        LEAST_FAVOURITES,
        NONE,
    }

    /**
     * Prints a bar value as its integer part, so 3.0 shows as 3 and any fraction is dropped.
     */
    public class WholeNumberFormatter implements IValueFormatter {
        @Override
        public String getFormattedValue(float wholeNumberValue, Entry dataEntry, int dataSetIndex, ViewPortHandler viewPortHandler) {
            return "" + (int) wholeNumberValue;
        }
    }

}
