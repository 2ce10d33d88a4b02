// Stand-in for Minecraft 26.2's BlockStateModelSet (host); not the real class.
package net.minecraft.client.renderer.block;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.builders.UVPair;
import net.minecraft.client.renderer.block.dispatch.BlockStateModel;
import net.minecraft.client.renderer.block.dispatch.BlockStateModelPart;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.MaterialInfo;
import net.minecraft.client.resources.model.geometry.BakedQuad;
import net.minecraft.core.Direction;
import net.minecraft.data.AtlasIds;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.state.BlockState;

import org.joml.Vector3f;
import org.joml.Vector3fc;

/**
 * Every block state is a full cube textured from its modelTextures(): one texture for all faces,
 * [side, top] (top on both ends) or [side, top, bottom]. Sprites come from the current block atlas.
 */
public class BlockStateModelSet {

    /**
     * Builds a new cube model on every call, while the game returns the baked model loaded from
     * resource-pack block models for that state.
     */
    public BlockStateModel get(BlockState state) {
        TextureAtlas atlas = Minecraft.getInstance().getAtlasManager().getAtlasOrThrow(AtlasIds.BLOCKS);
        List<Identifier> textures = state.modelTextures();
        Map<Direction, List<BakedQuad>> faces = new EnumMap<>(Direction.class);
        for (Direction direction : Direction.values()) {
            TextureAtlasSprite sprite = textures.isEmpty()
                    ? atlas.missingSprite()
                    : atlas.getSprite(textures.get(textureIndex(direction, textures.size())));
            faces.put(direction, List.of(cubeFace(direction, sprite)));
        }
        MaterialInfo particle = new MaterialInfo(
                textures.isEmpty() ? atlas.missingSprite() : atlas.getSprite(textures.getFirst()));
        return new BlockStateModel(List.of(new BlockStateModelPart(faces, List.of(), particle)), particle);
    }

    private static int textureIndex(Direction direction, int count) {
        if (count >= 3 && direction == Direction.DOWN) {
            return 2;
        }
        return count >= 2 && (direction == Direction.UP || direction == Direction.DOWN) ? 1 : 0;
    }

    /**
     * Corners run top-left, bottom-left, bottom-right, top-right as seen from outside the face
     * (counter-clockwise), textured U0..U1 left to right and V0..V1 top to bottom.
     */
    private static BakedQuad cubeFace(Direction direction, TextureAtlasSprite sprite) {
        float[][] corners = switch (direction) {
            case DOWN -> new float[][] {{0, 0, 1}, {0, 0, 0}, {1, 0, 0}, {1, 0, 1}};
            case UP -> new float[][] {{0, 1, 0}, {0, 1, 1}, {1, 1, 1}, {1, 1, 0}};
            case NORTH -> new float[][] {{1, 1, 0}, {1, 0, 0}, {0, 0, 0}, {0, 1, 0}};
            case SOUTH -> new float[][] {{0, 1, 1}, {0, 0, 1}, {1, 0, 1}, {1, 1, 1}};
            case WEST -> new float[][] {{0, 1, 0}, {0, 0, 0}, {0, 0, 1}, {0, 1, 1}};
            case EAST -> new float[][] {{1, 1, 1}, {1, 0, 1}, {1, 0, 0}, {1, 1, 0}};
        };
        Vector3fc[] positions = new Vector3fc[4];
        for (int i = 0; i < 4; i++) {
            positions[i] = new Vector3f(corners[i][0], corners[i][1], corners[i][2]);
        }
        long[] uvs = {
                UVPair.pack(sprite.getU0(), sprite.getV0()),
                UVPair.pack(sprite.getU0(), sprite.getV1()),
                UVPair.pack(sprite.getU1(), sprite.getV1()),
                UVPair.pack(sprite.getU1(), sprite.getV0())
        };
        return new BakedQuad(positions, uvs, direction, new MaterialInfo(sprite));
    }
}
