// Stand-in for Photon's switchable setting groups, such as lights.
package com.lowdragmc.photon.client.gameobject.emitter.data;

public class ToggleGroup {
    private boolean enable;

    public void setEnable(boolean enable) { this.enable = enable; }
}
