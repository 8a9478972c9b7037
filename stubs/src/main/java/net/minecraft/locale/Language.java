// Stand-in for Minecraft's Language, not the real program: en_us texts the host loads from assets/<ns>/lang/en_us.json.
package net.minecraft.locale;

import java.util.HashMap;
import java.util.Map;

public final class Language {
    private static final Language INSTANCE = new Language();
    private final Map<String, String> texts = new HashMap<>();

    public static Language getInstance() { return INSTANCE; }
    public void putAll(Map<String, String> entries) { texts.putAll(entries); }
    public String getOrDefault(String key) { return texts.getOrDefault(key, key); }
}
