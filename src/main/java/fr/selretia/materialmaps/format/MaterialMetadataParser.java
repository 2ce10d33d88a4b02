/*
 * Reads a material's JSON metadata resource into a MaterialMetadata record that holds its id and
 * an optional declared format. A read failure, a syntax failure or a root that is not an object
 * gives an empty result. Unknown keys and unsupported format names only raise issues, and metadata
 * is still returned. Every issue goes through one helper, which stays silent when validation is
 * off and otherwise passes the strict setting to the report.
 */
package fr.selretia.materialmaps.format;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import fr.selretia.materialmaps.config.MaterialMapsConfig;
import fr.selretia.materialmaps.validation.ValidationReport;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.Optional;
import java.util.Set;

import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.Resource;

public final class MaterialMetadataParser {
    /**
     * These keys are accepted without an issue; maps and channels pass the check but are not read
     * by this parser.
     */
    private static final Set<String> SUPPORTED_KEYS = Set.of("format", "materialFormat", "standard", "maps", "channels");

    public Optional<MaterialMetadata> parse(
            Identifier metadataId,
            Resource resource,
            MaterialMapsConfig config,
            ValidationReport report
    ) {
        JsonObject json;
        try (BufferedReader reader = resource.openAsReader()) {
            JsonElement parsed = JsonParser.parseReader(reader);
            if (!parsed.isJsonObject()) {
                reportIssue(config, report, "Metadata " + metadataId + " must be a JSON object.");
                return Optional.empty();
            }
            json = parsed.getAsJsonObject();
        } catch (IOException | JsonParseException | IllegalStateException exception) {
            // Read and syntax failures become an issue instead of an exception, and no metadata is
            // returned.
            reportIssue(config, report, "Unable to parse metadata " + metadataId + ": " + exception.getMessage());
            return Optional.empty();
        }

        // Each unknown key is reported on its own, but none of them stops parsing.
        for (String key : json.keySet()) {
            if (!SUPPORTED_KEYS.contains(key)) {
                reportIssue(config, report, "Unknown metadata key '" + key + "' in " + metadataId);
            }
        }

        Optional<MaterialFormat> format = readDeclaredFormat(metadataId, json, config, report);
        return Optional.of(new MaterialMetadata(metadataId, format));
    }

    private Optional<MaterialFormat> readDeclaredFormat(
            Identifier metadataId,
            JsonObject json,
            MaterialMapsConfig config,
            ValidationReport report
    ) {
        // The first string value among format, materialFormat and standard wins, and a non-string
        // value is skipped, so {"format": 1, "standard": "x"} reads "x".
        String value = readString(json, "format")
                .or(() -> readString(json, "materialFormat"))
                .or(() -> readString(json, "standard"))
                .orElse(null);

        if (value == null) {
            return Optional.empty();
        }

        Optional<MaterialFormat> format = MaterialFormat.parse(value);
        // An unrecognised name is reported, but the empty format is still returned, so the
        // metadata is kept without a format.
        if (format.isEmpty()) {
            reportIssue(config, report, "Unsupported metadata format '" + value + "' in " + metadataId);
        }
        return format;
    }

    private static void reportIssue(MaterialMapsConfig config, ValidationReport report, String message) {
        // With validation off nothing is recorded; otherwise strictValidation tells the report
        // whether this is a warning or an error.
        if (config.enableValidation()) {
            report.addWarningOrError(config.strictValidation(), message);
        }
    }

    private static Optional<String> readString(JsonObject json, String key) {
        JsonElement element = json.get(key);
        // Absent keys, JSON null, objects, arrays, numbers and booleans all count as no value.
        if (element == null || !element.isJsonPrimitive() || !element.getAsJsonPrimitive().isString()) {
            return Optional.empty();
        }
        return Optional.of(element.getAsString());
    }
}
