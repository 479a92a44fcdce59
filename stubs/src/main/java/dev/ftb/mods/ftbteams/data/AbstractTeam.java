// Replacement for FTB Teams' common team base: id, name, members and team stages.
package dev.ftb.mods.ftbteams.data;

import dev.ftb.mods.ftbteams.api.Team;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

public abstract class AbstractTeam implements Team {
    private final UUID id;
    private final String shortName;
    protected final Set<UUID> members = new LinkedHashSet<>();
    private final Set<String> stages = new LinkedHashSet<>();
    private boolean valid = true;

    protected AbstractTeam(UUID id, String shortName) {
        this.id = id;
        this.shortName = shortName;
    }

    @Override
    public UUID getId() {
        return id;
    }

    @Override
    public String getShortName() {
        return shortName;
    }

    @Override
    public boolean isValid() {
        return valid;
    }

    void invalidate() {
        valid = false;
    }

    @Override
    public Set<UUID> getMembers() {
        return Set.copyOf(members);
    }

    /** Replacement-only: the team's stage set, read and written by TeamStagesHelper. */
    public Set<String> getStages() {
        return stages;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + shortName + " " + id + "]";
    }
}
