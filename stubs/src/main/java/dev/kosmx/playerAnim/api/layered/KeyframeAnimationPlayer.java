// Stand-in for PlayerAnimator's KeyframeAnimationPlayer (library not served): plays an animation tick by tick.
package dev.kosmx.playerAnim.api.layered;

import dev.kosmx.playerAnim.core.data.KeyframeAnimation;

public class KeyframeAnimationPlayer implements IAnimation {
    private final KeyframeAnimation animation;
    private int tick;

    public KeyframeAnimationPlayer(KeyframeAnimation animation) { this.animation = animation; }

    @Override public boolean isActive() { return tick < animation.endTick(); }
    @Override public void tick() { if (isActive()) tick++; }
}
