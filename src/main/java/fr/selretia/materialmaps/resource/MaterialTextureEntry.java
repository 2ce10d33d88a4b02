/*
 * Holds one material's base texture together with its optional normal, height and specular maps,
 * their dimensions, parsed metadata and detected format. The base fields are fixed at
 * construction. The rest start null and are filled later through package-private setters that
 * MaterialTextureIndex calls while the scanner builds it. Public getters wrap each nullable field
 * in Optional, so code outside the package sees an empty Optional instead of null.
 */
package fr.selretia.materialmaps.resource;

import fr.selretia.materialmaps.format.MaterialFormat;
import fr.selretia.materialmaps.format.MaterialMetadata;

import java.util.Optional;

import net.minecraft.resources.Identifier;

/**
 * Textures found for one material id.
 */
public final class MaterialTextureEntry {
	private final Identifier materialId;
	private final Identifier baseTexture;
	/**
	 * Null when dimension reading was skipped because validation is off, or when the read failed.
	 */
	private final TextureDimensions baseDimensions;
	private Identifier normalMap;
	private TextureDimensions normalDimensions;
	private Identifier heightMap;
	private TextureDimensions heightDimensions;
	private Identifier specularMap;
	private TextureDimensions specularDimensions;
	private MaterialMetadata metadata;
	/**
	 * Stays VANILLA until the scanner's format detection replaces it.
	 */
	private MaterialFormat format = MaterialFormat.VANILLA;

	public MaterialTextureEntry(Identifier materialId, Identifier baseTexture, TextureDimensions baseDimensions) {
		this.materialId = materialId;
		this.baseTexture = baseTexture;
		this.baseDimensions = baseDimensions;
	}

	public Identifier materialId() {
		return this.materialId;
	}

	public Identifier baseTexture() {
		return this.baseTexture;
	}

	public Optional<TextureDimensions> baseDimensions() {
		return Optional.ofNullable(this.baseDimensions);
	}

	public Optional<Identifier> normalMap() {
		return Optional.ofNullable(this.normalMap);
	}

	public Optional<TextureDimensions> normalDimensions() {
		return Optional.ofNullable(this.normalDimensions);
	}

	public Optional<Identifier> heightMap() {
		return Optional.ofNullable(this.heightMap);
	}

	public Optional<TextureDimensions> heightDimensions() {
		return Optional.ofNullable(this.heightDimensions);
	}

	public Optional<Identifier> specularMap() {
		return Optional.ofNullable(this.specularMap);
	}

	public Optional<TextureDimensions> specularDimensions() {
		return Optional.ofNullable(this.specularDimensions);
	}

	public Optional<MaterialMetadata> metadata() {
		return Optional.ofNullable(this.metadata);
	}

	public MaterialFormat format() {
		return this.format;
	}

	/**
	 * Each map id is stored together with its dimensions, so present dimensions imply a present
	 * map id. The dimensions can still be null when none were read.
	 */
	void setNormalMap(Identifier normalMap, TextureDimensions normalDimensions) {
		this.normalMap = normalMap;
		this.normalDimensions = normalDimensions;
	}

	void setHeightMap(Identifier heightMap, TextureDimensions heightDimensions) {
		this.heightMap = heightMap;
		this.heightDimensions = heightDimensions;
	}

	void setSpecularMap(Identifier specularMap, TextureDimensions specularDimensions) {
		this.specularMap = specularMap;
		this.specularDimensions = specularDimensions;
	}

	void setMetadata(MaterialMetadata metadata) {
		this.metadata = metadata;
	}

	void setFormat(MaterialFormat format) {
		this.format = format;
	}

	/**
	 * These checks look only at the map id, not at its dimensions; the index counts maps with
	 * them.
	 */
	boolean hasNormalMap() {
		return this.normalMap != null;
	}

	boolean hasHeightMap() {
		return this.heightMap != null;
	}

	boolean hasSpecularMap() {
		return this.specularMap != null;
	}
}
