// Stand-in for NeoForge's ModConfigSpec: commented, ranged config values and their loading from a TOML file.
package net.neoforged.neoforge.common;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.toml.TomlFormat;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

public class ModConfigSpec {
    private final List<DoubleValue> values;

    private ModConfigSpec(List<DoubleValue> values) { this.values = values; }
    /** Reads the file; a missing key gets its default and comment, a value out of range is clamped; then writes it back. */
    public void load(Path file) throws IOException {
        Files.createDirectories(file.getParent());
        try (CommentedFileConfig config = CommentedFileConfig.builder(file, TomlFormat.instance()).sync().preserveInsertionOrder().build()) {
            if (Files.exists(file)) config.load();
            for (DoubleValue v : values) {
                Object raw = config.get(v.path);
                v.value = raw instanceof Number n ? Math.max(v.min, Math.min(v.max, n.doubleValue())) : v.defaultValue;
                config.set(v.path, v.value);
                config.setComment(v.path, " " + v.comment + "\n Range: " + v.min + " ~ " + v.max);
            }
            config.save();
        }
    }

    public static class Builder {
        private final List<DoubleValue> values = new ArrayList<>();
        private String comment = "";

        public Builder comment(String comment) { this.comment = comment; return this; }
        public DoubleValue defineInRange(String path, double defaultValue, double min, double max) {
            DoubleValue v = new DoubleValue(path, comment, defaultValue, min, max);
            values.add(v);
            comment = "";
            return v;
        }
        public ModConfigSpec build() { return new ModConfigSpec(values); }
    }

    public static class DoubleValue {
        private final String path, comment;
        private final double defaultValue, min, max;
        private double value;

        DoubleValue(String path, String comment, double defaultValue, double min, double max) {
            this.path = path; this.comment = comment; this.defaultValue = defaultValue; this.min = min; this.max = max;
            value = defaultValue;
        }
        /**
         * Gives the default before load; NeoForge throws until the config is loaded.
         */
        public Double get() { return value; }
    }
}
