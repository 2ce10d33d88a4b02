/*
 * Pairs a source identifier with its declared format, which is empty when none was declared.
 */
package fr.selretia.materialmaps.format;

import java.util.Optional;

import net.minecraft.resources.Identifier;

public record MaterialMetadata(Identifier source, Optional<MaterialFormat> declaredFormat) {
}
