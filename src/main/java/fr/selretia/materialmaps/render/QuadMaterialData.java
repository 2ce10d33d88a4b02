package fr.selretia.materialmaps.render;

import net.minecraft.resources.Identifier;

/**
 * The textures for one quad, plus the mode chosen for it.
 */
public record QuadMaterialData(Identifier baseTexture, Identifier normalMap, MaterialRenderMode renderMode) {}
