// Stand-in for Minecraft's ResourceLocation (the older name of Identifier): a namespace and a path.
package net.minecraft.resources;

public record ResourceLocation(String namespace, String path) {
    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
