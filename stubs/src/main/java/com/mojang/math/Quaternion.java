// Stand-in for Minecraft 1.21.1 / JOML: a unit rotation quaternion as com.mojang.math.Axis returns it (only what this mod's calls need).
package com.mojang.math;

public record Quaternion(float x, float y, float z, float w) {
    public static Quaternion axisAngle(float ax, float ay, float az, float radians) {
        float s = (float) Math.sin(radians / 2.0);
        return new Quaternion(ax * s, ay * s, az * s, (float) Math.cos(radians / 2.0));
    }

    /** Row-major 4x4 rotation matrix of this quaternion. */
    public float[] toMatrix() {
        float xx = x * x, yy = y * y, zz = z * z, xy = x * y, xz = x * z, yz = y * z, wx = w * x, wy = w * y, wz = w * z;
        return new float[] {
                1 - 2 * (yy + zz), 2 * (xy - wz), 2 * (xz + wy), 0,
                2 * (xy + wz), 1 - 2 * (xx + zz), 2 * (yz - wx), 0,
                2 * (xz - wy), 2 * (yz + wx), 1 - 2 * (xx + yy), 0,
                0, 0, 0, 1};
    }
}
