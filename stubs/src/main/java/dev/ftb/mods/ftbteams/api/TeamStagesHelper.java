// Replacement for FTB Teams' team stage helper (stages kept on the team).
package dev.ftb.mods.ftbteams.api;

import dev.ftb.mods.ftbteams.data.AbstractTeam;
import java.util.Collection;
import java.util.Set;

public final class TeamStagesHelper {
    private TeamStagesHelper() {
    }

    public static boolean hasTeamStage(Team team, String stage) {
        return stages(team).contains(stage);
    }

    public static boolean addTeamStage(Team team, String stage) {
        return stages(team).add(stage);
    }

    public static boolean addTeamStages(Team team, Collection<String> stages) {
        return stages(team).addAll(stages);
    }

    private static Set<String> stages(Team team) {
        return ((AbstractTeam) team).getStages();
    }
}
