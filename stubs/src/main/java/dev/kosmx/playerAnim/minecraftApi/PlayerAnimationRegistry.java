// Stand-in for PlayerAnimator's PlayerAnimationRegistry (library not served): animations read from
// assets/<namespace>/player_animation/<name>.json, named namespace:name; the length is emote.endTick.
package dev.kosmx.playerAnim.minecraftApi;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;

import com.google.gson.JsonParser;

import dev.kosmx.playerAnim.core.data.KeyframeAnimation;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;

public class PlayerAnimationRegistry {
    private static final Map<ResourceLocation, KeyframeAnimation> ANIMATIONS = new HashMap<>();

    public static KeyframeAnimation getAnimation(ResourceLocation id) { return ANIMATIONS.get(id); }

    public static void resourceLoaderCallback(ResourceManager manager, Logger logger) {
        ANIMATIONS.clear();
        manager.listResources("player_animation", id -> id.getPath().endsWith(".json")).forEach((file, url) -> {
            String name = file.getPath().substring("player_animation/".length(), file.getPath().length() - 5);
            try (InputStream in = url.openStream()) {
                // Only the emote's endTick is read here, so each animation keeps a name and a
                // length but no keyframes, unlike the library, which deserializes the whole
                // animation.
                var emote = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonObject("emote");
                ANIMATIONS.put(new ResourceLocation(file.getNamespace(), name), new KeyframeAnimation(name, emote.get("endTick").getAsInt()));
            } catch (IOException | RuntimeException e) {
                logger.warn("Failed to load player animation {}", file, e);
            }
        });
    }
}
