// Stand-in for Minecraft's Tiers (host).
package net.minecraft.world.item;

public enum Tiers implements Tier {
    DIAMOND(1561), NETHERITE(2031);

    private final int uses;

    Tiers(int uses) { this.uses = uses; }

    @Override public int getUses() { return uses; }
}
