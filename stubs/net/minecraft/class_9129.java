// Stand-in for Minecraft's class_9129 (RegistryByteBuf): a byte buffer written, then read back.
package net.minecraft;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

public class class_9129 {
    private final ByteBuffer buffer;

    public class_9129() {
        // Fixed at 64 KiB, so writing past it throws, whereas Minecraft's Netty-backed buffer
        // grows.
        buffer = ByteBuffer.allocate(1 << 16);
    }

    public class_9129(byte[] bytes) {
        buffer = ByteBuffer.wrap(bytes);
    }

    public byte[] bytes() {
        byte[] bytes = new byte[buffer.position()];
        buffer.get(0, bytes);
        return bytes;
    }

    public class_9129 method_52964(boolean value) {
        buffer.put((byte) (value ? 1 : 0));
        return this;
    }

    public boolean readBoolean() {
        return buffer.get() != 0;
    }

    public void writeInt(int value) {
        buffer.putInt(value);
    }

    public int readInt() {
        return buffer.getInt();
    }

    public void writeString(String value) {
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        // Four-byte length prefix, unlike Minecraft's VarInt.
        buffer.putInt(bytes.length).put(bytes);
    }

    public String readString() {
        byte[] bytes = new byte[buffer.getInt()];
        buffer.get(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
