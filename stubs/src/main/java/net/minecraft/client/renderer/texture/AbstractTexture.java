// Stand-in for Minecraft 26.2's AbstractTexture (host); not the real class.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.textures.GpuSampler;
import com.mojang.blaze3d.textures.GpuTexture;
import com.mojang.blaze3d.textures.GpuTextureView;

/** A GPU texture with its view and sampler, set by subclasses. */
public abstract class AbstractTexture implements AutoCloseable {
    protected GpuTexture texture;
    protected GpuTextureView textureView;
    protected GpuSampler sampler;

    public GpuTextureView getTextureView() {
        return this.textureView;
    }

    public void releaseTextures() {
        if (this.textureView != null) {
            this.textureView.close();
            this.textureView = null;
        }
        if (this.texture != null) {
            this.texture.close();
            this.texture = null;
        }
    }

    @Override
    public void close() {
        releaseTextures();
    }
}
