// Stand-in für NeoForge 21.1: net.neoforged.neoforge.network.PacketDistributor.
// Eine Verbindung im selben Prozess: jedes Payload geht durch seinen registrierten Codec und dann zum Handler;
// was der Server schickt, kommt wie über das Netz erst beim nächsten Client-Durchlauf an (deliverToClient).
package net.neoforged.neoforge.network;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.util.ArrayDeque;
import java.util.Map;
import java.util.Queue;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public class PacketDistributor {
    /** Der Server-Spieler hinter dem lokalen Client (vom Start gesetzt). */
    public static ServerPlayer localPlayer;
    private static final Queue<Runnable> toClient = new ArrayDeque<>();

    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        deliver(PayloadRegistrar.TO_SERVER, payload, localPlayer);
        for (CustomPacketPayload p : payloads) deliver(PayloadRegistrar.TO_SERVER, p, localPlayer);
    }

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        // Nur der lokale Spieler hat hier einen Client
        if (player != localPlayer) return;
        toClient.add(() -> deliver(PayloadRegistrar.TO_CLIENT, payload, null));
        for (CustomPacketPayload p : payloads) toClient.add(() -> deliver(PayloadRegistrar.TO_CLIENT, p, null));
    }

    /** Der Client verarbeitet, was bis jetzt angekommen ist. */
    public static void deliverToClient() {
        for (Runnable delivery; (delivery = toClient.poll()) != null; ) delivery.run();
    }

    @SuppressWarnings("unchecked")
    private static void deliver(Map<CustomPacketPayload.Type<?>, PayloadRegistrar.Registration<?>> registry,
                                CustomPacketPayload payload, ServerPlayer sender) {
        var reg = (PayloadRegistrar.Registration<CustomPacketPayload>) registry.get(payload.type());
        if (reg == null) throw new IllegalStateException("Unregistered payload " + payload.type().id());
        ByteBuf buf = Unpooled.buffer();
        reg.codec().encode(buf, payload);
        CustomPacketPayload received = reg.codec().decode(buf);
        reg.handler().handle(received, () -> sender);
    }
}
