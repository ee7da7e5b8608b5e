// Stand-in for Minecraft's Player (host): inventory-backed equipment, food, xp, menus; messages and sounds recorded and printed.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerContainerEvent;

public abstract class Player extends LivingEntity {
    public record Message(Component text, boolean actionBar) {}

    public int f_36078_;
    public float f_36080_;
    public AbstractContainerMenu f_36096_ = new AbstractContainerMenu();
    private final Inventory inventory = new Inventory();
    private final Abilities abilities = new Abilities();
    private final FoodData foodData = new FoodData();
    public final List<Message> messages = new ArrayList<>();
    public final List<SoundEvent> sounds = new ArrayList<>();

    protected Player(Level level, String name) {
        super(EntityType.PLAYER, level);
        setName(name);
    }

    public Inventory m_150109_() { return inventory; }
    public Abilities m_150110_() { return abilities; }
    public FoodData m_36324_() { return foodData; }
    public boolean m_7500_() { return abilities.f_35937_; }

    @Override
    public ItemStack m_6844_(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> inventory.f_35974_.get(inventory.f_35977_);
            case OFFHAND -> inventory.f_35976_.get(0);
            default -> inventory.f_35975_.get(slot.getIndex());
        };
    }

    @Override
    public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        switch (slot) {
            case MAINHAND -> inventory.f_35974_.set(inventory.f_35977_, stack);
            case OFFHAND -> inventory.f_35976_.set(0, stack);
            default -> inventory.f_35975_.set(slot.getIndex(), stack);
        }
    }

    /**
     * Messages are also kept in messages and printed to standard output, which the game never
     * does.
     */
    public void m_5661_(Component message, boolean actionBar) {
        messages.add(new Message(message, actionBar));
        System.out.println("[" + m_7755_().getString() + (actionBar ? " action bar] " : " chat] ") + message.getString());
    }

    /**
     * Source, volume and pitch are ignored; the sound is only recorded.
     */
    public void m_6330_(SoundEvent sound, SoundSource source, float volume, float pitch) { sounds.add(sound); }

    /** A melee hit: the target is hurt, then the held item's hurtEnemy hook runs. */
    public void attack(LivingEntity target) {
        // Damage is always 1.0 whatever the weapon, and no attack event is posted; the game
        // derives damage from attributes and posts one.
        if (target.hurt(m_269291_().mobAttack(), 1.0F)) m_6844_(EquipmentSlot.MAINHAND).m_41720_().m_7579_(m_6844_(EquipmentSlot.MAINHAND), target, this);
    }

    public void openMenu(AbstractContainerMenu menu) {
        f_36096_ = menu;
        MinecraftForge.EVENT_BUS.post(new PlayerContainerEvent.Open(this, menu));
    }

    @Override
    public void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, this));
        super.tick();
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, this));
    }
}
