// Stand-in for MPAndroidChart's IBarDataSet, which its callers name only as d.c.b.a.g.b.a_2.
package d.c.b.a.g.b;

import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import d.c.b.a.d.c_2;

public interface a_2 extends IDataSet<c_2> {
    /**
     * In dp; 0 draws no border.
     */
    float getBarBorderWidth();
}
