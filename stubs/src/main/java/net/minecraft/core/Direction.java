// Stand-in for Minecraft's Direction (host): horizontal facings.
package net.minecraft.core;

public enum Direction {
    SOUTH, WEST, NORTH, EAST, UP, DOWN;

    public static Direction fromYRot(double yRot) {
        return values()[Math.floorMod((int) Math.floor(yRot / 90.0 + 0.5), 4)];
    }
}
