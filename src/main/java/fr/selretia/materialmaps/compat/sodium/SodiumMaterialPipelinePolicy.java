/*
 * Allows the Sodium material pipeline only when rendering is enabled, the normal atlas is ready
 * and no Iris shader pack is active.
 */
package fr.selretia.materialmaps.compat.sodium;

public final class SodiumMaterialPipelinePolicy {
    private SodiumMaterialPipelinePolicy() {
    }

    public static boolean shouldUse(
        boolean materialRenderingEnabled,
        boolean normalAtlasReady,
        boolean irisShaderPackActive
    ) {
        return materialRenderingEnabled && normalAtlasReady && !irisShaderPackActive;
    }
}
