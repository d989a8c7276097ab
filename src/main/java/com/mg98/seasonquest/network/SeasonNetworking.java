/*
 * Defines the custom packets of the season GUI and binds them to one shared SeasonManager. The
 * client reports whether its screen is open and sends admin actions as small records, each with
 * its own id in the mod namespace and a field-by-field codec. register() wraps every admin action
 * in a Runnable and passes it to SeasonManager.adminAction, so the action is only ever invoked
 * from inside that gate. The server answers with GuiDataPayload, which carries the whole
 * SeasonGuiData as one JSON string. On the client that data either opens a new screen or refreshes
 * one that is already open.
 */
package com.mg98.seasonquest.network;

import com.google.gson.Gson;
import com.mg98.seasonquest.SeasonManager;
import com.mg98.seasonquest.SeasonQuestMod;
import com.mg98.seasonquest.gui.SeasonClientHandler;
import com.mg98.seasonquest.gui.SeasonGuiData;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/**
 * Pakete zwischen {@link com.mg98.seasonquest.gui.SeasonGuiScreen} und Server.
 */
public final class SeasonNetworking {

    /**
     * Passed to event.registrar below, which ties every payload registered here to this version
     * string; change it when a codec's field layout changes.
     */
    private static final String PROTOCOL_VERSION = "1";
    /**
     * One Gson instance serves both directions of GUI_DATA_CODEC; it maps the public fields of
     * SeasonGuiData, including the nested list entries, by field name.
     */
    private static final Gson GSON = new Gson();

    /** SeasonGuiData als JSON-Text (Ranglisten können lang werden). */
    private static final StreamCodec<ByteBuf, SeasonGuiData> GUI_DATA_CODEC = ByteBufCodecs.stringUtf8(Integer.MAX_VALUE)
            .map(json -> GSON.fromJson(json, SeasonGuiData.class), GSON::toJson);

    private SeasonNetworking() {}

