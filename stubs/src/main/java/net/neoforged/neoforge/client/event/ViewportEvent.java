// Stand-in for NeoForge's ViewportEvent: lets listeners change the camera angles of a frame.
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

/**
 * Holds pitch and roll only; NeoForge's event also has yaw and camera.
 */
public abstract class ViewportEvent extends Event {
    public static class ComputeCameraAngles extends ViewportEvent {
        private final double partialTick;
        private float pitch, roll;

        public ComputeCameraAngles(double partialTick, float pitch, float roll) {
            this.partialTick = partialTick; this.pitch = pitch; this.roll = roll;
        }
        public double getPartialTick() { return partialTick; }
        public float getPitch() { return pitch; }
        public void setPitch(float pitch) { this.pitch = pitch; }
        public float getRoll() { return roll; }
        public void setRoll(float roll) { this.roll = roll; }
    }
}
