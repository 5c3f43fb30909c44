// Stand-in for Minecraft's ByteBufferBuilder: the stand-in renderer keeps vertices elsewhere, so this holds nothing.
package com.mojang.blaze3d.vertex;

public class ByteBufferBuilder {
    public ByteBufferBuilder(int capacity) {
    }
}
