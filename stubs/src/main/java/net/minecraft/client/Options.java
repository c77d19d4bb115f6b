// Stand-in for Minecraft's Options: the client settings the mod touches.
package net.minecraft.client;

public class Options {
    public boolean pauseOnLostFocus = true;
    public boolean hideGui;
}
