/*
 * Draws a line chart of logged food amounts, split into liquids, solids and both combined, over at
 * most MAX_DAYS recent dated days. loadExpenses reads the signed-in user's expense records for the
 * current month from Firebase. When that month yields fewer than MAX_DAYS counted days,
 * loadPreviousMonth reads the month before as well. accumulateSnapshot sums every record into
 * three totals maps keyed by the first six characters of its day key, converting spoon units
 * first. showFilteredData then picks the map for the current filter and drawChart renders it. The
 * three buttons set the filter and label, then either redraw from the cached totals or start a
 * fresh load.
 */
package com.fast.foodtracker.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import app.helper.AppConstants;
import app.helper.AppUtils;

import com.fast.foodtracker.R;
import com.fast.foodtracker.model.Expense;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LegendEntry;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

public class FoodAmountActivity extends AppCompatActivity implements View.OnClickListener {
    private LineChart chart;
    /**
     * Formats a date into the child key for its month; both reads trim the result before using it
     * as a path segment.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat(AppConstants.monthYearPattern, Locale.US);
    /**
     * Running count of dated, non-future day nodes read in the current load. It is reset only in
     * loadExpenses, so it carries from the current month into the previous one and MAX_DAYS caps
     * the two months together.
     */
    private int days = 0;
    private static final Integer MAX_DAYS = 14;

    /**
     * Selects which totals map is drawn; NONE is the starting state and is handled like SOLIDS.
     */
    public enum ReportFilter {
        LIQUIDS,
        SOLIDS,
        ALL,
        NONE
    }

    private ReportFilter filter = ReportFilter.NONE;

