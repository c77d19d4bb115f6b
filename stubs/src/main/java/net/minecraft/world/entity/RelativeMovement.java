// Stand-in for Minecraft's RelativeMovement: teleport coordinates taken as offsets.
package net.minecraft.world.entity;

public enum RelativeMovement { X, Y, Z, Y_ROT, X_ROT }
