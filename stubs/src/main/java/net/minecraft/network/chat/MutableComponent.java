// Stand-in for Minecraft's mutable text component: literal or translatable, with appended siblings (host stand-in).
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;

public class MutableComponent implements Component {
    private final String literal;
    private final String key;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();

    MutableComponent(String literal, String key, Object[] args) {
        this.literal = literal;
        this.key = key;
        this.args = args;
    }

    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    /** Translation key, or null for literal text (stand-in getter for runs and tests). */
    public String getKey() { return key; }

    @Override
    public String getString() {
        StringBuilder sb = new StringBuilder(literal != null ? literal : Lang.format(key, args));
        for (Component c : siblings) sb.append(c.getString());
        return sb.toString();
    }

    @Override
    public String toString() { return getString(); }
}
