/*
 * Severity levels; only ERROR entries make ValidationReport.hasErrors() return true.
 */
package fr.selretia.materialmaps.validation;

public enum ValidationSeverity {
    WARNING,
    ERROR
}
