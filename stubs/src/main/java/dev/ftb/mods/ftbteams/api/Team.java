// Replacement for FTB Teams' team API (personal and party teams).
package dev.ftb.mods.ftbteams.api;

import java.util.Set;
import java.util.UUID;

public interface Team {
    UUID getId();

    String getShortName();

    boolean isValid();

    boolean isPlayerTeam();

    boolean isPartyTeam();

    Set<UUID> getMembers();
}
