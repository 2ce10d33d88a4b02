// Stand-in for Minecraft 26.2's VertexConsumer (host); not the real interface.
package com.mojang.blaze3d.vertex;

import org.joml.Vector3f;
import org.joml.Vector3fc;

/** Receives vertices: {@code addVertex} starts one, the setters fill in its attributes. */
public interface VertexConsumer {
    VertexConsumer addVertex(float x, float y, float z);

    VertexConsumer setColor(int red, int green, int blue, int alpha);

    VertexConsumer setUv(float u, float v);

    /** Overlay coordinates. */
    VertexConsumer setUv1(int u, int v);

    /** Light coordinates. */
    VertexConsumer setUv2(int u, int v);

    VertexConsumer setNormal(float x, float y, float z);

    /** A whole vertex at once; colour is ARGB, overlay and light are packed (low 16 bits = u). */
    default VertexConsumer addVertex(float x, float y, float z, int color, float u, float v, int packedOverlay,
                                     int packedLight, float normalX, float normalY, float normalZ) {
        return addVertex(x, y, z)
                .setColor(color >>> 16 & 0xFF, color >>> 8 & 0xFF, color & 0xFF, color >>> 24)
                .setUv(u, v)
                .setUv1(packedOverlay & 0xFFFF, packedOverlay >>> 16)
                .setLight(packedLight)
                .setNormal(normalX, normalY, normalZ);
    }

    default VertexConsumer addVertex(PoseStack.Pose pose, float x, float y, float z) {
        Vector3f position = pose.pose().transformPosition(x, y, z, new Vector3f());
        return addVertex(position.x(), position.y(), position.z());
    }

    default VertexConsumer addVertex(PoseStack.Pose pose, Vector3fc position) {
        return addVertex(pose, position.x(), position.y(), position.z());
    }

    default VertexConsumer setLight(int packedLight) {
        return setUv2(packedLight & 0xFFFF, packedLight >>> 16);
    }

    default VertexConsumer setNormal(PoseStack.Pose pose, Vector3fc normal) {
        Vector3f transformed = pose.normal().transform(normal, new Vector3f()).normalize();
        return setNormal(transformed.x(), transformed.y(), transformed.z());
    }
}
