// Stand-in for Minecraft's EntityType (host): a name and a box size.
package net.minecraft.world.entity;

public record EntityType<T extends Entity>(String name, float width, float height) {
    public static final EntityType<Entity> PLAYER = new EntityType<>("player", 0.6F, 1.8F);
    public static final EntityType<Entity> ITEM = new EntityType<>("item", 0.25F, 0.25F);
    public static final EntityType<net.minecraft.world.entity.monster.Monster> ZOMBIE = new EntityType<>("zombie", 0.6F, 1.95F);
}
