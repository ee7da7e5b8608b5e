// Stand-in for DataFixerUpper's RecordCodecBuilder (library not served): a record codec built from field decoders.
package com.mojang.serialization.codecs;

import java.util.function.Function;

import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;

public final class RecordCodecBuilder<O, F> {
    private final Function<JsonObject, F> decoder;

    private RecordCodecBuilder(Function<JsonObject, F> decoder) { this.decoder = decoder; }

    public static <O> Codec<O> create(Function<Instance<O>, RecordCodecBuilder<O, O>> builder) {
        return builder.apply(new Instance<>()).decoder::apply;
    }

    public static final class Instance<O> {
    }

    /** One decoded field, to be applied to the record's constructor. */
    public static final class P1<O, T1> {
        private final Function<JsonObject, T1> field;

        public P1(Function<JsonObject, T1> field) { this.field = field; }

        public <R> RecordCodecBuilder<O, R> apply(Instance<O> instance, Function<T1, R> constructor) {
            return new RecordCodecBuilder<>(json -> constructor.apply(field.apply(json)));
        }
    }
}
