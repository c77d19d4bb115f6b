// Stand-in for Minecraft's SoundSource: the volume categories.
package net.minecraft.sounds;

public enum SoundSource { MUSIC, HOSTILE, NEUTRAL, PLAYERS }
