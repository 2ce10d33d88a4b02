// Stand-in for Minecraft 26.2's ItemStackRenderState (host); not the real class.
package net.minecraft.client.renderer.item;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.client.resources.model.MaterialInfo;
import net.minecraft.client.resources.model.geometry.BakedQuad;
import net.minecraft.util.RandomSource;

/** An item's resolved layers; the first activeLayerCount entries of layers are in use. */
public class ItemStackRenderState {
    private int activeLayerCount;
    private LayerRenderState[] layers = {new LayerRenderState()};

    /** Host-internal: drops every layer, keeping the array for reuse. */
    public void clear() {
        for (int i = 0; i < this.activeLayerCount; i++) {
            this.layers[i].clear();
        }
        this.activeLayerCount = 0;
    }

    /** Host-internal: the next free layer, growing the array when it is full. */
    public LayerRenderState newLayer() {
        if (this.activeLayerCount == this.layers.length) {
            this.layers = Arrays.copyOf(this.layers, this.layers.length * 2);
            for (int i = this.activeLayerCount; i < this.layers.length; i++) {
                this.layers[i] = new LayerRenderState();
            }
        }
        return this.layers[this.activeLayerCount++];
    }

    /** The particle material of a random active layer, or null without layers. */
    public MaterialInfo pickParticleMaterial(RandomSource random) {
        return this.activeLayerCount == 0 ? null : this.layers[random.nextInt(this.activeLayerCount)].particleMaterial;
    }

    public static class LayerRenderState {
        private final List<BakedQuad> quads = new ArrayList<>();
        private MaterialInfo particleMaterial;

        public List<BakedQuad> prepareQuadList() {
            return this.quads;
        }

        /** Host-internal. */
        public void setParticleMaterial(MaterialInfo particleMaterial) {
            this.particleMaterial = particleMaterial;
        }

        void clear() {
            this.quads.clear();
            this.particleMaterial = null;
        }
    }

    public enum FoilType {
        NONE,
        STANDARD,
        SPECIAL
    }
}
