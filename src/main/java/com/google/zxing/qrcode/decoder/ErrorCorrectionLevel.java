package com.google.zxing.qrcode.decoder;

/**
 * Constants are declared in a different order from their stored values (1, 0, 3, 2), so ordinal()
 * and getBits() give different numbers for the same constant.
 */
public enum ErrorCorrectionLevel {
    /**
     * E.g. L.ordinal() is 0 while L.getBits() is 1, and M gives 1 and 0.
     */
    L(1),
    M(0),
    Q(3),
    H(2);

    /**
     * The value each constant was built with, returned unchanged by getBits().
     */
    private final int bits;

    private ErrorCorrectionLevel(int bits) {
        this.bits = bits;
    }

    /**
     * Use this value, not ordinal(), wherever the stored number is needed.
     */
    public int getBits() {
        return this.bits;
    }
}
