// Stand-in for Minecraft's LevelAccessor (what block events hand out; host stand-in).
package net.minecraft.world.level;

import net.minecraft.server.MinecraftServer;
import org.jetbrains.annotations.Nullable;

public interface LevelAccessor extends BlockGetter {
    boolean isClientSide();

    @Nullable
    MinecraftServer getServer();
}
