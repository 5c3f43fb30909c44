// Stand-in for Minecraft's StreamMemberEncoder: an encoder that takes the value first.
package net.minecraft.network.codec;

@FunctionalInterface
public interface StreamMemberEncoder<B, T> {
    void encode(T value, B buffer);
}
