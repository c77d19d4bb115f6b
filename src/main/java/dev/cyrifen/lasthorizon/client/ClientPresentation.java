/*
 * Runs the client side of the lasthorizon mod. On the mod bus it wires the effect-packet handler,
 * the particle factories and GeckoLib renderers, and the boss renderer draws a blade trail by
 * joining the blade tip's last and current world positions. On the game bus, each client tick
 * finds the nearest Avar and stores it as the observed boss. That shared static state drives three
 * things: blocking other music, a looping Theme while the boss is in phase 2 or later, and a shake
 * value that the camera hook reads. Two system properties turn on scripted runs that stage arena
 * scenes through the integrated server, take screenshots and then stop the client.
 */
package dev.cyrifen.lasthorizon.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import dev.cyrifen.lasthorizon.Arena;
import dev.cyrifen.lasthorizon.ArenaState;
import dev.cyrifen.lasthorizon.Avar;
import dev.cyrifen.lasthorizon.AvarCompanion;
import dev.cyrifen.lasthorizon.LastHorizon;
import dev.cyrifen.lasthorizon.MeasureFxPacket;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Screenshot;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.Sound;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.sounds.AudioStream;
import net.minecraft.client.sounds.SoundBufferLibrary;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;
import net.neoforged.neoforge.client.event.sound.PlaySoundEvent;

import org.joml.Vector3d;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.cache.object.GeoCube;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

/**
 * Subscribes to the mod event bus on the physical client only, so these registration handlers
 * never run on a dedicated server.
 */
@EventBusSubscriber(modid = "lasthorizon", value = Dist.CLIENT,
        bus = EventBusSubscriber.Bus.MOD)
public final class ClientPresentation {
  @SubscribeEvent
  public static void setup(FMLClientSetupEvent e) {
    // enqueueWork runs the assignment on the main thread after parallel setup, so
    // MeasureFxPacket's static hook routes received effect packets to PhotonPresentation.receive
    // from then on.
    e.enqueueWork(() -> MeasureFxPacket.clientHandler =
            PhotonPresentation::receive);
  }

  @SubscribeEvent
  public static void particles(RegisterParticleProvidersEvent e) {
    // Each factory ignores the velocity arguments dx, dy, dz. The boolean passed to
    // MeasureParticle is false for MARK and true for EDGE and SKYBLADE, and SKYBLADE is further
    // configured through skyblade().
    e.registerSpriteSet(LastHorizon.MARK.get(),
            s -> (type, level, x, y, z, dx, dy, dz) ->
                    new MeasureParticle(level, x, y, z, s, false));
    e.registerSpriteSet(LastHorizon.EDGE.get(),
            s -> (type, level, x, y, z, dx, dy, dz) ->
                    new MeasureParticle(level, x, y, z, s, true));
    e.registerSpriteSet(LastHorizon.SKYBLADE.get(),
            s -> (type, level, x, y, z, dx, dy, dz) ->
                    new MeasureParticle(level, x, y, z, s, true).skyblade());
  }

