// Stand-in for Minecraft, not the real program: a literal text, or a translation key with its arguments.
package net.minecraft.network.chat;

import java.util.*;
import net.minecraft.locale.Language;

public final class MutableComponent implements Component {
    private final String text;
    private final Object[] args;

    MutableComponent(String text, Object[] args) {
        this.text = text;
        this.args = args;
    }

    @Override
    public String getString() {
        if (args == null) {
            return text;
        }
        Object[] values = Arrays.stream(args).map(a -> a instanceof Component c ? c.getString() : a).toArray();
        try {
            return String.format(Language.getOrDefault(text), values);
        } catch (IllegalFormatException e) {
            return Language.getOrDefault(text);
        }
    }
}
