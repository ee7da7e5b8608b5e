// Stand-in for Minecraft's Level (host): set blocks over a flat terrain (deepslate below y 0, stone below 64),
// entities, game time, spawn; particles and sounds recorded.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.BlockEvent;

public abstract class Level implements LevelAccessor {
    public static final ResourceKey<Level> f_46428_ = ResourceKey.create(Registries.DIMENSION, new ResourceLocation("overworld"));
    public static final ResourceKey<Level> NETHER = ResourceKey.create(Registries.DIMENSION, new ResourceLocation("the_nether"));

    public record Particle(ParticleOptions type, double x, double y, double z, int count) {}
    public record Sound(SoundEvent sound, BlockPos pos) {}

    public final RandomSource f_46441_ = RandomSource.create();
    public final List<Particle> particles = new ArrayList<>();
    public final List<Sound> sounds = new ArrayList<>();
    private final ResourceKey<Level> dimension;
    private final DimensionType dimensionType;
    private final boolean clientSide;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final List<Entity> entities = new ArrayList<>();
    protected long gameTime;
    private BlockPos spawn = new BlockPos(0, 64, 0);

    protected Level(ResourceKey<Level> dimension, boolean clientSide) {
        this.dimension = dimension;
        this.dimensionType = new DimensionType(dimension.m_135782_());
        this.clientSide = clientSide;
    }

    public boolean m_5776_() { return clientSide; }
    public ResourceKey<Level> m_46472_() { return dimension; }
    public DimensionType m_6042_() { return dimensionType; }
    public long m_46467_() { return gameTime; }
    /**
     * Always 0, 64, 0; the game reads the spawn from level data.
     */
    public BlockPos m_220360_() { return spawn; }
    public RegistryAccess m_9598_() { return RegistryAccess.INSTANCE; }
    public RandomSource m_213780_() { return f_46441_; }
    /**
     * Same for every dimension, though the game's nether spans 0 to 256.
     */
    public int m_141937_() { return -64; }
    public int m_151558_() { return 320; }
    public MinecraftServer m_7654_() { return null; }

    @Override
    public BlockState m_8055_(BlockPos pos) {
        BlockState set = blocks.get(pos);
        if (set != null) return set;
        int y = pos.m_123342_();
        // Outside the build height the game gives void air, not air.
        if (y < m_141937_() || y >= 64) return Blocks.f_50016_.m_49966_();
        return (y < 0 ? Blocks.f_152550_ : Blocks.f_50069_).m_49966_();
    }

    /**
     * Flags are ignored and no neighbours update; the game also refuses positions outside the
     * build height.
     */
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        blocks.put(pos, state);
        return true;
    }

    public boolean m_46597_(BlockPos pos, BlockState state) { return m_7731_(pos, state, 3); }

    /** Blocks set over the terrain, by position. */
    public Map<BlockPos, BlockState> setBlocks() { return blocks; }

    /** One above the highest non-air block of the column. */
    public int m_6924_(Heightmap.Types type, int x, int z) {
        // The heightmap type is ignored: every type counts any non-air block.
        for (int y = m_151558_() - 1; y >= m_141937_(); y--)
            if (!m_8055_(new BlockPos(x, y, z)).m_60713_(Blocks.f_50016_)) return y + 1;
        return m_141937_();
    }

    public void addFreshEntity(Entity entity) { entities.add(entity); }
    public void removeEntity(Entity entity) { entities.remove(entity); }
    public List<Entity> getEntities() { return entities; }

    public <T extends Entity> List<T> m_45976_(Class<T> type, AABB box) {
        List<T> out = new ArrayList<>();
        for (Entity e : entities) if (type.isInstance(e) && e.m_6084_() && e.m_20191_().intersects(box)) out.add(type.cast(e));
        return out;
    }

    public List<Entity> m_45933_(Entity except, AABB box) {
        List<Entity> out = m_45976_(Entity.class, box);
        out.remove(except);
        return out;
    }

    public void m_7106_(ParticleOptions type, double x, double y, double z, double xs, double ys, double zs) {
        if (clientSide) particles.add(new Particle(type, x, y, z, 1)); // a server level draws nothing
    }

    /**
     * Every call is recorded whatever the side; the player, source, volume and pitch are ignored.
     */
    public void m_5594_(Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        sounds.add(new Sound(sound, pos));
    }

    /** A placement by an entity: the block is set, then EntityPlaceEvent; a cancelled one is undone. */
    public void placeBlock(Entity placer, BlockPos pos, BlockState state) {
        BlockState old = m_8055_(pos);
        m_46597_(pos, state);
        if (MinecraftForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(this, pos, state, placer))) m_46597_(pos, old);
    }

    /** A player breaking a block: BreakEvent first; unless cancelled the block becomes air. */
    public void destroyBlock(Player player, BlockPos pos) {
        // No drops spawn, unlike a block broken by a player in the game.
        if (!MinecraftForge.EVENT_BUS.post(new BlockEvent.BreakEvent(this, pos, m_8055_(pos), player)))
            m_46597_(pos, Blocks.f_50016_.m_49966_());
    }

    /** One game tick: time advances and every entity but the players ticks; removed ones leave. */
    public void tick() {
        gameTime++;
        for (Entity e : List.copyOf(entities)) if (!(e instanceof Player)) e.tick();
        entities.removeIf(Entity::isRemoved);
    }
}
