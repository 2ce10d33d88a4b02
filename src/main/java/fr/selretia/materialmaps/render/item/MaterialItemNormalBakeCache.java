/*
 * Turns a material's normal map or height map into a standalone texture for the item shader,
 * baking it once per material id. normalTexture looks up or bakes and registers the texture under
 * a materialmaps id. clear releases every registered texture and empties the map, and it runs on
 * resource reload. Baking reads the source image, converts each pixel to the canonical normal
 * encoding, uploads the result and closes the CPU-side images.
 */
package fr.selretia.materialmaps.render.item;

import com.mojang.blaze3d.platform.NativeImage;

import fr.selretia.materialmaps.format.MaterialFormat;
import fr.selretia.materialmaps.render.HeightMapNormalGenerator;
import fr.selretia.materialmaps.render.MaterialNormalMapEncoding;
import fr.selretia.materialmaps.resource.MaterialTextureEntry;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.Resource;

final class MaterialItemNormalBakeCache {

    /**
     * Maps each material id to the id of its registered baked texture. Entries stay until clear
     * runs.
     */
    private static final Map<Identifier, Identifier> CACHE = new ConcurrentHashMap<>();

    private MaterialItemNormalBakeCache() {
    }

    /**
     * The deriveFromHeight flag only matters for the first call for a material id. Later calls
     * return the cached id whatever flag they pass.
     */
    static Identifier normalTexture(MaterialTextureEntry material, boolean deriveFromHeight) {
        return CACHE.computeIfAbsent(
                material.materialId(),
                ignored -> bake(material, deriveFromHeight)
        );
    }

    static void clear() {
        Minecraft minecraft = Minecraft.getInstance();
        for (Identifier textureId : CACHE.values()) {
            minecraft.getTextureManager().release(textureId);
        }
        CACHE.clear();
    }

    private static Identifier bake(MaterialTextureEntry material, boolean deriveFromHeight) {
        Minecraft minecraft = Minecraft.getInstance();
        // The decision step only requests height derivation when a height map is present, and
        // otherwise requires a normal map, so orElseThrow is not expected to fire.
        Identifier sourceTexture = deriveFromHeight
                ? material.heightMap().orElseThrow()
                : material.normalMap().orElseThrow();
        try {
            Resource resource = minecraft.getResourceManager().getResourceOrThrow(sourceTexture);
            NativeImage image;
            // The source image and its stream are closed as soon as the converted copy exists.
            try (InputStream stream = resource.open();
                 NativeImage sourceImage = NativeImage.read(stream)) {
                image = deriveFromHeight
                        ? deriveNormalImage(sourceImage)
                        : canonicalizeNormalImage(sourceImage, material.format());
            }

            // Example: a material id minecraft:textures/item/apple is registered as
            // materialmaps:item_normal/minecraft/textures/item/apple.
            Identifier textureId = Identifier.fromNamespaceAndPath(
                    "materialmaps",
                    "item_normal/" + material.materialId().getNamespace()
                            + "/" + material.materialId().getPath()
            );
            // The texture constructor uploads the pixels to the GPU, so the CPU image can be
            // closed afterwards, even if registration throws.
            try {
                minecraft.getTextureManager().register(
                        textureId,
                        new MaterialItemNormalTexture(image)
                );
            } finally {
                image.close();
            }
            return textureId;
        } catch (IOException exception) {
            throw new RuntimeException(
                    "Unable to bake MaterialMaps item normal texture for " + material.materialId(),
                    exception
            );
        }
    }

    private static NativeImage deriveNormalImage(NativeImage sourceImage) {
        int width = sourceImage.getWidth();
        int height = sourceImage.getHeight();
        // multiplyExact throws rather than allocating a wrong-sized array if width times height
        // overflows an int.
        int[] heightPixels = new int[Math.multiplyExact(width, height)];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                heightPixels[y * width + x] = sourceImage.getPixel(x, y);
            }
        }

        int[] normalPixels = HeightMapNormalGenerator.generate(
                heightPixels,
                width,
                height,
                2.0f
        );
        NativeImage normalImage = new NativeImage(width, height, false);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int heightPixel = heightPixels[y * width + x];
                // The pixel's top byte is its alpha. Fully transparent height pixels get the
                // maximum height 255 instead of their luminance.
                boolean transparent = ((heightPixel >>> 24) & 0xff) == 0;
                int normalPixel = MaterialNormalMapEncoding.canonicalize(
                        normalPixels[y * width + x],
                        MaterialFormat.NORMAL_MAP
                );
                // The canonical normal and an 8-bit height are combined into one pixel by
                // MaterialNormalMapEncoding.withHeight.
                int height8 = transparent
                        ? 255
                        : MaterialNormalMapEncoding.luminanceHeight(heightPixel);
                normalImage.setPixel(
                        x,
                        y,
                        MaterialNormalMapEncoding.withHeight(normalPixel, height8)
                );
            }
        }
        return normalImage;
    }

    /**
     * Converts each source pixel from the material's declared format into the canonical normal
     * encoding. The height is not derived here.
     */
    private static NativeImage canonicalizeNormalImage(
            NativeImage sourceImage,
            MaterialFormat format
    ) {
        NativeImage normalImage = new NativeImage(
                sourceImage.getWidth(),
                sourceImage.getHeight(),
                false
        );
        for (int y = 0; y < sourceImage.getHeight(); y++) {
            for (int x = 0; x < sourceImage.getWidth(); x++) {
                normalImage.setPixel(
                        x,
                        y,
                        MaterialNormalMapEncoding.canonicalize(
                                sourceImage.getPixel(x, y),
                                format
                        )
                );
            }
        }
        return normalImage;
    }
}
