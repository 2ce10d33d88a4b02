// Stand-in for Minecraft 26.2's AtlasManager (host); not the real class.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.data.AtlasIds;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

/** The block and item atlases, laid out again from the loaded textures on every reload. */
public class AtlasManager {
    private static final String PNG = ".png";

    private final Map<Identifier, TextureAtlas> atlases = new LinkedHashMap<>();
    private final Map<Identifier, String> folders = Map.of(AtlasIds.BLOCKS, "textures/block", AtlasIds.ITEMS, "textures/item");

    public AtlasManager() {
        this.atlases.put(AtlasIds.BLOCKS, new TextureAtlas(AtlasIds.BLOCKS));
        this.atlases.put(AtlasIds.ITEMS, new TextureAtlas(AtlasIds.ITEMS));
    }

    public TextureAtlas getAtlasOrThrow(Identifier id) {
        TextureAtlas atlas = this.atlases.get(id);
        if (atlas == null) {
            throw new IllegalArgumentException("Unknown atlas " + id);
        }
        return atlas;
    }

    /**
     * Host-internal: every PNG under the atlas folder becomes a sprite named without "textures/"
     * and ".png" (textures/block/stone_n.png gives block/stone_n). Unreadable images are left out.
     */
    public void reload(ResourceManager resourceManager) {
        for (Map.Entry<Identifier, TextureAtlas> atlas : this.atlases.entrySet()) {
            String folder = this.folders.get(atlas.getKey());
            List<SpriteContents> contents = new ArrayList<>();
            Map<Identifier, Resource> resources = resourceManager.listResources(folder, id -> id.getPath().endsWith(PNG));
            for (Map.Entry<Identifier, Resource> entry : resources.entrySet()) {
                Identifier file = entry.getKey();
                String path = file.getPath();
                Identifier name = Identifier.fromNamespaceAndPath(file.getNamespace(),
                        path.substring("textures/".length(), path.length() - PNG.length()));
                try (InputStream stream = entry.getValue().open(); NativeImage image = NativeImage.read(stream)) {
                    contents.add(new SpriteContents(name, image.getWidth(), image.getHeight()));
                } catch (IOException | RuntimeException exception) {
                    // A broken image gets no sprite, so lookups of it give the missing sprite.
                }
            }
            atlas.getValue().stitch(contents);
        }
    }
}
