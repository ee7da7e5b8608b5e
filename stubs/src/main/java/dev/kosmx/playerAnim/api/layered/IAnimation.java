// Stand-in for PlayerAnimator's IAnimation (library not served).
package dev.kosmx.playerAnim.api.layered;

public interface IAnimation {
    boolean isActive();
    void tick();
}
