package com.galvario.vital;

import net.minecraft.resources.Identifier;

/** Shared, side-agnostic bootstrap. */
public final class Vital {

    /**
     * Namespace for every identifier built by id().
     */
    public static final String MOD_ID = "vital";

    private Vital() {}

    /** No-op common entry point. */
    public static void init() {}

    /** Convenience identifier builder for mod resources. */
    public static Identifier id(String path) {
        // Every path given here lands under the "vital" namespace.
        return Identifier.fromNamespaceAndPath(MOD_ID, path);
    }
}
