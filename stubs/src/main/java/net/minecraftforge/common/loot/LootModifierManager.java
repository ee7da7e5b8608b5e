// Stand-in for Forge's loot-modifier loading (host): data/forge/loot_modifiers/global_loot_modifiers.json lists the
// modifier files; each is decoded by the codec registered under its "type" and applied when a table is rolled.
package net.minecraftforge.common.loot;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.serialization.Codec;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.ForgeRegistry;

public class LootModifierManager {
    private static final List<IGlobalLootModifier> MODIFIERS = new ArrayList<>();

    public static List<IGlobalLootModifier> getModifiers() { return MODIFIERS; }

    public static void load() {
        MODIFIERS.clear();
        // Reads one global list from the class path; Forge merges this file from every data pack
        // and honours its replace flag.
        for (JsonElement id : read("data/forge/loot_modifiers/global_loot_modifiers.json").getAsJsonArray("entries")) {
            ResourceLocation name = new ResourceLocation(id.getAsString());
            JsonObject json = read("data/" + name.getNamespace() + "/loot_modifiers/" + name.getPath() + ".json");
            Codec<? extends IGlobalLootModifier> codec = ForgeRegistry.of(ForgeRegistries.Keys.GLOBAL_LOOT_MODIFIER_SERIALIZERS)
                    .getValue(new ResourceLocation(json.get("type").getAsString()));
            if (codec == null) throw new IllegalStateException("No loot modifier codec " + json.get("type") + " for " + name);
            MODIFIERS.add(codec.decode(json));
        }
    }

    private static JsonObject read(String path) {
        try (InputStream in = LootModifierManager.class.getClassLoader().getResourceAsStream(path)) {
            if (in == null) throw new IllegalStateException("Missing data file " + path);
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Rolls a loot table: the stand-in has no vanilla loot, so what comes out is what the modifiers add. */
    public static ObjectArrayList<ItemStack> roll(ResourceLocation table, RandomSource random) {
        ObjectArrayList<ItemStack> loot = new ObjectArrayList<>();
        LootContext context = new LootContext(random, table);
        for (IGlobalLootModifier m : MODIFIERS) loot = m.apply(loot, context);
        return loot;
    }
}
