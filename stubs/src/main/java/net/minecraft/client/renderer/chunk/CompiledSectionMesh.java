// Stand-in for Minecraft 26.2's CompiledSectionMesh (host); not the real class.
package net.minecraft.client.renderer.chunk;

/** A compiled section; it keeps nothing. */
public class CompiledSectionMesh implements SectionMesh {
    public CompiledSectionMesh(TranslucencyPointOfView translucencyPointOfView, SectionCompiler.Results results) {
    }

    @Override
    public void close() {
    }
}
