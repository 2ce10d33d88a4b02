/*
 * Wraps a baked normal image in a GPU texture that the texture manager can register and later
 * release. The constructor creates the RGBA8 texture, view and nearest-filtered, clamp-to-edge
 * sampler, then uploads the image at once.
 */
package fr.selretia.materialmaps.render.item;

import com.mojang.blaze3d.GpuFormat;
import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.systems.CommandEncoder;
import com.mojang.blaze3d.systems.GpuDevice;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.textures.FilterMode;

import net.minecraft.client.renderer.texture.AbstractTexture;

final class MaterialItemNormalTexture extends AbstractTexture {

    MaterialItemNormalTexture(NativeImage image) {
        GpuDevice device = RenderSystem.getDevice();
        this.texture = device.createTexture(
                "MaterialMaps item normal map",
                5,
                GpuFormat.RGBA8_UNORM,
                image.getWidth(),
                image.getHeight(),
                1,
                1
        );
        this.textureView = device.createTextureView(this.texture);
        this.sampler = RenderSystem.getSamplerCache().getClampToEdge(
                FilterMode.NEAREST,
                true
        );
        // If the upload fails, the texture and view just created are released before the exception
        // propagates, so a half-built texture does not stay allocated.
        try {
            CommandEncoder commandEncoder = device.createCommandEncoder();
            commandEncoder.writeToTexture(this.texture, image, 0, 0, 0, 0);
            commandEncoder.submit();
        } catch (RuntimeException exception) {
            releaseTextures();
            throw exception;
        }
    }
}
