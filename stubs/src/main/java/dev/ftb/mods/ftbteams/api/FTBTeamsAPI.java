// Replacement for FTB Teams' API entry point; the manager is loaded while a server runs.
package dev.ftb.mods.ftbteams.api;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

public final class FTBTeamsAPI {
    public static final String MOD_ID = "ftbteams";

    private static final Impl INSTANCE = new Impl();

    private FTBTeamsAPI() {
    }

    public static API api() {
        return INSTANCE;
    }

    public interface API {
        boolean isManagerLoaded();

        TeamManager getManager();
    }

    /**
     * Replacement-only host hook: loads the manager when a server starts. The teams are kept for the
     * next server on the same world (they stand for the team data saved with the world).
     */
    public static void loadManager() {
        if (INSTANCE.manager == null) {
            INSTANCE.manager = new TeamManager();
            NeoForge.EVENT_BUS.addListener(EventPriority.HIGHEST, PlayerEvent.PlayerLoggedInEvent.class, e -> {
                if (INSTANCE.loaded && e.getEntity() instanceof ServerPlayer sp) {
                    INSTANCE.manager.getOrCreatePlayerTeam(sp);
                }
            });
        }
        INSTANCE.loaded = true;
    }

    /** Replacement-only host hook: the server stopped. */
    public static void unloadManager() {
        INSTANCE.loaded = false;
    }

    private static final class Impl implements API {
        private TeamManager manager;
        private boolean loaded;

        @Override
        public boolean isManagerLoaded() {
            return loaded;
        }

        @Override
        public TeamManager getManager() {
            if (!loaded) {
                throw new IllegalStateException("FTB Teams manager is not loaded");
            }
            return manager;
        }
    }
}
