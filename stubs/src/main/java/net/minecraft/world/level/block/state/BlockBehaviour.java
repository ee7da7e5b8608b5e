// Stand-in for Minecraft's BlockBehaviour (host): block properties.
package net.minecraft.world.level.block.state;

public abstract class BlockBehaviour {
    protected final Properties properties;

    protected BlockBehaviour(Properties properties) { this.properties = properties; }

    public static class Properties {
        float destroyTime;
        float explosionResistance;
        boolean requiresCorrectToolForDrops;

        public static Properties m_284310_() { return new Properties(); }

        /**
         * Copies only destroy time, explosion resistance and the tool requirement; the game's copy
         * carries every other block property too.
         */
        public static Properties m_60926_(BlockBehaviour block) {
            Properties p = new Properties();
            p.destroyTime = block.properties.destroyTime;
            p.explosionResistance = block.properties.explosionResistance;
            p.requiresCorrectToolForDrops = block.properties.requiresCorrectToolForDrops;
            return p;
        }

        public Properties m_60913_(float destroyTime, float explosionResistance) {
            this.destroyTime = destroyTime;
            this.explosionResistance = explosionResistance;
            return this;
        }

        public Properties m_60999_() { requiresCorrectToolForDrops = true; return this; }

        public float destroyTime() { return destroyTime; }
        public boolean requiresCorrectToolForDrops() { return requiresCorrectToolForDrops; }
    }
}
