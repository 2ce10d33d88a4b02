// Stand-in for Sodium 0.9's client entrypoint (host); not the real class.
package net.caffeinemc.mods.sodium.client;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.caffeinemc.mods.sodium.api.config.ConfigEntryPoint;
import net.caffeinemc.mods.sodium.api.config.structure.ConfigBuilder;
import net.caffeinemc.mods.sodium.client.config.ConfigManager;
import net.caffeinemc.mods.sodium.client.config.structure.Config;
import net.caffeinemc.mods.sodium.client.config.structure.ModOptions;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.loader.api.FabricLoader;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Builds {@link ConfigManager#CONFIG} from every "sodium:config_api_user" entrypoint, each with a
 * builder for the mod that declares it.
 */
public final class SodiumClientMod implements ClientModInitializer {
    private static final String CONFIG_API_USER = "sodium:config_api_user";

    @Override
    public void onInitializeClient() {
        List<ModOptions> modOptions = new ArrayList<>();
        for (ConfigEntryPoint entryPoint : FabricLoader.getInstance().getEntrypoints(CONFIG_API_USER, ConfigEntryPoint.class)) {
            // Fabric Loader can report which mod provides an entrypoint, but this stub finds the
            // owner by scanning the fabric.mod.json files on the system class path, so a class
            // that none of them lists stops startup with IllegalStateException.
            ConfigBuilder builder = new ConfigBuilder(ownerOf(entryPoint.getClass().getName()));
            entryPoint.registerConfigEarly(builder);
            entryPoint.registerConfigLate(builder);
            modOptions.addAll(builder.build());
        }
        ConfigManager.CONFIG = new Config(modOptions);
    }

    /** The id of the mod whose fabric.mod.json names this class as a config entrypoint. */
    private static String ownerOf(String className) {
        try {
            for (URL url : Collections.list(ClassLoader.getSystemClassLoader().getResources("fabric.mod.json"))) {
                try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                    JsonObject entrypoints = json.getAsJsonObject("entrypoints");
                    if (entrypoints != null && entrypoints.has(CONFIG_API_USER)) {
                        for (JsonElement name : entrypoints.getAsJsonArray(CONFIG_API_USER)) {
                            if (name.getAsString().equals(className)) {
                                return json.get("id").getAsString();
                            }
                        }
                    }
                }
            }
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
        throw new IllegalStateException("No mod declares the config entrypoint " + className);
    }
}
