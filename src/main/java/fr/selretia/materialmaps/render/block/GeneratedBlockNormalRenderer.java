/*
 * Draws a block's quads a second time as a normal-mapped overlay, using the block shader's render
 * type for the material's base texture and normal map. submit only queues the work, and the
 * collector later calls renderQuads. renderQuads pushes each quad slightly outward, remaps its UVs
 * into the sprite's own 0 to 1 range, and packs shading settings, light direction and face light
 * into vertex attributes.
 */
package fr.selretia.materialmaps.render.block;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import fr.selretia.materialmaps.render.MaterialRenderConfigSnapshot;
import fr.selretia.materialmaps.shader.MaterialMapsBlockShader;

import java.util.List;

import net.minecraft.client.model.geom.builders.UVPair;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.geometry.BakedQuad;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.LightLayer;

import org.joml.Vector3fc;

public final class GeneratedBlockNormalRenderer {
    /**
     * The overlay is pushed 0.001 blocks out along the face normal so it does not depth-fight with
     * the vanilla face in the same place.
     */
    private static final float FACE_OFFSET = 0.001F;

    public boolean submit(
            PoseStack poseStack,
            SubmitNodeCollector nodeCollector,
            ClientLevel level,
            BlockPos pos,
            List<BakedQuad> quads,
            MaterialBlockRenderDecision decision,
            MaterialRenderConfigSnapshot config,
            MaterialBlockLightDirection lightDirection
    ) {
        // orElseThrow relies on a decision from decide, which only chooses rendering when a normal
        // map is present.
        RenderType renderType = MaterialMapsBlockShader.renderType(
                decision.material().baseTexture(),
                decision.material().normalMap().orElseThrow()
        );
        TextureAtlasSprite sprite = decision.sprite();
        nodeCollector.submitCustomGeometry(poseStack, renderType, (pose, vertexConsumer) -> renderQuads(
                pose,
                vertexConsumer,
                level,
                pos,
                quads,
                sprite,
                config,
                lightDirection
        ));
        // Success is always reported once the geometry is queued.
        return true;
    }

    private static void renderQuads(
            PoseStack.Pose pose,
            VertexConsumer vertexConsumer,
            ClientLevel level,
            BlockPos origin,
            List<BakedQuad> quads,
            TextureAtlasSprite sprite,
            MaterialRenderConfigSnapshot config,
            MaterialBlockLightDirection lightDirection
    ) {
        // Settings travel in the vertex color: each is divided by its maximum, clamped to 0 to 1
        // and scaled to a byte, so a normal strength of 2.0 gives 2/4 = 0.5, which rounds to 128.
        int normalStrength = encode(config.normalStrength(), 4.0F);
        int ambientStrength = encode(config.ambientStrength(), 1.5F);
        int directionalStrength = encode(config.directionalStrength() * lightDirection.influence(), 1.5F);
        // Alpha is the debug mode times six plus the face index, so debug mode 1 on an EAST face
        // gives 1*6+5 = 11.
        int debugMode = config.blockNormalDebugMode().shaderValue() * 6;

        for (BakedQuad quad : quads) {
            Direction direction = quad.direction();
            Vector3fc normal = direction.getUnitVec3f();
            float offsetX = normal.x() * FACE_OFFSET;
            float offsetY = normal.y() * FACE_OFFSET;
            float offsetZ = normal.z() * FACE_OFFSET;
            int vertexMode = debugMode + faceIndex(direction);
            // Light is sampled once per quad, so all four vertices share it.
            int faceLightColor = getFaceLightColor(level, origin, direction);

            for (int vertexIndex = 0; vertexIndex < 4; vertexIndex++) {
                Vector3fc position = quad.position(vertexIndex);
                long packedUv = quad.packedUV(vertexIndex);
                // Atlas UVs become positions inside the sprite, so the separate normal map texture
                // can be sampled over the same 0 to 1 range.
                float u = relative(UVPair.unpackU(packedUv), sprite.getU0(), sprite.getU1());
                float v = relative(UVPair.unpackV(packedUv), sprite.getV0(), sprite.getV1());
                // UV1 carries the encoded world light direction, which is the same for every
                // vertex.
                vertexConsumer.addVertex(
                                pose,
                                position.x() + offsetX,
                                position.y() + offsetY,
                                position.z() + offsetZ
                        )
                        .setColor(normalStrength, ambientStrength, directionalStrength, vertexMode)
                        .setUv(u, v)
                        .setUv1(lightDirection.encodedX(), lightDirection.encodedY())
                        .setLight(faceLightColor)
                        .setNormal(pose, normal);
            }
        }
    }

    /**
     * For each light layer, takes the brighter of the block and its neighbour across this face,
     * then packs them as sky << 20 | block << 4, so sky 15 and block 7 give 15728640 + 112 =
     * 15728752.
     */
    private static int getFaceLightColor(ClientLevel level, BlockPos origin, Direction direction) {
        BlockPos neighborPos = origin.relative(direction);
        int blockLight = Math.max(
                level.getBrightness(LightLayer.BLOCK, neighborPos),
                level.getBrightness(LightLayer.BLOCK, origin)
        );
        int skyLight = Math.max(
                level.getBrightness(LightLayer.SKY, neighborPos),
                level.getBrightness(LightLayer.SKY, origin)
        );
        return skyLight << 20 | blockLight << 4;
    }

    /**
     * Fixed face numbering from 0 to 5, which becomes part of the vertex alpha.
     */
    private static int faceIndex(Direction direction) {
        return switch (direction) {
            case DOWN -> 0;
            case UP -> 1;
            case NORTH -> 2;
            case SOUTH -> 3;
            case WEST -> 4;
            case EAST -> 5;
        };
    }

    private static int encode(float value, float maximum) {
        return Math.round(Math.max(0.0F, Math.min(1.0F, value / maximum)) * 255.0F);
    }

    /**
     * Gives value's clamped 0 to 1 position between min and max, so u 0.375 on a sprite from 0.25
     * to 0.5 gives 0.5; a near-zero span gives 0.
     */
    private static float relative(float value, float min, float max) {
        float span = max - min;
        if (Math.abs(span) < 0.000001F) {
            return 0.0F;
        }
        return Math.max(0.0F, Math.min(1.0F, (value - min) / span));
    }
}
