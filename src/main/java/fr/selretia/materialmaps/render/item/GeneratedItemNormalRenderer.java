/*
 * Draws an item's quads through the material-maps item shader instead of the vanilla path. submit
 * builds a render type from the material's base texture and its baked normal texture, then hands
 * the collector a callback. The callback, renderQuads, writes each quad's four vertices. Each
 * vertex packs the lighting strengths, a shader mode number, sprite-local UVs and the encoded
 * light direction into standard vertex attributes.
 */
package fr.selretia.materialmaps.render.item;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import fr.selretia.materialmaps.render.MaterialRenderConfigSnapshot;
import fr.selretia.materialmaps.render.MaterialTangentFrame;
import fr.selretia.materialmaps.shader.MaterialMapsItemShader;

import java.util.List;

import net.minecraft.client.model.geom.builders.UVPair;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.geometry.BakedQuad;
import net.minecraft.core.Direction;

import org.joml.Vector3fc;

public final class GeneratedItemNormalRenderer {

    /**
     * Added to the mode of every quad that does not face along Z, so side quads land in a separate
     * block of mode values from front and back quads.
     */
    private static final int GENERATED_SIDE_MODE_OFFSET = 6;
    /**
     * Step between blocks of mode values: each tangent axis index moves the mode up by this many,
     * after the side offset has been applied.
     */
    private static final int MODE_RANGE = 12;

    /**
     * Always returns true once the geometry is submitted. The caller still treats false as a
     * fallback, so a future failure path could use it. The normal texture is baked and cached on
     * first use for the material, which can throw.
     */
    public boolean submit(
            PoseStack poseStack,
            SubmitNodeCollector submitNodeCollector,
            List<BakedQuad> quads,
            MaterialItemRenderDecision decision,
            MaterialRenderConfigSnapshot config,
            MaterialItemLightDirection lightDirection,
            int lightCoords
    ) {
        RenderType renderType = MaterialMapsItemShader.renderType(
                decision.material().baseTexture(),
                MaterialItemNormalBakeCache.normalTexture(
                        decision.material(),
                        decision.deriveFromHeight()
                ),
                decision.material().format()
        );

        TextureAtlasSprite sprite = decision.sprite();
        // Vertices are not written here. The lambda captures the quads, sprite, config and light
        // direction, and writes them when the collector invokes it with a pose and consumer.
        submitNodeCollector.submitCustomGeometry(
                poseStack,
                renderType,
                (pose, consumer) -> renderQuads(
                        pose,
                        consumer,
                        quads,
                        sprite,
                        config,
                        lightDirection,
                        lightCoords
                )
        );
        return true;
    }

    private static void renderQuads(
            PoseStack.Pose pose,
            VertexConsumer consumer,
            List<BakedQuad> quads,
            TextureAtlasSprite sprite,
            MaterialRenderConfigSnapshot config,
            MaterialItemLightDirection lightDirection,
            int lightCoords
    ) {
        // Each strength is divided by its own maximum and clamped to 0..255 so it fits a colour
        // channel, e.g. a normal strength of 2.0 over 4.0 gives 0.5, which becomes 128.
        int normalStrength = encode(config.normalStrength(), 4.0f);
        int ambientStrength = encode(config.ambientStrength(), 1.5f);
        int directionalStrength = encode(
                config.directionalStrength() * lightDirection.influence(),
                1.5f
        );
        // Camera-relative lighting shifts the debug mode's shader value by 3, e.g. shader value 0
        // plus 3 gives 3 before the per-quad offsets are added.
        int baseMode = config.itemNormalDebugMode().shaderValue()
                + (lightDirection.cameraRelativeItem() ? 3 : 0);
        for (BakedQuad quad : quads) {
            Direction direction = quad.direction();
            Vector3fc normal = direction.getUnitVec3f();
            // Quads facing north or south count as the item's flat faces. Every other direction is
            // treated as an edge quad.
            boolean faceLike = direction.getAxis() == Direction.Axis.Z;
            int mode = baseMode + (faceLike ? 0 : GENERATED_SIDE_MODE_OFFSET);
            int tangentAxisIndex = 0;
            if (faceLike) {
                tangentAxisIndex = tangentAxisIndex(quad, normal);
            }
            // Worked example: base mode 3, a face quad whose tangent axis index is 1 gives 3 + 0 +
            // 12 = 15, while a side quad gives 3 + 6 + 0 = 9.
            mode += tangentAxisIndex * MODE_RANGE;
            for (int i = 0; i < 4; i++) {
                Vector3fc position = quad.position(i);
                long packedUv = quad.packedUV(i);
                // Atlas UVs are remapped to 0..1 within the sprite, so the shader can sample the
                // separately baked normal texture, which covers only this sprite.
                float u = relative(
                        UVPair.unpackU(packedUv),
                        sprite.getU0(),
                        sprite.getU1()
                );
                float v = relative(
                        UVPair.unpackV(packedUv),
                        sprite.getV0(),
                        sprite.getV1()
                );
                // The colour channels carry normal, ambient and directional strength plus mode.
                // UV1 carries the octahedral light direction. The normal is the quad's
                // axis-aligned face direction, transformed by the pose.
                consumer.addVertex(pose, position)
                        .setColor(
                                normalStrength,
                                ambientStrength,
                                directionalStrength,
                                mode
                        )
                        .setUv(u, v)
                        .setUv1(lightDirection.encodedX(), lightDirection.encodedY())
                        .setLight(lightCoords)
                        .setNormal(pose, normal);
            }
        }
    }

    /**
     * Builds a tangent frame from the first three vertices' positions and UVs, then reduces the
     * tangent to an axis index using MaterialTangentFrame.nearestAxisIndex.
     */
    private static int tangentAxisIndex(BakedQuad quad, Vector3fc normal) {
        Vector3fc p0 = quad.position(0);
        Vector3fc p1 = quad.position(1);
        Vector3fc p2 = quad.position(2);
        long uv0 = quad.packedUV(0);
        long uv1 = quad.packedUV(1);
        long uv2 = quad.packedUV(2);
        MaterialTangentFrame frame = MaterialTangentFrame.fromTriangle(
                p0.x(), p0.y(), p0.z(),
                UVPair.unpackU(uv0), UVPair.unpackV(uv0),
                p1.x(), p1.y(), p1.z(),
                UVPair.unpackU(uv1), UVPair.unpackV(uv1),
                p2.x(), p2.y(), p2.z(),
                UVPair.unpackU(uv2), UVPair.unpackV(uv2),
                normal.x(), normal.y(), normal.z()
        ).orElse(null);
        // When no frame can be built from the triangle, the quad falls back to axis index 0.
        if (frame == null) {
            return 0;
        }
        return MaterialTangentFrame.nearestAxisIndex(
                frame.tangentX(),
                frame.tangentY(),
                frame.tangentZ()
        );
    }

    private static int encode(float value, float maxValue) {
        return Math.round(Math.max(0.0f, Math.min(1.0f, value / maxValue)) * 255.0f);
    }

    /**
     * Example: u = 0.375 in a sprite spanning 0.25 to 0.5 gives 0.5. A sprite whose range is
     * effectively zero maps everything to 0 instead of dividing by it.
     */
    private static float relative(float value, float min, float max) {
        float range = max - min;
        if (Math.abs(range) < 0.000001f) {
            return 0.0f;
        }
        return Math.max(0.0f, Math.min(1.0f, (value - min) / range));
    }
}
