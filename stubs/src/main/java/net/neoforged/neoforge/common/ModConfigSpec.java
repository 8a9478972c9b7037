// Stand-in for NeoForge, not the real program: flat boolean keys with defaults and comments in a toml file.
package net.neoforged.neoforge.common;

import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.function.Supplier;

public class ModConfigSpec {
    private final List<BooleanValue> values;

    private ModConfigSpec(List<BooleanValue> values) { this.values = values; }

    public void load(Path file) throws IOException {
        if (!Files.exists(file)) {
            StringBuilder out = new StringBuilder();
            for (BooleanValue value : values) {
                value.comment.forEach(line -> out.append(("# " + line).trim()).append('\n'));
                out.append(value.path).append(" = ").append(value.defaultValue).append('\n');
            }
            Files.createDirectories(file.getParent());
            Files.writeString(file, out);
        }
        Properties read = new Properties();
        try (Reader reader = Files.newBufferedReader(file)) {
            read.load(reader);
        }
        // The file is read as Java properties, not TOML. A missing key takes its default, but any
        // text other than true (in any case) gives false. NeoForge instead resets an invalid value
        // to its default.
        values.forEach(value -> value.value = Boolean.parseBoolean(read.getProperty(value.path, "" + value.defaultValue)));
    }

    public static class Builder {
        private final List<BooleanValue> values = new ArrayList<>();
        private List<String> comment = List.of();

        public Builder comment(String... lines) {
            comment = List.of(lines);
            return this;
        }

        public BooleanValue define(String path, boolean defaultValue) {
            BooleanValue value = new BooleanValue(path, comment, defaultValue);
            comment = List.of();
            values.add(value);
            return value;
        }

        public ModConfigSpec build() { return new ModConfigSpec(values); }
    }

    public static class BooleanValue implements Supplier<Boolean> {
        private final String path;
        private final List<String> comment;
        private final boolean defaultValue;
        private boolean value;

        BooleanValue(String path, List<String> comment, boolean defaultValue) {
            this.path = path;
            this.comment = comment;
            this.defaultValue = defaultValue;
            this.value = defaultValue;
        }

        @Override public Boolean get() { return value; }
    }
}
