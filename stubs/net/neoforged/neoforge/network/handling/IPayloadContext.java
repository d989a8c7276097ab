// Stand-in für NeoForge 21.1: net.neoforged.neoforge.network.handling.IPayloadContext.
package net.neoforged.neoforge.network.handling;

import net.minecraft.world.entity.player.Player;

public interface IPayloadContext {
    /** Der Spieler der Verbindung: auf dem Server der Absender. */
    Player player();
}
