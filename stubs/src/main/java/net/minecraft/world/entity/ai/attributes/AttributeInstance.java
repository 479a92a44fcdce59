// Stand-in for Minecraft's attribute instance: a base value on one entity (host stand-in).
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;

public class AttributeInstance {
    private final Holder<Attribute> attribute;
    private double baseValue;

    public AttributeInstance(Holder<Attribute> attribute, double baseValue) {
        this.attribute = attribute;
        this.baseValue = baseValue;
    }

    public Holder<Attribute> getAttribute() { return attribute; }

    public double getBaseValue() { return baseValue; }

    public void setBaseValue(double baseValue) { this.baseValue = baseValue; }

    /** No modifiers are ever added in the stand-in, so the value is the sanitised base. */
    public double getValue() { return attribute.value().sanitizeValue(baseValue); }

    /** Removes the modifier with this id; returns whether one was present (none are ever added here). */
    public boolean removeModifier(ResourceLocation id) { return false; }
}
