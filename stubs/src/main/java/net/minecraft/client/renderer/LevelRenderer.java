// Stand-in for Minecraft 26.2's LevelRenderer (host); not the real class.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.textures.FilterMode;
import com.mojang.blaze3d.textures.GpuSampler;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.chunk.ChunkSectionLayerGroup;
import net.minecraft.client.renderer.chunk.ChunkSectionsToRender;
import net.minecraft.client.renderer.chunk.SectionRenderDispatcher;
import net.minecraft.data.AtlasIds;

import org.joml.Matrix4fc;

/**
 * Draws the level's visible chunk sections, which the host adds itself. allChanged (rebuild every
 * section) does nothing.
 */
public class LevelRenderer {
    private final ObjectArrayList<SectionRenderDispatcher.RenderSection> visibleSections = new ObjectArrayList<>();

    public void allChanged() {
    }

    /** Host-internal: the section is drawn from the next frame on. */
    public void addVisibleSection(SectionRenderDispatcher.RenderSection section) {
        this.visibleSections.add(section);
    }

    /**
     * Host-internal: one frame of terrain seen from the origin; prepares the sections, then draws
     * the opaque group and the translucent group.
     */
    public ChunkSectionsToRender renderFrame(Matrix4fc modelViewMatrix) {
        ChunkSectionsToRender sections = prepareChunkRenders(modelViewMatrix, 0.0, 0.0, 0.0);
        GpuSampler sampler = RenderSystem.getSamplerCache().getClampToEdge(FilterMode.NEAREST, true);
        sections.renderGroup(ChunkSectionLayerGroup.OPAQUE, sampler);
        sections.renderGroup(ChunkSectionLayerGroup.TRANSLUCENT, sampler);
        return sections;
    }

    private ChunkSectionsToRender prepareChunkRenders(Matrix4fc modelViewMatrix, double cameraX, double cameraY,
                                                      double cameraZ) {
        return new ChunkSectionsToRender(
                Minecraft.getInstance().getAtlasManager().getAtlasOrThrow(AtlasIds.BLOCKS).getTextureView(),
                this.visibleSections);
    }
}
