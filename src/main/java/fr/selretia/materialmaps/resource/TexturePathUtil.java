/*
 * Sorts texture ids by file-name suffix, and turns a texture id into its material id by cutting
 * that suffix off the path while keeping the namespace.
 */
package fr.selretia.materialmaps.resource;

import net.minecraft.resources.Identifier;

/**
 * Helpers for material texture ids and file names.
 */
public final class TexturePathUtil {
	public static final String PNG_SUFFIX = ".png";
	/**
	 * Every map suffix also ends in .png, so isPng accepts map files too, and callers must test
	 * the map suffixes before treating a file as a base texture.
	 */
	public static final String NORMAL_SUFFIX = "_n.png";
	public static final String HEIGHT_SUFFIX = "_h.png";
	public static final String SPECULAR_SUFFIX = "_s.png";

	private TexturePathUtil() {
	}

	public static boolean isPng(Identifier identifier) {
		return identifier.getPath().endsWith(PNG_SUFFIX);
	}

	public static boolean isNormalMap(Identifier identifier) {
		return identifier.getPath().endsWith(NORMAL_SUFFIX);
	}

	public static boolean isHeightMap(Identifier identifier) {
		return identifier.getPath().endsWith(HEIGHT_SUFFIX);
	}

	public static boolean isSpecularMap(Identifier identifier) {
		return identifier.getPath().endsWith(SPECULAR_SUFFIX);
	}

	/**
	 * Cuts suffix.length() characters without checking that the path ends with the suffix, so
	 * callers pass the suffix they matched; a path shorter than the suffix makes substring throw.
	 * Example: minecraft:textures/block/stone_h.png with _h.png gives
	 * minecraft:textures/block/stone.
	 */
	public static Identifier materialId(Identifier textureId, String suffix) {
		String path = textureId.getPath();
		String materialPath = path.substring(0, path.length() - suffix.length());
		return Identifier.fromNamespaceAndPath(textureId.getNamespace(), materialPath);
	}
}
