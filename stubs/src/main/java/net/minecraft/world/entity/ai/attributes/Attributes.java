// Stand-in for Minecraft's attribute list: only the attributes the mod reads (host stand-in).
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.core.Holder;

public final class Attributes {
    public static final Holder<Attribute> MAX_HEALTH =
            Holder.direct(new Attribute("attribute.name.generic.max_health", 20.0, 1.0, 1024.0));
    public static final Holder<Attribute> ATTACK_DAMAGE =
            Holder.direct(new Attribute("attribute.name.generic.attack_damage", 2.0, 0.0, 2048.0));

    private Attributes() {}
}
