// Stand-in for Minecraft, not the real program: the en_us texts the host loads.
package net.minecraft.locale;

import java.util.*;

public final class Language {
    private static final Map<String, String> TEXTS = new HashMap<>();

    public static void put(String key, String text) { TEXTS.put(key, text); }
    public static String getOrDefault(String key) { return TEXTS.getOrDefault(key, key); }
}
