// Stand-in for Forge's NetworkRegistry: builds channels and the version checks they accept peers by.
package net.minecraftforge.network;

import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.simple.SimpleChannel;

public final class NetworkRegistry {
    /** The version a peer reports for a channel it does not have. */
    public static final String ABSENT = "ABSENT";

    private NetworkRegistry() {}

    /** Accepts the given version, or a peer that lacks the channel. */
    public static Predicate<String> acceptMissingOr(String version) {
        return reported -> ABSENT.equals(reported) || version.equals(reported);
    }

    public static class ChannelBuilder {
        private final ResourceLocation name;
        private Supplier<String> version;
        private Predicate<String> clientAccepted;
        private Predicate<String> serverAccepted;

        private ChannelBuilder(ResourceLocation name) {
            this.name = name;
        }

        public static ChannelBuilder named(ResourceLocation name) {
            return new ChannelBuilder(name);
        }

        public ChannelBuilder networkProtocolVersion(Supplier<String> version) {
            this.version = version;
            return this;
        }

        public ChannelBuilder clientAcceptedVersions(Predicate<String> accepted) {
            this.clientAccepted = accepted;
            return this;
        }

        public ChannelBuilder serverAcceptedVersions(Predicate<String> accepted) {
            this.serverAccepted = accepted;
            return this;
        }

        public SimpleChannel simpleChannel() {
            return new SimpleChannel(name, version, clientAccepted, serverAccepted);
        }
    }
}
