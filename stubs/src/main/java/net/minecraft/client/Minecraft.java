// Stand-in for Minecraft's client: an integrated server, one operator player, the keyboard on standard input and the screen on standard output.
package net.minecraft.client;

import com.lowdragmc.photon.client.fx.FXRuntime;
import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.vertex.PoseStack;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.sounds.MusicManager;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.network.protocol.game.ClientboundLevelParticlesPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModLoader;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public class Minecraft {
    private static Minecraft instance;
    public final Options options = new Options();
    public final File gameDirectory = new File(".");
    public ClientLevel level;
    public ServerPlayer player;
    public Screen screen;
    private final ResourceManager resourceManager = new ResourceManager("assets");
    private final SoundManager soundManager = new SoundManager(resourceManager);
    private final MusicManager musicManager = new MusicManager();
    private final ParticleEngine particleEngine = new ParticleEngine(resourceManager);
    private final Map<net.minecraft.world.entity.EntityType<?>, EntityRenderer<?>> renderers = new HashMap<>();
    private final MultiBufferSource.BufferSource buffers = new MultiBufferSource.BufferSource();
    private final RenderTarget mainRenderTarget = new RenderTarget(854, 480);
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final Queue<String> keyboard = new ConcurrentLinkedQueue<>();
    private MinecraftServer server;
    private ViewportEvent.ComputeCameraAngles camera;
    private int waitTicks;
    private volatile boolean running = true;

    private Minecraft() { }
    /**
     * Null until start runs, whereas Minecraft sets its instance while the client object is being
     * built.
     */
    public static Minecraft getInstance() { return instance; }

    /** Loads the mod for the client, starts the integrated server in ./world and joins the player at its saved place or the spawn. */
    public static Minecraft start() throws IOException {
        ModLoader.load(Dist.CLIENT);
        Minecraft mc = instance = new Minecraft();
        FMLClientSetupEvent setup = ModLoader.postModEvent(new FMLClientSetupEvent());
        setup.runQueuedWork();
        ModLoader.postModEvent(new RegisterParticleProvidersEvent(mc.particleEngine));
        ModLoader.postModEvent(new EntityRenderersEvent.RegisterRenderers(mc.renderers));
        mc.server = new MinecraftServer(Path.of("world"));
        mc.player = mc.server.getPlayerList().placeNewPlayer(new GameProfile(
                UUID.nameUUIDFromBytes("OfflinePlayer:Player".getBytes(StandardCharsets.UTF_8)), "Player"));
        mc.player.connection.receiver = mc::handlePacket;
        mc.server.getPlayerList().op(mc.player.getUUID());
        mc.level = new ClientLevel(mc.player.serverLevel());
        NeoForge.EVENT_BUS.post(new ServerStartedEvent(mc.server));
        return mc;
    }
    /** Runs 20 ticks a second until stopped, reading the keyboard from the input as lines come, then saves the world. */
    public void run(InputStream input) throws IOException, InterruptedException {
        BufferedReader lines = new BufferedReader(new InputStreamReader(input));
        Thread reader = new Thread(() -> {
            try {
                for (String line; (line = lines.readLine()) != null; ) keyboard.add(line);
            } catch (IOException ignored) { }
        }, "Keyboard");
        reader.setDaemon(true);
        reader.start();
        // Runs a fixed 50 ms tick with one frame after each, whereas Minecraft draws frames as
        // fast as it can and fits the due ticks in between.
        for (long next = System.nanoTime(); running; ) {
            runTick();
            next += 50_000_000L;
            long wait = next - System.nanoTime();
            if (wait > 0) Thread.sleep(wait / 1_000_000L, (int) (wait % 1_000_000L));
        }
        server.halt(false);
        server.saveAll();
    }
    /** One tick: the next keyboard line (unless waiting), a server tick, a client tick and a frame. */
    public void runTick() {
        // Takes at most one line per tick in place of device input; after "wait 40", 40 ticks pass
        // with no input before the next line is read.
        if (waitTicks > 0) waitTicks--;
        else if (!keyboard.isEmpty()) input(keyboard.poll());
        server.tickServer();
        tick();
        frame();
    }
    private void tick() {
        if (!level.isViewOf(player.level())) level = new ClientLevel(player.serverLevel());
        for (Runnable task; (task = tasks.poll()) != null; ) task.run();
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
        soundManager.tick();
        musicManager.tick();
        particleEngine.tick();
        FXRuntime.tickAll();
    }
    @SuppressWarnings("unchecked")
    private void frame() {
        camera = NeoForge.EVENT_BUS.post(new ViewportEvent.ComputeCameraAngles(0, player.getXRot(), 0));
        FXRuntime.frameAll(0);
        buffers.endBatch();
        // Draws every entity within 128 blocks at full brightness with partial tick 0, whereas
        // Minecraft culls by view and uses each entity's own light.
        for (Entity entity : level.getEntitiesOfClass(Entity.class, player.getBoundingBox().inflate(128))) {
            EntityRenderer<Entity> renderer = (EntityRenderer<Entity>) renderers.get(entity.getType());
            if (renderer == null || entity == player) continue;
            PoseStack pose = new PoseStack();
            pose.translate(entity.getX() - player.getX(), entity.getY() - player.getEyeY(), entity.getZ() - player.getZ());
            renderer.render(entity, entity.getYRot(), 0, pose, buffers, LightTexture.FULL_BRIGHT);
        }
    }
    private void handlePacket(Object packet) {
        // Payload handlers run through this executor are queued and run at the next tick's task
        // loop, standing in for Minecraft's main-thread work queue.
        if (packet instanceof CustomPacketPayload payload) PayloadRegistrar.receive(payload, task -> CompletableFuture.runAsync(task, tasks::add));
        else if (packet instanceof ClientboundSoundPacket sound)
            soundManager.play(new SimpleSoundInstance(sound.sound(), sound.source(), sound.volume(), sound.pitch()));
        else if (packet instanceof ClientboundLevelParticlesPacket particles) particleEngine.add(particles, level);
        else if (!(packet instanceof ClientboundSetTitlesAnimationPacket)) System.out.println(packet);
    }

    /** One line of the player's keyboard and mouse. */
    public void input(String line) {
        String[] words = line.trim().split(" +");
        try {
            switch (words[0]) {
                case "use" -> use();
                case "attack" -> attack();
                case "sneak" -> player.setShiftKeyDown(!player.isShiftKeyDown());
                case "hold" -> {
                    Item item = BuiltInRegistries.ITEM.get(ResourceLocation.parse(words[1]));
                    if (item == null) System.out.println("Unknown item " + words[1]);
                    else {
                        ItemStack stack = new ItemStack(item);
                        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
                        List<Component> tooltip = new ArrayList<>();
                        item.appendHoverText(stack, Item.TooltipContext.of(level), tooltip, TooltipFlag.NORMAL);
                        tooltip.forEach(text -> System.out.println("[TOOLTIP] " + text.getString()));
                    }
                }
                case "look" -> {
                    player.setYRot(Float.parseFloat(words[1]));
                    player.setXRot(Float.parseFloat(words[2]));
                }
                case "goto" -> {
                    ServerLevel to = server.getLevel(ResourceKey.create(Registries.DIMENSION, ResourceLocation.parse(words[1])));
                    if (to == null) System.out.println("Unknown dimension " + words[1]);
                    else player.teleportTo(to, Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4]),
                            Set.of(), player.getYRot(), player.getXRot());
                }
                case "gamemode" -> player.setGameMode(GameType.valueOf(words[1].toUpperCase()));
                case "wait" -> waitTicks = Integer.parseInt(words[1]);
                case "quit" -> stop();
                default -> {
                    if (line.startsWith("/")) server.getCommands().performPrefixedCommand(player.createCommandSourceStack(), line);
                    else System.out.println("Unknown input: " + line);
                }
            }
        } catch (RuntimeException e) {
            System.out.println("Bad input '" + line + "': " + e);
        }
    }
    /**
     * Reach is fixed here, 3 for entities and 4.5 for blocks in every game mode, whereas Minecraft
     * reads the player's interaction-range attributes.
     */
    private Entity pickEntity(double reach) {
        Vec3 eye = new Vec3(player.getX(), player.getEyeY(), player.getZ()), end = eye.add(player.getLookAngle().scale(reach));
        Entity best = null;
        double bestDistance = reach;
        for (Entity e : level.getEntitiesOfClass(Entity.class, player.getBoundingBox().inflate(reach))) {
            if (e == player || !e.isAlive()) continue;
            double distance = e.getBoundingBox().clip(eye, end);
            if (distance < bestDistance && level.isClear(eye, eye.lerp(end, distance / reach))) {
                best = e;
                bestDistance = distance;
            }
        }
        return best;
    }
    /** The first non-air block along the player's look within reach, and the face it was entered through. */
    private BlockHit pickBlock(double reach) {
        Vec3 eye = new Vec3(player.getX(), player.getEyeY(), player.getZ()), look = player.getLookAngle();
        BlockPos last = BlockPos.containing(eye.x, eye.y, eye.z);
        // Steps 0.01 blocks along the ray and treats any non-air block as a full cube, whereas
        // Minecraft clips exact shapes; a step that crosses a corner shares no face with the last
        // cell, so UP is returned.
        for (double d = 0; d <= reach; d += 0.01) {
            Vec3 p = eye.add(look.scale(d));
            BlockPos pos = BlockPos.containing(p.x, p.y, p.z);
            if (pos.equals(last)) continue;
            if (!level.getBlockState(pos).isAir()) {
                for (Direction face : Direction.values()) if (pos.relative(face).equals(last)) return new BlockHit(pos, face);
                return new BlockHit(pos, Direction.UP);
            }
            last = pos;
        }
        return null;
    }
    private record BlockHit(BlockPos pos, Direction face) { }

    /** Right-click: the entity in front, else the block face in front, else the air, with the main-hand item. */
    private void use() {
        ItemStack stack = player.getItemInHand(InteractionHand.MAIN_HAND);
        Entity target = pickEntity(3);
        if (target != null && target.interact(player, InteractionHand.MAIN_HAND) != InteractionResult.PASS) return;
        BlockHit hit = target == null ? pickBlock(4.5) : null;
        if (hit != null && stack.getItem().useOn(player, hit.pos(), hit.face()) != InteractionResult.PASS) return;
        if (!stack.isEmpty() && !player.getCooldowns().isOnCooldown(stack.getItem())) stack.getItem().use(player.level(), player, InteractionHand.MAIN_HAND);
    }
    /** Left-click: hurts the entity in front, else breaks the block in front. */
    private void attack() {
        Entity target = pickEntity(3);
        if (target != null) {
            // Deals only the attack-damage attribute, without Minecraft's cooldown scaling,
            // critical hits or knockback.
            target.hurt(player.damageSources().playerAttack(player), (float) player.getAttributeValue(Attributes.ATTACK_DAMAGE));
            return;
        }
        BlockHit hit = pickBlock(4.5);
        if (hit == null) return;
        ServerLevel at = player.serverLevel();
        // Clears the block at once, with no drops or breaking time, unlike survival mining in
        // Minecraft.
        if (!NeoForge.EVENT_BUS.post(new BlockEvent.BreakEvent(at, player)).isCanceled())
            at.setBlock(hit.pos(), Blocks.AIR.defaultBlockState(), 3);
    }

    /**
     * Always false, whereas Minecraft reports a paused singleplayer game.
     */
    public boolean isPaused() { return false; }
    public MinecraftServer getSingleplayerServer() { return server; }
    public RenderTarget getMainRenderTarget() { return mainRenderTarget; }
    public ResourceManager getResourceManager() { return resourceManager; }
    public SoundManager getSoundManager() { return soundManager; }
    public MusicManager getMusicManager() { return musicManager; }
    public ParticleEngine getParticleEngine() { return particleEngine; }
    public MultiBufferSource.BufferSource getBuffers() { return buffers; }
    public EntityRenderer<?> getEntityRenderer(Entity entity) { return renderers.get(entity.getType()); }
    public ViewportEvent.ComputeCameraAngles getCamera() { return camera; }
    public void stop() { running = false; }
    public boolean isRunning() { return running; }
}
