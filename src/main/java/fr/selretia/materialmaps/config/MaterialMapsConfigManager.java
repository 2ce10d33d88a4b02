/*
 * Loads the mod's settings from a JSON file in the Fabric config directory and writes them back
 * with pretty-printed Gson. When the file is missing, load writes a defaults file first. Otherwise
 * it parses the file, and mergeWithDefaults builds a config one key at a time. Each read helper
 * falls back to the default whenever a key is absent or holds the wrong JSON type. A read or parse
 * failure returns defaults and leaves the file untouched.
 */
package fr.selretia.materialmaps.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

import org.apache.logging.log4j.Logger;

public final class MaterialMapsConfigManager {
	private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
	/**
	 * Resolved once when the class loads, so every load and save in a run uses the same file.
	 */
	private static final Path CONFIG_PATH = FabricLoader.getInstance().getConfigDir().resolve("materialmaps.json");

	private MaterialMapsConfigManager() {
	}

	/**
	 * A missing, unreadable or malformed file yields defaults. Only the missing-file case and the
	 * obsolete-key case write to disk.
	 */
	public static MaterialMapsConfig load(Logger logger) {
		if (!Files.exists(CONFIG_PATH)) {
			MaterialMapsConfig defaults = MaterialMapsConfig.defaults();
			save(defaults, logger);
			return defaults;
		}

		try (Reader reader = Files.newBufferedReader(CONFIG_PATH, StandardCharsets.UTF_8)) {
			JsonElement root = JsonParser.parseReader(reader);
			// A valid JSON document that is not an object, such as a top-level array, also yields
			// defaults, but the file is not rewritten.
			if (!root.isJsonObject()) {
				logger.warn("MaterialMaps config must be a JSON object. Using defaults.");
				return MaterialMapsConfig.defaults();
			}

			JsonObject jsonObject = root.getAsJsonObject();
			MaterialMapsConfig config = mergeWithDefaults(jsonObject);
			// mergeWithDefaults never reads this key. Saving rewrites the whole file from the
			// merged config rather than from the parsed JSON.
			if (jsonObject.has("quality")) {
				logger.info("Removing obsolete MaterialMaps config option 'quality'.");
				save(config, logger);
			}
			return config;
		} catch (IOException | JsonParseException exception) {
			logger.error("Unable to load MaterialMaps config at {}. Using defaults.", CONFIG_PATH, exception);
			return MaterialMapsConfig.defaults();
		}
	}

	/**
	 * Arguments are positional and must follow the order of the config constructor's parameters.
	 * Swapping two booleans would still compile but would silently exchange two settings.
	 */
	private static MaterialMapsConfig mergeWithDefaults(JsonObject jsonObject) {
		MaterialMapsConfig defaults = MaterialMapsConfig.defaults();
		return new MaterialMapsConfig(
				readBoolean(jsonObject, "enableMaterialRendering", defaults.enableMaterialRendering()),
				readBoolean(jsonObject, "enableBlockNormalMaps", defaults.enableBlockNormalMaps()),
				readBoolean(jsonObject, "blockNormalMapPrototype", defaults.blockNormalMapPrototype()),
				readBoolean(jsonObject, "enableItemNormalMaps", defaults.enableItemNormalMaps()),
				readBoolean(jsonObject, "itemNormalMapPrototype", defaults.itemNormalMapPrototype()),
				readBoolean(jsonObject, "enableHeightMaps", defaults.enableHeightMaps()),
				readBoolean(jsonObject, "enableParallax", defaults.enableParallax()),
				readDouble(jsonObject, "normalStrength", defaults.normalStrength()),
				readDouble(jsonObject, "ambientStrength", defaults.ambientStrength()),
				readDouble(jsonObject, "directionalStrength", defaults.directionalStrength()),
				readBoolean(jsonObject, "vanillaFallback", defaults.vanillaFallback()),
				readBoolean(jsonObject, "enableValidation", defaults.enableValidation()),
				readBoolean(jsonObject, "warnOnOrphanMaps", defaults.warnOnOrphanMaps()),
				readBoolean(jsonObject, "warnOnDimensionMismatch", defaults.warnOnDimensionMismatch()),
				readBoolean(jsonObject, "dumpMaterialIndex", defaults.dumpMaterialIndex()),
				readBoolean(jsonObject, "debugOverlay", defaults.debugOverlay()),
				readBoolean(jsonObject, "strictValidation", defaults.strictValidation()),
				readBoolean(jsonObject, "debugRenderStats", defaults.debugRenderStats()),
				readBlockDebugMode(jsonObject, defaults),
				readDebugMode(jsonObject, defaults),
				readDouble(jsonObject, "parallaxDepthScale", defaults.parallaxDepthScale()),
				readBoolean(jsonObject, "enableParallaxEdgeShadows", defaults.enableParallaxEdgeShadows()),
				readBoolean(jsonObject, "enableTexelDda", defaults.enableTexelDda()),
				readBoolean(jsonObject, "enableItemParallax", defaults.enableItemParallax()),
				readDouble(jsonObject, "itemParallaxDepthScale", defaults.itemParallaxDepthScale()),
				readBoolean(jsonObject, "enableItemParallaxEdgeShadows", defaults.enableItemParallaxEdgeShadows())
		);
	}

