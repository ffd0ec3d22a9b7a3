package com.google.zxing.k.b;

/**
 * Constants are declared in a different order from their stored values (1, 0, 3, 2), so ordinal()
 * and f() give different numbers for the same constant.
 */
public enum a_2 {
    L(1),
    M(0),
    Q(3),
    H(2);

    /**
     * The value each constant was built with, returned unchanged by f().
     */
    private final int d;

    private a_2(int bits) {
        this.d = bits;
    }

    /**
     * Use this value, not ordinal(), wherever the stored number is needed.
     */
    public int f() {
        return this.d;
    }
}
