// Stand-in for Minecraft 26.2's BindGroupLayout (host); not the real class.
package com.mojang.blaze3d.pipeline;

import com.mojang.blaze3d.GpuFormat;
import com.mojang.blaze3d.shaders.UniformType;

import java.util.ArrayList;
import java.util.List;

/** The uniforms and samplers a pipeline binds by name. */
public final class BindGroupLayout {
    private BindGroupLayout(List<Uniform> uniforms, List<String> samplers) {
    }

    public static Builder builder() {
        return new Builder();
    }

    /** A named uniform; {@code format} is null unless it is a texel buffer. */
    public record Uniform(String name, UniformType type, GpuFormat format) {
    }

    public static final class Builder {
        private final List<Uniform> uniforms = new ArrayList<>();
        private final List<String> samplers = new ArrayList<>();

        private Builder() {
        }

        public Builder withUniform(String name, UniformType type) {
            return withUniform(name, type, null);
        }

        public Builder withUniform(String name, UniformType type, GpuFormat format) {
            this.uniforms.add(new Uniform(name, type, format));
            return this;
        }

        public Builder withSampler(String name) {
            this.samplers.add(name);
            return this;
        }

        public BindGroupLayout build() {
            return new BindGroupLayout(this.uniforms, this.samplers);
        }
    }
}
