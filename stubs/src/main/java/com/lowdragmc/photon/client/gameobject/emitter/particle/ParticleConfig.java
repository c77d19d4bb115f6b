// Stand-in for Photon's ParticleConfig: an emitter's duration, limits, start values, shape, emission and renderer.
package com.lowdragmc.photon.client.gameobject.emitter.particle;

import com.lowdragmc.photon.client.gameobject.emitter.data.ToggleGroup;
import com.lowdragmc.photon.client.gameobject.emitter.data.number.NumberFunction;
import com.lowdragmc.photon.client.gameobject.emitter.data.number.NumberFunction3;

public class ParticleConfig {
    public final Shape shape = new Shape();
    public final Emission emission = new Emission();
    public final ToggleGroup lights = new ToggleGroup();
    public final ParticleRendererSetting renderer = new ParticleRendererSetting();
    int duration, maxParticles;
    boolean looping;
    NumberFunction startLifetime;

    public void setDuration(int duration) { this.duration = duration; }
    public void setLooping(boolean looping) { this.looping = looping; }
    public void setMaxParticles(int max) { maxParticles = max; }
    /**
     * Start colour, speed and size and the shape's scale are dropped here; Photon's ParticleConfig
     * keeps them.
     */
    public void setStartColor(NumberFunction color) { }
    public void setStartLifetime(NumberFunction lifetime) { startLifetime = lifetime; }
    public void setStartSpeed(NumberFunction speed) { }
    public void setStartSize(NumberFunction3 size) { }

    public static class Shape {
        public void setScale(NumberFunction3 scale) { }
    }

    public static class Emission {
        NumberFunction rate;

        public void setEmissionRate(NumberFunction rate) { this.rate = rate; }
    }
}
