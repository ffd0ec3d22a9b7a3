// Stand-in for MPAndroidChart's BarData.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

/**
 * Bar width is fixed at 0.85 here; MPAndroidChart's BarData also offers setBarWidth.
 */
public class BarData extends ChartData<IBarDataSet> {
    public BarData(IBarDataSet... dataSets) {
        super(dataSets);
    }
}
