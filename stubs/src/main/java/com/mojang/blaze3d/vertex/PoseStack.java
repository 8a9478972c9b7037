// Stand-in for Minecraft's (Blaze3D) pose stack; not the real game.
package com.mojang.blaze3d.vertex;

import java.util.*;
import org.joml.Matrix4f;

public class PoseStack {
    private final Deque<Pose> poses = new ArrayDeque<>(List.of(new Pose(new Matrix4f())));

    public void pushPose() { poses.push(new Pose(new Matrix4f(last().pose()))); }
    public void popPose() { poses.pop(); }
    public void translate(float x, float y, float z) { last().pose().translate(x, y, z); }
    public Pose last() { return poses.peek(); }

    /**
     * Unlike Minecraft's, this Pose lacks a normal matrix.
     */
    public record Pose(Matrix4f pose) {
    }
}
