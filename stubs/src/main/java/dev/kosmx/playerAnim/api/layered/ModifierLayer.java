// Stand-in for PlayerAnimator's ModifierLayer (library not served): a layer holding one animation, or none.
package dev.kosmx.playerAnim.api.layered;

public class ModifierLayer<T extends IAnimation> implements IAnimation {
    private T animation;


    @Override public boolean isActive() { return animation != null && animation.isActive(); }
    @Override public void tick() { if (animation != null) animation.tick(); }
}
