/*
 * Answers whether a UV point lies inside any registered sprite rectangle, using a uniform grid of
 * 32-pixel cells laid over the atlas. add orders each sprite's U and V ends into min and max and
 * files the region in every cell it overlaps. contains looks only in the one cell under the point
 * and tests the regions there. A region spanning several cells sits in each of their buckets, so
 * regionCount counts add calls rather than bucket entries. The shared empty instance has no
 * regions and answers false to every query.
 */
package fr.selretia.materialmaps.render.block.mesh;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.resources.Identifier;

public final class MaterialBlockAtlasLookup {
    /**
     * Cell edge in atlas pixels; a 1024-pixel-wide atlas gives 32 columns.
     */
    private static final int CELL_SIZE = 32;
    private static final MaterialBlockAtlasLookup EMPTY = new MaterialBlockAtlasLookup();

    private final int atlasWidth;
    private final int atlasHeight;
    private final int columns;
    private final int rows;
    /**
     * Row-major grid indexed by cellY * columns + cellX; buckets are created only when a region
     * first touches a cell, so null means no region there.
     */
    private final List<Region>[] cells;
    private int regionCount;

    @SuppressWarnings("unchecked")
    public MaterialBlockAtlasLookup(int atlasWidth, int atlasHeight) {
        // Sizes below 1 are raised to 1 so the cell math below never multiplies by zero.
        this.atlasWidth = Math.max(1, atlasWidth);
        this.atlasHeight = Math.max(1, atlasHeight);
        // Ceiling division: width 100 gives (100 + 31) / 32 = 4 columns, the last covering pixels
        // 96 to 127.
        this.columns = Math.max(1, (this.atlasWidth + CELL_SIZE - 1) / CELL_SIZE);
        this.rows = Math.max(1, (this.atlasHeight + CELL_SIZE - 1) / CELL_SIZE);
        this.cells = (List<Region>[]) new List[this.columns * this.rows];
    }

    private MaterialBlockAtlasLookup() {
        this.atlasWidth = 1;
        this.atlasHeight = 1;
        this.columns = 1;
        this.rows = 1;
        this.cells = new List[1];
    }

    public static MaterialBlockAtlasLookup empty() {
        return EMPTY;
    }

    public void add(Identifier materialId, TextureAtlasSprite sprite) {
        Region region = new Region(materialId,
                Math.min(sprite.getU0(), sprite.getU1()), Math.max(sprite.getU0(), sprite.getU1()),
                Math.min(sprite.getV0(), sprite.getV1()), Math.max(sprite.getV0(), sprite.getV1()));
        int minCellX = cellX(region.minU());
        // nextDown keeps a region ending exactly on a cell edge out of the next cell: with width
        // 64 and maxU 0.5, 0.5 maps to pixel 32 and cell 1, but nextDown(0.5) floors to pixel 31
        // and cell 0.
        int maxCellX = cellX(Math.nextDown(region.maxU()));
        int minCellY = cellY(region.minV());
        int maxCellY = cellY(Math.nextDown(region.maxV()));
        for (int cellY = minCellY; cellY <= maxCellY; cellY++) {
            for (int cellX = minCellX; cellX <= maxCellX; cellX++) {
                int index = cellY * columns + cellX;
                List<Region> bucket = cells[index];
                if (bucket == null) {
                    bucket = new ArrayList<>(1);
                    cells[index] = bucket;
                }
                bucket.add(region);
            }
        }
        regionCount++;
    }

    public boolean contains(float u, float v) {
        // NaN and infinite coordinates are rejected before they reach the int casts in cellX and
        // cellY.
        if (regionCount == 0 || !Float.isFinite(u) || !Float.isFinite(v)) {
            return false;
        }
        // A point outside the atlas is clamped to an edge cell, and the exact bounds test below
        // still decides.
        List<Region> bucket = cells[cellY(v) * columns + cellX(u)];
        if (bucket == null) {
            return false;
        }
        for (Region region : bucket) {
            if (region.contains(u, v)) {
                return true;
            }
        }
        return false;
    }

    public int regionCount() {
        return regionCount;
    }

    private int cellX(float u) {
        int pixel = (int) Math.floor(u * atlasWidth);
        // Coordinates outside the atlas land in the first or last column rather than indexing past
        // the grid.
        return Math.clamp(pixel / CELL_SIZE, 0, columns - 1);
    }

    private int cellY(float v) {
        int pixel = (int) Math.floor(v * atlasHeight);
        return Math.clamp(pixel / CELL_SIZE, 0, rows - 1);
    }

    private record Region(Identifier materialId, float minU, float maxU, float minV, float maxV) {
        private boolean contains(float u, float v) {
            // All four bounds are inclusive, so a point on a sprite's edge counts as inside.
            return u >= minU && u <= maxU && v >= minV && v <= maxV;
        }
    }
}