  @SubscribeEvent
  public static void renderers(EntityRenderersEvent.RegisterRenderers e) {
    // Companion renderer: a SculptedModel built with true, drawn at 0.4 scale.
    e.registerEntityRenderer(LastHorizon.COMPANION.get(), context ->
            new GeoEntityRenderer<AvarCompanion>(context, new SculptedModel<>(true)) {
              @Override public void renderCube(PoseStack stack,
                                                 GeoCube cube, VertexConsumer buffer,
                                                 int light, int overlay, int color) {
                // Cubes inflated by -1 are drawn at full brightness.
                super.renderCube(stack, cube, buffer,
                        cube.inflate() == -1D ? LightTexture.FULL_BRIGHT : light,
                        overlay, color);
              }

              @Override public void renderRecursively(PoseStack stack,
                                                        AvarCompanion pet, GeoBone bone,
                                                        RenderType type,
                                                        MultiBufferSource bufferSource,
                                                        VertexConsumer buffer,
                                                        boolean reRenderFromBone,
                                                        float partial, int light,
                                                        int overlay, int color) {
                super.renderRecursively(stack, pet, bone, type, bufferSource, buffer,
                        reRenderFromBone, partial, light, overlay, color);
                // Runs after the root bone and its children have rendered, so imported geometry is
                // drawn once per pass. It is skipped when reRenderFromBone is set, which keeps
                // re-render passes from drawing it twice. The cast holds because the model was
                // built as a SculptedModel just above.
                if (bone.getName().equals("root") && !reRenderFromBone) {
                  ((SculptedModel<?>) getGeoModel()).renderImported(stack, bone,
                          bufferSource, light, overlay, color);
                }
              }
            }.withScale(0.4F));
    // Boss renderer: a SculptedModel built with false at default scale, with the same full-bright
    // and imported-geometry handling as the companion, plus a blade trail.
    e.registerEntityRenderer(LastHorizon.AVAR.get(), context -> new GeoEntityRenderer<Avar>(
            context, new SculptedModel<>(false)) {
      @Override public void renderCube(PoseStack stack, GeoCube cube,
                                         VertexConsumer buffer, int light, int overlay,
                                         int color) {
        // Cubes inflated by -1 are drawn at full brightness.
        super.renderCube(stack, cube, buffer,
                cube.inflate() == -1D ? LightTexture.FULL_BRIGHT : light, overlay, color);
      }

      @Override public void renderRecursively(PoseStack stack, Avar avar, GeoBone bone,
                                                RenderType type,
                                                MultiBufferSource bufferSource,
                                                VertexConsumer buffer,
                                                boolean reRenderFromBone,
                                                float partial, int light, int overlay,
                                                int color) {
        super.renderRecursively(stack, avar, bone, type, bufferSource, buffer,
                reRenderFromBone, partial, light, overlay, color);
        if (bone.getName().equals("root") && !reRenderFromBone) {
          ((SculptedModel<?>) getGeoModel()).renderImported(stack, bone,
                  bufferSource, light, overlay, color);
        }
      }

      // Tick count and entity id of the last trail update. Rendering happens every frame, so these
      // limit renderFinal's trail work to once per game tick for a given entity. The fields sit on
      // the renderer instance, so every Avar drawn by it shares them.
      private int trailTick = -1;
      private int trailEntity = -1;
      // Blade tip world position saved at the last active update, or null outside an active
      // window, so the next window starts a fresh trail.
      private Vec3 previous;

      // A zero maximum death rotation keeps the dying boss from tipping over.
      @Override protected float getDeathMaxRotation(Avar entity) {
        return 0F;
      }

      @Override public boolean shouldShowName(Avar entity) {
        return false;
      }

      @Override public void renderFinal(PoseStack stack, Avar avar, BakedGeoModel model,
                                          MultiBufferSource bufferSource,
                                          VertexConsumer buffer, float partial,
                                          int light, int overlay, int color) {
        super.renderFinal(stack, avar, model, bufferSource, buffer, partial, light, overlay, color);
        // A frame in the same game tick for the same entity has already been handled.
        if (trailTick == avar.tickCount && trailEntity == avar.getId()) {
          return;
        }
        int t = avar.clock(); int m = avar.move();
        // The trail is active only inside inclusive clock windows that depend on the current move.
        // For example, SWEEP draws for clock 19 through 25, and COMBO has two windows, 18 to 23
        // and 53 to 59.
        boolean active = (m == Avar.SWEEP && t >= 19 && t <= 25)
                || (m == Avar.COMBO && ((t >= 18 && t <= 23) || (t >= 53 && t <= 59)))
                || (m == Avar.REAP && ((t >= 21 && t <= 27) || (t >= 35 && t <= 41)))
                || (m == Avar.RISING && ((t >= 21 && t <= 27) || (t >= 39 && t <= 45)))
                || (m == Avar.ECHO && t >= 21 && t <= 27)
                || (m == Avar.ULTIMATE && ((t >= 69 && t <= 75) || (t >= 87 && t <= 93)));
        // If the model has no bone named blade_tip, no trail is drawn.
        Optional<GeoBone> tip = getGeoModel().getBone("blade_tip");
        if (active && tip.isPresent()) {
          Vector3d v = tip.get().getWorldPosition();
          Vec3 now = new Vec3(v.x, v.y, v.z);
          // A segment needs a saved point from the same entity that lies within 6 blocks (36 is 6
          // squared). A jump between entities or a sudden teleport therefore starts a new trail
          // instead of drawing a long streak.
          if (previous != null && trailEntity == avar.getId()
                  && previous.distanceToSqr(now) < 36D) {
            PhotonPresentation.line(previous, now, 0.18F, 5, true);
          }
          previous = now;
        } else {
          previous = null;
        }
        // Recorded after both branches, so even inactive ticks count as handled.
        trailTick = avar.tickCount;
        trailEntity = avar.getId();
      }
    });
  }

