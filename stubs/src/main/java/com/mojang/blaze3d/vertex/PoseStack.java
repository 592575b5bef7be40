// Stand-in for Minecraft 1.21.1: com.mojang.blaze3d.vertex.PoseStack (a stack of 4x4 transforms; only the members this mod calls).
package com.mojang.blaze3d.vertex;

import com.mojang.math.Quaternion;

import java.util.ArrayDeque;
import java.util.Deque;

public class PoseStack {
    /**
     * Keeps only a row-major position matrix per entry, while Minecraft's PoseStack keeps a JOML
     * Matrix4f and a normal matrix in each Pose, and its mulPose takes a JOML Quaternionf.
     */
    private final Deque<float[]> stack = new ArrayDeque<>();

    public PoseStack() {
        stack.push(new float[] {1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1});
    }

    public void pushPose() {
        stack.push(stack.peek().clone());
    }

    public void popPose() {
        if (stack.size() <= 1) throw new IllegalStateException("PoseStack underflow");
        stack.pop();
    }

    public void translate(double x, double y, double z) {
        mul(new float[] {1, 0, 0, (float) x, 0, 1, 0, (float) y, 0, 0, 1, (float) z, 0, 0, 0, 1});
    }

    public void scale(float x, float y, float z) {
        mul(new float[] {x, 0, 0, 0, 0, y, 0, 0, 0, 0, z, 0, 0, 0, 0, 1});
    }

    public void mulPose(Quaternion rotation) {
        mul(rotation.toMatrix());
    }

    /** The current row-major 4x4 matrix (a copy). */
    public float[] matrix() {
        return stack.peek().clone();
    }

    private void mul(float[] right) {
        float[] m = stack.peek();
        float[] out = new float[16];
        for (int r = 0; r < 4; r++) {
            for (int c = 0; c < 4; c++) {
                float sum = 0;
                for (int k = 0; k < 4; k++) sum += m[r * 4 + k] * right[k * 4 + c];
                out[r * 4 + c] = sum;
            }
        }
        System.arraycopy(out, 0, m, 0, 16);
    }
}
