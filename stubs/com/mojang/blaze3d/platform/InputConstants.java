// Stand-in for Minecraft's InputConstants: key codes (letters are their capital's code) and input kinds.
package com.mojang.blaze3d.platform;

public final class InputConstants {
    public static final int KEY_B = 66;

    private InputConstants() {}

    public enum Type {
        KEYSYM
    }
}
