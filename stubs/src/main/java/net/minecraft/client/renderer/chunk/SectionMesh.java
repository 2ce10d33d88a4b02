// Stand-in for Minecraft 26.2's SectionMesh (host); not the real class.
package net.minecraft.client.renderer.chunk;

/** The meshes of one chunk section. */
public interface SectionMesh extends AutoCloseable {
    /** Held by a section that has not been compiled yet. */
    SectionMesh UNCOMPILED = () -> {
    };

    @Override
    void close();
}
