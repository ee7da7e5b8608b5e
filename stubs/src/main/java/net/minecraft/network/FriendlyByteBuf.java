// Stand-in for Minecraft's FriendlyByteBuf (host): a growing byte buffer, read in write order.
package net.minecraft.network;

import java.nio.ByteBuffer;

public class FriendlyByteBuf {
    private ByteBuffer buf = ByteBuffer.allocate(64);
    private int readIndex;

    private ByteBuffer room(int n) {
        if (buf.remaining() < n) buf = ByteBuffer.allocate(buf.capacity() * 2 + n).put(buf.flip());
        return buf;
    }

    public FriendlyByteBuf writeByte(int v) { room(1).put((byte) v); return this; }
    public FriendlyByteBuf writeInt(int v) { room(4).putInt(v); return this; }
    public FriendlyByteBuf writeFloat(float v) { room(4).putFloat(v); return this; }
    public FriendlyByteBuf writeDouble(double v) { room(8).putDouble(v); return this; }

    private int take(int n) {
        if (readIndex + n > buf.position()) throw new IndexOutOfBoundsException("read past the written bytes");
        readIndex += n;
        return readIndex - n;
    }

    public byte readByte() { return buf.get(take(1)); }
    public int readInt() { return buf.getInt(take(4)); }
    public float readFloat() { return buf.getFloat(take(4)); }
    public double readDouble() { return buf.getDouble(take(8)); }
}
