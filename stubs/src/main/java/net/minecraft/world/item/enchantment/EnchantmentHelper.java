// Stand-in for Minecraft's EnchantmentHelper (host): enchantments by id in the stack's tag; books keep them as stored ones.
package net.minecraft.world.item.enchantment;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.registries.ForgeRegistries;

public class EnchantmentHelper {
    private static String key(ItemStack stack) {
        return stack.m_41720_() == Items.f_42690_ ? "StoredEnchantments" : "Enchantments";
    }

    public static Map<Enchantment, Integer> m_44831_(ItemStack stack) {
        Map<Enchantment, Integer> out = new LinkedHashMap<>();
        if (stack.getTag() == null) return out;
        CompoundTag list = stack.getTag().m_128469_(key(stack));
        for (String id : list.m_128431_()) {
            Enchantment e = ForgeRegistries.ENCHANTMENTS.getValue(new ResourceLocation(id));
            if (e != null) out.put(e, list.getInt(id));
        }
        return out;
    }

    public static void m_44865_(Map<Enchantment, Integer> enchantments, ItemStack stack) {
        CompoundTag list = new CompoundTag();
        enchantments.forEach((e, lvl) -> list.m_128405_(ForgeRegistries.ENCHANTMENTS.getKey(e).toString(), lvl));
        stack.m_41784_().m_128365_(key(stack), list);
    }

    /** The level in the stack's own enchantments; a book's stored ones do not count. */
    public static int m_44843_(Enchantment enchantment, ItemStack stack) {
        if (stack.m_41619_() || stack.getTag() == null) return 0;
        ResourceLocation id = ForgeRegistries.ENCHANTMENTS.getKey(enchantment);
        return id == null ? 0 : stack.getTag().m_128469_("Enchantments").getInt(id.toString());
    }

    /** The highest level among the entity's items in the enchantment's slots. */
    public static int m_44836_(Enchantment enchantment, LivingEntity entity) {
        int max = 0;
        for (EquipmentSlot slot : enchantment.slots) max = Math.max(max, m_44843_(enchantment, entity.m_6844_(slot)));
        return max;
    }
}
