// Stand-in for Minecraft's BossEvent: a boss bar's name, progress, colour and visibility.
package net.minecraft.world;

import net.minecraft.network.chat.Component;

public abstract class BossEvent {
    protected final Component name;
    protected float progress = 1;
    protected BossBarColor color;
    protected boolean visible = true;

    /**
     * The overlay argument is dropped here, while Minecraft's BossEvent stores it and offers
     * getOverlay.
     */
    protected BossEvent(Component name, BossBarColor color, BossBarOverlay overlay) { this.name = name; this.color = color; }
    public void setProgress(float progress) { this.progress = progress; }
    public void setColor(BossBarColor color) { this.color = color; }
    public void setVisible(boolean visible) { this.visible = visible; }

    public enum BossBarColor { WHITE, PURPLE }
    public enum BossBarOverlay { PROGRESS }
}
