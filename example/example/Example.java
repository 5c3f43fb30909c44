// Not part of the mod: a short program that plays the game's and the loader's part, so that Vital can run here.
package example;

import com.galvario.vital.client.VitalConfigData;
import com.galvario.vital.forge.VitalForge;
import com.galvario.vital.neoforge.VitalNeoForge;
import com.galvario.vital.neoforge.client.VitalNeoForgeClientMod;
import com.galvario.vital.net.AbsorptionScan;
import com.galvario.vital.net.VitalPayloads;
import com.mojang.blaze3d.vertex.PoseStack;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.shedaniel.autoconfig.AutoConfig;
import me.shedaniel.autoconfig.AutoConfigClient;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.DrawLog;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.BossEvent;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.NeutralMob;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.monster.ElderGuardian;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.warden.Warden;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.client.ConfigScreenHandler;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.server.ServerLifecycleHooks;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.CustomizeGuiOverlayEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

/**
 * Starts Vital as NeoForge or Forge does on a client, holds one world that the server and the client
 * share, runs commands on it and prints what happened. Usage: {@code Example neoforge|forge [FILE]};
 * without a file the commands come from standard input. See the README for the commands.
 */
public final class Example {
    private static final Pattern MOD_ID = Pattern.compile("modId\\s*=\\s*\"([^\"]+)\"");

    /**
     * Chosen once from the loader argument. Every tick, frame, config and logout step branches on
     * it to pick that loader's bus and event classes.
     */
    private final boolean neoForge;
    private final PrintStream out;
    private final Minecraft minecraft;
    /**
     * Public so that tests can add entities of their own. The client player lives in it, but the
     * server player is never added to it.
     */
    public final ClientLevel level = new ClientLevel();
    private final LocalPlayer player = new LocalPlayer(level, "Player");
    private final ServerPlayer serverPlayer = new ServerPlayer(level, "Player");
    private final MinecraftServer server = new MinecraftServer();
    private final Screen modList = new Screen(Component.literal("Mods")) {};
    /**
     * Keeps one UUID for each boss object, so the BossEvent built anew each frame has the same id
     * from frame to frame.
     */
    private final Map<Entity, UUID> bossBarIds = new HashMap<>();
    private IEventBus modBus;
    private ModContainer container;
    private int frames;

    /** Starts the mod as the loader does on a client; its config goes under gameDirectory/config. */
    public Example(String loader, File gameDirectory, PrintStream out) throws IOException {
        // The match is exact and case-sensitive, and any other name throws before anything is
        // built.
        this.neoForge = loader.equals("neoforge");
        if (!neoForge && !loader.equals("forge")) throw new IllegalArgumentException("Unknown loader: " + loader);
        this.out = out;
        minecraft = new Minecraft(gameDirectory);
        // Both players take id 0. entity() refuses that id because the LocalPlayer holds it, and
        // login() checks it so the client player is added to the world only once.
        player.setId(0);
        serverPlayer.setId(0);
        if (neoForge) {
            // The mod id in the metadata has to equal the @Mod value of both NeoForge entry
            // classes; otherwise construction fails with IllegalStateException.
            String modId = modId("META-INF/neoforge.mods.toml");
            requireMod(modId, VitalNeoForge.class.getAnnotation(net.neoforged.fml.common.Mod.class).value());
            requireMod(modId, VitalNeoForgeClientMod.class.getAnnotation(net.neoforged.fml.common.Mod.class).value());
            // A fresh game bus replaces the static one, so listeners registered by an earlier
            // Example in the same process never see this game's events.
            NeoForge.EVENT_BUS = BusBuilder.builder().build();
            modBus = BusBuilder.builder().build();
            container = new ModContainer();
            // The mod objects are built before the registration events are posted, so their
            // listeners are already on the bus when those events arrive.
            new VitalNeoForge(modBus, container);
            new VitalNeoForgeClientMod(modBus, container);
            modBus.post(new RegisterPayloadHandlersEvent());
            // Key mappings end up in minecraft.options, which is where the press command looks for
            // them.
            modBus.post(new RegisterKeyMappingsEvent(minecraft.options));
        } else {
            requireMod(modId("META-INF/mods.toml"), VitalForge.class.getAnnotation(net.minecraftforge.fml.common.Mod.class).value());
            MinecraftForge.EVENT_BUS = net.minecraftforge.eventbus.api.BusBuilder.builder().build();
            // The client side is set before the mod is constructed, so any side check made during
            // construction already sees a client.
            FMLEnvironment.dist = net.minecraftforge.api.distmarker.Dist.CLIENT;
            FMLJavaModLoadingContext context = new FMLJavaModLoadingContext();
            new VitalForge();
            context.getModEventBus().post(new net.minecraftforge.client.event.RegisterKeyMappingsEvent(minecraft.options));
            // Only the Forge path hands the server to the lifecycle hooks; on NeoForge the server
            // reaches the mod only through ServerTickEvent.
            ServerLifecycleHooks.handleServerAboutToStart(server);
        }
        // Each save prints the settings that differ from a new VitalConfigData; the listener
        // returns PASS.
        AutoConfig.getConfigHolder(VitalConfigData.class).registerSaveListener((holder, data) -> {
            out.println("config saved: " + changedSettings(data));
            return InteractionResult.PASS;
        });
        login();
    }

