// Stand-in for Photon's NumberFunction: a value of an effect setting.
package com.lowdragmc.photon.client.gameobject.emitter.data.number;

public record NumberFunction(double value) {
    public static NumberFunction constant(Number value) { return new NumberFunction(value.doubleValue()); }
    public static NumberFunction color(int argb) { return new NumberFunction(argb); }
}