    private TextView daysLabel;
    /**
     * Totals keyed by the first six characters of a day key, in the order each key was first
     * added; loadExpenses replaces all three with new maps rather than clearing them.
     */
    private Map<String, Long> liquids = new LinkedHashMap<>();
    private Map<String, Long> solids = new LinkedHashMap<>();
    private Map<String, Long> all = new LinkedHashMap<>();
    /** Counts the loads started, so that the answers to an earlier load are dropped. */
    private int loads;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_food_amount);

        chart = findViewById(R.id.lineChart);

        findViewById(R.id.button_liquids_report).setOnClickListener(this);
        findViewById(R.id.button_solids_report).setOnClickListener(this);
        findViewById(R.id.button_all_report).setOnClickListener(this);

        daysLabel = findViewById(R.id.report_food_amount_days);
        daysLabel.setText(R.string.solid_foods);

        // The filter is still NONE here, so the first draw shows solid totals, matching the label
        // set just above.
        loadExpenses();

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_solids_report:
                filter = ReportFilter.SOLIDS;
                daysLabel.setText(R.string.solid_foods);
                // Reusing the totals from the last load lets a tab switch redraw without another
                // database read.
                if (solids.size() > 0) {
                    drawChart(solids);
                } else {
                    loadExpenses();
                }
                break;
            case R.id.button_liquids_report:
                filter = ReportFilter.LIQUIDS;
                daysLabel.setText(R.string.liquid_foods);
                if (liquids.size() > 0) {
                    drawChart(liquids);
                } else {
                    loadExpenses();
                }
                break;
            case R.id.button_all_report:
                filter = ReportFilter.ALL;
                daysLabel.setText(R.string.all_foods);
                if (solids.size() > 0) {
                    drawChart(all);
                    return;
                } else {
                    loadExpenses();
                    return;
                }
        }
    }

    /**
     * Gives each total an x index from 0 upward in map order, so index i lines up with the i-th
     * key that drawChart uses as an axis label. Each long total is widened to float for y, which
     * is exact only up to 16,777,216.
     */
    private List<Entry> toChartEntries(Map<String, Long> map) {
        List<Entry> listOfEntries = new ArrayList<>();

        int index = 0;

        if (map.isEmpty()) {
            return listOfEntries;
        }

        for (Map.Entry<String, Long> entry : map.entrySet()) {
            listOfEntries.add(new Entry(index, entry.getValue()));
            index++;
        }
        return listOfEntries;
    }

    /**
     * Builds a new map with the entries in the opposite insertion order and leaves the input as it
     * was; keys A, B, C come back as C, B, A.
     */
    private Map<String, Long> reverseOrder(Map<String, Long> map) {
        List<Map.Entry<String, Long>> list = new ArrayList<>(map.entrySet());
        ListIterator<Map.Entry<String, Long>> iterator = list.listIterator(map.size());
        Map<String, Long> reversedMap = new LinkedHashMap<>();
        while (iterator.hasPrevious()) {
            Map.Entry<String, Long> entry = iterator.previous();
            reversedMap.put(entry.getKey(), entry.getValue());
        }
        return reversedMap;
    }

    /**
     * The default label is always replaced, since all four filter values are covered: foodAmountG
     * for SOLIDS, ALL and NONE, and foodAmountMl for LIQUIDS.
     */
    private LegendEntry createLegendEntry(int color) {
        LegendEntry legendEntry = new LegendEntry();
        legendEntry.label = getString(R.string.foodAmount);
        legendEntry.formColor = color;
        if (filter.equals(ReportFilter.SOLIDS) || filter.equals(ReportFilter.ALL) || filter.equals(ReportFilter.NONE)) {
            legendEntry.label = getString(R.string.foodAmountG);
        } else if (filter.equals(ReportFilter.LIQUIDS)) {
            legendEntry.label = getString(R.string.foodAmountMl);
        }
        return legendEntry;
    }

    /**
     * Clears all totals and the day counter before reading, and drops the answers to any earlier
     * load still on its way, so repeated loads never add onto earlier sums.
     */
    private void loadExpenses() {
        // Each listener compares its captured number with the field when its answer arrives;
        // loadPreviousMonth captures the same number for its own read.
        final int load = ++loads;
        solids = new LinkedHashMap<>();
        all = new LinkedHashMap<>();
        liquids = new LinkedHashMap<>();
        AppUtils.showProgressDialog(this);
        FirebaseAuth firebaseAuth = FirebaseAuth.getInstance();
        FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();
        // Records sit under the expenses path, then the user id, then a month key, then day keys,
        // then single entries. requireNonNull throws when no user is signed in, after the progress
        // dialog is already shown.
        DatabaseReference expenseRef = firebaseDatabase.getReference().child(AppConstants.expensesPath).child(Objects.requireNonNull(firebaseAuth.getUid()));
        Query monthQuery = expenseRef.child(dateFormat.format(new Date()).trim());

        // Reset before the read so the MAX_DAYS check in the listener counts only days from this
        // load.
        days = 0;
        monthQuery.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (load != loads) return;
                if (dataSnapshot.exists()) {
                    FoodAmountActivity.this.accumulateSnapshot(dataSnapshot);
                }
                // Not enough days this month, so the previous month is read as well
                if (FoodAmountActivity.this.days < FoodAmountActivity.MAX_DAYS) {
                    FoodAmountActivity.this.loadPreviousMonth(expenseRef);
                } else {
                    FoodAmountActivity.this.showFilteredData(FoodAmountActivity.this.liquids, FoodAmountActivity.this.solids, FoodAmountActivity.this.all);
                }
                // Runs right after the previous-month read is started, not when it finishes, so
                // the dialog does not stay up during that second read.
                AppUtils.hideProgressDialog();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                AppUtils.hideProgressDialog();
                Toast.makeText(FoodAmountActivity.this, databaseError.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Steps one month back, rolling the year over in January.
     */
    private void loadPreviousMonth(DatabaseReference reference) {
        Calendar prevMonthCalendar = Calendar.getInstance();
        prevMonthCalendar.add(Calendar.MONTH, -1);
        // Called only from a current load's listener, so this captures that load's number; any
        // load started before the answer arrives makes the answer stale.
        final int load = loads;
        reference.child(dateFormat.format(prevMonthCalendar.getTime()).trim()).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (load != loads) return;
                if (dataSnapshot.exists()) {
                    FoodAmountActivity.this.accumulateSnapshot(dataSnapshot);
                }
                // Draws whatever was summed even when the previous month has no node, so the chart
                // may hold fewer than MAX_DAYS days.
                FoodAmountActivity.this.showFilteredData(FoodAmountActivity.this.liquids, FoodAmountActivity.this.solids, FoodAmountActivity.this.all);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                AppUtils.hideProgressDialog();
                Toast.makeText(FoodAmountActivity.this, databaseError.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The parameters shadow the fields of the same names, and both callers pass those fields. An
     * empty map still goes through drawChart so the chart switches to its no-data text before the
     * toast appears.
     */
    private void showFilteredData(Map<String, Long> liquids, Map<String, Long> solids, Map<String, Long> all) {
        if (filter.equals(ReportFilter.SOLIDS) || filter.equals(ReportFilter.NONE)) {
            if (solids.size() > 0) {
                drawChart(solids);
            } else {
                drawChart(Collections.emptyMap());
                Toast.makeText(this, getString(R.string.no_liked_foods), Toast.LENGTH_SHORT).show();
            }
        } else if (filter.equals(ReportFilter.LIQUIDS)) {
            if (liquids.size() > 0) {
                drawChart(liquids);
            } else {
                drawChart(Collections.emptyMap());
                Toast.makeText(this, getString(R.string.no_meals_added), Toast.LENGTH_SHORT).show();
            }
        } else if (filter.equals(ReportFilter.ALL)) {
            if (all.size() > 0) {
                drawChart(all);
            } else {
                drawChart(Collections.emptyMap());
                Toast.makeText(this, getString(R.string.no_meals_added), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Adds one month node into the three totals. Day keys are parsed with datePattern; keys that
     * fail to parse or lie after now are skipped and not counted. Every other day raises days,
     * even a day with no entries. Once days passes MAX_DAYS, that day's entry loop stops at its
     * first entry, so with MAX_DAYS at 14 the fifteenth counted day and all later days add
     * nothing.
     */
    private void accumulateSnapshot(DataSnapshot dataSnapshot) {
        Date refDate;

        List<DataSnapshot> daySnapshots = new ArrayList<>();
        for (DataSnapshot daySnapshot : dataSnapshot.getChildren()) {
            daySnapshots.add(daySnapshot);
        }
        // Reversing puts the last child first, so the days kept under the MAX_DAYS cap are the
        // ones at the end of the snapshot's order.
        Collections.reverse(daySnapshots);
        for (DataSnapshot daySnapshot : daySnapshots) {
            try {
                refDate = new SimpleDateFormat(AppConstants.datePattern, Locale.US).parse(Objects.requireNonNull(daySnapshot.getKey()));
            } catch (ParseException e) {
                e.printStackTrace();
                refDate = null;
            }
            Date now = new Date();
            if (refDate != null && !refDate.after(now)) {
                days++;
                for (DataSnapshot entrySnapshot : daySnapshot.getChildren()) {
                    Expense expense = entrySnapshot.getValue(Expense.class);

                    if (days <= MAX_DAYS) {
                        expense.setId(entrySnapshot.getKey());
                        // Only the unit text ml, in any letter case, counts as liquid; every other
                        // unit, spoons included, goes to solids, and each entry is also added to
                        // all.
                        if (expense.getMeasurementUnit().equalsIgnoreCase("ml")) {
                            addExpenseToTotals(liquids, daySnapshot, expense);
                        } else {
                            addExpenseToTotals(solids, daySnapshot, expense);

                        }
                        addExpenseToTotals(all, daySnapshot, expense);
                    } else {
                        break;
                    }
                }
            }
        }
    }

    /**
     * Sums the converted amount under the first six characters of the day key, so day keys sharing
     * that prefix merge into one chart point. substring throws if a key is shorter than six
     * characters. Example: 2 tbsp (30) then an amount of 50 in another unit, both under the same
     * prefix, leave 80 there.
     */
    private void addExpenseToTotals(Map<String, Long> totals, DataSnapshot daySnapshot, Expense expense) {
        Long baseUnitAmount = convertToBaseUnit(expense.getMeasurementUnit(), Long.valueOf(expense.getAmount()));
        String key = daySnapshot.getKey().substring(0, 6);
        if (totals.containsKey(key)) {
            Long totalAmount = totals.get(key);
            totals.put(key, baseUnitAmount + totalAmount);
            return;
        }
        totals.put(key, baseUnitAmount);
    }

    // Spoon measures are multiplied into their base-unit amount
    private static Long convertToBaseUnit(String measurementUnit, Long amount) {
        if (measurementUnit.equalsIgnoreCase("tsp") || measurementUnit.equalsIgnoreCase("lingurita")) {
            return amount * 4L;
        }
        return (measurementUnit.equalsIgnoreCase("tbsp") || measurementUnit.equalsIgnoreCase("lingura")) ? amount * 15L : amount;
    }

    /**
     * Reverses the totals so the chart runs the opposite way from the order they were accumulated
     * in, then builds one filled line whose x indexes map back to the keys as labels.
     */
    private void drawChart(Map<String, Long> totals) {
        Map<String, Long> reversedTotals = reverseOrder(totals);

        chart = findViewById(R.id.lineChart);
        LineDataSet dataSet = new LineDataSet(toChartEntries(reversedTotals), "");
        dataSet.setValueTextSize(12.0f);

        dataSet.setColors(ColorTemplate.MATERIAL_COLORS);
        dataSet.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);

        dataSet.setFillAlpha(255);
        dataSet.setDrawCircles(false);

        Legend legend = chart.getLegend();
        legend.setTextSize(12.0f);
        int color = ContextCompat.getColor(this, android.R.color.holo_blue_bright);
        // One custom legend entry replaces the library's own; it carries the label chosen from the
        // current filter.
        legend.setCustom(Collections.singletonList(createLegendEntry(color)));
        legend.setWordWrapEnabled(true);
        dataSet.setColor(color);
        dataSet.setCircleColor(color);

        LineData lineData = new LineData(dataSet);
        chart.getLegend().setEnabled(true);
        XAxis xAxis = chart.getXAxis();

        xAxis.setGranularity(1.0f);

        List<String> xVals = new ArrayList<>(reversedTotals.keySet());

        xAxis.setEnabled(true);
        // Index i on the x axis shows the i-th key, since toChartEntries numbers the entries in
        // the same map order.
        xAxis.setValueFormatter(new IndexAxisValueFormatter(xVals));
        xAxis.setDrawGridLines(false);
        xAxis.setDrawLabels(true);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

        xAxis.setLabelRotationAngle(60.0f);
        xAxis.setGranularity(1.0f);
        xAxis.setDrawAxisLine(false);
        xAxis.setAvoidFirstLastClipping(true);

        xAxis.setAxisMinimum(0.0f);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // Granularity 1 and one label per key keep labels on whole indexes only.
        xAxis.setLabelCount(xVals.size(), false);

        dataSet.setDrawFilled(true);
        dataSet.setDrawValues(true);
        dataSet.setValueFormatter(new WholeNumberFormatter());
        chart.getAxisLeft().setDrawLabels(false);
        chart.getAxisRight().setDrawLabels(false);

        chart.setScaleEnabled(false);
        chart.setDrawBorders(false);
        chart.setTouchEnabled(false);

        // With no totals the chart data is cleared, so the no-data text shows in place of an empty
        // line.
        if (reversedTotals.isEmpty()) {
            showNoData();
        } else {
            chart.setData(lineData);
        }

        chart.getDescription().setEnabled(false);
        // With one key there is no segment to draw, and circles were turned off above, so the lone
        // point would not show; styleDataSet gives it large circles. This edits the data set
        // already handed to the chart, and invalidate below picks the change up.
        if (xVals.size() < 2) {
            xAxis.setDrawAxisLine(false);
            styleDataSet(dataSet, color);
        }
        chart.animateY(800);
        chart.invalidate();
    }

    /**
     * Truncates each value to an int for the point labels, so 45.0 shows as 45 and 12.7 as 12.
     */
    public class WholeNumberFormatter implements IValueFormatter {
        @Override
        public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
            return "" + ((int) value);
        }
    }

    /**
     * Circles use radius 10 with a hole of radius 5, and both take the line colour.
     */
    private void styleDataSet(LineDataSet set, int color) {
        set.setDrawCircles(true);
        set.setDrawCircleHole(true);
        set.setCircleColor(color);
        set.setCircleRadius(10.0f);
        set.setCircleHoleColor(color);
        set.setFillColor(color);
        set.setCircleHoleRadius(5.0f);
        set.setDrawValues(true);
    }

    /**
     * Clearing the data makes the chart show the no-data text on its next draw.
     */
    private void showNoData() {
        chart.setNoDataText(getString(R.string.no_data_for_report));
        chart.setData(null);
    }
}
