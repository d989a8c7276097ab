// Stand-in für Minecraft 1.21.1: net.minecraft.world.entity.player.Player (Name und UUID).
package net.minecraft.world.entity.player;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public abstract class Player {
    private final String name;
    private final UUID uuid;

    protected Player(String name) {
        this.name = name;
        // Offline-UUID aus dem Namen, wie ein Server ohne Anmeldung sie vergibt
        this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    public UUID getUUID() {
        return uuid;
    }

    public String getScoreboardName() {
        return name;
    }
}
