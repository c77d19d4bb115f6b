// Stand-in for Photon's BeamConfig: a beam's duration, end point, width, colour and look.
package com.lowdragmc.photon.client.gameobject.emitter.beam;

import com.lowdragmc.photon.client.gameobject.emitter.data.RendererSetting;
import com.lowdragmc.photon.client.gameobject.emitter.data.ToggleGroup;
import com.lowdragmc.photon.client.gameobject.emitter.data.number.NumberFunction;

import org.joml.Vector3f;

public class BeamConfig {
    public final ToggleGroup lights = new ToggleGroup();
    public final RendererSetting renderer = new RendererSetting();
    private final Vector3f end = new Vector3f();
    private int duration;
    private boolean looping;
    private NumberFunction width, color;

    public void setDuration(int duration) { this.duration = duration; }
    public int getDuration() { return duration; }
    public void setLooping(boolean looping) { this.looping = looping; }
    public Vector3f getEnd() { return end; }
    public void setWidth(NumberFunction width) { this.width = width; }
    public void setColor(NumberFunction color) { this.color = color; }
}
