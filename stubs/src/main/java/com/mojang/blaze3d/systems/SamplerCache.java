// Stand-in for Minecraft 26.2's sampler cache (host); not the real class.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.textures.FilterMode;
import com.mojang.blaze3d.textures.GpuSampler;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Hands out one shared sampler per setting. */
public class SamplerCache {
    private final Map<GpuSampler, GpuSampler> clampToEdge = new ConcurrentHashMap<>();

    public GpuSampler getClampToEdge(FilterMode filter, boolean useMipmaps) {
        GpuSampler sampler = new GpuSampler(filter, useMipmaps);
        return this.clampToEdge.computeIfAbsent(sampler, key -> key);
    }
}
