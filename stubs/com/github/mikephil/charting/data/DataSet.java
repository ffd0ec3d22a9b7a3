// Stand-in for MPAndroidChart's DataSet: a labelled list of entries with its colours and value text.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike MPAndroidChart's DataSet, this one keeps no minimum or maximum of its entries.
 */
public abstract class DataSet<E extends Entry> implements IDataSet<E> {
    /**
     * MPAndroidChart's default colour, a light blue.
     */
    static final int DEFAULT_COLOR = 0xFF8CEAFF;
    private final List<E> values;
    private final String label;
    private final List<Integer> colors = new ArrayList<>();
    private IValueFormatter valueFormatter;
    private float valueTextSize = 17f;
    private boolean drawValues = true;

    public DataSet(List<E> values, String label) {
        this.values = values == null ? new ArrayList<>() : values;
        this.label = label;
        colors.add(DEFAULT_COLOR);
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public int getEntryCount() {
        return values.size();
    }

    @Override
    public E getEntryForIndex(int index) {
        return values.get(index);
    }

    /**
     * Replaces the colours.
     */
    public void setColors(int[] newColors) {
        colors.clear();
        for (int color : newColors) {
            colors.add(color);
        }
    }

    /**
     * Replaces the colours with a single one.
     */
    public void setColor(int color) {
        colors.clear();
        colors.add(color);
    }

    @Override
    public int getColor(int index) {
        return colors.get(index % colors.size());
    }

    /**
     * In dp.
     */
    public void setValueTextSize(float size) {
        // Stored in dp as given, unlike MPAndroidChart, which converts the size to pixels here, so
        // its getValueTextSize returns pixels.
        valueTextSize = size;
    }

    @Override
    public float getValueTextSize() {
        return valueTextSize;
    }

    public void setDrawValues(boolean enabled) {
        drawValues = enabled;
    }

    @Override
    public boolean isDrawValuesEnabled() {
        return drawValues;
    }

    @Override
    public void setValueFormatter(IValueFormatter formatter) {
        valueFormatter = formatter;
    }

    @Override
    public IValueFormatter getValueFormatter() {
        // Stays null until one is set, unlike MPAndroidChart, which returns its default formatter
        // when none is set.
        return valueFormatter;
    }
}
