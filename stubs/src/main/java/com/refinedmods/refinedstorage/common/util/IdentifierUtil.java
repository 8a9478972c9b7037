// Stand-in for Refined Storage, not the real program.
package com.refinedmods.refinedstorage.common.util;

import java.util.Locale;

public final class IdentifierUtil {
    public static String format(long amount) {
        return String.format(Locale.ROOT, "%,d", amount);
    }

    public static String formatWithUnits(long amount) {
        long abs = Math.abs(amount);
        int unit = -1;
        long scale = 1;
        while (unit < 4 && abs / scale >= 1000) {
            scale *= 1000;
            unit++;
        }
        if (unit < 0) {
            return Long.toString(amount);
        }
        long tenths = abs / (scale / 10);
        return (amount < 0 ? "-" : "") + tenths / 10 + (tenths % 10 == 0 ? "" : "." + tenths % 10) + "KMBTQ".charAt(unit);
    }
}
