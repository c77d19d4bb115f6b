/*
 * Turns each measure FX packet into client-side Photon effects. receive picks a drawing from the
 * packet's kind, or for other kinds from its radius, degrees and impact flag, and builds it from
 * four primitives. line spawns a one-shot textured beam. ringModel, wall and model each spawn one
 * model-mesh particle and drive its root transform every frame from the client level's game time
 * plus the partial tick; each removes itself from its tick callback once its age passes its
 * lifetime. The beam budget fields are static, so every beam spawned in the same game tick, from
 * any caller, shares one counter.
 */
package dev.cyrifen.lasthorizon.client;

import com.lowdragmc.photon.client.fx.FXData;
import com.lowdragmc.photon.client.fx.FXRuntime;
import com.lowdragmc.photon.client.fx.IEffectExecutor;
import com.lowdragmc.photon.client.gameobject.IFXObject;
import com.lowdragmc.photon.client.gameobject.emitter.beam.BeamConfig;
import com.lowdragmc.photon.client.gameobject.emitter.beam.BeamEmitter;
import com.lowdragmc.photon.client.gameobject.emitter.data.MaterialSetting;
import com.lowdragmc.photon.client.gameobject.emitter.data.material.TextureMaterial;
import com.lowdragmc.photon.client.gameobject.emitter.data.number.NumberFunction;
import com.lowdragmc.photon.client.gameobject.emitter.data.number.NumberFunction3;
import com.lowdragmc.photon.client.gameobject.emitter.data.shape.MeshData;
import com.lowdragmc.photon.client.gameobject.emitter.particle.ParticleConfig;
import com.lowdragmc.photon.client.gameobject.emitter.particle.ParticleEmitter;
import com.lowdragmc.photon.client.gameobject.emitter.particle.ParticleRendererSetting;

import dev.cyrifen.lasthorizon.LastHorizon;
import dev.cyrifen.lasthorizon.MeasureFxPacket;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/** Builds Photon effects (beams and model particles) for measure FX packets. */
public final class PhotonPresentation {
    /**
     * Game tick that the beam counter belongs to; starting at Long.MIN_VALUE makes the first call
     * to line reset the counter.
     */
    private static long budgetTick = Long.MIN_VALUE;
    /**
     * Beams counted so far in budgetTick, including amber ones and cyan ones dropped by the cap.
     */
    private static int beamsThisTick;

