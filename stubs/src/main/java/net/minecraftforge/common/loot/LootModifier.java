// Stand-in for Forge's LootModifier (host): applies doApply when every condition holds.
package net.minecraftforge.common.loot;

import com.google.gson.JsonObject;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;

public abstract class LootModifier implements IGlobalLootModifier {
    protected final LootItemCondition[] conditions;

    protected LootModifier(LootItemCondition[] conditions) { this.conditions = conditions; }

    /** Decodes "conditions"; only forge:loot_table_id is known. */
    public static <T extends LootModifier> RecordCodecBuilder.P1<T, LootItemCondition[]> codecStart(RecordCodecBuilder.Instance<T> instance) {
        return new RecordCodecBuilder.P1<>(LootModifier::conditions);
    }

    private static LootItemCondition[] conditions(JsonObject json) {
        var list = json.getAsJsonArray("conditions");
        LootItemCondition[] out = new LootItemCondition[list.size()];
        for (int i = 0; i < out.length; i++) {
            JsonObject c = list.get(i).getAsJsonObject();
            String type = c.get("condition").getAsString();
            // Any other condition type throws here, while Forge decodes every registered loot
            // condition.
            if (!type.equals("forge:loot_table_id")) throw new IllegalArgumentException("Unknown loot condition " + type);
            ResourceLocation table = new ResourceLocation(c.get("loot_table_id").getAsString());
            out[i] = ctx -> table.equals(ctx.getQueriedLootTableId());
        }
        return out;
    }

    @Override
    public final ObjectArrayList<ItemStack> apply(ObjectArrayList<ItemStack> generatedLoot, LootContext context) {
        for (LootItemCondition c : conditions) if (!c.test(context)) return generatedLoot;
        return doApply(generatedLoot, context);
    }

    protected abstract ObjectArrayList<ItemStack> doApply(ObjectArrayList<ItemStack> generatedLoot, LootContext context);

}
