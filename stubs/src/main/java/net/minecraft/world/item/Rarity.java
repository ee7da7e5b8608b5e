// Stand-in for Minecraft's Rarity (host).
package net.minecraft.world.item;

public enum Rarity { COMMON, UNCOMMON, RARE, EPIC }
