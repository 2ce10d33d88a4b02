/*
 * Wraps a list of prepared mip images as a GPU texture. It creates an RGBA8 texture with one level
 * per image, a view, and a nearest, clamp-to-edge sampler, then writes every level through a
 * single command encoder and submits once.
 */
package fr.selretia.materialmaps.render.block.chunk;

import com.mojang.blaze3d.GpuFormat;
import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.systems.CommandEncoder;
import com.mojang.blaze3d.systems.GpuDevice;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.textures.FilterMode;

import java.util.List;

import net.minecraft.client.renderer.texture.AbstractTexture;

final class MaterialNormalAtlasTexture extends AbstractTexture {

    /**
     * The list must hold at least one image, and level 0 sets the texture size.
     */
    MaterialNormalAtlasTexture(List<NativeImage> mipLevels) {
        if (mipLevels.isEmpty()) {
            throw new IllegalArgumentException("A normal atlas requires at least one mip level");
        }
        NativeImage base = mipLevels.getFirst();
        GpuDevice device = RenderSystem.getDevice();
        this.texture = device.createTexture(
                "MaterialMaps block normal atlas",
                5,
                GpuFormat.RGBA8_UNORM,
                base.getWidth(),
                base.getHeight(),
                1,
                mipLevels.size()
        );
        this.textureView = device.createTextureView(this.texture);
        this.sampler = RenderSystem.getSamplerCache().getClampToEdge(FilterMode.NEAREST, true);
        try {
            CommandEncoder encoder = device.createCommandEncoder();
            // Image i is written to mip level i at offset 0,0, so the list must run from largest
            // to smallest.
            for (int level = 0; level < mipLevels.size(); level++) {
                encoder.writeToTexture(this.texture, mipLevels.get(level), level, 0, 0, 0);
            }
            encoder.submit();
        } catch (RuntimeException exception) {
            // Releases the GPU texture before rethrowing, so a failed upload does not leave it
            // allocated.
            releaseTextures();
            throw exception;
        }
    }
}
