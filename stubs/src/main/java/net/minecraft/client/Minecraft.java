// Stand-in for Minecraft's Minecraft (host): the client, with its player, level, screen, options and window.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.common.MinecraftForge;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();
    public final Options f_91066_ = new Options();
    public ClientLevel f_91073_;
    public LocalPlayer f_91074_;
    public Screen f_91080_;
    private final Window window = new Window();

    public static Minecraft m_91087_() { return INSTANCE; }

    public ResourceManager m_91098_() { return ResourceManager.INSTANCE; }
    public Window m_91268_() { return window; }

    /** A key press: its mappings get a click, then InputEvent.Key; the key is released after. */
    public void pressKey(int key) {
        f_91066_.keyMappings.stream().filter(k -> k.getKey() == key).forEach(k -> k.setDown(true));
        MinecraftForge.EVENT_BUS.post(new InputEvent.Key(key));
        f_91066_.keyMappings.stream().filter(k -> k.getKey() == key).forEach(k -> k.setDown(false));
    }

    /** One frame of the HUD: what the overlay listeners draw. */
    public GuiGraphics renderOverlay() {
        GuiGraphics gui = new GuiGraphics();
        MinecraftForge.EVENT_BUS.post(new RenderGuiOverlayEvent.Post(gui));
        return gui;
    }
}
