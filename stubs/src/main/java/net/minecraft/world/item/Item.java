// Stand-in for Minecraft's Item (host): properties and the hooks item entities and combat call.
package net.minecraft.world.item;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

public class Item implements ItemLike {
    private final Properties properties;

    public Item(Properties properties) { this.properties = properties; }

    @Override public Item asItem() { return this; }

    public Rarity getRarity() { return properties.rarity; }
    public int getMaxDamage() { return properties.durability; }

    public int getEntityLifespan(ItemStack stack, Level level) { return 6000; }

    /** True stops the item entity's own update for this tick. */
    public boolean onEntityItemUpdate(ItemStack stack, ItemEntity entity) { return false; }

    /**
     * Returns true here; the game's base item returns false.
     */
    public boolean m_7579_(ItemStack stack, LivingEntity target, LivingEntity attacker) { return true; }

    public String getDescriptionId() {
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(this);
        return id == null ? "item.unregistered" : "item." + id.getNamespace() + "." + id.getPath();
    }

    @Override public String toString() { return String.valueOf(ForgeRegistries.ITEMS.getKey(this)); }

    public static class Properties {
        Rarity rarity = Rarity.COMMON;
        boolean fireResistant;
        int durability;

        public Properties m_41486_() { fireResistant = true; return this; }
        public Properties m_41497_(Rarity rarity) { this.rarity = rarity; return this; }
        /**
         * The game's durability also limits the stack size to one; no stack size exists here.
         */
        public Properties durability(int durability) { this.durability = durability; return this; }
    }
}
