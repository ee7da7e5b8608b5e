// Stand-in for Minecraft's ClientLevel (host): the client's copy of the level; its time follows the server's.
package net.minecraft.client.multiplayer;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    public ClientLevel(ResourceKey<Level> dimension) { super(dimension, true); }

    public void setGameTime(long time) { gameTime = time; }
}
