// Stand-in for Minecraft's RegistryFriendlyByteBuf: a growable byte buffer written and then read in order.
package net.minecraft.network;

import java.nio.ByteBuffer;

/**
 * Carries no registry access, unlike Minecraft's, which holds one for encoding registry entries.
 */
public class RegistryFriendlyByteBuf {
    private ByteBuffer bytes = ByteBuffer.allocate(64);
    private int readerIndex;

    private ByteBuffer reserve(int n) {
        if (bytes.remaining() < n) bytes = ByteBuffer.allocate(bytes.capacity() * 2 + n).put(bytes.flip());
        return bytes;
    }
    private ByteBuffer take(int n) {
        if (readerIndex + n > bytes.position()) throw new IndexOutOfBoundsException("Read past the end of the buffer");
        ByteBuffer view = bytes.duplicate().position(readerIndex);
        readerIndex += n;
        return view;
    }
    public void writeDouble(double v) { reserve(8).putDouble(v); }
    public void writeInt(int v) { reserve(4).putInt(v); }
    public void writeBoolean(boolean v) { reserve(1).put((byte) (v ? 1 : 0)); }
    public double readDouble() { return take(8).getDouble(); }
    public int readInt() { return take(4).getInt(); }
    public boolean readBoolean() { return take(1).get() != 0; }
}