	/**
	 * An unrecognised string, such as a typo, maps to OFF rather than to the default's mode. The
	 * default string also passes through parse, so the result is always the id of some
	 * BlockNormalDebugMode.
	 */
	private static String readBlockDebugMode(JsonObject jsonObject, MaterialMapsConfig defaults) {
		String value = readString(jsonObject, "blockNormalDebugMode", defaults.blockNormalDebugMode());
		return BlockNormalDebugMode.parse(value).orElse(BlockNormalDebugMode.OFF).id();
	}

	/**
	 * Same rule for item modes: an unknown id becomes ItemNormalDebugMode.OFF, not the default.
	 */
	private static String readDebugMode(JsonObject jsonObject, MaterialMapsConfig defaults) {
		String value = readString(jsonObject, "itemNormalDebugMode", defaults.itemNormalDebugMode());
		return ItemNormalDebugMode.parse(value).orElse(ItemNormalDebugMode.OFF).id();
	}

	/**
	 * Values are not coerced, so the string "true" or the number 1 falls back to the default.
	 */
	private static boolean readBoolean(JsonObject jsonObject, String key, boolean fallback) {
		JsonElement element = jsonObject.get(key);
		if (element == null || !element.isJsonPrimitive() || !element.getAsJsonPrimitive().isBoolean()) {
			return fallback;
		}
		return element.getAsBoolean();
	}

	/**
	 * A number or boolean stored under a string key is not converted to text; it falls back.
	 */
	private static String readString(JsonObject jsonObject, String key, String fallback) {
		JsonElement element = jsonObject.get(key);
		if (element == null || !element.isJsonPrimitive() || !element.getAsJsonPrimitive().isString()) {
			return fallback;
		}
		return element.getAsString();
	}

	private static double readDouble(JsonObject jsonObject, String key, double fallback) {
		JsonElement element = jsonObject.get(key);
		if (element == null || !element.isJsonPrimitive() || !element.getAsJsonPrimitive().isNumber()) {
			return fallback;
		}

		double value = element.getAsDouble();
		// A JSON number too large for a double, such as 1e400, reads as infinity and is replaced
		// by the fallback.
		return Double.isFinite(value) ? value : fallback;
	}

	public static void save(MaterialMapsConfig config, Logger logger) {
		try {
			// Creates the config directory first so that opening the writer does not fail when the
			// directory is absent.
			Files.createDirectories(CONFIG_PATH.getParent());
			try (Writer writer = Files.newBufferedWriter(CONFIG_PATH, StandardCharsets.UTF_8)) {
				GSON.toJson(config, writer);
			}
		} catch (IOException exception) {
			logger.error("Unable to write default MaterialMaps config at {}.", CONFIG_PATH, exception);
		}
	}
}
