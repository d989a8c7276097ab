// Stand-in für Minecraft 1.21.1: net.minecraft.server.players.PlayerList (angemeldete Spieler und Operatoren).
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;

public class PlayerList {
    /** Berechtigungsstufe eines Operators auf diesem Server. */
    private static final int OP_PERMISSION_LEVEL = 2;

    private final List<ServerPlayer> players = new ArrayList<>();
    private final Set<UUID> ops = new HashSet<>();

    public List<ServerPlayer> getPlayers() {
        return players;
    }

    public ServerPlayer getPlayerByName(String name) {
        return players.stream().filter(p -> p.getScoreboardName().equals(name)).findFirst().orElse(null);
    }

    public void placeNewPlayer(ServerPlayer player) {
        players.add(player);
    }

    public void remove(ServerPlayer player) {
        players.remove(player);
    }

    public void op(ServerPlayer player) {
        ops.add(player.getUUID());
    }

    public int getPermissionLevel(ServerPlayer player) {
        // Ops get a fixed level 2 here; Minecraft uses the level stored for each operator, 4 by
        // default.
        return ops.contains(player.getUUID()) ? OP_PERMISSION_LEVEL : 0;
    }
}
