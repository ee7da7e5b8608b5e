/*
 * Two block event listeners tie scarlet_ore to player actions, and both do nothing on a level
 * whose m_5776_ check is true. When a player places one of three checked block types, the block
 * may be swapped for scarlet_ore depending on config. When a non-creative player breaks
 * scarlet_ore, a Scarlet Ingot is popped at the broken position.
 */
package com.valdano.timewarp.world;

import com.valdano.timewarp.TimeWarpConfig;
import com.valdano.timewarp.init.TimeWarpBlocks;
import com.valdano.timewarp.init.TimeWarpItems;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Diamond-type blocks placed by a player may become scarlet_ore (auto_replace_* config); scarlet_ore
 * broken by a player not in creative drops a Scarlet Ingot.
 */
public class BreakEventHandler {

    @SubscribeEvent
    public static void onBlockPlaced(BlockEvent.EntityPlaceEvent event) {
        if (!(event.getEntity() instanceof Player player) || !(event.getLevel() instanceof Level level) || level.m_5776_())
            return;
        BlockState placed = event.getPlacedBlock();
        if (!placed.m_60713_(Blocks.f_50089_) && !placed.m_60713_(Blocks.f_152474_) && !placed.m_60713_(Blocks.f_50722_))
            return;
        // && binds tighter than ||, so a creative player with the creative option on always
        // converts. Anyone else, creative included, converts only when AUTO_REPLACE_ON_PLACE is on
        // and the random draw is below the chance; with chance 0.25, a draw of 0.2 converts and
        // 0.3 does not.
        boolean replace = player.m_7500_() && TimeWarpConfig.AUTO_REPLACE_ON_CREATIVE_PLACE.get()
                || TimeWarpConfig.AUTO_REPLACE_ON_PLACE.get()
                        && level.f_46441_.m_188500_() < TimeWarpConfig.AUTO_REPLACE_PLACE_CHANCE.get();
        if (replace)
            level.m_46597_(event.getPos(), TimeWarpBlocks.SCARLET_ORE.get().m_49966_());
    }

    @SubscribeEvent
    public static void onBlockBroken(BlockEvent.BreakEvent event) {
        Player player = event.getPlayer();
        // Events with no player and creative breakers yield nothing. The state check then limits
        // the ingot to scarlet_ore.
        if (player == null || player.m_7500_() || !event.getState().m_60713_(TimeWarpBlocks.SCARLET_ORE.get()))
            return;
        if (event.getLevel() instanceof Level level && !level.m_5776_())
            Block.m_49840_(level, event.getPos(), new ItemStack(TimeWarpItems.SCARLET_INGOT.get()));
    }
}