    public static void receive(MeasureFxPacket packet) {
        // Kind 6 reads the fields differently: radius is the lifetime in ticks and degrees the
        // scale of a non-spinning flying_measure moving from a to b.
        if (packet.kind() == 6) {
            model("flying_measure", packet.a(), packet.b(), (int) packet.radius(), (float) packet.degrees(), false, false);
            return;
        }
        // Kinds 1 and 2 fly a model from a to b at scale 1, with radius as its lifetime (model
        // clamps it to 2..60 ticks); only kind 1 spins.
        if (packet.kind() == 1 || packet.kind() == 2) {
            model(packet.kind() == 1 ? "flying_measure" : "horizon_meteor", packet.a(), packet.b(),
                (int) packet.radius(), 1f, packet.kind() == 1, false);
        } else if (packet.kind() == 3) {
            // Kind 3: degrees becomes the ring's lifetime and radius its final size, and the ring
            // expands from 0.1.
            ringModel("jump_ring", packet.a().add(0, 0.04, 0), (int) packet.degrees(), (float) packet.radius(), true);
            // A spinning meteor at 0.6 scale rises from 0.5 to 2.5 blocks above a over 10 ticks.
            model("horizon_meteor", packet.a().add(0, 0.5, 0), packet.a().add(0, 2.5, 0), 10, 0.6f, true, false);
            for (int i = 0; i < 6; i++) {
                // Six beams 60 degrees apart fan out to 70 percent of the radius, with ends
                // alternating between 2 and 3 blocks up; e.g. i = 1 gives angle pi/3 and height 3.
                double angle = Math.PI * i / 3;
                Vec3 end = packet.a().add(Math.cos(angle) * packet.radius() * 0.7, 2 + i % 2,
                    Math.sin(angle) * packet.radius() * 0.7);
                line(packet.a().add(0, 0.3, 0), end, 0.16f, 6, true);
            }
        } else if (packet.kind() == 4) {
            // Kind 4 treats b as a direction: the arc is centred on b's horizontal heading and
            // spans degrees, e.g. b along +X with degrees 90 sweeps from -45 to +45 degrees.
            double start = Math.atan2(packet.b().z, packet.b().x) - Math.toRadians(packet.degrees() / 2);
            Vec3 last = null;
            // 25 points make 24 beam segments; each segment starts at the previous point, so the
            // first point only seeds last.
            for (int i = 0; i <= 24; i++) {
                double x = i / 24.0;
                double angle = start + Math.toRadians(packet.degrees()) * x;
                // Height follows half a sine wave: 0.5 below a at both ends and 1.3 above it at
                // the midpoint (x = 0.5).
                Vec3 point = packet.a().add(Math.cos(angle) * packet.radius(),
                    Math.sin(x * Math.PI) * 1.8 - 0.5,
                    Math.sin(angle) * packet.radius());
                if (last != null) line(last, point, 0.48f, 6, true);
                last = point;
            }
        } else if (packet.kind() == 5) {
            // Kind 5 draws a 10-tick wall from a to b, with four meteors at 1/5 through 4/5 of the
            // way along.
            wall(packet.a(), packet.b(), 10);
            Vec3 axis = packet.b().subtract(packet.a());
            for (int i = 1; i <= 4; i++) {
                // Odd i sits 0.60 above the line, even i 0.15.
                Vec3 point = packet.a().lerp(packet.b(), i / 5.0).add(0, 0.15 + i % 2 * 0.45, 0);
                // Each meteor drifts 0.3 blocks horizontally, perpendicular to the wall,
                // alternating sides; a wall shorter than about 0.03 blocks gives no drift, so a
                // near-zero vector is never normalized.
                Vec3 drift = axis.lengthSqr() > 0.001
                    ? new Vec3(-axis.z, 0, axis.x).normalize().scale(i % 2 == 0 ? 0.3 : -0.3) : Vec3.ZERO;
                model("horizon_meteor", point, point.add(drift), 8, 0.2f, true, false);
            }
        } else if (packet.radius() > 0 && packet.degrees() >= 359) {
            // Other kinds are chosen by shape: a positive radius with at least 359 degrees is a
            // full circle drawn as one fixed-size ring, either the amber warning ring for 8 ticks
            // or, on impact, the cyan jump ring for 3 ticks.
            ringModel(packet.impact() ? "jump_ring" : "warning_ring",
                packet.a().add(0, packet.impact() ? 0.04 : 0.12, 0), packet.impact() ? 3 : 8,
                (float) packet.radius(), false);
        } else if (packet.radius() <= 0) {
            // A zero or negative radius means a straight line from a to b, lifted 0.12; impact
            // makes it wider, shorter-lived and cyan.
            line(packet.a().add(0, 0.12, 0), packet.b().add(0, 0.12, 0),
                packet.impact() ? 0.32f : 0.09f, packet.impact() ? 6 : 8, packet.impact());
        } else {
            int segments = packet.degrees() >= 359 ? 48 : 20;
            // In the remaining case a partial arc of radius around a is drawn, centred on b's
            // horizontal heading as in kind 4 but flat, at height 0.32 on impact and 0.12
            // otherwise.
            double start = Math.atan2(packet.b().z, packet.b().x) - Math.toRadians(packet.degrees() / 2);
            Vec3 last = null;
            for (int i = 0; i <= segments; i++) {
                // Angles step evenly from start to start + degrees, so segments + 1 points give
                // segments beams; e.g. 120 degrees over 20 segments steps 6 degrees.
                double angle = start + Math.toRadians(packet.degrees()) * i / segments;
                Vec3 point = packet.a().add(Math.cos(angle) * packet.radius(),
                    packet.impact() ? 0.32 : 0.12, Math.sin(angle) * packet.radius());
                if (last != null) {
                    line(last, point, packet.impact() ? 0.4f : 0.08f, packet.impact() ? 3 : 8, packet.impact());
                }
                last = point;
            }
        }
    }