  /**
   * Game-bus handlers for the physical client. They share the static fields below across tick,
   * sound and camera events.
   */
  @EventBusSubscriber(modid = "lasthorizon", value = Dist.CLIENT)
  public static final class Events {
    /**
     * Theme currently playing, or null when no boss music is running.
     */
    private static Theme theme;
    private static boolean musicActive;
    private static float shake;
    /**
     * Boss chosen on the last unpaused tick. It stays set while that boss is in range, even before
     * phase 2.
     */
    private static Avar observed;

    /**
     * While an observed boss exists and has not been removed, music from any other namespace is
     * cancelled by replacing the sound with null. Only the mod's own tracks, such as Theme, get
     * through. Because observed is set in phase 1 too, vanilla music is silenced before the theme
     * starts.
     */
    @SubscribeEvent
    public static void music(PlaySoundEvent e) {
      SoundInstance sound = e.getSound();
      if (observed != null && !observed.isRemoved()
              && sound != null && sound.getSource() == SoundSource.MUSIC
              && !sound.getLocation().getNamespace().equals("lasthorizon")) {
        e.setSound(null);
      }
    }

    /**
     * visualTicks advances only during an unpaused visual run with a world loaded. bootTicks
     * counts every client tick. fxCheckTicks advances only during an unpaused smoke run with a
     * world.
     */
    private static int visualTicks;
    private static int bootTicks;
    private static int fxCheckTicks;

