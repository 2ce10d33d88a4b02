/*
 * Builds, on the client thread, an RGBA8 normal atlas laid out like the block atlas. Every mip
 * level starts filled with the flat normal. Each block material's normal map, or one derived from
 * its height map, is then canonicalised, mipmapped and copied over its sprite's region with an
 * edge-repeating border. The levels are uploaded as one GPU texture under LOCATION, and a
 * per-sprite region lookup and a Summary of counts are published through volatile fields. Every
 * rebuild outcome, failure included, invalidates chunk geometry so meshes are rebuilt against the
 * current atlas state.
 */
package fr.selretia.materialmaps.render.block.chunk;

import com.mojang.blaze3d.platform.NativeImage;

import fr.selretia.materialmaps.MaterialMaps;
import fr.selretia.materialmaps.format.MaterialFormat;
import fr.selretia.materialmaps.mixin.client.TextureAtlasAccessor;
import fr.selretia.materialmaps.render.HeightMapNormalGenerator;
import fr.selretia.materialmaps.render.MaterialNormalMapEncoding;
import fr.selretia.materialmaps.render.MaterialRenderConfigSnapshot;
import fr.selretia.materialmaps.render.block.mesh.MaterialBlockAtlasLookup;
import fr.selretia.materialmaps.resource.MaterialTextureEntry;
import fr.selretia.materialmaps.resource.MaterialTextureIndex;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.data.AtlasIds;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

/**
 * Builds the lightweight RGBA8 atlas shared with MaterialMaps' Sodium terrain pipeline.
 */
public final class MaterialBlockNormalAtlas {

    /**
     * Key of the registered texture. Empty summaries report it too, even when no texture is
     * registered.
     */
    public static final Identifier LOCATION = Identifier.fromNamespaceAndPath("materialmaps", "block_normal_atlas");
    /**
     * Encodes the straight-up normal and fills every atlas texel that no copied sprite covers.
     */
    private static final int FLAT_NORMAL = 0xff8080ff;
    /**
     * Volatile so readers on other threads see the latest published summary; it is replaced whole
     * and never mutated.
     */
    private static volatile Summary summary = Summary.empty("not built yet");
    /**
     * Atlas regions whose normals were copied, published with the summary.
     */
    private static volatile MaterialBlockAtlasLookup lookup = MaterialBlockAtlasLookup.empty();

    private MaterialBlockNormalAtlas() {
    }

