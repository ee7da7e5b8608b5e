// Stand-in for Minecraft's AbstractClientPlayer (host): a player on the client, with its animation stack.
package net.minecraft.client.player;

import dev.kosmx.playerAnim.api.layered.AnimationStack;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public abstract class AbstractClientPlayer extends Player {
    private AnimationStack animationStack;

    protected AbstractClientPlayer(Level level, String name) { super(level, name); }

    /** Made on first use, holding the layers of every registered animation factory. */
    public AnimationStack getAnimationStack() {
        if (animationStack == null) animationStack = new AnimationStack(this);
        return animationStack;
    }
}
