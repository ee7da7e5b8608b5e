// Stand-in for Minecraft's DamageSources (host).
package net.minecraft.world.damagesource;

public class DamageSources {
    public static final DamageSources INSTANCE = new DamageSources();

    public DamageSource m_269264_() { return new DamageSource(DamageTypes.GENERIC); }
    public DamageSource fall() { return new DamageSource(DamageTypes.f_268671_); }
    /**
     * Takes no attacker, unlike Minecraft's mobAttack.
     */
    public DamageSource mobAttack() { return new DamageSource(DamageTypes.MOB_ATTACK); }
}
