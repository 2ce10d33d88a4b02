// Stand-in for Minecraft 26.2's TextureAtlas (host); not the real class.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.GpuFormat;
import com.mojang.blaze3d.systems.GpuDevice;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.Identifier;

/**
 * Sprites laid out on shelves (tallest first) in a power-of-two atlas, with a 16x16 missing sprite
 * always present. Pixels are not uploaded: the GPU texture is a plain object of the atlas size.
 */
public class TextureAtlas extends AbstractTexture {
    public static final Identifier MISSING_SPRITE = Identifier.withDefaultNamespace("missingno");
    private static final int MAX_MIP_LEVEL = 4;

    private final Identifier location;
    private Map<Identifier, TextureAtlasSprite> sprites = Map.of();
    private TextureAtlasSprite missingSprite;
    private int width;
    private int height;
    private int maxMipLevel;

    public TextureAtlas(Identifier location) {
        this.location = location;
        // Unlike Minecraft's atlas, which holds no sprites until its first reload, this one is
        // stitched at once. So from construction it has a 16x16 layout with only the missing
        // sprite, plus a GPU texture of that size.
        stitch(List.of());
    }

    /** Host-internal: lays the given sprites out again, replacing the previous layout. */
    public void stitch(Collection<SpriteContents> contents) {
        List<SpriteContents> all = new ArrayList<>();
        all.add(new SpriteContents(MISSING_SPRITE, 16, 16));
        for (SpriteContents sprite : contents) {
            if (!sprite.name().equals(MISSING_SPRITE)) {
                all.add(sprite);
            }
        }
        all.sort(Comparator.comparingInt(SpriteContents::height).reversed()
                .thenComparing(sprite -> sprite.name().toString()));

        long area = 0;
        int widest = 0;
        int mipLevel = MAX_MIP_LEVEL;
        for (SpriteContents sprite : all) {
            area += (long) sprite.width() * sprite.height();
            widest = Math.max(widest, sprite.width());
            // Every sprite size must stay whole at every mip level.
            mipLevel = Math.min(mipLevel, Integer.numberOfTrailingZeros(sprite.width() | sprite.height()));
        }
        int atlasWidth = powerOfTwo(Math.max(widest, (int) Math.ceil(Math.sqrt(area))));
        int[][] origins = new int[all.size()][];
        int x = 0;
        int y = 0;
        int shelfHeight = 0;
        for (int i = 0; i < all.size(); i++) {
            SpriteContents sprite = all.get(i);
            if (x + sprite.width() > atlasWidth) {
                x = 0;
                y += shelfHeight;
                shelfHeight = 0;
            }
            origins[i] = new int[] {x, y};
            x += sprite.width();
            shelfHeight = Math.max(shelfHeight, sprite.height());
        }
        int atlasHeight = powerOfTwo(y + shelfHeight);

        Map<Identifier, TextureAtlasSprite> placed = new HashMap<>();
        for (int i = 0; i < all.size(); i++) {
            SpriteContents sprite = all.get(i);
            placed.put(sprite.name(), new TextureAtlasSprite(sprite, origins[i][0], origins[i][1], atlasWidth, atlasHeight));
        }
        this.sprites = placed;
        this.missingSprite = placed.get(MISSING_SPRITE);
        this.width = atlasWidth;
        this.height = atlasHeight;
        this.maxMipLevel = mipLevel;

        releaseTextures();
        GpuDevice device = RenderSystem.getDevice();
        this.texture = device.createTexture(this.location.toString(), 5, GpuFormat.RGBA8_UNORM,
                atlasWidth, atlasHeight, 1, mipLevel + 1);
        this.textureView = device.createTextureView(this.texture);
    }

    public TextureAtlasSprite getSprite(Identifier id) {
        return this.sprites.getOrDefault(id, this.missingSprite);
    }

    public TextureAtlasSprite missingSprite() {
        return this.missingSprite;
    }

    private int getWidth() {
        return this.width;
    }

    private int getHeight() {
        return this.height;
    }

    private static int powerOfTwo(int size) {
        return size <= 1 ? 1 : Integer.highestOneBit(size - 1) << 1;
    }
}
