// Stand-in for Photon's ParticleEmitter: emits particles as its config says and ages them.
package com.lowdragmc.photon.client.gameobject.emitter.particle;

import com.lowdragmc.photon.client.gameobject.FXObject;

import java.util.ArrayList;
import java.util.List;

public class ParticleEmitter extends FXObject {
    public final ParticleConfig config = new ParticleConfig();
    private final List<Integer> particles = new ArrayList<>();
    private int age;
    private double pending;

    public int getParticleAmount() { return particles.size(); }
    /** Ages the particles, drops those past their lifetime, then emits at the rate, up to the maximum, during the duration. */
    @Override public boolean tick() {
        particles.replaceAll(left -> left - 1);
        particles.removeIf(left -> left <= 0);
        if (config.looping || age++ < config.duration) {
            pending += config.emission.rate.value();
            for (; pending >= 1 && particles.size() < config.maxParticles; pending--) particles.add((int) config.startLifetime.value());
        }
        return config.looping || age < config.duration || !particles.isEmpty();
    }
}
