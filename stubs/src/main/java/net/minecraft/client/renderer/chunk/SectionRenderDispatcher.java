// Stand-in for Minecraft 26.2's SectionRenderDispatcher (host); not the real class.
package net.minecraft.client.renderer.chunk;

import net.minecraft.core.BlockPos;

/** Only its section type is used. */
public final class SectionRenderDispatcher {
    /** A chunk section at a render origin with its current mesh. */
    public static class RenderSection {
        private final BlockPos renderOrigin;
        private SectionMesh sectionMesh = SectionMesh.UNCOMPILED;

        public RenderSection(BlockPos renderOrigin) {
            this.renderOrigin = renderOrigin;
        }

        public SectionMesh getSectionMesh() {
            return this.sectionMesh;
        }

        /** Host-internal: installs a newly compiled mesh and closes the one it replaces. */
        public void setSectionMesh(SectionMesh sectionMesh) {
            SectionMesh previous = this.sectionMesh;
            this.sectionMesh = sectionMesh;
            if (previous != sectionMesh) {
                previous.close();
            }
        }

        public BlockPos getRenderOrigin() {
            return this.renderOrigin;
        }

        /** Sections are shown at once in the stand-in, so they are always fully faded in. */
        public float getVisibility(long millis) {
            return 1.0f;
        }
    }
}
