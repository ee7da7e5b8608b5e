// Stand-in for DataFixerUpper's Codec (library not served): decoding from JSON only.
package com.mojang.serialization;

import com.google.gson.JsonObject;

@FunctionalInterface
public interface Codec<A> {
    A decode(JsonObject json);
}