    @SubscribeEvent public static void tick(ClientTickEvent.Post e) {
      Minecraft mc = Minecraft.getInstance();
      // Boolean.getBoolean reads a system property equal to "true". The smoke run turns off
      // pause-on-lost-focus so it keeps going unattended. Its schedule: at 20 it submits six
      // effects, at 45 it resets the arena, at 65 it finishes the boss, at 145 it checks the
      // player has left, and at 165 it stops.
      if (Boolean.getBoolean("lasthorizon.fxSmoke")) {
        mc.options.pauseOnLostFocus = false;
        if (mc.level != null && mc.player != null && !mc.isPaused()) {
          fxCheckTicks++;
          if (fxCheckTicks == 20) {
            Vec3 at = mc.player.position().add(0,1,-5);
            // Packets go straight to receive on the client, with no network round trip.
            PhotonPresentation.receive(new MeasureFxPacket(at, at.add(6,0,0), 0, 0, false));
            PhotonPresentation.receive(new MeasureFxPacket(at, new Vec3(0,0,1), 5, 360, true));
            PhotonPresentation.receive(new MeasureFxPacket(at.add(-3,12,0), at, 22, 1, true, 2));
            PhotonPresentation.receive(new MeasureFxPacket(at, at.add(7,0,0), 24, 1, true, 1));
            PhotonPresentation.receive(new MeasureFxPacket(at, Vec3.ZERO, 5, 18, true, 3));
            PhotonPresentation.receive(new MeasureFxPacket(at.add(-4,1.2,2), at.add(4,1.2,2), 0, 0, true, 5));
            System.out.println("[PHOTON CHECK] Submitted ribbon, jump ring, radial burst and polygon rupture to Photon runtime; no captures.");
          }
          // execute queues the lambda on the integrated server's thread, where server entities may
          // be touched. The client player's UUID finds the matching ServerPlayer.
          if (fxCheckTicks == 45 && mc.getSingleplayerServer() != null) mc.getSingleplayerServer().execute(() -> {
            ServerPlayer p = mc.getSingleplayerServer().getPlayerList().getPlayer(mc.player.getUUID());
            if (p != null) {
              ServerLevel arena = p.server.getLevel(Arena.KEY);
              if (arena != null) {
                // Bosses are gathered into a list before they are discarded, so the level's entity
                // iteration is not changed while it runs. setBoss(null) then clears the arena
                // record.
                ArrayList<Avar> old = new ArrayList<>(); for (Entity entity : arena.getAllEntities()) if (entity instanceof Avar a) old.add(a); old.forEach(Entity::discard); ArenaState.get(arena).setBoss(null);
              }
              // A player already in the arena leaves first, so enter always starts from outside.
              if (p.level().dimension().equals(Arena.KEY)) Arena.leave(p);
              Arena.enter(p, true);
            }
          });
          if (fxCheckTicks == 65 && mc.getSingleplayerServer() != null) mc.getSingleplayerServer().execute(() -> {
            ServerPlayer p = mc.getSingleplayerServer().getPlayerList().getPlayer(mc.player.getUUID());
            if (p != null) {
              Avar a = Arena.nearest(p);
              // Missing bosses throw on the server thread so that the failure is visible.
              if (a == null) throw new IllegalStateException("No boss for real-player victory check");
              a.finish();
            }
          });
          if (fxCheckTicks == 145 && mc.getSingleplayerServer() != null) mc.getSingleplayerServer().execute(() -> {
            ServerPlayer p = mc.getSingleplayerServer().getPlayerList().getPlayer(mc.player.getUUID());
            if (p != null) {
              // Twenty seconds after finish, the player must be outside the arena, or the check
              // throws.
              if (p.level().dimension().equals(Arena.KEY)) throw new IllegalStateException("Victory did not return real player");
              System.out.println("[VICTORY CHECK] Real player automatically returned to " + p.level().dimension().location());
            }
          });
          if (fxCheckTicks == 165) {
            mc.stop();
          }
        }
      }
      if (Boolean.getBoolean("lasthorizon.visualCheck")) {
        mc.options.pauseOnLostFocus = false;
        // At 100 boot ticks with no world loaded, the visual run logs the open screen's class and
        // captures the startup image.
        if (++bootTicks == 100 && mc.level == null) {
          System.out.println("[VISUAL CHECK] Screen=" + (mc.screen == null
                  ? "none" : mc.screen.getClass().getName()));
          Screenshot.grab(mc.gameDirectory, "visual-startup.png",
                  mc.getMainRenderTarget(), message -> {});
        }
      }
      // Nothing below runs while paused, including the visual script, music bookkeeping and shake
      // decay.
      if (mc.isPaused()) return;
      if (Boolean.getBoolean("lasthorizon.visualCheck") && mc.level != null
              && mc.player != null && mc.getSingleplayerServer() != null) {
        // Past tick 40, any open screen holds the script, because visualTicks stops advancing
        // until the screen closes.
        if (visualTicks > 40 && mc.screen != null) {
          return;
        }
        visualTicks++;
        if (visualTicks == 40) {
          // Performs the same arena reset as the smoke run. It then sets survival and
          // invulnerability and places the player at z 10.5 with yaw 180.
          mc.getSingleplayerServer().execute(() -> {
            ServerPlayer p = mc.getSingleplayerServer().getPlayerList()
                    .getPlayer(mc.player.getUUID());
            if (p != null) {
              ServerLevel arena = p.server.getLevel(Arena.KEY);
              if (arena != null) {
                ArrayList<Avar> old = new ArrayList<>();
                for (Entity entity : arena.getAllEntities()) {
                  if (entity instanceof Avar a) old.add(a);
                }
                old.forEach(Entity::discard);
                ArenaState.get(arena).setBoss(null);
              }
              if (p.level().dimension().equals(Arena.KEY)) Arena.leave(p);
              Arena.enter(p, true); p.setGameMode(GameType.SURVIVAL);
              p.getAbilities().invulnerable = true; p.onUpdateAbilities();
              p.teleportTo(p.serverLevel(), .5, 97, 10.5, java.util.Set.of(), 180, 0);
            }
          });
        }
        if (visualTicks == 100 || visualTicks == 220 || visualTicks == 380) {
          mc.getSingleplayerServer().execute(() -> {
            ServerPlayer p = mc.getSingleplayerServer().getPlayerList()
                    .getPlayer(mc.player.getUUID());
            if (p != null) {
              Avar a = Arena.nearest(p);
              if (a != null) {
                a.setPos(.5, 97, .5);
                // The nested choice gives phase 1 at tick 100, phase 2 at 220 and phase 3 at 380,
                // each with the boss moved to the arena centre first.
                a.debugPhase(visualTicks < 220 ? 1 : visualTicks < 380 ? 2 : 3);
              }
            }
          });
        }
        if (visualTicks == 520) {
          mc.getSingleplayerServer().execute(() -> {
            ServerPlayer p = mc.getSingleplayerServer().getPlayerList().getPlayer(mc.player.getUUID());
            if (p != null) { Avar a = Arena.nearest(p); if (a != null) a.startMove(Avar.ULTIMATE); }
          });
        }
        // The screenshots taken at 574 and later fall after the ULTIMATE move that starts at tick
        // 520.
        if (visualTicks == 160 || visualTicks == 300 || visualTicks == 460
                || visualTicks == 574 || visualTicks == 632 || visualTicks == 650
                || visualTicks == 706) {
          Screenshot.grab(mc.gameDirectory, "avar-final-" + visualTicks + ".png",
                  mc.getMainRenderTarget(), message -> {});
        }
        if (visualTicks == 750) {
          mc.getSingleplayerServer().execute(() -> {
            ServerPlayer p = mc.getSingleplayerServer().getPlayerList()
                    .getPlayer(mc.player.getUUID());
            if (p != null) {
              p.setGameMode(GameType.CREATIVE);
              Avar a = Arena.nearest(p);
              if (a != null) {
                // With yaw 0 facing +Z and the player at z 10.5 facing yaw 180, the boss at z 3.5
                // and the player face each other for the grip capture.
                a.setPos(.5, 97, 3.5); a.debugPhase(2); a.setTarget(null);
                a.setYRot(0); a.yBodyRot = 0; a.yHeadRot = 0;
              }
              p.teleportTo(p.serverLevel(), .5, 97, 10.5, java.util.Set.of(), 180, 0);
            }
          });
        }
        if (visualTicks == 820) {
          Screenshot.grab(mc.gameDirectory, "avar-grip.png",
                  mc.getMainRenderTarget(), message -> {});
        }
        if (visualTicks == 860) {
          mc.getSingleplayerServer().execute(() -> {
            ServerPlayer p = mc.getSingleplayerServer().getPlayerList().getPlayer(mc.player.getUUID());
            if (p != null) {
              Avar a = Arena.nearest(p); if (a != null) a.discard();
              // Once the boss is discarded, a companion is summoned for the final scene.
              AvarCompanion.call(p, false);
            }
          });
        }
        if (visualTicks == 880) {
          mc.getSingleplayerServer().execute(() -> {
            ServerPlayer p = mc.getSingleplayerServer().getPlayerList().getPlayer(mc.player.getUUID());
            if (p != null) {
              for (Entity entity : p.serverLevel().getAllEntities()) if (entity instanceof AvarCompanion pet) { pet.setPos(2,97,6); pet.setOrderedToSit(true); }
              // Flag 3 both updates neighbours and sends the block change to clients.
              p.serverLevel().setBlock(new BlockPos(0,97,6), LastHorizon.TROPHY.get().defaultBlockState(), 3);
              p.teleportTo(p.serverLevel(), .5, 97, 10.5, java.util.Set.of(), 160, 18);
            }
          });
        }
        if (visualTicks == 910) Screenshot.grab(mc.gameDirectory, "avar-companion.png", mc.getMainRenderTarget(), message -> {});
        if (visualTicks == 970) mc.stop();
      }
      // The observed boss is the Avar nearest the player by squared distance, among those whose
      // boxes meet the player's bounding box grown by 90 blocks. It is null when no world is
      // loaded.
      Avar boss = null;
      if (mc.level != null && mc.player != null) {
        boss = mc.level.getEntitiesOfClass(Avar.class,
                        mc.player.getBoundingBox().inflate(90D)).stream()
                .min(Comparator.comparingDouble(a -> a.distanceToSqr(mc.player)))
                .orElse(null);
      }
      // Switching to a different boss stops whatever vanilla music is playing.
      if (boss != null && boss != observed) {
        mc.getMusicManager().stopPlaying();
      }
      // Boss music is wanted only in phase 2 or later and not during ENDING.
      boolean desired = boss != null && boss.move() != Avar.ENDING && boss.phase() >= 2;
      // Old theme is always stopped before a new one starts. For example, a boss going from phase
      // 1 to 2 flips desired to true and starts a Theme. A change of boss while desired stays true
      // stops the old Theme and starts one tied to the new boss.
      if (desired != musicActive || boss != observed) {
        if (theme != null) {
          mc.getSoundManager().stop(theme);
          theme = null;
        }
        musicActive = desired;
        observed = boss;
        if (desired) {
          theme = new Theme(boss);
          mc.getSoundManager().play(theme);
        }
      }
      if (boss != null) {
        int t = boss.clock();
        int m = boss.move();
        // Shake is set only on these exact clock ticks. Its size is SHAKE times a linear falloff
        // that reaches zero at 70 blocks, so a boss 35 blocks away gives half of SHAKE.
        if ((m == Avar.ULTIMATE && (t == 34 || t == 64 || t == 94
                || t == 120 || t == 176 || t == 184))
                || (m == Avar.COMBO && t == 56)
                || (m == Avar.REVEAL && t == 24)
                || (m == Avar.FRACTURE && t == 20)) {
          shake = (float) (LastHorizon.SHAKE.get()
                  * Math.max(0F, 1F - boss.distanceTo(mc.player) / 70F));
        }
      }
      // Shake decays every unpaused tick. A value of 1.0 falls below the camera's 0.005 cutoff
      // after 17 ticks, since 0.72 to the 17th power is about 0.0037.
      shake *= 0.72F;
    }

