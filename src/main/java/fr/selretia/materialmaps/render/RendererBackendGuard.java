package fr.selretia.materialmaps.render;

public final class RendererBackendGuard {
    private RendererBackendGuard() {}

    /**
     * Returns false unconditionally, with no runtime detection of the backend.
     */
    public static boolean usesDirectOpenGlRendering() {
        return false;
    }
}
