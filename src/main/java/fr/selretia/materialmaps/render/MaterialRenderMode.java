package fr.selretia.materialmaps.render;

/**
 * The render choice carried per quad in QuadMaterialData.
 */
public enum MaterialRenderMode {
    VANILLA,
    NORMAL_MAP
}
