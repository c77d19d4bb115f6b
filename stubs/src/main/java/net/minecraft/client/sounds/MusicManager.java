// Stand-in for Minecraft's MusicManager: starts the game's music now and then while nothing plays.
package net.minecraft.client.sounds;

public class MusicManager {
    public void stopPlaying() { }
    public void tick() { }
}