    /**
     * Pitch and roll follow sines of different frequencies, with pitch scaled by 0.8. Adding the
     * partial tick to the game time makes the sway smooth between ticks.
     */
    @SubscribeEvent public static void camera(ViewportEvent.ComputeCameraAngles e) {
      if (shake > 0.005 && Minecraft.getInstance().level != null) {
        double t = Minecraft.getInstance().level.getGameTime() + e.getPartialTick();
        e.setPitch(e.getPitch() + (float) Math.sin(t * 2.4) * shake * 0.8F);
        e.setRoll(e.getRoll() + (float) Math.sin(t * 1.8) * shake);
      }
    }
  }

  /**
   * Looping boss track with relative position and no attenuation, so it plays at the same volume
   * wherever the listener stands. Its volume is read from the MUSIC setting once, when the Theme
   * is built.
   */
  private static final class Theme extends AbstractTickableSoundInstance {
    private final Avar boss;
    Theme(Avar boss) {
      super(LastHorizon.sound("theme_two"), SoundSource.MUSIC,
              SoundInstance.createUnseededRandom());
      this.boss = boss;
      this.looping = true;
      this.relative = true;
      this.attenuation = Attenuation.NONE;
      this.volume = LastHorizon.MUSIC.get().floatValue();
    }

    @Override
    public CompletableFuture<AudioStream> getStream(SoundBufferLibrary bufferLibrary, Sound sound, boolean looping) {
      // The resource manager is fetched on the calling thread before the load moves to the
      // non-critical IO pool.
      ResourceManager resources = Minecraft.getInstance().getResourceManager();
      return CompletableFuture.supplyAsync(() -> {
        try {
          return BossMusicStream.open(resources, sound.getPath());
        } catch (IOException exception) {
          // Wrapping the IOException makes the returned future complete exceptionally instead of
          // returning a stream.
          throw new java.util.concurrent.CompletionException(exception);
        }
      }, Util.nonCriticalIoPool());
    }

    @Override public void tick() {
      // The sound stops itself on the same conditions that clear desired in the client tick, and
      // also when the boss is removed. This also covers ticks when the tick handler does not run.
      if (boss.isRemoved() || boss.phase() < 2 || boss.move() == Avar.ENDING) stop();
    }
  }
}
