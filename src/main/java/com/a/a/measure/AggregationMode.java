/*
 * Enum of three ways to aggregate measurement samples, each tied to a fixed integer code that
 * getCode exposes and fromCode maps back to a constant.
 */
package com.a.a.measure;

public enum AggregationMode {
    AVERAGE(0),
    SKIP_BEST10_WORST40(1),
    SKIP_BEST10_WORST30(2);
    private final int code;

    private AggregationMode(int code) {
        this.code = code;
    }

    public int getCode() {
        return this.code;
    }

    /**
     * Only 0 and 2 have their own cases, so code 1 and every other value, such as -1 or 7, fall
     * into the default branch and yield SKIP_BEST10_WORST40.
     */
    public static AggregationMode fromCode(int code) {
        switch (code) {
            default:
                return SKIP_BEST10_WORST40;
            case 0:
                return AVERAGE;
            case 2:
                return SKIP_BEST10_WORST30;
        }
    }
}
