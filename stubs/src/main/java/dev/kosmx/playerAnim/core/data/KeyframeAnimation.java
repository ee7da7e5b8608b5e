// Stand-in for PlayerAnimator's KeyframeAnimation (library not served): a named animation and its length in ticks.
package dev.kosmx.playerAnim.core.data;

public record KeyframeAnimation(String name, int endTick) {}