    /**
     * Reads the whole resource as UTF-8 and returns the first modId value. A missing resource, or
     * text with no modId, throws IOException, and the stream is closed in either case.
     */
    private static String modId(String metadata) throws IOException {
        try (InputStream in = Example.class.getClassLoader().getResourceAsStream(metadata)) {
            if (in == null) throw new IOException("No " + metadata + " on the class path");
            Matcher matcher = MOD_ID.matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            if (!matcher.find()) throw new IOException("No modId in " + metadata);
            return matcher.group(1);
        }
    }

    private static void requireMod(String modId, String annotated) {
        if (!modId.equals(annotated)) throw new IllegalStateException("@Mod(\"" + annotated + "\") is not mod " + modId);
    }

    /**
     * Exits with status 2 when no loader is given. The game directory is "run" under the working
     * directory. Lines are read until end of input, and any exception that run() does not catch
     * ends the program.
     */
    public static void main(String[] args) throws Exception {
        if (args.length < 1) {
            System.err.println("Usage: Example neoforge|forge [FILE]");
            System.exit(2);
        }
        Example game = new Example(args[0], new File("run"), System.out);
        try (BufferedReader in = new BufferedReader(args.length > 1
                ? new FileReader(args[1], StandardCharsets.UTF_8) : new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null; ) {
                game.run(line);
            }
        }
    }

    /** Runs one command line; an unknown command or entity is reported and skipped. */
    public void run(String line) throws Exception {
        // Blank lines and lines starting with # are skipped without an echo. Every other line is
        // echoed with "> " so that output follows its command.
        line = line.strip();
        if (line.isEmpty() || line.startsWith("#")) return;
        out.println("> " + line);
        String[] a = line.split("\\s+");
        try {
            switch (a[0]) {
                case "player" -> {
                    // The client and server copies move together. Rotation needs at least six
                    // tokens, yaw then pitch: "player 0 64 0 0 0" sets both to 0, while "player 0
                    // 64 0 90" moves the player and leaves the rotation as it was.
                    for (Entity p : List.of(player, serverPlayer)) {
                        p.moveTo(num(a[1]), num(a[2]), num(a[3]));
                        if (a.length > 5) {
                            p.setYRot((float) num(a[4]));
                            p.setXRot((float) num(a[5]));
                        }
                    }
                }
                case "spawn" -> spawn(a);
                case "health" -> living(a[1]).setHealth((float) num(a[2]));
                case "absorb" -> living(a[1]).setAbsorptionAmount((float) num(a[2]));
                case "move" -> entity(a[1]).setPos(num(a[2]), num(a[3]), num(a[4]));
                case "remove" -> entity(a[1]).discard();
                // An optional count repeats the step: "tick 3" runs three ticks, and a count of 0
                // or less runs none.
                case "tick" -> {
                    for (int i = count(a); i > 0; i--) tick();
                }
                case "frame" -> {
                    for (int i = count(a); i > 0; i--) frame();
                }
                case "press" -> {
                    // Only the first letter counts, upper-cased into a key code. So "press b"
                    // becomes 'B', which is 66, and every mapping that matches it is clicked.
                    int key = Character.toUpperCase(a[1].charAt(0));
                    for (KeyMapping mapping : minecraft.options.keyMappings) {
                        if (mapping.matches(key)) mapping.click();
                    }
                }
                case "config" -> config(a[1], a[2]);
                // Only the exact word "on" hides the GUI; any other word shows it again.
                case "hidegui" -> minecraft.options.hideGui = a[1].equals("on");
                // Waits in real milliseconds, so anything the mod times by the clock moves on
                // between frames.
                case "sleep" -> Thread.sleep(Long.parseLong(a[1]));
                case "logout" -> logout();
                case "login" -> login();
                default -> out.println("unknown command: " + a[0]);
            }
        } catch (ArrayIndexOutOfBoundsException | NumberFormatException e) {
            out.println("bad arguments: " + line);
        } catch (UnknownEntity e) {
            out.println("unknown entity: " + e.getMessage());
        }
    }

