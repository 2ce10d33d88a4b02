/*
 * Rebuilds the material texture index each time resources reload. It loads the config again,
 * clears the active index, runs the scanner, then publishes the new index and its validation
 * report through MaterialMaps and MaterialReloadNotifier before logging a summary. The success
 * path and the failure path both publish the report, notify and log, so a failed scan is still
 * announced, with the empty index left in place. The per-entry dump runs only after a successful
 * scan, and only when the config enables it.
 */
package fr.selretia.materialmaps.resource;

import fr.selretia.materialmaps.MaterialMaps;
import fr.selretia.materialmaps.config.MaterialMapsConfig;
import fr.selretia.materialmaps.config.MaterialMapsConfigManager;
import fr.selretia.materialmaps.render.MaterialReloadNotifier;
import fr.selretia.materialmaps.validation.ValidationReport;

import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;

import org.jetbrains.annotations.NotNull;

/**
 * Resource-pack reload pipeline for texture metadata.
 */
public final class MaterialResourceReloadListener implements ResourceManagerReloadListener {
	public static final Identifier ID = Identifier.fromNamespaceAndPath("materialmaps", "material_texture_index");

	/**
	 * Each scan builds fresh pending maps and a fresh index, and the scanner keeps no per-scan
	 * fields, so one instance serves every reload.
	 */
	private final MaterialTextureScanner scanner = new MaterialTextureScanner();

	@Override
	public void onResourceManagerReload(@NotNull ResourceManager resourceManager) {
		// The config is loaded on each reload and stored before the scan, so the scan and anything
		// reading MaterialMaps see the same values.
		MaterialMapsConfig config = MaterialMapsConfigManager.load(MaterialMaps.LOGGER);
		MaterialMaps.setConfig(config);

		ValidationReport report = new ValidationReport();
		// Installing the empty index first lets the failure path skip setting it: if the scan
		// throws, the empty index stays active instead of the previous reload's index.
		MaterialMaps.setMaterialTextureIndex(MaterialTextureIndex.empty());

		MaterialTextureIndex index;
		try {
			index = this.scanner.scan(resourceManager, config, report);
		} catch (RuntimeException exception) {
			// The error goes into the same report the scanner was filling, so warnings gathered
			// before the failure are still published with it.
			report.addError("Unexpected material texture scan failure: " + exception.getMessage());
			MaterialMaps.LOGGER.error("MaterialMaps failed to scan material textures. Keeping an empty index.", exception);
			index = MaterialTextureIndex.empty();
			MaterialMaps.setLastValidationReport(report);
			MaterialReloadNotifier.notifyReload(index, report);
			this.logSummary(index, report);
			return;
		}

		// The index is stored before the report and the notification, so MaterialMaps already
		// holds the new index by the time notifyReload is called.
		MaterialMaps.setMaterialTextureIndex(index);
		MaterialMaps.setLastValidationReport(report);
		MaterialReloadNotifier.notifyReload(index, report);
		this.logSummary(index, report);
		if (config.dumpMaterialIndex()) {
			this.dumpIndex(index);
		}
	}

	/**
	 * Logs one info line of counts, then each warning and each error on its own line, in the order
	 * the report returns them.
	 */
	private void logSummary(MaterialTextureIndex index, ValidationReport report) {
		MaterialMaps.LOGGER.info(
			"MaterialMaps resource reload complete: {} base textures, {} normal maps, {} specular maps, {} height maps, {} metadata files, {} warnings, {} errors.",
			index.baseTextureCount(),
			index.normalMapCount(),
			index.specularMapCount(),
			index.heightMapCount(),
			index.metadataCount(),
			report.warningCount(),
			report.errorCount()
		);

		for (String warning : report.warnings()) {
			MaterialMaps.LOGGER.warn("MaterialMaps resource warning: {}", warning);
		}

		for (String error : report.errors()) {
			MaterialMaps.LOGGER.error("MaterialMaps resource error: {}", error);
		}
	}

	private void dumpIndex(MaterialTextureIndex index) {
		for (MaterialTextureEntry entry : index.entries()) {
			MaterialMaps.LOGGER.info(
				"MaterialMaps index entry: material={}, format={}, base={}, normal={}, specular={}, height={}, metadata={}",
				entry.materialId(),
				entry.format().id(),
				entry.baseTexture(),
				entry.normalMap().map(Identifier::toString).orElse("<none>"),
				entry.specularMap().map(Identifier::toString).orElse("<none>"),
				entry.heightMap().map(Identifier::toString).orElse("<none>"),
				entry.metadata().map(metadata -> metadata.source().toString()).orElse("<none>")
			);
		}
	}
}
