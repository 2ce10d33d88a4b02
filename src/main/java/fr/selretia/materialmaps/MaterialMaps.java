/*
 * Holds the mod's process-wide state: the current material texture index, the last validation
 * report and the active config. Each sits in a volatile static field, so a value stored by one
 * thread is seen by readers on other threads. Getters and setters only read or assign the
 * reference, with no locking or copying.
 */
package fr.selretia.materialmaps;

import fr.selretia.materialmaps.config.MaterialMapsConfig;
import fr.selretia.materialmaps.resource.MaterialTextureIndex;
import fr.selretia.materialmaps.validation.ValidationReport;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public final class MaterialMaps {
    public static final String MOD_ID = "materialmaps";

    public static final Logger LOGGER = LogManager.getLogger("MaterialMaps");

    /**
     * Each holder starts non-null, so code that reads it before the first resource reload or
     * config load gets an empty index, an empty report or the default config.
     */
    private static volatile MaterialTextureIndex materialTextureIndex = MaterialTextureIndex.empty();
    private static volatile ValidationReport lastValidationReport = new ValidationReport();
    private static volatile MaterialMapsConfig config = MaterialMapsConfig.defaults();

    private MaterialMaps() {
    }

    public static MaterialTextureIndex getMaterialTextureIndex() {
        return materialTextureIndex;
    }

    public static void setMaterialTextureIndex(MaterialTextureIndex index) {
        materialTextureIndex = index;
    }

    public static ValidationReport getLastValidationReport() {
        return lastValidationReport;
    }

    public static void setLastValidationReport(ValidationReport report) {
        lastValidationReport = report;
    }

    public static MaterialMapsConfig getConfig() {
        return config;
    }

    public static void setConfig(MaterialMapsConfig materialMapsConfig) {
        config = materialMapsConfig;
    }
}
