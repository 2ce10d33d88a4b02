// Stand-in for Minecraft 26.2's ChunkSectionsToRender (host); not the real class.
package net.minecraft.client.renderer.chunk;

import com.mojang.blaze3d.textures.GpuSampler;
import com.mojang.blaze3d.textures.GpuTextureView;

import java.util.ArrayList;
import java.util.List;

/** One frame's sections to draw with the block atlas; renderGroup draws nothing, it records the group. */
public final class ChunkSectionsToRender {
    private final GpuTextureView textureView;
    private final List<ChunkSectionLayerGroup> renderedGroups = new ArrayList<>();

    public ChunkSectionsToRender(GpuTextureView textureView, List<SectionRenderDispatcher.RenderSection> sections) {
        this.textureView = textureView;
    }

    public void renderGroup(ChunkSectionLayerGroup group, GpuSampler sampler) {
        this.renderedGroups.add(group);
    }

    public GpuTextureView textureView() {
        return this.textureView;
    }

    /** Host-internal: the groups renderGroup was called with, in order. */
    public List<ChunkSectionLayerGroup> renderedGroups() {
        return this.renderedGroups;
    }
}
