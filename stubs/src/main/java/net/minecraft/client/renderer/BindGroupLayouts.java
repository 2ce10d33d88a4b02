// Stand-in for Minecraft 26.2's BindGroupLayouts (host); not the real class.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.pipeline.BindGroupLayout;
import com.mojang.blaze3d.shaders.UniformType;

/** The shared bind group layouts pipelines are built from. */
public final class BindGroupLayouts {
    public static final BindGroupLayout GLOBALS = uniform("Globals");
    public static final BindGroupLayout FOG = uniform("Fog");
    public static final BindGroupLayout PROJECTION = uniform("Projection");
    public static final BindGroupLayout CHUNK_SECTION = uniform("ChunkSection");
    public static final BindGroupLayout LIGHTING = uniform("Lighting");
    public static final BindGroupLayout MATRICES_PROJECTION = BindGroupLayout.builder()
            .withUniform("Matrices", UniformType.UNIFORM_BUFFER)
            .withUniform("Projection", UniformType.UNIFORM_BUFFER)
            .build();
    public static final BindGroupLayout SAMPLER0_SAMPLER1 = BindGroupLayout.builder()
            .withSampler("Sampler0")
            .withSampler("Sampler1")
            .build();
    public static final BindGroupLayout SAMPLER0_SAMPLER1_SAMPLER2 = BindGroupLayout.builder()
            .withSampler("Sampler0")
            .withSampler("Sampler1")
            .withSampler("Sampler2")
            .build();

    private static BindGroupLayout uniform(String name) {
        return BindGroupLayout.builder().withUniform(name, UniformType.UNIFORM_BUFFER).build();
    }
}
