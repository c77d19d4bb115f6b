// Stand-in for Minecraft's ParticleEngine: makes particles through the registered providers and ticks them.
package net.minecraft.client.particle;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.protocol.game.ClientboundLevelParticlesPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.util.RandomSource;

public class ParticleEngine {
    private final ResourceManager resources;
    private final Map<ParticleType<?>, ParticleProvider<?>> providers = new HashMap<>();
    private final List<Particle> particles = new ArrayList<>();
    private final RandomSource random = RandomSource.create();

    public ParticleEngine(ResourceManager resources) { this.resources = resources; }

    /** Registers the provider with the sprites listed in particles/<name>.json; each must be a texture under textures/particle/. */
    public <T extends ParticleOptions> void register(ParticleType<T> type, SpriteParticleRegistration<T> registration) {
        ResourceLocation id = BuiltInRegistries.PARTICLE_TYPE.getKey(type);
        List<ResourceLocation> sprites = new ArrayList<>();
        try (Reader reader = resources.getResourceOrThrow(ResourceLocation.fromNamespaceAndPath(id.getNamespace(), "particles/" + id.getPath() + ".json")).openAsReader()) {
            for (JsonElement texture : JsonParser.parseReader(reader).getAsJsonObject().getAsJsonArray("textures")) {
                ResourceLocation sprite = ResourceLocation.parse(texture.getAsString());
                resources.getResourceOrThrow(ResourceLocation.fromNamespaceAndPath(sprite.getNamespace(), "textures/particle/" + sprite.getPath() + ".png"));
                sprites.add(sprite);
            }
        } catch (IOException e) {
            throw new UncheckedIOException("Unable to load particle sprites of " + id, e);
        }
        // Sprites are fixed at registration, whereas Minecraft's sprite set is filled on each
        // resource reload.
        providers.put(type, registration.create(r -> sprites.get(r.nextInt(sprites.size()))));
    }
    /** Spreads the packet's particles around its point as the client does: count 0 makes one moving at the offsets times the speed. */
    @SuppressWarnings("unchecked")
    public void add(ClientboundLevelParticlesPacket packet, ClientLevel level) {
        ParticleProvider<ParticleOptions> provider = (ParticleProvider<ParticleOptions>) providers.get(packet.options().getType());
        if (provider == null) return;
        for (int i = 0; i < Math.max(1, packet.count()); i++) {
            Particle particle = packet.count() == 0
                    ? provider.createParticle(packet.options(), level, packet.x(), packet.y(), packet.z(), packet.dx() * packet.speed(), packet.dy() * packet.speed(), packet.dz() * packet.speed())
                    : provider.createParticle(packet.options(), level, packet.x() + random.nextGaussian() * packet.dx(), packet.y() + random.nextGaussian() * packet.dy(),
                            packet.z() + random.nextGaussian() * packet.dz(), random.nextGaussian() * packet.speed(), random.nextGaussian() * packet.speed(), random.nextGaussian() * packet.speed());
            // No limit applies here, whereas Minecraft keeps at most 16384 particles per render
            // type.
            if (particle != null) particles.add(particle);
        }
    }
    public List<Particle> getParticles() { return particles; }
    public void tick() {
        for (Particle p : new ArrayList<>(particles)) p.tick();
        particles.removeIf(p -> !p.isAlive());
    }

    public interface SpriteParticleRegistration<T extends ParticleOptions> {
        ParticleProvider<T> create(SpriteSet sprites);
    }
}
