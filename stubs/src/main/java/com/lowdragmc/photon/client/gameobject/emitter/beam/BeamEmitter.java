// Stand-in for Photon's BeamEmitter: a beam living for its configured duration.
package com.lowdragmc.photon.client.gameobject.emitter.beam;

import com.lowdragmc.photon.client.gameobject.FXObject;

public class BeamEmitter extends FXObject {
    private final BeamConfig config;
    private int age;

    public BeamEmitter(BeamConfig config) { this.config = config; }
    @Override public boolean tick() { return config.looping || ++age < config.duration; }
}
