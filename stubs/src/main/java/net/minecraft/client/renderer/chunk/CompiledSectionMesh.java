// Stand-in for Minecraft 26.2's CompiledSectionMesh (host); not the real class.
package net.minecraft.client.renderer.chunk;

/** A compiled section: keeps the compile results until closed. */
public class CompiledSectionMesh implements SectionMesh {
    private final TranslucencyPointOfView translucencyPointOfView;
    private SectionCompiler.Results results;

    public CompiledSectionMesh(TranslucencyPointOfView translucencyPointOfView, SectionCompiler.Results results) {
        this.translucencyPointOfView = translucencyPointOfView;
        this.results = results;
    }

    /** Host-internal: true once close() ran. */
    public boolean isClosed() {
        return this.results == null;
    }

    @Override
    public void close() {
        this.results = null;
    }
}
