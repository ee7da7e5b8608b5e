// Stand-in for PlayerAnimator's AnimationStack (library not served): a player's animation layers by priority, ticked with the client.
package dev.kosmx.playerAnim.api.layered;

import java.util.ArrayList;
import java.util.List;

import dev.kosmx.playerAnim.minecraftApi.PlayerAnimationFactory;
import net.minecraft.client.player.AbstractClientPlayer;

public class AnimationStack {
    public record Layer(int priority, IAnimation animation) {}

    private final List<Layer> layers = new ArrayList<>();

    public AnimationStack(AbstractClientPlayer player) {
        PlayerAnimationFactory.ANIMATION_DATA_FACTORY.factories()
                .forEach((id, f) -> addAnimLayer(f.priority(), f.factory().invoke(player)));
    }

    /**
     * This stub appends layers in call order, whereas PlayerAnimator inserts each one by priority
     * so the list stays sorted.
     */
    public void addAnimLayer(int priority, IAnimation animation) { layers.add(new Layer(priority, animation)); }
    public boolean removeLayer(int priority) { return layers.removeIf(l -> l.priority() == priority); }
    public boolean removeLayer(IAnimation animation) { return layers.removeIf(l -> l.animation() == animation); }

    public void tick() { List.copyOf(layers).forEach(l -> l.animation().tick()); }
}
