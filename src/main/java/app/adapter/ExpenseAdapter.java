/*
 * Binds expense records to rows built from a caller-chosen layout and forwards taps and long
 * presses to an ExpenseListener, with the record and its bind-time position. Each row's background
 * tint comes from the record's color, or a theme color when it has none, and a fixed color
 * replaces it when the record's date lies after now. The row also shows an income or expense icon,
 * the category, the time, and text built from the amount, unit and description.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.fast.foodtracker.R;
import com.fast.foodtracker.model.Expense;

import app.helper.AppConstants;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ExpenseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    /**
     * The layout must contain rl_root, iv, tv_exp_category, tv_exp_amount and tv_exp_descr, which
     * the holder looks up by id.
     */
    int itemLayoutId;
    List<Expense> expenses;
    private final ExpenseListener listener;

    public ExpenseAdapter(Fragment fragment, int itemLayoutId, List<Expense> expenses, ExpenseListener listener) {
        // The context is taken once here, so the fragment should already be attached. A null
        // context fails later, when a record that has no color is bound.
        context = fragment.getActivity();
        this.itemLayoutId = itemLayoutId;
        this.expenses = expenses;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return expenses.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int itemType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(itemLayoutId, parent, false);
        return new ExpenseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Expense expense = expenses.get(position);
        ExpenseViewHolder myViewHolder = (ExpenseViewHolder) holder;
        myViewHolder.bind(expense, position, listener);
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    /**
     * Row tap and long-press callbacks, each given the bound record and its position.
     */
    public interface ExpenseListener {
        void onItemClick(Expense expense, int position);
        void onItemLongClick(Expense expense, int position);
    }

    class ExpenseViewHolder extends RecyclerView.ViewHolder {

        LinearLayout root;
        ImageView icon;
        TextView category, amount;
        TextView description;
        ExpenseViewHolder(View itemView) {
            super(itemView);
            itemView.setClickable(false);
            root = itemView.findViewById(R.id.rl_root);
            icon = itemView.findViewById(R.id.iv);
            category = itemView.findViewById(R.id.tv_exp_category);
            amount = itemView.findViewById(R.id.tv_exp_amount);
            description = itemView.findViewById(R.id.tv_exp_descr);
        }

        void bind(Expense expense, int position, final ExpenseListener listener) {
            // The background of rl_root must be a LayerDrawable whose outerRectangle layer is a
            // GradientDrawable; only that layer is tinted.
            LayerDrawable layerDrawable = (LayerDrawable) this.root.getBackground();
            GradientDrawable gradientDrawable = (GradientDrawable) layerDrawable.findDrawableByLayerId(R.id.outerRectangle);

            String categoryColorStr = expense.getCategoryColor();
            int categoryColor;
            if (categoryColorStr != null) {
                categoryColor = Color.parseColor(categoryColorStr);
            } else {
                categoryColor = context.getResources().getColor(R.color.colorAccent);
            }


            Date date = null;
            try {
                // A date that does not match AppConstants.datePattern is logged and leaves date
                // null, so the row keeps its normal tint.
                date = new SimpleDateFormat(AppConstants.datePattern, Locale.US).parse(expense.getDate());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            Date currentDate = new Date();
            // Only a date strictly after now takes the fixed tint; an equal time does not.
            if (date != null && date.after(currentDate)) {
                categoryColor = Color.parseColor("#e9a2a8");
                gradientDrawable.setColor(categoryColor);
            } else {
                gradientDrawable.setColor(categoryColor);
            }

            // Matching ignores case. getType must not be null, and any other type sets no image
            // here.
            if (expense.getType().equalsIgnoreCase(AppConstants.incomeType)) {
                icon.setImageResource(R.drawable.img_income);
            } else if (expense.getType().equalsIgnoreCase(AppConstants.expenseType)) {
                icon.setImageResource(R.drawable.img_expense);
            }

            category.setText(expense.getCategory());

            // The view held in amount shows the time text.
            amount.setText(expense.getTime());

            // a recycled holder may still have the description hidden from an earlier row
            description.setVisibility(View.VISIBLE);
            // A positive amount gives the amount, a space and the unit, with a non-blank
            // description such as Lunch on the next line. getDescription must not be null, since
            // every branch that reaches it trims it.
            if (expense.getAmount() > 0) {
                String amountStr =  expense.getAmount() + " " + expense.getMeasurementUnit();
                String descriptionStr = expense.getDescription();
                if (descriptionStr.trim().length() > 0) {
                    descriptionStr = amountStr +
                            System.getProperty("line.separator") +
                            expense.getDescription();
                } else {
                    descriptionStr = amountStr;
                }
                description.setText(descriptionStr);
            } else if (expense.getDescription().trim().length() > 0){
                description.setText(expense.getDescription());
            } else {
                // The view is hidden only when there is no positive amount and the description is
                // blank; the next bind shows it again first.
                description.setVisibility(View.GONE);
            }

            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    listener.onItemLongClick(expense, position);
                    // Returning true consumes the long press, so no click fires for it as well.
                    return true;
                }
            });

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(expense, position);
                }
            });
        }


    }
}