    /** Textured beam from start to end. */
    public static void line(Vec3 start, Vec3 end, float width, int ticks, boolean awakened) {
        ClientLevel level = Minecraft.getInstance().level;
        // Without a level nothing is emitted; beams shorter than about 0.003 blocks are dropped
        // before they count toward the budget.
        if (level == null || start.distanceToSqr(end) < 0.00001) return;
        // Reset the shared counter whenever the game tick changes.
        if (level.getGameTime() != budgetTick) {
            budgetTick = level.getGameTime();
            beamsThisTick = 0;
        }
        // Caps the number of cyan beams spawned per game tick.
        if (++beamsThisTick > 120 && awakened) return;
        BeamConfig config = new BeamConfig();
        config.setDuration(ticks);
        config.setLooping(false);
        // The end is relative to the emitter, which is placed at start below.
        config.getEnd().set((float) (end.x - start.x), (float) (end.y - start.y), (float) (end.z - start.z));
        config.setWidth(NumberFunction.constant(width));
        config.setColor(NumberFunction.color(awakened ? 0xFF9FEAFF : 0xFFFFB94F));
        config.lights.setEnable(true);
        // Replace any default material with the ribbon texture, drawn with culling off.
        config.renderer.getMaterials().clear();
        config.renderer.getMaterials().add(new MaterialSetting(
            new TextureMaterial(LastHorizon.id("textures/particle/ribbon.png"))).setCull(false));
        BeamEmitter emitter = new BeamEmitter(config);
        emitter.updatePos(new Vector3f((float) start.x, (float) start.y, (float) start.z));
        FXData data = new FXData();
        data.objects().add(emitter);
        // The executor only supplies the level; unlike the model effects, no callback destroys
        // this runtime, and the beam is configured as non-looping with a duration of ticks.
        new FXRuntime(data).emit(() -> level);
    }

    /** Single model-particle ring at the center, optionally growing to its radius over its lifetime. */
    public static void ringModel(String model, Vec3 center, int lifetime, float radius, boolean expanding) {
        ClientLevel level = Minecraft.getInstance().level;
        if (level == null) return;
        // Clamp the lifetime to 2..60 ticks, e.g. 100 becomes 60; here the particle lives exactly
        // this long.
        int lifetimeTicks = Math.max(2, Math.min(60, lifetime));
        ParticleEmitter emitter = new ParticleEmitter();
        ParticleConfig config = emitter.config;
        // Each run emits one particle with no speed from a zero-scaled shape, so the root
        // transform alone places and scales it.
        config.setDuration(1);
        config.setLooping(false);
        config.setMaxParticles(1);
        // Amber for the warning ring, translucent pale cyan otherwise.
        config.setStartColor(NumberFunction.color(model.equals("warning_ring") ? 0xFFFFBB55 : 0xE89FEAFF));
        config.setStartLifetime(NumberFunction.constant(lifetimeTicks));
        config.setStartSpeed(NumberFunction.constant(0));
        config.setStartSize(new NumberFunction3(1, 1, 1));
        config.shape.setScale(new NumberFunction3(0, 0, 0));
        config.emission.setEmissionRate(NumberFunction.constant(1));
        config.lights.setEnable(true);
        // The particle is drawn as the block model named by model, unshaded, with the white trophy
        // texture and culling off; the start colour tints it.
        config.renderer.setRenderMode(ParticleRendererSetting.Mode.Model);
        config.renderer.setModel(new MeshData(LastHorizon.id("block/" + model)));
        config.renderer.setShade(false);
        config.renderer.getMaterials().clear();
        config.renderer.getMaterials().add(new MaterialSetting(
            new TextureMaterial(LastHorizon.id("textures/block/trophy_white.png"))).setCull(false));
        FXData data = new FXData();
        data.objects().add(emitter);
        FXRuntime runtime = new FXRuntime(data);
        long spawned = level.getGameTime();
        // Expanding rings start at radius 0.1; the Y scale stays at 1 throughout.
        float startRadius = expanding ? 0.1f : radius;
        runtime.root.updatePos(new Vector3f((float) center.x, (float) center.y, (float) center.z));
        runtime.root.updateScale(new Vector3f(startRadius, 1, startRadius));
        runtime.emit(new IEffectExecutor() {
            @Override
            public Level getLevel() { return level; }

            public void updateFXObjectFrame(IFXObject object, float partial) {
                // Only the horizontal scale follows the effect's age.
                if (object != runtime.root) return;
                // Age is game time plus the partial tick, for smooth growth; e.g. radius 6 and
                // lifetime 20 give progress 0.25 and radius 1.5 after 5 ticks, and radius 6 from
                // 20 ticks on.
                float elapsed = level.getGameTime() - spawned + partial;
                float progress = Math.min(1f, Math.max(0f, elapsed / lifetimeTicks));
                float currentRadius = expanding ? Math.max(0.1f, radius * progress) : radius;
                runtime.root.updateScale(new Vector3f(currentRadius, 1, currentRadius));
            }

            public void updateFXObjectTick(IFXObject object) {
                if (object != runtime.root) return;
                // The check runs only when the JVM system property lasthorizon.fxSmoke is set, and
                // only on the tick where the age is exactly 5.
                if (Boolean.getBoolean("lasthorizon.fxSmoke") && level.getGameTime() - spawned == 5) {
                    // Verifies that the model-mesh particle was emitted.
                    if (emitter.getParticleAmount() < 1) throw new IllegalStateException("Photon ring did not emit: " + model);
                    System.out.println("[PHOTON RING CHECK] " + model
                        + " vertices=" + config.renderer.getModel().getVertices().size()
                        + " particles=" + emitter.getParticleAmount());
                }
                // Destroy the runtime on the first tick after the lifetime is exceeded.
                if (level.getGameTime() - spawned > lifetimeTicks) runtime.destroy(true);
            }
        });
    }


