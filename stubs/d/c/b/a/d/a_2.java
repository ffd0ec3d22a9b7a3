// Stand-in for MPAndroidChart's BarData, which its callers name only as d.c.b.a.d.a_2.
package d.c.b.a.d;

public class a_2 extends h_2<d.c.b.a.g.b.a_2> {
    public a_2(d.c.b.a.g.b.a_2... dataSets) {
        super(dataSets);
    }
}
