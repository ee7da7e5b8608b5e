// Stand-in for Minecraft's Screen (host): an open screen.
package net.minecraft.client.gui.screens;

public class Screen {
}
