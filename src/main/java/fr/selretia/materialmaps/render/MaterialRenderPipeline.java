package fr.selretia.materialmaps.render;

/**
 * Capability flags. close() is narrowed so it throws no checked exception.
 */
public interface MaterialRenderPipeline extends AutoCloseable {
    boolean supportsNormalMaps();
    boolean supportsHeightMaps();
    @Override
    void close();
}
