/*
 * Builds one creative tab in the timewarp namespace from a deferred register for CreativeModeTab.
 * It passes a title Component, a Scarlet ingot icon and a callback that lists seven Scarlet items.
 */
package com.valdano.timewarp.init;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

public class TimeWarpTabs {
    public static final DeferredRegister<CreativeModeTab> TABS =
            DeferredRegister.create(Registries.f_279569_, "timewarp");

    /**
     * The icon and item-list lambdas call get() on TimeWarpItems entries, so they can only succeed
     * after those items are registered; wrapping them in lambdas keeps tab construction from
     * reading items too early.
     */
    public static final RegistryObject<CreativeModeTab> TIMEWARP_TAB = TABS.register("timewarp_tab", () ->
            CreativeModeTab.builder()
                    .m_257941_(Component.m_237115_("itemGroup.timewarp"))
                    .m_257737_(() -> new ItemStack(TimeWarpItems.SCARLET_INGOT.get()))
                    .m_257501_((parameters, output) -> {
                        // Entries go to output in this fixed sequence, ingot first and blade last,
                        // and CORRUPTED_MYTHIC_BLADE is not among them.
                        output.m_246326_(TimeWarpItems.SCARLET_INGOT.get());
                        output.m_246326_(TimeWarpItems.SCARLET_TEMPLATE.get());
                        output.m_246326_(TimeWarpItems.SCARLET_HELMET.get());
                        output.m_246326_(TimeWarpItems.SCARLET_CHESTPLATE.get());
                        output.m_246326_(TimeWarpItems.SCARLET_LEGGINGS.get());
                        output.m_246326_(TimeWarpItems.SCARLET_BOOTS.get());
                        output.m_246326_(TimeWarpItems.SCARLET_BLADE.get());
                    })
                    .m_257652_()
    );
}