    private static double num(String text) {
        return Double.parseDouble(text);
    }

    private static int count(String[] a) {
        return a.length > 1 ? Integer.parseInt(a[1]) : 1;
    }

    /**
     * Ids are parsed as int. A missing entity and the client player both throw UnknownEntity, so
     * no command can change the player through id 0.
     */
    private Entity entity(String id) {
        Entity entity = level.getEntity(Integer.parseInt(id));
        if (entity == null || entity instanceof LocalPlayer) throw new UnknownEntity(id);
        return entity;
    }

    private LivingEntity living(String id) {
        if (entity(id) instanceof LivingEntity living) return living;
        throw new UnknownEntity(id);
    }

    /**
     * Expects "spawn ID KIND X Y Z MAX [NAME...]". If the id is taken, that is reported and
     * nothing spawns; the kind picks the entity class and the size of its EntityType.
     */
    private void spawn(String[] a) {
        int id = Integer.parseInt(a[1]);
        if (level.getEntity(id) != null) {
            out.println("id " + id + " is taken");
            return;
        }
        LivingEntity mob = switch (a[2]) {
            // Passive and neutral are plain LivingEntity subclasses and hostile is an anonymous
            // Monster, so only hostile counts as a Monster.
            case "passive" -> new Passive(new EntityType<>("Cow", 0.9F, 1.4F), level);
            case "neutral" -> new Neutral(new EntityType<>("Wolf", 0.6F, 0.85F), level);
            case "hostile" -> new Monster(new EntityType<>("Zombie", 0.6F, 1.95F), level) {};
            case "wither" -> new WitherBoss(new EntityType<>("Wither", 0.9F, 3.5F), level);
            case "dragon" -> new EnderDragon(new EntityType<>("Ender Dragon", 16.0F, 8.0F), level);
            case "elder_guardian" -> new ElderGuardian(new EntityType<>("Elder Guardian", 2.0F, 2.0F), level);
            case "warden" -> new Warden(new EntityType<>("Warden", 0.9F, 2.9F), level);
            default -> null;
        };
        if (mob == null) {
            out.println("unknown kind: " + a[2]);
            return;
        }
        mob.setId(id);
        mob.moveTo(num(a[3]), num(a[4]), num(a[5]));
        // The maximum is set first and health is then taken from it, so a spawned mob starts full:
        // a maximum of 300 gives 300 health.
        mob.setMaxHealth((float) num(a[6]));
        mob.setHealth(mob.getMaxHealth());
        // Tokens from the eighth on form the name, joined with single spaces: "spawn 2 dragon -10
        // 64 30 200 Old Dragon" names the mob "Old Dragon".
        if (a.length > 7) mob.setCustomName(Component.literal(String.join(" ", List.of(a).subList(7, a.length))));
        level.addFreshEntity(mob);
    }

