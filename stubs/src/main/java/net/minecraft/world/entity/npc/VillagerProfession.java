// Stand-in for Minecraft's VillagerProfession (host).
package net.minecraft.world.entity.npc;

import java.util.List;

public record VillagerProfession(String name) {
    public static final VillagerProfession FARMER = new VillagerProfession("farmer");
    public static final VillagerProfession f_35594_ = new VillagerProfession("librarian");
    /**
     * Only two of Minecraft's professions.
     */
    public static final List<VillagerProfession> ALL = List.of(FARMER, f_35594_);
}
