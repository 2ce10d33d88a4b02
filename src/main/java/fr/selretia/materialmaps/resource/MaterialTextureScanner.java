/*
 * Builds a fresh MaterialTextureIndex from the textures listed under the block and item texture
 * roots. Each PNG is sorted by file suffix: _n, _h and _s files wait in per-kind pending maps
 * keyed by material id, and every other PNG becomes a base texture entry. Metadata JSON files and
 * then the pending maps are attached only after both roots are indexed, because each lookup needs
 * the base entry to exist already. Format detection and dimension checks run last over the
 * finished entries. Problems go into the shared ValidationReport, and exceptions thrown outside
 * the per-root and per-texture catches reach the caller.
 */
package fr.selretia.materialmaps.resource;

import fr.selretia.materialmaps.config.MaterialMapsConfig;
import fr.selretia.materialmaps.format.MaterialFormat;
import fr.selretia.materialmaps.format.MaterialMetadataParser;
import fr.selretia.materialmaps.validation.ValidationReport;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

/**
 * Scans resource-pack textures and builds the active material index.
 */
public final class MaterialTextureScanner {
	private static final List<String> SCAN_ROOTS = List.of("textures/block", "textures/item");

	public MaterialTextureIndex scan(
		ResourceManager resourceManager,
		MaterialMapsConfig config,
		ValidationReport report
	) {
		MaterialTextureIndex index = MaterialTextureIndex.empty();
		// Pending maps keep a map's texture id and dimensions until every base texture is known,
		// so attaching does not depend on the order in which resources are listed.
		Map<Identifier, PendingTexture> normalMaps = new LinkedHashMap<>();
		Map<Identifier, PendingTexture> heightMaps = new LinkedHashMap<>();
		Map<Identifier, PendingTexture> specularMaps = new LinkedHashMap<>();

		// With the disk cache off, ImageIO.createImageInputStream buffers the resource stream in
		// memory instead of in a temporary file.
		ImageIO.setUseCache(false);
		for (String scanRoot : SCAN_ROOTS) {
			this.scanRoot(resourceManager, scanRoot, index, normalMaps, heightMaps, specularMaps, config, report);
		}
		// <name>.json beside a base texture <name>.png is that material's metadata.
		MaterialMetadataParser metadataParser = new MaterialMetadataParser();
		for (String scanRoot : SCAN_ROOTS) {
			// Example: minecraft:textures/block/stone.json becomes material id
			// minecraft:textures/block/stone and is parsed only if stone.png was indexed as a base
			// texture. stone_n.json maps to stone_n, which has no entry, so it is skipped. An
			// empty parser result attaches nothing.
			resourceManager.listResources(scanRoot, id -> id.getPath().endsWith(".json")).forEach((metadataId, resource) -> {
				Identifier materialId = TexturePathUtil.materialId(metadataId, ".json");
				if (index.get(materialId).isPresent()) {
					metadataParser.parse(metadataId, resource, config, report).ifPresent(metadata -> index.addMetadata(materialId, metadata));
				}
			});
		}

		this.attachNormalMaps(index, normalMaps, config, report);
		this.attachHeightMaps(index, heightMaps, config, report);
		this.attachSpecularMaps(index, specularMaps, config, report);
		this.detectFormats(index);
		this.validateDimensions(index, config, report);
		return index;
	}

	private void scanRoot(
		ResourceManager resourceManager,
		String scanRoot,
		MaterialTextureIndex index,
		Map<Identifier, PendingTexture> normalMaps,
		Map<Identifier, PendingTexture> heightMaps,
		Map<Identifier, PendingTexture> specularMaps,
		MaterialMapsConfig config,
		ValidationReport report
	) {
		Map<Identifier, Resource> activeResources;
		try {
			// A listing failure abandons this root only and is recorded as an error; the other
			// root is still scanned.
			activeResources = resourceManager.listResources(scanRoot, TexturePathUtil::isPng);
			resourceManager.listResourceStacks(scanRoot, TexturePathUtil::isPng);
		} catch (RuntimeException exception) {
			report.addError("Unable to list resource-pack textures under " + scanRoot + ": " + exception.getMessage());
			return;
		}

		// Each texture has its own catch, so one failing resource adds an error without stopping
		// the rest of the root.
		for (Map.Entry<Identifier, Resource> activeResource : activeResources.entrySet()) {
			Identifier textureId = activeResource.getKey();
			try {
				this.indexTexture(textureId, activeResource.getValue(), index, normalMaps, heightMaps, specularMaps, config, report);
			} catch (RuntimeException exception) {
				report.addError("Unable to index texture " + textureId + ": " + exception.getMessage());
			}
		}
	}

