// Stand-in for Minecraft 1.21.1: com.mojang.math.Axis (only the members this mod calls).
package com.mojang.math;

@FunctionalInterface
public interface Axis {
    Axis XP = radians -> Quaternion.axisAngle(1.0F, 0.0F, 0.0F, radians);
    Axis YP = radians -> Quaternion.axisAngle(0.0F, 1.0F, 0.0F, radians);
    Axis ZP = radians -> Quaternion.axisAngle(0.0F, 0.0F, 1.0F, radians);

    Quaternion rotation(float radians);

    default Quaternion rotationDegrees(float degrees) {
        return rotation((float) Math.toRadians(degrees));
    }
}
