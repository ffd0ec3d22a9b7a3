/*
 * Shows one row per day from a list of MasterExpenseModel. Each row holds a date header, the day's
 * income and expense totals, and a nested vertical list of that day's Expense entries.
 * onCreateViewHolder inflates the caller-supplied layout into a header holder, and
 * onBindViewHolder hands the day to the holder's bind method. bind formats the date, shows or
 * hides the totals and builds a fresh ExpenseAdapter for the day's details. Long presses on a
 * header go to the supplied listener; taps and long presses on detail rows go to DashboardActivity
 * or HomeFragment when the host is one of those.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fast.foodtracker.R;
import com.fast.foodtracker.activity.DashboardActivity;
import com.fast.foodtracker.model.Expense;
import com.fast.foodtracker.model.MasterExpenseModel;

import app.helper.AppConstants;
import app.helper.AppUtils;
import app.helper.DataCleaner;
import app.ui.dashboard.fragments.HomeFragment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MasterExpenseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<MasterExpenseModel> models;
    private Activity activity = null;
    private Fragment fragment = null;
    private int layoutResId;
    /**
     * One parser shared by every bind call; it reads each model's date string with
     * AppConstants.datePattern, using US locale rules so the result does not depend on the device
     * language.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat(AppConstants.datePattern,Locale.US);
    private final OnExpenseLongClickListener listener;

    public MasterExpenseAdapter(Fragment fragment,int layoutResId, List<MasterExpenseModel> models, OnExpenseLongClickListener listener) {
        this.fragment = fragment;
        // getActivity returns null when the fragment is not attached, so activity can be null
        // here; the detail-row tap handler checks for that before using it.
        this.activity = fragment.getActivity();
        this.layoutResId = layoutResId;
        this.models = models;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return models.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Keeps the default single view type, which is why onCreateViewHolder can always build an
        // ExpenseHeaderHolder and onBindViewHolder can cast to it.
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // inflate the layout
        View view = inflater.inflate(layoutResId, parent, false);
        return new ExpenseHeaderHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        MasterExpenseModel day = models.get(position);
        ((ExpenseHeaderHolder) holder).bind(day, position, listener);
    }



    /**
     * Non-static so bind can reach the adapter's dateFormat, activity and fragment.
     */
    class ExpenseHeaderHolder extends RecyclerView.ViewHolder {
        TextView dateText;
        TextView dayText;
        TextView monthText;
        TextView incomeText;
        TextView expenseText;
        LinearLayout headerLayout;
        RecyclerView detailsList;

        @SuppressLint("WrongConstant")
        ExpenseHeaderHolder(View itemView) {
            super(itemView);
            headerLayout = itemView.findViewById( R.id.rl_header);
            dateText =  itemView.findViewById( R.id.tv_date);
            dayText =  itemView.findViewById( R.id.tv_day);
            monthText =  itemView.findViewById( R.id.tv_month);
            incomeText =  itemView.findViewById( R.id.tv_total_income);
            expenseText =  itemView.findViewById( R.id.tv_total_expense);
            detailsList =  itemView.findViewById( R.id.detailsListView);
            // Each header owns its own nested list with a vertical LinearLayoutManager, set once
            // per holder and reused across binds.
            detailsList.setHasFixedSize(true);
            LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            detailsList.setLayoutManager(layoutManager);
        }

        void bind(final MasterExpenseModel model, final int position, final OnExpenseLongClickListener listener) {

            try {
                Date dateValue = dateFormat.parse(model.getDate());
                dateText.setText(new SimpleDateFormat("dd", Locale.US).format(dateValue));
                // Checks whether the lowercased default language code contains "ro", e.g. "ro"
                // passes. Those devices get localized, uppercased day and full month names; any
                // other language gets US English names with the month abbreviated.
                if (Locale.getDefault().getLanguage().toLowerCase().contains("ro")) {
                    dayText.setText(new SimpleDateFormat("EEEE", Locale.getDefault()).format(dateValue).toUpperCase());
                    monthText.setText(new SimpleDateFormat("MMMM yyyy", Locale.getDefault()).format(dateValue).toUpperCase());
                }else {
                    dayText.setText(new SimpleDateFormat("EEEE", Locale.US).format(dateValue));
                    monthText.setText(new SimpleDateFormat("MMM yyyy", Locale.US).format(dateValue));
                }

            } catch (ParseException e) {
                // On a date that does not match the pattern, the raw string is shown as the day
                // number, and the day and month views keep whatever a recycled holder showed
                // before.
                dateText.setText(model.getDate());
            }
            // Zero or negative totals hide the view, so a day with only expenses shows no income
            // line. Shown amounts are the string DataCleaner returns for KEY_CURRENCY_TYPE, a
            // space, then the amount formatted by AppUtils.
            if (model.getTotalIncome() > 0) {
                incomeText.setText(DataCleaner.getString("KEY_CURRENCY_TYPE", "").concat(" " + AppUtils.formatAmount(model.getTotalIncome())));
                incomeText.setVisibility(View.VISIBLE);
            } else {
                incomeText.setVisibility(View.GONE);
            }
            if (model.getTotalExpense() > 0) {
                expenseText.setText(DataCleaner.getString("KEY_CURRENCY_TYPE", "").concat(" " + AppUtils.formatAmount(model.getTotalExpense())));
                expenseText.setVisibility(View.VISIBLE);
            } else {
                expenseText.setVisibility(View.GONE);
            }
            // Returning true consumes the long press, so no plain click fires after it.
            headerLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    listener.onHeaderLongClick(model, position);
                    return true;
                }
            });
            // A new ExpenseAdapter is created on every bind, so the nested list always reflects
            // this day's detail list.
            detailsList.setAdapter(new ExpenseAdapter(fragment,R.layout.row_layout_detail, model.getDetailList(), new ExpenseAdapter.ExpenseListener() {
                @Override
                public void onItemClick(Expense model, int pos) {
                    // instanceof is already false for null, so this check also covers an activity
                    // taken from a detached fragment.
                    if (activity != null && activity instanceof DashboardActivity) {
                        ((DashboardActivity) activity).openExpenseEntry(model);
                    }
                }

                @Override
                public void onItemLongClick(Expense model, int pos) {
                    // The position passed is the day's row position from bind, not pos, the index
                    // of the entry within the day.
                    if (fragment != null && fragment instanceof HomeFragment) {
                        ((HomeFragment) fragment).confirmDeleteExpense(model, position);
                    }
                }
            }));
        }
    }

    public interface OnExpenseLongClickListener {
        void onHeaderLongClick(MasterExpenseModel model, int pos);
    }
}