    /** Server tick (entities move on, then the loader's tick event), packets delivered, then the client tick. */
    private void tick() {
        // On NeoForge the entities tick first and only a Post event follows; on Forge the START
        // and END events bracket the entity ticks.
        if (neoForge) {
            // Takes each entity inside the world-spanning box, the client player included.
            for (Entity entity : level.getEntities(null, everywhere())) entity.tick();
            NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(server));
        } else {
            MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START));
            for (Entity entity : level.getEntities(null, everywhere())) entity.tick();
            MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END));
        }
        // Each packet sent to the server player is either the NeoForge payload or the Forge
        // message, and is printed as id=amount pairs. Mob 5 with 6.5 absorption prints "absorption
        // 5=6.5", and an empty snapshot prints "absorption none".
        for (Object packet : serverPlayer.connection.sent) {
            AbsorptionScan.Snapshot snapshot = packet instanceof VitalPayloads.AbsorptionSync payload
                    ? payload.snapshot() : ((VitalForge.AbsorptionSyncMsg) packet).snapshot();
            StringBuilder entries = new StringBuilder();
            for (int i = 0; i < snapshot.ids().length; i++) {
                entries.append(' ').append(snapshot.ids()[i]).append('=').append(snapshot.amounts()[i]);
            }
            out.println("packet to " + serverPlayer.getName().getString() + ": absorption" + (entries.length() == 0 ? " none" : entries));
        }
        // Cleared after printing, so each tick reports only its own packets.
        serverPlayer.connection.sent.clear();
        // Queued client tasks run before the client tick event, so work handed to the client
        // during the server step is already done by then.
        minecraft.runAllTasks();
        // While logged out, the client tick is skipped and any shown messages stay queued for a
        // later tick with a player.
        if (minecraft.player == null) return;
        if (neoForge) {
            NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
        } else {
            MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
            MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
        }
        for (String message : player.shownMessages) out.println("message: " + message);
        player.shownMessages.clear();
    }

    /**
     * Reaches 3.0E7 from the origin along each axis.
     */
    private static AABB everywhere() {
        return new AABB(-3.0E7, -3.0E7, -3.0E7, 3.0E7, 3.0E7, 3.0E7);
    }

    /** The level's render stage after entities as the loader posts it, then the HUD with its boss bars. */
    private void frame() {
        // Cleared first, so after a frame DrawLog.DRAWN holds only that frame's draws. While
        // logged out, a frame prints its header and draws nothing.
        DrawLog.DRAWN.clear();
        out.println("frame " + ++frames + ":");
        if (minecraft.player == null) return;
        float partialTick = minecraft.getDeltaTracker().getGameTimeDeltaPartialTick(true);
        minecraft.gameRenderer.getMainCamera().setup(player, partialTick);
        PoseStack poseStack = new PoseStack();
        if (neoForge) {
            NeoForge.EVENT_BUS.post(new RenderLevelStageEvent.AfterEntities(poseStack));
        } else {
            // Forge posts the level-stage event once for every stage with the same pose stack, so
            // a handler has to pick its own stage. NeoForge posts only the after-entities event.
            for (var stage : net.minecraftforge.client.event.RenderLevelStageEvent.Stage.values()) {
                MinecraftForge.EVENT_BUS.post(new net.minecraftforge.client.event.RenderLevelStageEvent(
                        stage, poseStack, minecraft.gameRenderer.getMainCamera(), partialTick));
            }
        }
        // With the GUI hidden, the boss-bar and HUD events are skipped, but the level stage has
        // already been posted.
        if (!minecraft.options.hideGui) {
            GuiGraphics gui = new GuiGraphics(480, 270);
            for (Entity entity : level.getEntities(null, everywhere())) {
                // Only withers and ender dragons get vanilla bars here. Progress is health over
                // maximum, so a wither at 250 of 300 shows 0.83.
                if (entity instanceof WitherBoss || entity instanceof EnderDragon) {
                    LivingEntity boss = (LivingEntity) entity;
                    BossEvent bar = new BossEvent(bossBarIds.computeIfAbsent(boss, k -> UUID.randomUUID()),
                            boss.getName(), boss.getHealth() / boss.getMaxHealth());
                    // NeoForge reports cancellation on the event, while Forge's post returns it. A
                    // cancelled bar is not printed, which is how tests see the mod take over.
                    boolean cancelled = neoForge
                            ? NeoForge.EVENT_BUS.post(new CustomizeGuiOverlayEvent.BossEventProgress(bar)).isCanceled()
                            : MinecraftForge.EVENT_BUS.post(new net.minecraftforge.client.event.CustomizeGuiOverlayEvent.BossEventProgress(bar));
                    if (!cancelled) out.printf(Locale.ROOT, "  vanilla boss bar \"%s\" %.2f%n", bar.getName().getString(), bar.getProgress());
                }
            }
            // The HUD event comes after every boss-bar event of the frame.
            if (neoForge) NeoForge.EVENT_BUS.post(new RenderGuiEvent.Post(gui));
            else MinecraftForge.EVENT_BUS.post(new net.minecraftforge.client.event.RenderGuiEvent.Post(gui));
        }
        printDrawn();
    }

    /** One line a draw; repeats of a draw in a row (both faces of a quad, a text's outline copies) are folded into it. */
    private void printDrawn() {
        List<DrawLog.Drawn> drawn = DrawLog.DRAWN;
        for (int i = 0; i < drawn.size(); ) {
            DrawLog.Drawn d = drawn.get(i);
            int same = 1;
            while (i + same < drawn.size() && sameDraw(d, drawn.get(i + same))) same++;
            // The first corner stands for the position. A draw is described by its text, or by its
            // width and height when it has no text.
            var at = d.corners().get(0);
            String where = String.format(Locale.ROOT, "at (%.2f, %.2f, %.2f)", at.x, at.y, at.z);
            String what = d.text() != null ? "\"" + d.text() + "\""
                    : String.format(Locale.ROOT, "%.3f x %.3f", d.width(), d.height());
            // The colour prints as eight hex digits with alpha first, and a run of n folds into "
            // (xn)". Only neighbours fold, so the same draw with another draw between them prints
            // twice.
            out.printf("  %s %s #%08X %s%s%n", d.kind(), what, d.color(), where, same > 1 ? " (x" + same + ")" : "");
            i += same;
        }
    }

    private static boolean sameDraw(DrawLog.Drawn a, DrawLog.Drawn b) {
        // Equal texts match wherever they stand; any other draw needs the same set of corners, in
        // any order.
        if (!a.kind().equals(b.kind()) || a.color() != b.color() || !Objects.equals(a.text(), b.text())) return false;
        // A text's outline copies stand one unit apart; a quad's back face has the same corners.
        return a.text() != null || new HashSet<>(a.corners()).equals(new HashSet<>(b.corners()));
    }

    /** Opens the config screen through the mod list's factory, sets the value, saves and goes back. */
    private void config(String field, String value) throws ReflectiveOperationException {
        // Built by the loader's registered config factory, with the mod list as the parent screen.
        Screen screen = neoForge
                ? container.getCustomExtension(IConfigScreenFactory.class).orElseThrow().createScreen(container, modList)
                : ModLoadingContext.get().getExtensionPoint(ConfigScreenHandler.ConfigScreenFactory.class).orElseThrow()
                        .screenFunction().apply(minecraft, modList);
        minecraft.setScreen(screen);
        AutoConfigClient.ConfigScreen<?> configScreen = (AutoConfigClient.ConfigScreen<?>) screen;
        try {
            // An unknown setting or a rejected value is reported, yet the screen is still saved
            // and closed, so the save listener prints all the same.
            configScreen.setValue(field, value);
        } catch (NoSuchFieldException | IllegalArgumentException e) {
            out.println("no such setting or value: " + field + " " + value);
        }
        configScreen.save();
        configScreen.onClose();
        // Prints the title of whatever screen is current once closing has finished.
        out.println("screen: " + minecraft.screen.getTitle().getString());
    }

    /**
     * Compares every public field with a new VitalConfigData and joins "name=value" for each one
     * that differs, or returns "defaults" when none do. For example, "config damageNumbers BAR"
     * adds "damageNumbers=BAR" when BAR is not the default.
     */
    private static String changedSettings(VitalConfigData data) {
        List<String> changed = new ArrayList<>();
        VitalConfigData defaults = new VitalConfigData();
        for (Field field : VitalConfigData.class.getFields()) {
            try {
                if (!Objects.equals(field.get(data), field.get(defaults))) changed.add(field.getName() + "=" + field.get(data));
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return changed.isEmpty() ? "defaults" : String.join(", ", changed);
    }

    /** The client leaves: the loader posts LoggingOut, the client drops its world and the server drops the player. */
    private void logout() {
        // LoggingOut is posted while the client still has its player and level, and only
        // afterwards are both dropped.
        if (neoForge) NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        else MinecraftForge.EVENT_BUS.post(new net.minecraftforge.client.event.ClientPlayerNetworkEvent.LoggingOut());
        minecraft.level = null;
        minecraft.player = null;
        server.getPlayerList().getPlayers().remove(serverPlayer);
    }

    private void login() {
        // Does nothing while already logged in. The player entity is added again only if id 0 is
        // free, and the server player rejoins the player list.
        if (minecraft.player != null) return;
        minecraft.level = level;
        minecraft.player = player;
        if (level.getEntity(0) == null) level.addFreshEntity(player);
        server.getPlayerList().getPlayers().add(serverPlayer);
    }

    /**
     * Unchecked, so it passes up through entity() and living() to run(), which prints its message,
     * the id text.
     */
    private static final class UnknownEntity extends RuntimeException {
        UnknownEntity(String id) {
            super(id);
        }
    }

    private static final class Passive extends LivingEntity {
        Passive(EntityType<?> type, Level level) {
            super(type, level);
        }
    }

    /**
     * Declares NeutralMob without adding any methods.
     */
    private static final class Neutral extends LivingEntity implements NeutralMob {
        Neutral(EntityType<?> type, Level level) {
            super(type, level);
        }
    }
}
