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
    int duration;
    boolean looping;

    public void setDuration(int duration) { this.duration = duration; }
    public void setLooping(boolean looping) { this.looping = looping; }
    public Vector3f getEnd() { return end; }
    /**
     * setWidth and setColor drop their value in this stub; Photon's BeamConfig keeps both.
     */
    public void setWidth(NumberFunction width) { }
    public void setColor(NumberFunction color) { }
}
