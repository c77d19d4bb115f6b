// Stand-in for Photon's NumberFunction3: a three-axis value of an effect setting.
package com.lowdragmc.photon.client.gameobject.emitter.data.number;

public record NumberFunction3(double x, double y, double z) { }