    /** Wall model stretched from start to end, with a slight pulse in its thickness. */
    public static void wall(Vec3 start, Vec3 end, int lifetime) {
        ClientLevel level = Minecraft.getInstance().level;
        if (level == null) return;
        Vec3 vector = end.subtract(start);
        float width = (float) vector.length();
        // Walls shorter than 0.2 blocks are skipped.
        if (width < 0.2f) return;
        // Clamp the lifetime to 4..30 ticks; the particle and the runtime each last two ticks
        // longer.
        int ticks = Math.max(4, Math.min(30, lifetime));
        ParticleEmitter emitter = new ParticleEmitter();
        ParticleConfig config = emitter.config;
        config.setDuration(1);
        config.setLooping(false);
        config.setMaxParticles(1);
        config.setStartColor(NumberFunction.color(0xD89FEAFF));
        config.setStartLifetime(NumberFunction.constant(ticks + 2));
        config.setStartSpeed(NumberFunction.constant(0));
        config.setStartSize(new NumberFunction3(1, 1, 1));
        config.shape.setScale(new NumberFunction3(0, 0, 0));
        config.emission.setEmissionRate(NumberFunction.constant(1));
        config.lights.setEnable(true);
        config.renderer.setRenderMode(ParticleRendererSetting.Mode.Model);
        config.renderer.setModel(new MeshData(LastHorizon.id("block/horizon_wall")));
        config.renderer.setShade(false);
        config.renderer.getMaterials().clear();
        config.renderer.getMaterials().add(new MaterialSetting(
            new TextureMaterial(LastHorizon.id("textures/block/trophy_white.png"))).setCull(false));
        FXData data = new FXData();
        data.objects().add(emitter);
        FXRuntime runtime = new FXRuntime(data);
        long spawned = level.getGameTime();
        // Turn the model's X axis to point from start to end.
        float yaw = (float) Math.atan2(-vector.z, vector.x);
        runtime.root.updatePos(new Vector3f((float) start.x, (float) start.y, (float) start.z));
        // X is scaled by the wall's length; Y and Z start at 1.
        runtime.root.updateScale(new Vector3f(width, 1, 1));
        runtime.root.updateRotation(new Quaternionf().rotateY(yaw));
        runtime.emit(new IEffectExecutor() {
            @Override
            public Level getLevel() { return level; }
            public void updateFXObjectFrame(IFXObject object, float partial) {
                if (object != runtime.root) return;
                float age = level.getGameTime() - spawned + partial;
                // Height and thickness oscillate by 4.5 percent, one cycle roughly every 3.3 ticks
                // (2 pi / 1.9), while the length stays fixed.
                float pulse = 1 + 0.045f * (float) Math.sin(age * 1.9f);
                runtime.root.updateScale(new Vector3f(width, pulse, pulse));
            }
            public void updateFXObjectTick(IFXObject object) {
                // Remove the runtime once its age exceeds ticks + 2, matching the particle
                // lifetime.
                if (object == runtime.root && level.getGameTime() - spawned > ticks + 2) runtime.destroy(true);
            }
        });
    }

