/*
 * Totals the amounts of the dashboard activity's entries of one type for each category and color,
 * then shows them as a list and as a pie chart. The center of the chart holds the overall total
 * for that type. updateChartForType rebuilds categoryTotals from the activity's expenseList and
 * hands the result to the list adapter. It then either shows the no-data layout or calls
 * buildPieData, which reads the same map. clearChart empties the map, the chart and the list. Both
 * public methods use views found in onActivityCreated, so that step has to run first.
 */
package app.ui.dashboard.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fast.foodtracker.R;
import com.fast.foodtracker.activity.DashboardActivity;
import com.fast.foodtracker.model.Expense;
import com.fast.foodtracker.model.MasterExpenseModel;

import app.adapter.ChartDetailAdapter;
import app.helper.AppConstants;
import app.helper.AppUtils;
import app.helper.DataCleaner;

import lecho.lib.hellocharts.model.SliceValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import lecho.lib.hellocharts.view.PieChartView;

public class ChartFragment extends Fragment {


    /**
     * Set in onCreateView; onActivityCreated finds the child views inside it.
     */
    private View rootView;
    LinearLayout dataLayout, noDataLayout;
    public PieChartView pieChartView;
    public lecho.lib.hellocharts.model.PieChartData pieChartData;
    private ChartDetailAdapter listAdapter;

    // keyed by "category,color"
    Map<String, Long> categoryTotals = new HashMap<String, Long>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so layout attributes on the layout's root that need a parent
        // are not applied.
        rootView = inflater.inflate(R.layout.fragment_chart, null);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        dataLayout = rootView.findViewById(R.id.ll_data_found);
        noDataLayout = rootView.findViewById(R.id.ll_no_data_found);
        pieChartView = rootView.findViewById(R.id.piechart_);
        RecyclerView chartListView = rootView.findViewById(R.id.chartListView);

        chartListView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter starts with the expense icon and this fragment's map. updateChartForType
        // later passes it the icon for the type and the rebuilt map.
        listAdapter = new ChartDetailAdapter(getActivity(), R.drawable.img_expense, categoryTotals);
        chartListView.setAdapter(listAdapter);

        ((DashboardActivity) requireActivity()).chartToggle.setCheckedTogglePosition(0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This only requests a garbage collection, and the runtime may ignore it.
        System.gc();
    }

    /**
     * Makes one slice per map entry: sized by the summed amount, colored by the color text and
     * labeled with the category. It then styles the chart and sets the center text to the currency
     * setting plus the formatted activity total. For example, key "Food,#FF5722" with 250 gives a
     * slice of 250 labeled Food in that color.
     */
    private void buildPieData(String type) {
        Iterator<String> it = categoryTotals.keySet().iterator();
        ArrayList<SliceValue> pieData = new ArrayList<SliceValue>();
        while (it.hasNext()) {
            String key = it.next();
            Long value = categoryTotals.get(key);

            // The key is "category,color"; the color follows the last comma, so a category may
            // hold commas. A key without a comma throws here.
            int comma = key.lastIndexOf(',');
            String category = key.substring(0, comma);
            String categoryColor = key.substring(comma + 1);

            // Color.parseColor throws IllegalArgumentException for color text it cannot parse.
            SliceValue pieValue = new SliceValue(value.longValue(), Color.parseColor(categoryColor));
            pieValue.setLabel(category);
            pieData.add(pieValue);
        }

        pieChartView.setValueSelectionEnabled(false);
        pieChartData = new lecho.lib.hellocharts.model.PieChartData(pieData);
        pieChartData.setHasLabels(true);
        pieChartData.setValueLabelTextSize(10);
        pieChartData.setHasCenterCircle(true);
        pieChartData.setValueLabelBackgroundEnabled(true);
        pieChartData.setCenterText1FontSize(16);
        pieChartData.setCenterText1Color(ContextCompat.getColor(requireActivity(), android.R.color.black));
        // The comparison ignores case, and any type other than the income type shows the expense
        // total.
        if (type.equalsIgnoreCase(AppConstants.incomeType)) {
            pieChartData.setCenterText1(DataCleaner.getString("KEY_CURRENCY_TYPE", "") + " " + AppUtils.formatAmount(((DashboardActivity) getActivity()).totalIncome));
        } else {
            pieChartData.setCenterText1(DataCleaner.getString("KEY_CURRENCY_TYPE", "") + " " + AppUtils.formatAmount(((DashboardActivity) getActivity()).totalExpense));
        }
        pieChartView.setPieChartData(pieChartData);
    }


