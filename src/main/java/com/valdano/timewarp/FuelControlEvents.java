package com.valdano.timewarp;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.AbstractFurnaceMenu;
import net.minecraft.world.inventory.ContainerListener;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.entity.AbstractFurnaceBlockEntity;
import net.minecraftforge.event.entity.player.PlayerContainerEvent;
import net.minecraftforge.event.furnace.FurnaceFuelBurnTimeEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Allows only one specific fuel while a specific item is in the furnace input.
 * Other fuels get a burn time of 0, and are cleared from the fuel slot of opened furnace menus.
 */
@Mod.EventBusSubscriber(modid = "timewarp", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class FuelControlEvents {
	@SubscribeEvent
	@SuppressWarnings("unused")
	public static void onFurnaceFuelCheck(FurnaceFuelBurnTimeEvent event) {
		// Any failure here is only logged at debug and leaves the event's burn time unchanged.
		try {
			ItemStack fuel = event.getItemStack();
			if (fuel == null || fuel.m_41619_())
				return;

			// Try multiple accessor names to tolerate loader/version differences
			Object tile = null;
			// getTile is tried first, then getContainer. If neither exists or the invoke throws,
			// the fuel is left alone.
			try {
				try {
					Method getTileMethod = event.getClass().getMethod("getTile");
					tile = getTileMethod.invoke(event);
				} catch (NoSuchMethodException e) {
					try {
						Method getContainerMethod = event.getClass().getMethod("getContainer");
						tile = getContainerMethod.invoke(event);
					} catch (NoSuchMethodException ignored) {
						return; // can't access tile/container, skip
					}
				}
			} catch (Exception e) {
				return;
			}

			// The type check also rejects null, so a missing result or a holder that is not a
			// furnace skips the rule.
			if (!(tile instanceof AbstractFurnaceBlockEntity furnace))
				return;

			ItemStack input = furnace.m_8020_(0);
			if (input == null || input.m_41619_())
				return;

			// If the input is the guarded item and the fuel isn't the allowed one,
			// prevent it from being used as fuel. Checked by item identity.
			if (input.m_41720_() == Items.f_42418_ && fuel.m_41720_() != Items.f_42585_) {
				// A burn time of zero refuses this fuel only while the guarded item sits in input
				// slot 0. Other inputs burn any fuel.
				event.setBurnTime(0);
			}
		} catch (Throwable t) {
			TimeWarp.LOGGER.debug("FuelControlEvents.onFurnaceFuelCheck: failed to inspect furnace fuel: {}", t.toString());
		}
	}

	@SubscribeEvent
	@SuppressWarnings("unused")
	public static void onContainerOpen(PlayerContainerEvent.Open event) {
		// Only furnace-type menus get the listener, and a new listener is added on every open.
		if (!(event.getContainer() instanceof AbstractFurnaceMenu menu))
			return;

		// Try to extract the player reflectively and skip if unavailable
		ServerPlayer foundPlayer = null;
		// A public field named player is tried first, then a getPlayer method. Only a ServerPlayer
		// is accepted.
		try {
			try {
				Field playerField = event.getClass().getField("player");
				Object playerValue = playerField.get(event);
				if (playerValue instanceof ServerPlayer serverPlayer) {
					foundPlayer = serverPlayer;
				}
			} catch (NoSuchFieldException | IllegalAccessException ignored) {
				try {
					Method getPlayerMethod = event.getClass().getMethod("getPlayer");
					Object playerValue = getPlayerMethod.invoke(event);
					if (playerValue instanceof ServerPlayer serverPlayer) {
						foundPlayer = serverPlayer;
					}
				} catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
					// Can't access player from this event, skip
				}
			}
		} catch (Throwable t) {
			TimeWarp.LOGGER.debug("FuelControlEvents.onContainerOpen: could not determine player: {}", t.toString());
		}
		if (foundPlayer == null) return; // can't register listener without player
		final ServerPlayer player = foundPlayer;

		menu.m_38893_(new ContainerListener() {
			@Override
			public void m_7934_(AbstractContainerMenu container, int slotId, ItemStack stack) {
				// slotId and stack are ignored and both slots are reread from the menu, so a
				// change to any slot reruns the check. The removed fuel is discarded, not handed
				// back to the player.
				try {
					// Slot 0 is the ingredient, slot 1 is the fuel
					final int INGREDIENT_SLOT = 0;
					final int FUEL_SLOT = 1;

					ItemStack ingredient = menu.m_38853_(INGREDIENT_SLOT).m_7993_();
					ItemStack fuel = menu.m_38853_(FUEL_SLOT).m_7993_();

					if (ingredient.m_41619_() || fuel.m_41619_())
						return;

					// If ingredient is the guarded item and fuel is not the allowed one, remove it
					if (ingredient.m_41720_() == Items.f_42418_
							&& fuel.m_41720_() != Items.f_42585_) {
						// Remove the fuel entirely from the slot
						menu.m_38853_(FUEL_SLOT).m_5852_(ItemStack.f_41583_);
						// This is logged at info on every removal.
						TimeWarp.LOGGER.info("FuelControlEvents: removed invalid fuel from furnace opened by {}", player.m_7755_().getString());
						player.m_5661_(Component.m_237115_("timewarp.message.invalid_fuel").m_130940_(ChatFormatting.RED), true);
						// Force container update for the player
						player.f_36096_.m_38946_();
					}
				} catch (Throwable t) {
					TimeWarp.LOGGER.debug("FuelControlEvents.containerListener: error checking furnace slots: {}", t.toString());
				}
			}

			@Override
			public void m_142153_(AbstractContainerMenu container, int index, int value) {
				// Not used
			}
		});
	}
}
