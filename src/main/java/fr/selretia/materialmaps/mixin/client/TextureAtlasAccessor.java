/*
 * Mixin interface that reads TextureAtlas dimensions through invokers for getWidth and getHeight,
 * and reads the maxMipLevel field through an accessor.
 */
package fr.selretia.materialmaps.mixin.client;

import net.minecraft.client.renderer.texture.TextureAtlas;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(TextureAtlas.class)
public interface TextureAtlasAccessor {
    @Invoker("getWidth")
    int materialmaps$getWidth();

    @Invoker("getHeight")
    int materialmaps$getHeight();

    @Accessor("maxMipLevel")
    int materialmaps$getMaxMipLevel();
}
