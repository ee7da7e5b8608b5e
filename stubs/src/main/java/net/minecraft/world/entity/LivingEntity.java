// Stand-in for Minecraft's LivingEntity (host): health, effects, equipment, attributes, hurt and death.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

public abstract class LivingEntity extends Entity {
    public float f_20900_;
    public float f_20902_;
    private float health = 20.0F;
    private boolean dead;
    private final Map<MobEffect, MobEffectInstance> effects = new LinkedHashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    /** Only the attributes an entity has; others read as null. */
    protected final Map<Attribute, AttributeInstance> attributes = new HashMap<>();

    protected LivingEntity(EntityType<?> type, Level level) { super(type, level); }

    /**
     * Fixed at 20, where Minecraft reads the max health attribute.
     */
    public float getMaxHealth() { return 20.0F; }
    public float m_21223_() { return health; }
    public void m_21153_(float value) { health = Math.max(0.0F, Math.min(getMaxHealth(), value)); }
    @Override public boolean m_6084_() { return super.m_6084_() && !dead; }

    public boolean m_7292_(MobEffectInstance instance) {
        // Replaces any instance of the same effect, while Minecraft's addEffect combines them and
        // can refuse the effect.
        effects.put(instance.getEffect(), instance);
        return true;
    }

    public boolean m_21023_(MobEffect effect) { return effects.containsKey(effect); }
    public boolean m_21195_(MobEffect effect) { return effects.remove(effect) != null; }
    public MobEffectInstance getEffect(MobEffect effect) { return effects.get(effect); }
    public Map<MobEffect, MobEffectInstance> getActiveEffectsMap() { return effects; }

    public AttributeInstance m_21051_(Attribute attribute) { return attributes.get(attribute); }

    public ItemStack m_6844_(EquipmentSlot slot) { return equipment.getOrDefault(slot, ItemStack.f_41583_); }
    public void m_8061_(EquipmentSlot slot, ItemStack stack) { equipment.put(slot, stack); }
    public ItemStack m_21206_() { return m_6844_(EquipmentSlot.OFFHAND); }

    /** LivingHurtEvent may change or cancel the amount; what is left lowers health, and at 0 the entity dies unless LivingDeathEvent is cancelled. */
    public boolean hurt(DamageSource source, float amount) {
        // No invulnerability frames, armor or resistance lower the amount, as they do in
        // Minecraft.
        if (!m_6084_()) return false;
        LivingHurtEvent event = new LivingHurtEvent(this, source, amount);
        if (MinecraftForge.EVENT_BUS.post(event) || event.getAmount() <= 0) return false;
        m_21153_(health - event.getAmount());
        if (health <= 0 && !MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, source))) die();
        return true;
    }

    protected void die() { dead = true; }

    protected void revive() { dead = false; }

    @Override
    public void tick() {
        super.tick();
        // Cancelling is ignored here, while in Forge a cancelled LivingTickEvent stops the rest of
        // the tick.
        MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingTickEvent(this));
        effects.values().removeIf(e -> !e.tick(this));
    }
}
