/*
 * Static helpers for converting between milliseconds, seconds, nanoseconds and 100-nanosecond
 * units, using double arithmetic.
 */
package com.ixverio.mp4splitter;

public class TimeConversionUtils {

    static double HundredNsToNs (double nanosecs) {
        return nanosecs * 100;
    }

    static double MsToNs (double milisecs) {
        return milisecs * 1000000;
    }

    static double NsTo100Ns(double nanosecs) {
        return nanosecs / 100.0;
    }

    static double NsToMs (double nanosecs) {
        return nanosecs / 1000000.0;
    }

    /**
     * Integer division truncates toward zero, so 1,234,567,890 becomes 1,234,000,000.
     */
    static long NsToNsWithMsPrecision (long nanosecs) {
        return (nanosecs / 1000000) * 1000000;
    }

    static double NsToSec (double nanosecs) {
        return nanosecs / 1000000000.0;
    }

}
