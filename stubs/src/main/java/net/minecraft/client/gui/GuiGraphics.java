// Stand-in for Minecraft's GuiGraphics (host): fills recorded.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

public class GuiGraphics {
    public record Fill(int x1, int y1, int x2, int y2, int color) {}

    public final List<Fill> fills = new ArrayList<>();

    /**
     * Records the fill instead of drawing anything.
     */
    public void m_280509_(int x1, int y1, int x2, int y2, int color) { fills.add(new Fill(x1, y1, x2, y2, color)); }
}
