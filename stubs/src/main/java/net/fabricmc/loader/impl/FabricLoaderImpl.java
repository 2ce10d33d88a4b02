// Stand-in for Fabric Loader's FabricLoaderImpl (host); not the real class.
package net.fabricmc.loader.impl;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.ModContainer;
import net.fabricmc.loader.api.Version;
import net.fabricmc.loader.api.metadata.ModMetadata;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Consumer;

/**
 * The loader: the mods named by every fabric.mod.json on the class path (plus the stand-in Sodium when
 * the system property {@code standin.sodium.version} is set), their entrypoints and mixin configs, and
 * the game and config directories.
 */
public final class FabricLoaderImpl implements FabricLoader {
    public static final FabricLoaderImpl INSTANCE = new FabricLoaderImpl();

    private final Map<String, Mod> mods = new LinkedHashMap<>();
    /** Entrypoint instances by class name, so a class named under several keys is created once. */
    private final Map<String, Object> entrypointInstances = new HashMap<>();
    private Path gameDir;

    private FabricLoaderImpl() {
        try {
            for (URL url : Collections.list(ClassLoader.getSystemClassLoader().getResources("fabric.mod.json"))) {
                try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    Mod mod = parse(JsonParser.parseReader(reader).getAsJsonObject());
                    mods.put(mod.id(), mod);
                }
            }
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
        String sodiumVersion = System.getProperty("standin.sodium.version");
        if (sodiumVersion != null) {
            mods.put("sodium", new Mod("sodium", sodiumVersion,
                    Map.of("client", List.of("net.caffeinemc.mods.sodium.client.SodiumClientMod")), List.of()));
        }
    }

    private static Mod parse(JsonObject json) {
        Map<String, List<String>> entrypoints = new LinkedHashMap<>();
        if (json.has("entrypoints")) {
            for (Map.Entry<String, JsonElement> entry : json.getAsJsonObject("entrypoints").entrySet()) {
                List<String> classes = new ArrayList<>();
                // Each entrypoint entry is read as a plain class-name string, so an object entry
                // with a value and an adapter fails here; Fabric Loader accepts both forms.
                entry.getValue().getAsJsonArray().forEach(name -> classes.add(name.getAsString()));
                entrypoints.put(entry.getKey(), classes);
            }
        }
        List<String> mixins = new ArrayList<>();
        if (json.has("mixins")) {
            for (JsonElement mixin : json.getAsJsonArray("mixins")) {
                mixins.add(mixin.isJsonObject() ? mixin.getAsJsonObject().get("config").getAsString() : mixin.getAsString());
            }
        }
        return new Mod(json.get("id").getAsString(), json.get("version").getAsString(), entrypoints, mixins);
    }

    public void setGameDir(Path gameDir) {
        this.gameDir = gameDir;
        try {
            Files.createDirectories(getConfigDir());
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }

    @Override
    public Path getGameDir() {
        if (gameDir == null) {
            String property = System.getProperty("standin.gameDir");
            return property != null ? Path.of(property) : Path.of("run");
        }
        return gameDir;
    }

    @Override
    public Path getConfigDir() {
        return getGameDir().resolve("config");
    }

    @Override
    public boolean isModLoaded(String id) {
        // Only mods from fabric.mod.json files on the class path or from the sodium property count
        // here, while Fabric Loader also reports built-in mods such as minecraft and java.
        return mods.containsKey(id);
    }

    @Override
    public Optional<ModContainer> getModContainer(String id) {
        return Optional.ofNullable(mods.get(id));
    }

    public List<String> getMixinConfigs() {
        List<String> configs = new ArrayList<>();
        mods.values().forEach(mod -> configs.addAll(mod.mixins()));
        return configs;
    }

    @Override
    public synchronized <T> List<T> getEntrypoints(String key, Class<T> type) {
        List<T> entrypoints = new ArrayList<>();
        for (Mod mod : mods.values()) {
            for (String className : mod.entrypoints().getOrDefault(key, List.of())) {
                entrypoints.add(type.cast(entrypointInstances.computeIfAbsent(className, FabricLoaderImpl::create)));
            }
        }
        return entrypoints;
    }

    public <T> void invokeEntrypoints(String key, Class<T> type, Consumer<T> invoker) {
        getEntrypoints(key, type).forEach(invoker);
    }

    private static Object create(String className) {
        try {
            return Class.forName(className, true, ClassLoader.getSystemClassLoader()).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException exception) {
            // Fabric Loader reports a failed entrypoint as its EntrypointException, whereas this
            // stub throws IllegalStateException.
            throw new IllegalStateException("Cannot create entrypoint " + className, exception);
        }
    }

    /** One mod: its container, metadata and version at once. */
    private record Mod(String id, String version, Map<String, List<String>> entrypoints, List<String> mixins)
            implements ModContainer, ModMetadata, Version {
        @Override
        public ModMetadata getMetadata() {
            return this;
        }

        @Override
        public Version getVersion() {
            return this;
        }

        @Override
        public String getFriendlyString() {
            return version;
        }
    }
}
