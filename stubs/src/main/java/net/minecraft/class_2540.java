// Stand-in for Minecraft 1.21.1's PacketByteBuf (class_2540; no registry serves Minecraft): a
// string is its UTF-8 length, then its bytes.
package net.minecraft;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

public class class_2540 {
    private final ByteArrayOutputStream written = new ByteArrayOutputStream();
    private int readIndex;

    public class_2540 method_10814(String string) {
        byte[] bytes = string.getBytes(StandardCharsets.UTF_8);
        written.writeBytes(ByteBuffer.allocate(4).putInt(bytes.length).array());
        written.writeBytes(bytes);
        return this;
    }

    public String method_19772() {
        byte[] data = written.toByteArray();
        int length = ByteBuffer.wrap(data, readIndex, 4).getInt();
        String string = new String(data, readIndex + 4, length, StandardCharsets.UTF_8);
        readIndex += 4 + length;
        return string;
    }
}
