// Stand-in for Minecraft 26.2's language table (host); not the real class.
package net.minecraft.network.chat;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.server.packs.resources.PackFolderResourceManager;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

/**
 * The en_us translation table, from every assets/&lt;ns&gt;/lang/en_us.json of the loaded
 * resources (higher packs override lower ones). Filled on each resource reload; until the first
 * one, it is read from the mods' own assets on the class path.
 */
public final class Language {
    private static volatile Map<String, String> table;

    /** Host-internal: refills the table from the given resources. */
    public static void load(ResourceManager manager) {
        Map<String, String> loaded = new HashMap<>();
        for (List<Resource> stack : manager.listResourceStacks("lang", id -> id.getPath().equals("lang/en_us.json")).values()) {
            for (Resource resource : stack) {
                try (Reader reader = resource.openAsReader()) {
                    JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                    for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
                        loaded.put(entry.getKey(), entry.getValue().getAsString());
                    }
                } catch (IOException exception) {
                    throw new UncheckedIOException(exception);
                }
            }
        }
        table = loaded;
    }

    /** The translation of the key, or the key itself when there is none. */
    public static String get(String key) {
        if (table == null) {
            load(new PackFolderResourceManager(List.of()));
        }
        return table.getOrDefault(key, key);
    }
}