	private void indexTexture(
		Identifier textureId,
		net.minecraft.server.packs.resources.Resource resource,
		MaterialTextureIndex index,
		Map<Identifier, PendingTexture> normalMaps,
		Map<Identifier, PendingTexture> heightMaps,
		Map<Identifier, PendingTexture> specularMaps,
		MaterialMapsConfig config,
		ValidationReport report
	) {
		// Dimensions are read before sorting, so maps carry them too; null means validation is off
		// or the read failed.
		TextureDimensions dimensions = this.readDimensions(textureId, resource, config, report).orElse(null);

		// Map suffixes are checked before the plain base-texture fallthrough. Example:
		// textures/block/stone_n.png loses _n.png and gives material id textures/block/stone, the
		// same id that stone.png yields below.
		if (TexturePathUtil.isNormalMap(textureId)) {
			normalMaps.put(TexturePathUtil.materialId(textureId, TexturePathUtil.NORMAL_SUFFIX), new PendingTexture(textureId, dimensions));
			return;
		}

		if (TexturePathUtil.isHeightMap(textureId)) {
			heightMaps.put(TexturePathUtil.materialId(textureId, TexturePathUtil.HEIGHT_SUFFIX), new PendingTexture(textureId, dimensions));
			return;
		}

		if (TexturePathUtil.isSpecularMap(textureId)) {
			specularMaps.put(TexturePathUtil.materialId(textureId, TexturePathUtil.SPECULAR_SUFFIX), new PendingTexture(textureId, dimensions));
			return;
		}

		index.addBaseTexture(TexturePathUtil.materialId(textureId, TexturePathUtil.PNG_SUFFIX), textureId, dimensions);
	}

	/**
	 * Asks the first ImageIO reader that accepts the stream for the size of image 0, without
	 * calling read. An empty result means either that validation is disabled or that the image
	 * could not be opened or sized. The second case is reported, with strictValidation choosing
	 * the severity. The base texture is still indexed, just without dimensions.
	 */
	private Optional<TextureDimensions> readDimensions(
		Identifier textureId,
		net.minecraft.server.packs.resources.Resource resource,
		MaterialMapsConfig config,
		ValidationReport report
	) {
		if (!config.enableValidation()) {
			return Optional.empty();
		}

		try (InputStream stream = resource.open()) {
			try (ImageInputStream imageInputStream = ImageIO.createImageInputStream(stream)) {
				if (imageInputStream == null) {
					report.addWarningOrError(config.strictValidation(), "Invalid PNG " + textureId + ": unable to open image stream.");
					return Optional.empty();
				}

				Iterator<ImageReader> readers = ImageIO.getImageReaders(imageInputStream);
				if (!readers.hasNext()) {
					report.addWarningOrError(config.strictValidation(), "Invalid PNG " + textureId + ": no PNG reader accepted the resource.");
					return Optional.empty();
				}

				ImageReader reader = readers.next();
				try {
					// Both seekForwardOnly and ignoreMetadata are true because only the size of
					// image 0 is needed. The reader is disposed even when getWidth or getHeight
					// throws.
					reader.setInput(imageInputStream, true, true);
					return Optional.of(new TextureDimensions(reader.getWidth(0), reader.getHeight(0)));
				} finally {
					reader.dispose();
				}
			}
		} catch (IOException | RuntimeException exception) {
			report.addWarningOrError(config.strictValidation(), "Invalid PNG " + textureId + ": " + exception.getMessage());
			return Optional.empty();
		}
	}

	private static void attachNormalMaps(
		MaterialTextureIndex index,
		Map<Identifier, PendingTexture> normalMaps,
		MaterialMapsConfig config,
		ValidationReport report
	) {
		for (Map.Entry<Identifier, PendingTexture> normalMap : normalMaps.entrySet()) {
			// addNormalMap comes first in the condition, so the map is attached whatever the
			// config says. The orphan report needs validation enabled and either warnOnOrphanMaps
			// or strictValidation. Example: stone_n.png with no stone.png makes addNormalMap
			// return false, which is reported.
			if (!index.addNormalMap(normalMap.getKey(), normalMap.getValue().id(), normalMap.getValue().dimensions())
				&& config.enableValidation()
				&& (config.warnOnOrphanMaps() || config.strictValidation())) {
				report.addWarningOrError(
					config.strictValidation(),
					"Orphan normal map: found " + normalMap.getValue().id() + ", expected base texture for " + normalMap.getKey()
				);
			}
		}
	}

