// Stand-in for Minecraft 26.2's ItemModelResolver (host); not the real class.
package net.minecraft.client.renderer.item;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.builders.UVPair;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.MaterialInfo;
import net.minecraft.client.resources.model.geometry.BakedQuad;
import net.minecraft.core.Direction;
import net.minecraft.data.AtlasIds;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import org.joml.Vector3f;
import org.joml.Vector3fc;

/**
 * Every item is a flat generated model: one layer per texture of its modelTextures(), each a front
 * (south) and a back (north) quad, one pixel apart. block/ sprites come from the block atlas, the
 * rest from the item atlas.
 */
public class ItemModelResolver {
    private static final float FRONT_Z = 8.5f / 16.0f;
    private static final float BACK_Z = 7.5f / 16.0f;

    public void updateForTopItem(ItemStackRenderState renderState, ItemStack stack, ItemDisplayContext displayContext,
                                 ClientLevel level, LocalPlayer player, int seed) {
        renderState.clear();
        for (Identifier texture : stack.getItem().modelTextures()) {
            TextureAtlas atlas = Minecraft.getInstance().getAtlasManager().getAtlasOrThrow(
                    texture.getPath().startsWith("block/") ? AtlasIds.BLOCKS : AtlasIds.ITEMS);
            MaterialInfo material = new MaterialInfo(atlas.getSprite(texture));
            ItemStackRenderState.LayerRenderState layer = renderState.newLayer();
            layer.setParticleMaterial(material);
            layer.prepareQuadList().add(flatQuad(Direction.SOUTH, FRONT_Z, new float[] {0, 0, 1, 1}, material));
            layer.prepareQuadList().add(flatQuad(Direction.NORTH, BACK_Z, new float[] {1, 1, 0, 0}, material));
        }
    }

    /** Corners top-left, bottom-left, bottom-right, top-right as seen from the facing side. */
    private static BakedQuad flatQuad(Direction direction, float z, float[] xs, MaterialInfo material) {
        TextureAtlasSprite sprite = material.sprite();
        float[] ys = {1, 0, 0, 1};
        Vector3fc[] positions = new Vector3fc[4];
        long[] uvs = new long[4];
        for (int i = 0; i < 4; i++) {
            positions[i] = new Vector3f(xs[i], ys[i], z);
            uvs[i] = UVPair.pack(
                    sprite.getU0() + (sprite.getU1() - sprite.getU0()) * xs[i],
                    sprite.getV0() + (sprite.getV1() - sprite.getV0()) * (1 - ys[i]));
        }
        return new BakedQuad(positions, uvs, direction, material);
    }
}