    /**
     * Resets to an empty chart styled like the one in buildPieData but without center text, and
     * clears the list. The map was emptied first, so the check below shows the no-data layout.
     */
    public void clearChart() {
        categoryTotals.clear();

        ArrayList<SliceValue> myPieData = new ArrayList<SliceValue>();
        pieChartView.setValueSelectionEnabled(false);

        pieChartData = new lecho.lib.hellocharts.model.PieChartData(myPieData);
        pieChartData.setHasLabels(true);
        pieChartData.setValueLabelTextSize(10);
        pieChartData.setHasCenterCircle(true);
        pieChartData.setValueLabelBackgroundEnabled(true);
        pieChartData.setCenterText1FontSize(16);
        pieChartData.setCenterText1Color(ContextCompat.getColor(requireActivity(), android.R.color.black));

        pieChartView.setPieChartData(pieChartData);
        if (listAdapter != null) {
            listAdapter.clearEntries();
        }
        if (categoryTotals.isEmpty()) {
            noDataLayout.setVisibility(View.VISIBLE);
            dataLayout.setVisibility(View.GONE);
        }
    }

    /**
     * For each entry whose type matches type (ignoring case), adds its amount under the key
     * "category,color". For example, two income entries of category Salary with color #4CAF50 and
     * amounts 100 and 50 give Salary,#4CAF50 -> 150, and entries of other types are skipped. A
     * null or empty day list leaves the map empty, which shows the no-data layout.
     */
    public void updateChartForType(String type) {
        categoryTotals.clear();
        ArrayList<MasterExpenseModel> allExpenseList = ((DashboardActivity) requireActivity()).expenseList;
        if (allExpenseList != null && allExpenseList.size() > 0) {
            int dayCount = allExpenseList.size();
            for (int i = 0; i < dayCount; i++) {
                List<Expense> expenses = allExpenseList.get(i).getDetailList();
                for (Expense expense : expenses) {
                    if (expense.getType().equalsIgnoreCase(type)) {
                        // The same category with a different color makes a separate key, and so a
                        // separate row and slice.
                        if (categoryTotals.containsKey(expense.getCategory() + "," + expense.getCategoryColor())) {
                            categoryTotals.put(expense.getCategory() + "," + expense.getCategoryColor(), (categoryTotals.get(expense.getCategory() + "," + expense.getCategoryColor()) + expense.getAmount()));
                        } else {
                            categoryTotals.put(expense.getCategory() + "," + expense.getCategoryColor(), expense.getAmount());
                        }
                    }
                }
            }
        }
        // Sorting and the adapter update happen only once the adapter exists. The adapter gets the
        // income icon for the income type and the expense icon otherwise.
        if (listAdapter != null) {
            categoryTotals = AppUtils.sortByValue(categoryTotals, false);
            listAdapter.setData(
                    type.equalsIgnoreCase(AppConstants.incomeType) ? R.drawable.img_income : R.drawable.img_expense,
                    categoryTotals);
        }

        if (categoryTotals.isEmpty()) {
            noDataLayout.setVisibility(View.VISIBLE);
            dataLayout.setVisibility(View.GONE);
        } else {
            noDataLayout.setVisibility(View.GONE);
            dataLayout.setVisibility(View.VISIBLE);
            // The pie is built only when there is at least one key, after the data layout is
            // shown.
            buildPieData(type);
        }
    }
}
