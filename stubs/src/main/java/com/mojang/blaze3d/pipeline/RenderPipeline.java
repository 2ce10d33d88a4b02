// Stand-in for Minecraft 26.2's RenderPipeline (host); not the real class.
package com.mojang.blaze3d.pipeline;

import com.mojang.blaze3d.PrimitiveTopology;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import net.minecraft.client.renderer.ShaderDefines;
import net.minecraft.resources.Identifier;

/** Everything a draw needs besides its data, kept as given; no shader is compiled. */
public class RenderPipeline {
    private final Identifier location;
    private final Map<Integer, VertexFormat> vertexBindings;
    private final PrimitiveTopology primitiveTopology;
    private final boolean cull;
    private final ColorTargetState[] colorTargetStates;
    private final DepthStencilState depthStencilState;
    private final ShaderDefines shaderDefines;

    private RenderPipeline(Builder builder) {
        this.location = builder.location;
        this.vertexBindings = new TreeMap<>(builder.vertexBindings);
        this.primitiveTopology = builder.primitiveTopology;
        this.cull = builder.cull;
        this.colorTargetStates = new ColorTargetState[] {builder.colorTargetState};
        this.depthStencilState = builder.depthStencilState;
        this.shaderDefines = new ShaderDefines(builder.flags, builder.values);
    }

    public static Builder builder() {
        return new Builder();
    }

    public Identifier getLocation() {
        return this.location;
    }

    /** The format bound at {@code slot}, or null. */
    public VertexFormat getVertexFormatBinding(int slot) {
        return this.vertexBindings.get(slot);
    }

    public PrimitiveTopology getPrimitiveTopology() {
        return this.primitiveTopology;
    }

    public boolean isCull() {
        return this.cull;
    }

    public ColorTargetState[] getColorTargetStates() {
        return this.colorTargetStates.clone();
    }

    public ColorTargetState getColorTargetState() {
        return this.colorTargetStates[0];
    }

    public DepthStencilState getDepthStencilState() {
        return this.depthStencilState;
    }

    public ShaderDefines getShaderDefines() {
        return this.shaderDefines;
    }

    @Override
    public String toString() {
        return String.valueOf(this.location);
    }

    /** Defaults: culling on, the default colour target, no depth test, no topology. */
    public static final class Builder {
        private Identifier location;
        private final Map<Integer, VertexFormat> vertexBindings = new LinkedHashMap<>();
        private PrimitiveTopology primitiveTopology;
        private boolean cull = true;
        private ColorTargetState colorTargetState = ColorTargetState.DEFAULT;
        private DepthStencilState depthStencilState;
        private final Set<String> flags = new LinkedHashSet<>();
        private final Map<String, String> values = new LinkedHashMap<>();

        private Builder() {
        }

        public Builder withLocation(Identifier location) {
            this.location = location;
            return this;
        }

        /**
         * The shader location is dropped, unlike Minecraft's builder, which keeps the vertex
         * shader for the built pipeline.
         */
        public Builder withVertexShader(Identifier shader) {
            return this;
        }

        /**
         * The fragment shader is dropped here too, while Minecraft's pipeline keeps it.
         */
        public Builder withFragmentShader(Identifier shader) {
            return this;
        }

        public Builder withBindGroupLayout(BindGroupLayout layout) {
            return this;
        }

        public Builder withVertexBinding(int slot, VertexFormat format) {
            this.vertexBindings.put(slot, format);
            return this;
        }

        public Builder withPrimitiveTopology(PrimitiveTopology topology) {
            this.primitiveTopology = topology;
            return this;
        }

        public Builder withCull(boolean cull) {
            this.cull = cull;
            return this;
        }

        public Builder withColorTargetState(ColorTargetState state) {
            this.colorTargetState = state;
            return this;
        }

        public Builder withDepthStencilState(DepthStencilState state) {
            this.depthStencilState = state;
            return this;
        }

        public Builder withShaderDefine(String flag) {
            this.flags.add(flag);
            return this;
        }

        public Builder withShaderDefine(String name, int value) {
            this.values.put(name, Integer.toString(value));
            return this;
        }

        public Builder withShaderDefine(String name, float value) {
            this.values.put(name, Float.toString(value));
            return this;
        }

        public RenderPipeline build() {
            return new RenderPipeline(this);
        }
    }
}
