// Stand-in for MPAndroidChart's ColorTemplate, which its callers name only as d.c.b.a.j.a_2.
package d.c.b.a.j;

public class a_2 {
    /**
     * The material colours (green, yellow, red, blue).
     */
    public static final int[] a = {0xFF2ECC71, 0xFFF1C40F, 0xFFE74C3C, 0xFF3498DB};
}
