// Stand-in for Minecraft's Language (host): en_us strings from every assets/*/lang/en_us.json on the classpath.
package net.minecraft.locale;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import com.google.gson.JsonParser;

import net.minecraft.server.packs.resources.ResourceManager;

public class Language {
    private static Map<String, String> strings;

    /**
     * Reads only en_us, once, and gives null for a missing key, whereas Minecraft's Language falls
     * back to the key itself.
     */
    public static synchronized String get(String key) {
        if (strings == null) {
            strings = new HashMap<>();
            ResourceManager.INSTANCE.listResources("lang", p -> p.getPath().endsWith("/en_us.json")).forEach((id, url) -> {
                try (InputStream in = url.openStream()) {
                    JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject()
                            .entrySet().forEach(e -> strings.put(e.getKey(), e.getValue().getAsString()));
                } catch (IOException ex) {
                    throw new UncheckedIOException(ex);
                }
            });
        }
        return strings.get(key);
    }
}
