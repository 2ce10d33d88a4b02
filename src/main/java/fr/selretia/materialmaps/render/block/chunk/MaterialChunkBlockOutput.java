/*
 * Wraps the block quad output used while a chunk section is tessellated. It counts every quad, and
 * separately each quad whose sprite maps to a material entry with a usable normal map, then passes
 * each quad to the wrapped output unchanged. When inspection is off, wrap returns the original
 * output and adds no cost. A runtime error during inspection disables the chunk hooks for the
 * session, tagged with the block position, and the quad is still forwarded.
 */
package fr.selretia.materialmaps.render.block.chunk;

import com.mojang.blaze3d.vertex.QuadInstance;

import fr.selretia.materialmaps.MaterialMaps;
import fr.selretia.materialmaps.debug.MaterialRenderStats;
import fr.selretia.materialmaps.render.MaterialRenderConfigSnapshot;
import fr.selretia.materialmaps.render.block.MaterialBlockRenderDecision;
import fr.selretia.materialmaps.resource.MaterialTextureEntry;

import java.util.Optional;

import net.minecraft.client.renderer.block.BlockQuadOutput;
import net.minecraft.client.resources.model.geometry.BakedQuad;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.state.BlockState;

public final class MaterialChunkBlockOutput implements BlockQuadOutput {
  private final BlockQuadOutput delegate;
  private final BlockPos blockPos;
  private final BlockState blockState;

  private MaterialChunkBlockOutput(
      BlockQuadOutput delegate, BlockPos blockPos, BlockState blockState) {
    this.delegate = delegate;
    this.blockPos = blockPos;
    this.blockState = blockState;
  }

  public static BlockQuadOutput wrap(
      BlockQuadOutput delegate, BlockPos blockPos, BlockState blockState) {
    // Without inspection the delegate is used directly, and no tessellation is counted.
    if (!MaterialChunkMeshHooks.shouldInspectChunkQuads()) {
      return delegate;
    }
    MaterialRenderStats.recordBlockChunkModelTessellation();
    return new MaterialChunkBlockOutput(delegate, blockPos, blockState);
  }

  @Override
  public void put(float x, float y, float z, BakedQuad quad, QuadInstance quadInstance) {
    // Inspection catches its own runtime errors, so the delegate always receives the quad.
    inspectMaterialQuad(quad);
    this.delegate.put(x, y, z, quad, quadInstance);
  }

  private void inspectMaterialQuad(BakedQuad quad) {
    MaterialRenderStats.recordBlockChunkQuad();
    try {
      MaterialRenderConfigSnapshot config =
          MaterialRenderConfigSnapshot.from(MaterialMaps.getConfig());
      // Only blocks with solid rendering are considered, and only while both the prototype and
      // vanilla fallback settings are on.
      if (!config.blockPrototypeEnabled()
          || !config.vanillaFallback()
          || !this.blockState.isSolidRender()) {
        return;
      }
      // Quads with no material info, sprite or sprite contents have no texture name to look up.
      if (quad.materialInfo() == null
          || quad.materialInfo().sprite() == null
          || quad.materialInfo().sprite().contents() == null) {
        return;
      }
      Identifier spriteId = quad.materialInfo().sprite().contents().name();
      Identifier materialId = MaterialBlockRenderDecision.normalizeBlockMaterialId(spriteId);
      Optional<MaterialTextureEntry> entry =
          MaterialMaps.getMaterialTextureIndex().get(materialId);
      // A quad counts as a material quad only when its entry exists, has a normal map and passes
      // the dimension check.
      if (entry.isEmpty()
          || entry.get().normalMap().isEmpty()
          || MaterialBlockRenderDecision.hasDimensionMismatch(entry.get())) {
        return;
      }
      MaterialRenderStats.recordBlockChunkMaterialQuad();
    } catch (RuntimeException exception) {
      MaterialChunkMeshHooks.disableForSession(this.blockPos, exception);
    }
  }
}
