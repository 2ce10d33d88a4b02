/*
 * Maps each material id to its entry, where the id comes from the base texture path. A base
 * texture must be added before any map or metadata for the same id, because the attach methods
 * look the entry up and return false when it is absent; the scanner reports that false as an
 * orphan. Iteration follows insertion order, so entries() and the logged dump list materials in
 * scan order. Counts are recomputed by streaming the entries on every call.
 */
package fr.selretia.materialmaps.resource;

import fr.selretia.materialmaps.format.MaterialFormat;
import fr.selretia.materialmaps.format.MaterialMetadata;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.Identifier;

/**
 * Active material texture index replaced during resource reload.
 */
public final class MaterialTextureIndex {
	private final Map<Identifier, MaterialTextureEntry> entriesByMaterialId = new LinkedHashMap<>();

	public static MaterialTextureIndex empty() {
		return new MaterialTextureIndex();
	}

	/**
	 * put replaces any existing entry for the id, which drops the maps, metadata and format
	 * already attached to it. The scanner adds all base textures before it attaches anything.
	 */
	public void addBaseTexture(Identifier materialId, Identifier baseTexture, TextureDimensions baseDimensions) {
		this.entriesByMaterialId.put(materialId, new MaterialTextureEntry(materialId, baseTexture, baseDimensions));
	}

	/**
	 * Returns false and stores nothing when no base texture was added for the id. A second call
	 * for the same id overwrites the first map.
	 */
	public boolean addNormalMap(Identifier materialId, Identifier normalMap, TextureDimensions normalDimensions) {
		MaterialTextureEntry entry = this.entriesByMaterialId.get(materialId);
		if (entry == null) {
			return false;
		}

		entry.setNormalMap(normalMap, normalDimensions);
		return true;
	}

	public boolean addHeightMap(Identifier materialId, Identifier heightMap, TextureDimensions heightDimensions) {
		MaterialTextureEntry entry = this.entriesByMaterialId.get(materialId);
		if (entry == null) {
			return false;
		}

		entry.setHeightMap(heightMap, heightDimensions);
		return true;
	}

	public boolean addSpecularMap(Identifier materialId, Identifier specularMap, TextureDimensions specularDimensions) {
		MaterialTextureEntry entry = this.entriesByMaterialId.get(materialId);
		if (entry == null) {
			return false;
		}

		entry.setSpecularMap(specularMap, specularDimensions);
		return true;
	}

	public boolean addMetadata(Identifier materialId, MaterialMetadata metadata) {
		MaterialTextureEntry entry = this.entriesByMaterialId.get(materialId);
		if (entry == null) {
			return false;
		}

		entry.setMetadata(metadata);
		return true;
	}

	/**
	 * Unlike the add methods, an unknown id is ignored with no result to tell the caller.
	 */
	public void setFormat(Identifier materialId, MaterialFormat format) {
		MaterialTextureEntry entry = this.entriesByMaterialId.get(materialId);
		if (entry != null) {
			entry.setFormat(format);
		}
	}

	public Optional<MaterialTextureEntry> get(Identifier materialId) {
		return Optional.ofNullable(this.entriesByMaterialId.get(materialId));
	}

	/**
	 * A read-only view backed by the map, so it reflects later additions; entries can still be
	 * changed inside the package through their setters.
	 */
	public Collection<MaterialTextureEntry> entries() {
		return Collections.unmodifiableCollection(this.entriesByMaterialId.values());
	}

	/**
	 * Every entry is created from a base texture, so the map size equals the number of base
	 * textures.
	 */
	public int baseTextureCount() {
		return this.entriesByMaterialId.size();
	}

	public long normalMapCount() {
		return this.entriesByMaterialId.values().stream().filter(MaterialTextureEntry::hasNormalMap).count();
	}

	public long heightMapCount() {
		return this.entriesByMaterialId.values().stream().filter(MaterialTextureEntry::hasHeightMap).count();
	}

	public long specularMapCount() {
		return this.entriesByMaterialId.values().stream().filter(MaterialTextureEntry::hasSpecularMap).count();
	}

	public long metadataCount() {
		return this.entriesByMaterialId.values().stream().filter(entry -> entry.metadata().isPresent()).count();
	}
}
