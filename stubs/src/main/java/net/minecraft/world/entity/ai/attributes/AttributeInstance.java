// Stand-in for Minecraft's AttributeInstance (host): a base value and its modifiers.
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashSet;
import java.util.Set;

public class AttributeInstance {
    private final Attribute attribute;
    private final Set<AttributeModifier> modifiers = new LinkedHashSet<>();

    public AttributeInstance(Attribute attribute) { this.attribute = attribute; }

    public boolean m_22109_(AttributeModifier m) { return modifiers.contains(m); }

    public void m_22118_(AttributeModifier m) {
        if (!modifiers.add(m)) throw new IllegalArgumentException("Modifier is already applied on this attribute!");
    }

    public void m_22130_(AttributeModifier m) { modifiers.remove(m); }

    public double getValue() {
        // Adds every amount whatever its operation, where Minecraft multiplies for the MULTIPLY
        // operations.
        return attribute.defaultValue() + modifiers.stream().mapToDouble(AttributeModifier::amount).sum();
    }
}