    /**
     * Builds a payload id in the mod's namespace; for example, "gui_open_state" becomes
     * seasonquestbymg98:gui_open_state. Each record needs its own path, since the registrar keys
     * codecs and handlers by this id. T is inferred from the field the result is assigned to.
     */
    private static <T extends CustomPacketPayload> CustomPacketPayload.Type<T> payloadType(String path) {
        return new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath(SeasonQuestMod.MOD_ID, path));
    }

    // ── Client → Server ──

    public record GuiOpenStatePayload(boolean open) implements CustomPacketPayload {
        public static final Type<GuiOpenStatePayload> TYPE = payloadType("gui_open_state");
        /**
         * On the wire this is a single boolean; decoding passes it to the canonical constructor.
         */
        public static final StreamCodec<ByteBuf, GuiOpenStatePayload> STREAM_CODEC =
                StreamCodec.composite(ByteBufCodecs.BOOL, GuiOpenStatePayload::open, GuiOpenStatePayload::new);

        /**
         * Returns the shared constant, so the id used when sending matches the id registered in
         * register().
         */
        @Override
        public Type<GuiOpenStatePayload> type() {
            return TYPE;
        }
    }

    /**
     * Season number and chapter id, handed unchanged to SeasonManager.addSeason.
     */
    public record AdminAddSeasonPayload(int season, String chapterId) implements CustomPacketPayload {
        public static final Type<AdminAddSeasonPayload> TYPE = payloadType("admin_add_season");
        /**
         * Encoded in declaration order, an int and then a length-prefixed UTF-8 string.
         * STRING_UTF8 uses Minecraft's default cap of 32767 characters, so a longer chapter id
         * fails to encode.
         */
        public static final StreamCodec<ByteBuf, AdminAddSeasonPayload> STREAM_CODEC = StreamCodec.composite(
                ByteBufCodecs.INT, AdminAddSeasonPayload::season,
                ByteBufCodecs.STRING_UTF8, AdminAddSeasonPayload::chapterId,
                AdminAddSeasonPayload::new);

        @Override
        public Type<AdminAddSeasonPayload> type() {
            return TYPE;
        }
    }

    /**
     * Only the season number; the handler calls removeSeason with it.
     */
    public record AdminRemoveSeasonPayload(int season) implements CustomPacketPayload {
        public static final Type<AdminRemoveSeasonPayload> TYPE = payloadType("admin_remove_season");
        public static final StreamCodec<ByteBuf, AdminRemoveSeasonPayload> STREAM_CODEC =
                StreamCodec.composite(ByteBufCodecs.INT, AdminRemoveSeasonPayload::season, AdminRemoveSeasonPayload::new);

        @Override
        public Type<AdminRemoveSeasonPayload> type() {
            return TYPE;
        }
    }

    /**
     * Only the season number; the handler calls setSeason with it.
     */
    public record AdminSetSeasonPayload(int season) implements CustomPacketPayload {
        public static final Type<AdminSetSeasonPayload> TYPE = payloadType("admin_set_season");
        public static final StreamCodec<ByteBuf, AdminSetSeasonPayload> STREAM_CODEC =
                StreamCodec.composite(ByteBufCodecs.INT, AdminSetSeasonPayload::season, AdminSetSeasonPayload::new);

        @Override
        public Type<AdminSetSeasonPayload> type() {
            return TYPE;
        }
    }

    /**
     * Carries no data: the arrival of the packet alone triggers deactivateSeason.
     */
    public record AdminDeactivateSeasonPayload() implements CustomPacketPayload {
        public static final Type<AdminDeactivateSeasonPayload> TYPE = payloadType("admin_deactivate_season");
        /**
         * StreamCodec.unit writes nothing and always decodes to this instance. When encoding, it
         * checks that the value equals this instance, which holds for any new
         * AdminDeactivateSeasonPayload() because records without components compare equal.
         */
        public static final StreamCodec<ByteBuf, AdminDeactivateSeasonPayload> STREAM_CODEC =
                StreamCodec.unit(new AdminDeactivateSeasonPayload());

        @Override
        public Type<AdminDeactivateSeasonPayload> type() {
            return TYPE;
        }
    }

    /**
     * Empty like the deactivate payload; its handler differs, because resetChapters also receives
     * the sending player.
     */
    public record AdminResetChaptersPayload() implements CustomPacketPayload {
        public static final Type<AdminResetChaptersPayload> TYPE = payloadType("admin_reset_chapters");
        public static final StreamCodec<ByteBuf, AdminResetChaptersPayload> STREAM_CODEC =
                StreamCodec.unit(new AdminResetChaptersPayload());

        @Override
        public Type<AdminResetChaptersPayload> type() {
            return TYPE;
        }
    }

    /**
     * The full cycle schedule: the season to start, the weekday as text (SeasonGuiData defaults to
     * "FRIDAY"), the start hour and minute, and the interval split into days and hours. The whole
     * record is handed to startCycle.
     */
    public record AdminStartCyclePayload(int season, String day, int hour, int minute,
                                         int intervalDays, int intervalHours) implements CustomPacketPayload {
        public static final Type<AdminStartCyclePayload> TYPE = payloadType("admin_start_cycle");
        /**
         * The decoder reads an int, a string and then four ints in exactly this order, and passes
         * them by position to the constructor, so swapping two INT lines would swap values without
         * any error.
         */
        public static final StreamCodec<ByteBuf, AdminStartCyclePayload> STREAM_CODEC = StreamCodec.composite(
                ByteBufCodecs.INT, AdminStartCyclePayload::season,
                ByteBufCodecs.STRING_UTF8, AdminStartCyclePayload::day,
                ByteBufCodecs.INT, AdminStartCyclePayload::hour,
                ByteBufCodecs.INT, AdminStartCyclePayload::minute,
                ByteBufCodecs.INT, AdminStartCyclePayload::intervalDays,
                ByteBufCodecs.INT, AdminStartCyclePayload::intervalHours,
                AdminStartCyclePayload::new);

        @Override
        public Type<AdminStartCyclePayload> type() {
            return TYPE;
        }
    }

    /**
     * Empty payload whose handler calls stopCycle.
     */
    public record AdminStopCyclePayload() implements CustomPacketPayload {
        public static final Type<AdminStopCyclePayload> TYPE = payloadType("admin_stop_cycle");
        public static final StreamCodec<ByteBuf, AdminStopCyclePayload> STREAM_CODEC =
                StreamCodec.unit(new AdminStopCyclePayload());

        @Override
        public Type<AdminStopCyclePayload> type() {
            return TYPE;
        }
    }

    /**
     * Differs from AdminStopCyclePayload only by its id; both carry nothing, and the handler calls
     * softStopCycle instead of stopCycle.
     */
    public record AdminSoftStopCyclePayload() implements CustomPacketPayload {
        public static final Type<AdminSoftStopCyclePayload> TYPE = payloadType("admin_soft_stop_cycle");
        public static final StreamCodec<ByteBuf, AdminSoftStopCyclePayload> STREAM_CODEC =
                StreamCodec.unit(new AdminSoftStopCyclePayload());

        @Override
        public Type<AdminSoftStopCyclePayload> type() {
            return TYPE;
        }
    }

    /**
     * Empty payload whose handler calls rotate at once through the admin gate.
     */
    public record AdminRotateNowPayload() implements CustomPacketPayload {
        public static final Type<AdminRotateNowPayload> TYPE = payloadType("admin_rotate_now");
        public static final StreamCodec<ByteBuf, AdminRotateNowPayload> STREAM_CODEC =
                StreamCodec.unit(new AdminRotateNowPayload());

        @Override
        public Type<AdminRotateNowPayload> type() {
            return TYPE;
        }
    }

    // ── Server → Client ──

    /** GUI-Daten; {@code open} = Screen öffnen (sonst nur einen offenen Screen aktualisieren). */
    public record GuiDataPayload(SeasonGuiData data, boolean open) implements CustomPacketPayload {
        public static final Type<GuiDataPayload> TYPE = payloadType("gui_data");
        /**
         * The JSON text goes first, then the open flag. GUI_DATA_CODEC allows a string of up to
         * Integer.MAX_VALUE characters, so the string codec sets no practical length cap of its
         * own on a long leaderboard.
         */
        public static final StreamCodec<ByteBuf, GuiDataPayload> STREAM_CODEC = StreamCodec.composite(
                GUI_DATA_CODEC, GuiDataPayload::data,
                ByteBufCodecs.BOOL, GuiDataPayload::open,
                GuiDataPayload::new);

        @Override
        public Type<GuiDataPayload> type() {
            return TYPE;
        }
    }

    /**
     * Runs during RegisterPayloadHandlersEvent with the SeasonManager that SeasonQuestMod also
     * puts on the game bus. A payload that is not registered here has no codec or handler on
     * either side.
     */
    public static void register(RegisterPayloadHandlersEvent event, SeasonManager seasons) {
        PayloadRegistrar registrar = event.registrar(PROTOCOL_VERSION);
        // Not gated by adminAction, so any player may report whether its screen is open. The cast
        // to ServerPlayer relies on playToServer handlers running for packets the server receives.
        registrar.playToServer(GuiOpenStatePayload.TYPE, GuiOpenStatePayload.STREAM_CODEC,
                (payload, context) -> seasons.setGuiOpen((ServerPlayer) context.player(), payload.open()));

        // Admin-Aktionen (SeasonManager.adminAction prüft das Permission-Level)
        registrar.playToServer(AdminAddSeasonPayload.TYPE, AdminAddSeasonPayload.STREAM_CODEC, (payload, context) ->
                seasons.adminAction((ServerPlayer) context.player(), () -> seasons.addSeason(payload.season(), payload.chapterId())));
        // Same pattern as every admin handler: the lambda passed to adminAction is not run here,
        // and only calls into SeasonManager if adminAction invokes it.
        registrar.playToServer(AdminRemoveSeasonPayload.TYPE, AdminRemoveSeasonPayload.STREAM_CODEC, (payload, context) ->
                seasons.adminAction((ServerPlayer) context.player(), () -> seasons.removeSeason(payload.season())));
        registrar.playToServer(AdminSetSeasonPayload.TYPE, AdminSetSeasonPayload.STREAM_CODEC, (payload, context) ->
                seasons.adminAction((ServerPlayer) context.player(), () -> seasons.setSeason(payload.season())));
        // A method reference works here because deactivateSeason needs no values from the empty
        // payload.
        registrar.playToServer(AdminDeactivateSeasonPayload.TYPE, AdminDeactivateSeasonPayload.STREAM_CODEC, (payload, context) ->
                seasons.adminAction((ServerPlayer) context.player(), seasons::deactivateSeason));
        registrar.playToServer(AdminResetChaptersPayload.TYPE, AdminResetChaptersPayload.STREAM_CODEC, (payload, context) -> {
            // Stored in a local because resetChapters needs the player as well, so the same player
            // object is both checked by adminAction and passed on.
            ServerPlayer admin = (ServerPlayer) context.player();
            seasons.adminAction(admin, () -> seasons.resetChapters(admin));
        });

        // The whole record is passed, so startCycle reads day, time and interval straight from the
        // packet fields.
        registrar.playToServer(AdminStartCyclePayload.TYPE, AdminStartCyclePayload.STREAM_CODEC, (payload, context) ->
                seasons.adminAction((ServerPlayer) context.player(), () -> seasons.startCycle(payload)));
        registrar.playToServer(AdminStopCyclePayload.TYPE, AdminStopCyclePayload.STREAM_CODEC, (payload, context) ->
                seasons.adminAction((ServerPlayer) context.player(), seasons::stopCycle));
        registrar.playToServer(AdminSoftStopCyclePayload.TYPE, AdminSoftStopCyclePayload.STREAM_CODEC, (payload, context) ->
                seasons.adminAction((ServerPlayer) context.player(), seasons::softStopCycle));
        registrar.playToServer(AdminRotateNowPayload.TYPE, AdminRotateNowPayload.STREAM_CODEC, (payload, context) ->
                seasons.adminAction((ServerPlayer) context.player(), seasons::rotate));

        // Nur auf dem Client ausgeführt: lädt die Screen-Klassen erst dort
        registrar.playToClient(GuiDataPayload.TYPE, GuiDataPayload.STREAM_CODEC,
                (payload, context) -> SeasonClientHandler.handleGuiData(payload.data(), payload.open()));
    }
}
