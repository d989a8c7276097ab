/*
 * Entry point of the mod. It registers a server config whose one setting caps season numbers, then
 * creates a single SeasonManager. That same instance goes to the payload registration on the mod
 * bus and onto the NeoForge game event bus, so packet handlers and game events share one season
 * state.
 */
package com.mg98.seasonquest;

import com.mg98.seasonquest.network.SeasonNetworking;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

@Mod(SeasonQuestMod.MOD_ID)
public class SeasonQuestMod {

    public static final String MOD_ID = "seasonquestbymg98";

    // Server-Konfiguration
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();
    public static final ModConfigSpec.IntValue MAX_SEASONS = BUILDER
            .comment("Höchste Season-Nummer, die Admins registrieren können")
            .defineInRange("maxSeasons", 10, 1, 100);
    /**
     * Built after the define call above, because the spec only holds the values defined on the
     * builder before build().
     */
    private static final ModConfigSpec SPEC = BUILDER.build();

    public SeasonQuestMod(IEventBus modEventBus, ModContainer modContainer) {
        modContainer.registerConfig(ModConfig.Type.SERVER, SPEC);
        SeasonManager seasons = new SeasonManager();
        modEventBus.addListener(RegisterPayloadHandlersEvent.class, event -> SeasonNetworking.register(event, seasons));
        NeoForge.EVENT_BUS.register(seasons);
    }
}
