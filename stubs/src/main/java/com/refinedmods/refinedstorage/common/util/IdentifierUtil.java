// Stand-in for Refined Storage, not the real program.
package com.refinedmods.refinedstorage.common.util;

import java.util.Locale;

public final class IdentifierUtil {
    private static final String[] UNITS = {"K", "M", "B", "T", "Q"};

    private IdentifierUtil() {
    }

    /** The exact amount with grouping: 1234567 gives "1,234,567". */
    public static String format(long amount) {
        return String.format(Locale.ROOT, "%,d", amount);
    }

    /** Compact, rounded down to one decimal: 999 gives "999", 1500 gives "1.5K", 2000000 gives "2M". */
    public static String formatWithUnits(long amount) {
        long abs = Math.abs(amount);
        if (abs < 1000) {
            return Long.toString(amount);
        }
        int unit = -1;
        long scale = 1;
        while (unit + 1 < UNITS.length && abs / scale >= 1000) {
            scale *= 1000;
            unit++;
        }
        long tenths = abs / (scale / 10);
        String number = tenths % 10 == 0 ? Long.toString(tenths / 10) : (tenths / 10) + "." + (tenths % 10);
        return (amount < 0 ? "-" : "") + number + UNITS[unit];
    }
}
