// Stand-in for Minecraft's StreamCodec: encodes a value onto a buffer and decodes it back.
package net.minecraft.network.codec;

public interface StreamCodec<B, V> extends StreamDecoder<B, V>, StreamEncoder<B, V> {
}
