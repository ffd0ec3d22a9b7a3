// Stand-in for MonthAndYearPicker's MonthPickerDialog (com.whiteelephant.monthpicker): a dialog of
// a month and a year NumberPicker whose OK button calls back the chosen month (0-based) and year.
package com.whiteelephant.monthpicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.text.DateFormatSymbols;
import java.util.Arrays;
import java.util.Calendar;

public class MonthPickerDialog extends AlertDialog {
    public interface OnDateSetListener {
        void onDateSet(int selectedMonth, int selectedYear);
    }

    public interface OnMonthChangedListener {
        void onMonthChanged(int selectedMonth);
    }

    public interface OnYearChangedListener {
        void onYearChanged(int selectedYear);
    }

    private MonthPickerDialog(Builder builder) {
        super(builder.context);
        Context context = builder.context;
        // Months and years are offered as two NumberPicker wheels here, whereas the library's
        // dialog shows its own month grid and year list.
        NumberPicker monthPicker = new NumberPicker(context);
        monthPicker.setMinValue(builder.minMonth);
        monthPicker.setMaxValue(builder.maxMonth);
        String[] months = Arrays.copyOf(DateFormatSymbols.getInstance().getShortMonths(), 12);
        monthPicker.setDisplayedValues(Arrays.copyOfRange(months, builder.minMonth, builder.maxMonth + 1));
        monthPicker.setValue(clamp(builder.activatedMonth, builder.minMonth, builder.maxMonth));
        monthPicker.setOnValueChangedListener((picker, oldValue, newValue) -> {
            if (builder.monthChangedListener != null) {
                builder.monthChangedListener.onMonthChanged(newValue);
            }
        });

        NumberPicker yearPicker = new NumberPicker(context);
        yearPicker.setMinValue(builder.minYear);
        yearPicker.setMaxValue(builder.maxYear);
        yearPicker.setWrapSelectorWheel(false);
        yearPicker.setValue(clamp(builder.activatedYear, builder.minYear, builder.maxYear));
        yearPicker.setOnValueChangedListener((picker, oldValue, newValue) -> {
            if (builder.yearChangedListener != null) {
                builder.yearChangedListener.onYearChanged(newValue);
            }
        });

        LinearLayout pickers = new LinearLayout(context);
        pickers.setOrientation(LinearLayout.HORIZONTAL);
        pickers.setGravity(Gravity.CENTER);
        pickers.addView(monthPicker);
        pickers.addView(yearPicker);
        setView(pickers);
        if (builder.title != null) {
            setTitle(builder.title);
        }
        setButton(DialogInterface.BUTTON_POSITIVE, context.getString(android.R.string.ok), (dialog, which) -> {
            // Commits a value still being typed into a picker.
            monthPicker.clearFocus();
            yearPicker.clearFocus();
            builder.dateSetListener.onDateSet(monthPicker.getValue(), yearPicker.getValue());
        });
        setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(android.R.string.cancel),
                (DialogInterface.OnClickListener) null);
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    public static class Builder {
        private final Context context;
        private final OnDateSetListener dateSetListener;
        private int activatedMonth;
        private int activatedYear;
        private int minMonth = Calendar.JANUARY;
        private int maxMonth = Calendar.DECEMBER;
        private int minYear = 1900;
        private int maxYear = Calendar.getInstance().get(Calendar.YEAR);
        private String title;
        private OnMonthChangedListener monthChangedListener;
        private OnYearChangedListener yearChangedListener;

        /**
         * year and month (0-based) are the ones shown first.
         */
        public Builder(Context context, OnDateSetListener listener, int year, int month) {
            this.context = context;
            this.dateSetListener = listener;
            activatedYear = year;
            activatedMonth = month;
        }

        /**
         * The month shown first, 0-based.
         */
        public Builder setActivatedMonth(int month) {
            activatedMonth = month;
            return this;
        }

        /**
         * The year shown first.
         */
        public Builder setActivatedYear(int year) {
            activatedYear = year;
            return this;
        }

        public Builder setMaxYear(int year) {
            maxYear = year;
            return this;
        }

        /**
         * 0-based.
         */
        public Builder setMinMonth(int month) {
            minMonth = month;
            return this;
        }

        public Builder setMinYear(int year) {
            minYear = year;
            return this;
        }

        /**
         * The first and last month offered, 0-based.
         */
        public Builder setMonthRange(int firstMonth, int lastMonth) {
            minMonth = firstMonth;
            maxMonth = lastMonth;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * Told of each month scrolled to.
         */
        public Builder setOnMonthChangedListener(OnMonthChangedListener listener) {
            monthChangedListener = listener;
            return this;
        }

        /**
         * Told of each year scrolled to.
         */
        public Builder setOnYearChangedListener(OnYearChangedListener listener) {
            yearChangedListener = listener;
            return this;
        }

        public MonthPickerDialog build() {
            return new MonthPickerDialog(this);
        }
    }
}
