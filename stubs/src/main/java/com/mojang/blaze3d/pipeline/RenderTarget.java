// Stand-in for Blaze3D's RenderTarget: the frame the client draws into; nothing is drawn here, so it stays blank.
package com.mojang.blaze3d.pipeline;

public class RenderTarget {
    public final int width, height;

    public RenderTarget(int width, int height) { this.width = width; this.height = height; }
}