	/**
	 * Height maps, and specular maps below, follow the same attach-then-report rule as normal
	 * maps, under the same validation flags.
	 */
	private static void attachHeightMaps(
		MaterialTextureIndex index,
		Map<Identifier, PendingTexture> heightMaps,
		MaterialMapsConfig config,
		ValidationReport report
	) {
		for (Map.Entry<Identifier, PendingTexture> heightMap : heightMaps.entrySet()) {
			if (!index.addHeightMap(heightMap.getKey(), heightMap.getValue().id(), heightMap.getValue().dimensions())
				&& config.enableValidation()
				&& (config.warnOnOrphanMaps() || config.strictValidation())) {
				report.addWarningOrError(
					config.strictValidation(),
					"Orphan height map: found " + heightMap.getValue().id() + ", expected base texture for " + heightMap.getKey()
				);
			}
		}
	}

	private static void attachSpecularMaps(
		MaterialTextureIndex index,
		Map<Identifier, PendingTexture> specularMaps,
		MaterialMapsConfig config,
		ValidationReport report
	) {
		for (Map.Entry<Identifier, PendingTexture> specularMap : specularMaps.entrySet()) {
			if (!index.addSpecularMap(specularMap.getKey(), specularMap.getValue().id(), specularMap.getValue().dimensions())
				&& config.enableValidation()
				&& (config.warnOnOrphanMaps() || config.strictValidation())) {
				report.addWarningOrError(
					config.strictValidation(),
					"Orphan specular map: found " + specularMap.getValue().id() + ", expected base texture for " + specularMap.getKey()
				);
			}
		}
	}

	/**
	 * Precedence: a normal map plus a specular map gives LABPBR_1_3, a normal map alone gives
	 * NORMAL_MAP, and a height map counts only when there is no normal map. Example: a normal map
	 * with a height map gives NORMAL_MAP, and a specular map alone gives VANILLA. setFormat
	 * changes the entry, not the map, so the iteration over entries() is unaffected.
	 */
	private void detectFormats(MaterialTextureIndex index) {
		for (MaterialTextureEntry entry : index.entries()) {
			MaterialFormat format;
			if (entry.normalMap().isPresent() && entry.specularMap().isPresent()) {
				format = MaterialFormat.LABPBR_1_3;
			} else if (entry.normalMap().isPresent()) {
				format = MaterialFormat.NORMAL_MAP;
			} else if (entry.heightMap().isPresent()) {
				format = MaterialFormat.HEIGHT_MAP;
			} else {
				format = MaterialFormat.VANILLA;
			}
			index.setFormat(entry.materialId(), format);
		}
	}

	private void validateDimensions(MaterialTextureIndex index, MaterialMapsConfig config, ValidationReport report) {
		// Runs only with validation enabled and either warnOnDimensionMismatch or strictValidation
		// set.
		if (!config.enableValidation() || (!config.warnOnDimensionMismatch() && !config.strictValidation())) {
			return;
		}

		for (MaterialTextureEntry entry : index.entries()) {
			Optional<TextureDimensions> baseDimensions = entry.baseDimensions();
			Optional<TextureDimensions> normalDimensions = entry.normalDimensions();
			// Each map is compared with its base only when both dimensions were read; a failed
			// read was already reported by readDimensions. orElseThrow finds a value because map
			// dimensions are stored only together with the map id. Example: a 16x16 base with a
			// 32x32 normal map is reported.
			if (baseDimensions.isPresent() && normalDimensions.isPresent() && !baseDimensions.get().matches(normalDimensions.get())) {
				report.addWarningOrError(
					config.strictValidation(),
					"Dimension mismatch for " + entry.normalMap().orElseThrow() + ": expected " + baseDimensions.get()
						+ " from " + entry.baseTexture() + ", got " + normalDimensions.get()
				);
			}

			Optional<TextureDimensions> heightDimensions = entry.heightDimensions();
			if (baseDimensions.isPresent() && heightDimensions.isPresent() && !baseDimensions.get().matches(heightDimensions.get())) {
				report.addWarningOrError(
					config.strictValidation(),
					"Dimension mismatch for " + entry.heightMap().orElseThrow() + ": expected " + baseDimensions.get()
						+ " from " + entry.baseTexture() + ", got " + heightDimensions.get()
				);
			}

			Optional<TextureDimensions> specularDimensions = entry.specularDimensions();
			if (baseDimensions.isPresent() && specularDimensions.isPresent() && !baseDimensions.get().matches(specularDimensions.get())) {
				report.addWarningOrError(
					config.strictValidation(),
					"Dimension mismatch for " + entry.specularMap().orElseThrow() + ": expected " + baseDimensions.get()
						+ " from " + entry.baseTexture() + ", got " + specularDimensions.get()
				);
			}
		}
	}

	/**
	 * dimensions is null when validation is off or the image could not be read.
	 */
	private record PendingTexture(Identifier id, TextureDimensions dimensions) {
	}
}
