// Stand-in for MPAndroidChart's BarDataSet, which its callers name only as d.c.b.a.d.b_2.
package d.c.b.a.d;

import com.github.mikephil.charting.data.DataSet;

import java.util.List;

public class b_2 extends DataSet<c_2> implements d.c.b.a.g.b.a_2 {
    private float barBorderWidth;

    public b_2(List<c_2> values, String label) {
        super(values, label);
    }

    /**
     * setBarBorderWidth, in dp.
     */
    public void c(float width) {
        barBorderWidth = width;
    }

    @Override
    public float getBarBorderWidth() {
        return barBorderWidth;
    }
}
