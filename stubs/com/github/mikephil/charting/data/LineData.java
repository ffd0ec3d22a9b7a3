// Stand-in for MPAndroidChart's LineData: the line data sets a LineChart shows.
package com.github.mikephil.charting.data;

import d.c.b.a.d.h_2;

public class LineData extends h_2<LineDataSet> {
    public LineData(LineDataSet... dataSets) {
        super(dataSets);
    }
}
