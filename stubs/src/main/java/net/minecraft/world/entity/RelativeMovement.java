// Stand-in for Minecraft's RelativeMovement (host).
package net.minecraft.world.entity;

public enum RelativeMovement { X, Y, Z, Y_ROT, X_ROT }
