// Stand-in für NeoForge 21.1: net.neoforged.neoforge.common.NeoForge (der Spiel-Event-Bus).
package net.neoforged.neoforge.common;

import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;

public class NeoForge {
    /** Bei jedem Spielstart neu gebaut (im echten NeoForge final). */
    public static IEventBus EVENT_BUS = BusBuilder.builder().build();
}
