/*
 * Pairs one validation message text with its severity, warning or error.
 */
package fr.selretia.materialmaps.validation;

public record ValidationMessage(ValidationSeverity severity, String message) {
}
