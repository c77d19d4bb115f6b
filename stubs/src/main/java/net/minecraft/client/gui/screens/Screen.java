// Stand-in for Minecraft's Screen: an open menu; the stand-in client opens none.
package net.minecraft.client.gui.screens;

public class Screen { }
