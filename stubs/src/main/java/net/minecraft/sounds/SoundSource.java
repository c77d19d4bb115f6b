// Stand-in for Minecraft's SoundSource: the volume categories.
package net.minecraft.sounds;

public enum SoundSource { MASTER, MUSIC, HOSTILE, NEUTRAL, PLAYERS }
