// Stand-in for Forge's ForgeConfigSpec (host): values defined by path, read only after load.
package net.minecraftforge.common;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;

public class ForgeConfigSpec {
    private final List<ConfigValue<?>> values;

    private ForgeConfigSpec(List<ConfigValue<?>> values) { this.values = values; }

    /** Loads every value from "section.key" text entries; a missing, bad or out-of-range one takes its default. */
    public void load(Map<String, String> entries) {
        for (ConfigValue<?> v : values) v.load(entries.get(v.path));
    }

    public static class Builder {
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final List<String> sections = new ArrayList<>();

        public Builder push(String section) { sections.add(section); return this; }
        public Builder pop() { sections.remove(sections.size() - 1); return this; }
        /**
         * The comment is dropped here, while Forge attaches it to the next value defined.
         */
        public Builder comment(String comment) { return this; }

        private String path(String key) {
            return sections.isEmpty() ? key : String.join(".", sections) + "." + key;
        }

        private <V extends ConfigValue<?>> V add(V value) { values.add(value); return value; }

        public BooleanValue define(String key, boolean def) {
            return add(new BooleanValue(path(key), def));
        }

        public IntValue defineInRange(String key, int def, int min, int max) {
            return add(new IntValue(path(key), def, min, max));
        }

        public DoubleValue defineInRange(String key, double def, double min, double max) {
            return add(new DoubleValue(path(key), def, min, max));
        }

        public <E extends Enum<E>> EnumValue<E> defineEnum(String key, E def) {
            return add(new EnumValue<>(path(key), def));
        }

        public ForgeConfigSpec build() { return new ForgeConfigSpec(List.copyOf(values)); }
    }

    public static class ConfigValue<T> {
        final String path;
        private final T def;
        private final Function<String, T> parse;
        private final Predicate<T> valid;
        private T value;

        ConfigValue(String path, T def, Function<String, T> parse, Predicate<T> valid) {
            this.path = path;
            this.def = def;
            this.parse = parse;
            this.valid = valid;
        }

        void load(String text) {
            T parsed = null;
            try {
                parsed = text == null ? null : parse.apply(text.trim());
            } catch (RuntimeException ignored) {
                // unreadable text falls back to the default
            }
            value = parsed != null && valid.test(parsed) ? parsed : def;
        }

        public T get() {
            if (value == null) throw new IllegalStateException("Cannot get config value before config is loaded: " + path);
            return value;
        }

        public void set(T newValue) { value = newValue; }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(String path, boolean def) {
            super(path, def, s -> s.equals("true") ? Boolean.TRUE : s.equals("false") ? Boolean.FALSE : null, v -> true);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(String path, int def, int min, int max) {
            super(path, def, Integer::valueOf, v -> v >= min && v <= max);
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(String path, double def, double min, double max) {
            super(path, def, Double::valueOf, v -> v >= min && v <= max);
        }
    }

    public static class EnumValue<E extends Enum<E>> extends ConfigValue<E> {
        EnumValue(String path, E def) {
            super(path, def, s -> Enum.valueOf(def.getDeclaringClass(), s.replace("\"", "")), v -> true);
        }
    }
}