    /**
     * The build is queued onto the client thread, and the texture index is fetched when the task
     * runs, not when it is queued.
     */
    public static void scheduleRebuild() {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft == null) {
            summary = Summary.empty("minecraft client unavailable");
            return;
        }
        minecraft.execute(() -> rebuild(minecraft, MaterialMaps.getMaterialTextureIndex()));
    }

    public static void clear() {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft != null) {
            minecraft.execute(() -> release(minecraft));
        }
        // The summary changes at once, while the lookup and texture are released only when the
        // queued task runs. For a short time the summary says cleared while the old texture is
        // still registered.
        summary = Summary.empty("cleared");
    }

    public static Summary summary() {
        return summary;
    }

    /**
     * Reads whichever lookup was last published; after a release it is empty and every query
     * returns false.
     */
    public static boolean hasNormalAt(float u, float v) {
        return lookup.contains(u, v);
    }

    private static void rebuild(Minecraft minecraft, MaterialTextureIndex index) {
        // Each early exit releases the old texture and lookup and invalidates chunks, so meshes do
        // not keep pointing at an atlas that is gone.
        if (!shouldBuild(index)) {
            release(minecraft);
            summary = Summary.empty("disabled or no block normal maps");
            MaterialChunkMeshHooks.invalidateChunkGeometry();
            return;
        }

        // Declared outside the try so the finally block can close the CPU images on every path; by
        // then the texture constructor has already written them to the GPU.
        List<NativeImage> normalAtlasMipmaps = null;
        try {
            TextureAtlas blockAtlas = minecraft.getAtlasManager().getAtlasOrThrow(AtlasIds.BLOCKS);
            TextureAtlasAccessor atlasAccessor = (TextureAtlasAccessor) blockAtlas;
            int atlasWidth = atlasAccessor.materialmaps$getWidth();
            int atlasHeight = atlasAccessor.materialmaps$getHeight();
            if (atlasWidth <= 0 || atlasHeight <= 0) {
                release(minecraft);
                summary = Summary.empty("block atlas has no dimensions yet");
                MaterialChunkMeshHooks.invalidateChunkGeometry();
                return;
            }
            // There is one image per mip level; for example, a maximum level of 4 on a 1024-wide
            // atlas gives widths 1024, 512, 256, 128 and 64.
            int mipLevelCount = atlasAccessor.materialmaps$getMaxMipLevel() + 1;
            normalAtlasMipmaps = createFlatMipmaps(atlasWidth, atlasHeight, mipLevelCount);
            BuildCounters counters = copyBlockNormals(minecraft.getResourceManager(), blockAtlas, normalAtlasMipmaps, index);
            // If there are candidates but no successful copies, the build still continues and
            // registers an all-flat atlas with an empty lookup.
            if (counters.candidates == 0) {
                release(minecraft);
                summary = Summary.empty("no block normal-map candidates");
                MaterialChunkMeshHooks.invalidateChunkGeometry();
                return;
            }

            MaterialNormalAtlasTexture texture = new MaterialNormalAtlasTexture(normalAtlasMipmaps);
            minecraft.getTextureManager().register(LOCATION, texture);
            // The lookup is published only after the texture is registered, so any region it
            // reports has texture data behind it.
            lookup = counters.lookup;

            summary = new Summary(
                    true,
                    "ready",
                    LOCATION,
                    atlasWidth,
                    atlasHeight,
                    mipLevelCount,
                    counters.candidates,
                    counters.copied,
                    counters.heightDerived,
                    counters.labPbrConverted,
                    counters.missingSprites,
                    counters.missingResources,
                    counters.dimensionMismatches,
                    counters.invalidResources
            );
            MaterialMaps.LOGGER.info(
                    "MaterialMaps block normal atlas rebuilt: {}x{} with {} mip levels, {} copied / {} candidates "
                            + "({} derived from height maps, {} converted from LabPBR), {} missing sprites, "
                            + "{} missing resources, {} dimension mismatches, {} invalid resources.",
                    atlasWidth,
                    atlasHeight,
                    mipLevelCount,
                    counters.copied,
                    counters.candidates,
                    counters.heightDerived,
                    counters.labPbrConverted,
                    counters.missingSprites,
                    counters.missingResources,
                    counters.dimensionMismatches,
                    counters.invalidResources
            );
            MaterialChunkMeshHooks.invalidateChunkGeometry();
        } catch (RuntimeException exception) {
            release(minecraft);
            summary = Summary.empty("failed: " + exception.getMessage());
            MaterialMaps.LOGGER.warn(
                    "MaterialMaps failed to rebuild the block normal atlas. Vanilla chunk rendering will continue.",
                    exception
            );
            MaterialChunkMeshHooks.invalidateChunkGeometry();
        } finally {
            closeImages(normalAtlasMipmaps);
        }
    }

    private static boolean shouldBuild(MaterialTextureIndex index) {
        // Operator precedence groups this as: prototype enabled and (any normal map, or height
        // maps enabled and any height map).
        return MaterialRenderConfigSnapshot.from(MaterialMaps.getConfig()).blockPrototypeEnabled()
                && (index.normalMapCount() > 0
                || MaterialMaps.getConfig().enableHeightMaps() && index.heightMapCount() > 0);
    }

    private static BuildCounters copyBlockNormals(ResourceManager resourceManager, TextureAtlas blockAtlas,
                                                  List<NativeImage> normalAtlasMipmaps, MaterialTextureIndex index) {
        NativeImage baseAtlas = normalAtlasMipmaps.getFirst();
        BuildCounters counters = new BuildCounters(baseAtlas.getWidth(), baseAtlas.getHeight());
        for (MaterialTextureEntry entry : index.entries()) {
            // A height map is used only when the entry has no normal map; when both exist, the
            // normal map wins.
            boolean deriveFromHeight = entry.normalMap().isEmpty()
                    && MaterialMaps.getConfig().enableHeightMaps()
                    && entry.heightMap().isPresent();
            // Entries outside textures/block/ and entries with no usable map are skipped without
            // counting as candidates.
            if (!entry.materialId().getPath().startsWith("textures/block/")
                    || entry.normalMap().isEmpty() && !deriveFromHeight) {
                continue;
            }
            counters.candidates++;
            // spriteId drops the textures/ prefix, so textures/block/stone becomes block/stone in
            // the same namespace.
            TextureAtlasSprite sprite = blockAtlas.getSprite(spriteId(entry.materialId()));
            // An unknown id yields the atlas's missing sprite, which is compared here by identity.
            if (sprite == blockAtlas.missingSprite()) {
                counters.missingSprites++;
                continue;
            }
            Identifier mapId = deriveFromHeight
                    ? entry.heightMap().orElseThrow()
                    : entry.normalMap().orElseThrow();
            Optional<Resource> resource = resourceManager.getResource(mapId);
            if (resource.isEmpty()) {
                counters.missingResources++;
                continue;
            }
            // Only successfully copied sprites enter the lookup, so any failure stays flat and
            // reports no normal.
            if (copyNormalImage(resource.get(), sprite, normalAtlasMipmaps, counters, deriveFromHeight, entry.format())) {
                counters.lookup.add(entry.materialId(), sprite);
            }
        }
        return counters;
    }

    /**
     * The image must match the sprite's base size exactly, because no scaling is done; for
     * example, a 32x32 map for a 16x16 sprite counts as a dimension mismatch. Read, decode and
     * copy errors are counted as invalid and logged only at debug level.
     */
    private static boolean copyNormalImage(Resource resource, TextureAtlasSprite sprite,
                                           List<NativeImage> normalAtlasMipmaps,
                                           BuildCounters counters,
                                           boolean deriveFromHeight,
                                           MaterialFormat format) {
        try (InputStream stream = resource.open();
             NativeImage sourceImage = NativeImage.read(stream)) {
            int width = sprite.contents().width();
            int height = sprite.contents().height();
            if (sourceImage.getWidth() != width || sourceImage.getHeight() != height) {
                counters.dimensionMismatches++;
                return false;
            }
            if (deriveFromHeight) {
                // The intermediate normal image is closed here once its levels have been copied
                // into the atlas.
                try (NativeImage normalImage = deriveNormalImage(sourceImage)) {
                    copySpriteMipmaps(normalImage, sprite, normalAtlasMipmaps);
                }
                counters.heightDerived++;
            } else {
                try (NativeImage normalImage = canonicalizeNormalImage(sourceImage, format)) {
                    copySpriteMipmaps(normalImage, sprite, normalAtlasMipmaps);
                }
                // Only LabPBR 1.3 input is counted as converted, although every format goes
                // through canonicalisation.
                if (format == MaterialFormat.LABPBR_1_3) {
                    counters.labPbrConverted++;
                }
            }
            counters.copied++;
            return true;
        } catch (IOException | RuntimeException exception) {
            counters.invalidResources++;
            MaterialMaps.LOGGER.debug(
                    "Unable to copy block normal map from {} into the MaterialMaps atlas.",
                    resource.sourcePackId(),
                    exception
            );
            return false;
        }
    }

    private static NativeImage deriveNormalImage(NativeImage heightImage) {
        int width = heightImage.getWidth();
        int height = heightImage.getHeight();
        // multiplyExact throws when the pixel count overflows, and the caller's catch counts that
        // as an invalid resource.
        int[] heightPixels = new int[Math.multiplyExact(width, height)];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Pixels are flattened row-major at index y * width + x, the layout used for both
                // arrays below.
                heightPixels[y * width + x] = heightImage.getPixel(x, y);
            }
        }
        int[] normalPixels = HeightMapNormalGenerator.generate(heightPixels, width, height, 2.0f);
        NativeImage normalImage = new NativeImage(width, height, false);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int normal = MaterialNormalMapEncoding.canonicalize(
                        normalPixels[y * width + x],
                        MaterialFormat.NORMAL_MAP
                );
                // The height value comes from the luminance of the original height pixel and is
                // stored alongside the canonical normal.
                int heightValue = MaterialNormalMapEncoding.luminanceHeight(heightPixels[y * width + x]);
                normalImage.setPixel(x, y, MaterialNormalMapEncoding.withHeight(normal, heightValue));
            }
        }
        return normalImage;
    }

    /**
     * Returns a new image that the caller must close; the source is only read.
     */
    private static NativeImage canonicalizeNormalImage(NativeImage sourceImage,
                                                       MaterialFormat format) {
        NativeImage canonical = new NativeImage(sourceImage.getWidth(), sourceImage.getHeight(), false);
        for (int y = 0; y < sourceImage.getHeight(); y++) {
            for (int x = 0; x < sourceImage.getWidth(); x++) {
                canonical.setPixel(x, y, MaterialNormalMapEncoding.canonicalize(sourceImage.getPixel(x, y), format));
            }
        }
        return canonical;
    }

    private static List<NativeImage> createFlatMipmaps(int width, int height, int mipLevelCount) {
        List<NativeImage> mipmaps = new ArrayList<>(mipLevelCount);
        for (int level = 0; level < mipLevelCount; level++) {
            // Each level halves the previous size with a floor of 1; for example, a 1024x512 atlas
            // is 1x1 at level 10, because 512 >> 10 is 0.
            NativeImage image = new NativeImage(Math.max(1, width >> level), Math.max(1, height >> level), false);
            image.fillRect(0, 0, image.getWidth(), image.getHeight(), FLAT_NORMAL);
            mipmaps.add(image);
        }
        return mipmaps;
    }

    private static void copySpriteMipmaps(NativeImage source, TextureAtlasSprite sprite,
                                          List<NativeImage> atlasMipmaps) {
        // Level 0 is the caller's image, and each further level is downsampled from the one
        // before, giving one sprite image per atlas level.
        List<NativeImage> spriteMipmaps = new ArrayList<>(atlasMipmaps.size());
        spriteMipmaps.add(source);
        try {
            for (int level = 1; level < atlasMipmaps.size(); level++) {
                spriteMipmaps.add(downsampleNormalMap(spriteMipmaps.getLast()));
            }
            int baseWidth = atlasMipmaps.getFirst().getWidth();
            int baseHeight = atlasMipmaps.getFirst().getHeight();
            // U0/V0 times the base atlas size gives the content origin. Its distance from the
            // sprite's getX/getY is taken as the border, using the larger of the two axes. For
            // example, getX 64 and content x 68 give a padding of 4; at level 2 that becomes
            // origin 17 and padding 1.
            int contentX = Math.round(sprite.getU0() * baseWidth);
            int contentY = Math.round(sprite.getV0() * baseHeight);
            int padding = Math.max(contentX - sprite.getX(), contentY - sprite.getY());
            for (int level = 0; level < atlasMipmaps.size(); level++) {
                copyWithPadding(
                        spriteMipmaps.get(level),
                        atlasMipmaps.get(level),
                        contentX >> level,
                        contentY >> level,
                        padding >> level
                );
            }
        } finally {
            // Starts at 1 because level 0 belongs to the caller, which closes it.
            for (int level = 1; level < spriteMipmaps.size(); level++) {
                spriteMipmaps.get(level).close();
            }
        }
    }

    /**
     * Box-filters 2x2 blocks, and the min clamps make odd or one-texel edges reuse the last row or
     * column. For example, a width of 3 gives one output column built from columns 0 and 1, and a
     * width of 1 gives x0 = x1 = 0.
     */
    private static NativeImage downsampleNormalMap(NativeImage source) {
        int width = Math.max(1, source.getWidth() >> 1);
        int height = Math.max(1, source.getHeight() >> 1);
        NativeImage result = new NativeImage(width, height, false);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int x0 = Math.min(source.getWidth() - 1, x * 2);
                int x1 = Math.min(source.getWidth() - 1, x0 + 1);
                int y0 = Math.min(source.getHeight() - 1, y * 2);
                int y1 = Math.min(source.getHeight() - 1, y0 + 1);
                result.setPixel(x, y, MaterialNormalMapEncoding.average(
                        source.getPixel(x0, y0),
                        source.getPixel(x1, y0),
                        source.getPixel(x0, y1),
                        source.getPixel(x1, y1)
                ));
            }
        }
        return result;
    }

    private static void copyWithPadding(NativeImage source, NativeImage destination, int destinationX,
                                        int destinationY, int padding) {
        // Walks a rectangle that is padding texels larger on each side. Clamping the source
        // coordinate repeats edge texels into the border; for example, with padding 2, rows -2 and
        // -1 both copy row 0. Texels outside the destination are skipped.
        for (int y = -padding; y < source.getHeight() + padding; y++) {
            int targetY = destinationY + y;
            if (targetY < 0 || targetY >= destination.getHeight()) {
                continue;
            }
            int sourceY = Math.clamp(y, 0, source.getHeight() - 1);
            for (int x = -padding; x < source.getWidth() + padding; x++) {
                int targetX = destinationX + x;
                if (targetX < 0 || targetX >= destination.getWidth()) {
                    continue;
                }
                int sourceX = Math.clamp(x, 0, source.getWidth() - 1);
                destination.setPixel(targetX, targetY, source.getPixel(sourceX, sourceY));
            }
        }
    }

    private static void closeImages(List<NativeImage> images) {
        // Null when the build exited before the mipmaps were created.
        if (images != null) {
            images.forEach(NativeImage::close);
        }
    }

    private static Identifier spriteId(Identifier materialId) {
        String path = materialId.getPath();
        if (path.startsWith("textures/")) {
            path = path.substring("textures/".length());
        }
        return Identifier.fromNamespaceAndPath(materialId.getNamespace(), path);
    }

    private static void release(Minecraft minecraft) {
        // The lookup is emptied before the texture is released, so hasNormalAt stops reporting
        // regions first.
        lookup = MaterialBlockAtlasLookup.empty();
        minecraft.getTextureManager().release(LOCATION);
    }

    /**
     * Mutable tallies for one build, plus the lookup filled as sprites are copied, sized to the
     * base atlas.
     */
    private static final class BuildCounters {
        private int candidates;
        private int copied;
        private int heightDerived;
        private int labPbrConverted;
        private int missingSprites;
        private int missingResources;
        private int dimensionMismatches;
        private int invalidResources;
        private final MaterialBlockAtlasLookup lookup;

        private BuildCounters(int atlasWidth, int atlasHeight) {
            this.lookup = new MaterialBlockAtlasLookup(atlasWidth, atlasHeight);
        }
    }

    /**
     * Immutable snapshot of the last build. ready is true only on the success path, and its counts
     * mirror BuildCounters.
     */
    public record Summary(boolean ready, String status, Identifier texture, int width, int height, int mipLevels,
                          int candidates, int copied, int heightDerived, int labPbrConverted, int missingSprites,
                          int missingResources, int dimensionMismatches, int invalidResources) {

        /**
         * All counts and sizes are zero and ready is false, but the texture field still names
         * LOCATION.
         */
        public static Summary empty(String status) {
            return new Summary(
                    false,
                    status,
                    LOCATION,
                    0,
                    0,
                    0,
                    0,
                    0,
                    0,
                    0,
                    0,
                    0,
                    0,
                    0
            );
        }
    }
}
