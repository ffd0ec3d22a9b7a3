// Stand-in for MPAndroidChart's IDataSet: what a chart reads from any data set.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IValueFormatter;

public interface IDataSet<E extends Entry> {
    String getLabel();

    int getEntryCount();

    E getEntryForIndex(int index);

    /**
     * Colours repeat by index when there are fewer colours than entries.
     */
    int getColor(int index);

    /**
     * Sets the formatter of the values drawn next to the entries.
     */
    void setValueFormatter(IValueFormatter formatter);

    /**
     * Null until a formatter is set; the chart then draws the plain number.
     */
    IValueFormatter getValueFormatter();

    /**
     * In dp.
     */
    float getValueTextSize();

    boolean isDrawValuesEnabled();
}
