// Replacement for FTB Teams' team manager: personal teams by player, party teams, lookups.
package dev.ftb.mods.ftbteams.api;

import dev.ftb.mods.ftbteams.data.AbstractTeam;
import dev.ftb.mods.ftbteams.data.PartyTeam;
import dev.ftb.mods.ftbteams.data.PlayerTeam;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import net.minecraft.server.level.ServerPlayer;

public final class TeamManager {
    private final Map<UUID, PlayerTeam> playerTeams = new LinkedHashMap<>();
    private final Map<UUID, AbstractTeam> teams = new LinkedHashMap<>();

    TeamManager() {
    }

    /** The player's effective team: their party if they are in one, else their personal team. */
    public Optional<Team> getTeamForPlayer(ServerPlayer player) {
        return getTeamForPlayerID(player.getUUID());
    }

    public Optional<Team> getTeamForPlayerID(UUID playerId) {
        PlayerTeam personal = playerTeams.get(playerId);
        return personal == null ? Optional.empty() : Optional.of(personal.getEffectiveTeam());
    }

    public Map<UUID, ? extends Team> getKnownPlayerTeams() {
        return Collections.unmodifiableMap(playerTeams);
    }

    public Optional<Team> getTeamByID(UUID teamId) {
        return Optional.ofNullable(teams.get(teamId));
    }

    /** Replacement-only: the personal team of a player, made the first time they log in. */
    public PlayerTeam getOrCreatePlayerTeam(ServerPlayer player) {
        return playerTeams.computeIfAbsent(player.getUUID(), id -> {
            PlayerTeam team = new PlayerTeam(id, player.getGameProfile().getName());
            teams.put(id, team);
            return team;
        });
    }

    /** Replacement-only: creates a party owned by the player (who joins it). */
    public PartyTeam createParty(ServerPlayer owner, String name) {
        PlayerTeam ownerTeam = getOrCreatePlayerTeam(owner);
        if (ownerTeam.getEffectiveTeam() != ownerTeam) {
            throw new IllegalStateException(owner.getGameProfile().getName() + " is already in a party");
        }
        PartyTeam party = new PartyTeam(UUID.randomUUID(), name, ownerTeam);
        teams.put(party.getId(), party);
        return party;
    }

    /** Replacement-only: adds a player to a party. */
    public void addMember(PartyTeam party, ServerPlayer player) {
        PlayerTeam personal = getOrCreatePlayerTeam(player);
        if (personal.getEffectiveTeam() != personal) {
            throw new IllegalStateException(player.getGameProfile().getName() + " is already in a party");
        }
        party.addMember(personal);
    }
}
