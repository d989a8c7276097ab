// Stand-in für Minecraft 1.21.1: net.minecraft.network.codec.ByteBufCodecs (Grundtypen auf Nettys ByteBuf).
package net.minecraft.network.codec;

import io.netty.buffer.ByteBuf;

import java.nio.charset.StandardCharsets;

public interface ByteBufCodecs {
    StreamCodec<ByteBuf, Boolean> BOOL = StreamCodec.of(ByteBuf::writeBoolean, ByteBuf::readBoolean);
    StreamCodec<ByteBuf, Integer> INT = StreamCodec.of(ByteBuf::writeInt, ByteBuf::readInt);
    StreamCodec<ByteBuf, String> STRING_UTF8 = stringUtf8(32767);

    static StreamCodec<ByteBuf, String> stringUtf8(int maxLength) {
        return StreamCodec.of((buf, s) -> {
            if (s.length() > maxLength) throw new IllegalArgumentException("String too long: " + s.length() + " > " + maxLength);
            byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
            // The length prefix is a fixed four-byte int here; Minecraft writes a VarInt instead.
            buf.writeInt(bytes.length);
            buf.writeBytes(bytes);
        }, buf -> {
            byte[] bytes = new byte[buf.readInt()];
            buf.readBytes(bytes);
            return new String(bytes, StandardCharsets.UTF_8);
        });
    }
}
