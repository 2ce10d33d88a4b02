/*
 * Pairs an uploaded GPU vertex buffer with the counts and byte estimate copied from
 * MaterialChunkMeshData at construction, so the mesh can report them without keeping the data
 * record. The mesh closes the buffer when it is closed.
 */
package fr.selretia.materialmaps.render.block.mesh;

import com.mojang.blaze3d.buffers.GpuBuffer;

public final class MaterialChunkMesh implements AutoCloseable {
    private final GpuBuffer vertexBuffer;
    private final int vertexCount;
    private final int indexCount;
    private final int quadCount;
    private final int cutoutQuadCount;
    private final long estimatedBytes;

    public MaterialChunkMesh(GpuBuffer vertexBuffer, MaterialChunkMeshData data) {
        this.vertexBuffer = vertexBuffer;
        this.vertexCount = data.vertexCount();
        this.indexCount = data.indexCount();
        this.quadCount = data.quadCount();
        this.cutoutQuadCount = data.cutoutQuadCount();
        this.estimatedBytes = data.estimatedBytes();
    }

    public GpuBuffer vertexBuffer() {
        return vertexBuffer;
    }

    public int vertexCount() {
        return vertexCount;
    }

    public int indexCount() {
        return indexCount;
    }

    public int quadCount() {
        return quadCount;
    }

    public int cutoutQuadCount() {
        return cutoutQuadCount;
    }

    public long estimatedBytes() {
        return estimatedBytes;
    }

    @Override
    public void close() {
        // The isClosed check makes close harmless when the buffer is already closed or close is
        // called twice.
        if (!vertexBuffer.isClosed()) {
            vertexBuffer.close();
        }
    }
}
