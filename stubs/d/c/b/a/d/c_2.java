// Stand-in for MPAndroidChart's BarEntry, which its callers name only as d.c.b.a.d.c_2: one bar.
package d.c.b.a.d;

import com.github.mikephil.charting.data.Entry;

public class c_2 extends Entry {
    public c_2(float x, float y) {
        super(x, y);
    }
}