    /** Single model particle moving from start to end over its lifetime, optionally spinning or growing. */
    public static void model(String name, Vec3 start, Vec3 end, int lifetime, float scale,
                             boolean spin, boolean expand) {
        ClientLevel level = Minecraft.getInstance().level;
        if (level == null) return;
        // Clamp the lifetime to 2..60; the particle lives lifetimeTicks + 2, so after reaching end
        // the model rests there for the last two ticks.
        int lifetimeTicks = Math.max(2, Math.min(60, lifetime));
        ParticleEmitter emitter = new ParticleEmitter();
        ParticleConfig config = emitter.config;
        config.setDuration(1);
        config.setLooping(false);
        config.setMaxParticles(1);
        // Tint by model name: amber for warning_ring, translucent cyan for jump_ring and
        // horizon_wave, opaque white for every other name.
        int tint = name.equals("warning_ring") ? 0xFFFFBB55
            : (name.equals("jump_ring") || name.equals("horizon_wave")) ? 0xE89FEAFF : 0xFFFFFFFF;
        config.setStartColor(NumberFunction.color(tint));
        config.setStartLifetime(NumberFunction.constant(lifetimeTicks + 2));
        config.setStartSpeed(NumberFunction.constant(0));
        config.setStartSize(new NumberFunction3(1, 1, 1));
        config.shape.setScale(new NumberFunction3(0, 0, 0));
        config.emission.setEmissionRate(NumberFunction.constant(1));
        config.lights.setEnable(true);
        config.renderer.setRenderMode(ParticleRendererSetting.Mode.Model);
        config.renderer.setModel(new MeshData(LastHorizon.id("block/" + name)));
        config.renderer.setShade(false);
        config.renderer.getMaterials().clear();
        config.renderer.getMaterials().add(new MaterialSetting(
            new TextureMaterial(LastHorizon.id("textures/block/trophy_white.png"))).setCull(false));
        FXData data = new FXData();
        data.objects().add(emitter);
        FXRuntime runtime = new FXRuntime(data);
        long spawned = level.getGameTime();
        runtime.root.updatePos(new Vector3f((float) start.x, (float) start.y, (float) start.z));
        // Uniform scale; expanding models start at 0.1.
        runtime.root.updateScale(new Vector3f(expand ? 0.1f : scale));
        runtime.emit(new IEffectExecutor() {
            @Override
            public Level getLevel() { return level; }

            public void updateFXObjectFrame(IFXObject object, float partial) {
                // Position, scale and rotation are set on the root object every frame.
                if (object != runtime.root) return;
                float elapsed = level.getGameTime() - spawned + partial;
                // Progress reaches 1 at lifetimeTicks and then holds; e.g. a lifetime of 10 puts
                // the model halfway from start to end 5 ticks in.
                float progress = Math.min(1f, Math.max(0f, elapsed / lifetimeTicks));
                Vec3 position = start.lerp(end, progress);
                runtime.root.updatePos(new Vector3f((float) position.x, (float) position.y, (float) position.z));
                // Expanding models grow linearly towards scale and never drop below 0.1.
                runtime.root.updateScale(new Vector3f(expand ? Math.max(0.1f, scale * progress) : scale));
                if (!spin && name.equals("flying_measure")) {
                    // Flip the model half a turn around Z.
                    runtime.root.updateRotation(new Quaternionf().rotateZ((float) Math.PI));
                }
                // Spinning models are tipped a quarter turn about Z and yawed about Y by 0.5
                // radians per tick of age.
                if (spin) runtime.root.updateRotation(new Quaternionf()
                    .rotateY(elapsed * 0.5f).rotateZ((float) Math.PI / 2));
            }

            public void updateFXObjectTick(IFXObject object) {
                if (object != runtime.root) return;
                // The same check as the ring's, gated by lasthorizon.fxSmoke and run once, at age
                // 5.
                if (Boolean.getBoolean("lasthorizon.fxSmoke") && level.getGameTime() - spawned == 5) {
                    // Verifies that the model-mesh particle was emitted.
                    if (emitter.getParticleAmount() < 1) throw new IllegalStateException("Photon model did not emit: " + name);
                    System.out.println("[PHOTON MODEL CHECK] " + name
                        + " vertices=" + config.renderer.getModel().getVertices().size()
                        + " particles=" + emitter.getParticleAmount());
                }
                // Destroy the runtime once its age passes lifetimeTicks + 2.
                if (level.getGameTime() - spawned > lifetimeTicks + 2) runtime.destroy(true);
            }
        });
    }
}
