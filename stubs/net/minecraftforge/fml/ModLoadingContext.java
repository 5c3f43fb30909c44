// Stand-in for Forge's ModLoadingContext: the context of the mod being loaded, with its extension points.
package net.minecraftforge.fml;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.Supplier;

public class ModLoadingContext {
    private static ModLoadingContext current;

    private final Map<Class<?>, Supplier<?>> extensionPoints = new HashMap<>();

    /** A new context becomes the one that get() returns, as when the loader starts loading a mod. */
    public ModLoadingContext() {
        current = this;
    }

    public static ModLoadingContext get() {
        return current;
    }

    public <T> void registerExtensionPoint(Class<T> point, Supplier<T> extension) {
        extensionPoints.put(point, extension);
    }

    public <T> Optional<T> getExtensionPoint(Class<T> point) {
        return Optional.ofNullable(extensionPoints.get(point)).map(extension -> point.cast(extension.get()));
    }
}
