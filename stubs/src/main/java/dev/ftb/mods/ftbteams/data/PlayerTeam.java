// Replacement for FTB Teams' personal team (one per player, created at login).
package dev.ftb.mods.ftbteams.data;

import java.util.UUID;

public class PlayerTeam extends AbstractTeam {
    private PartyTeam party;

    public PlayerTeam(UUID playerId, String playerName) {
        super(playerId, playerName);
        members.add(playerId);
    }

    /** The party this player is in, or this personal team. */
    public AbstractTeam getEffectiveTeam() {
        return party != null && party.isValid() ? party : this;
    }

    void setParty(PartyTeam party) {
        this.party = party;
    }

    @Override
    public boolean isPlayerTeam() {
        return true;
    }

    @Override
    public boolean isPartyTeam() {
        return false;
    }
}
