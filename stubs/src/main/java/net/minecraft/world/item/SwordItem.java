// Stand-in for Minecraft's SwordItem (host).
package net.minecraft.world.item;

public class SwordItem extends Item {
    private final Tier tier;

    /**
     * The damage and speed values are ignored; the game turns them into attack attributes.
     */
    public SwordItem(Tier tier, int attackDamageModifier, float attackSpeed, Properties properties) {
        super(properties);
        this.tier = tier;
    }
    @Override public int getMaxDamage() { return tier.getUses(); }
}
