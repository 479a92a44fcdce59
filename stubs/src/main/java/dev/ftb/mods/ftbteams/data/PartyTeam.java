// Replacement for FTB Teams' party team (several players under an owner).
package dev.ftb.mods.ftbteams.data;

import java.util.UUID;

public class PartyTeam extends AbstractTeam {
    private final UUID owner;

    public PartyTeam(UUID id, String name, PlayerTeam ownerTeam) {
        super(id, name);
        this.owner = ownerTeam.getId();
        addMember(ownerTeam);
    }

    public UUID getOwner() {
        return owner;
    }

    /** Replacement-only: puts a player (by personal team) into this party. */
    public void addMember(PlayerTeam playerTeam) {
        members.add(playerTeam.getId());
        playerTeam.setParty(this);
    }

    @Override
    public boolean isPlayerTeam() {
        return false;
    }

    @Override
    public boolean isPartyTeam() {
        return true;
    }
}
