/*
 * Collects validation messages in insertion order, each tagged warning or error, and derives
 * warnings, errors and their counts by filtering that one list again on every call.
 */
package fr.selretia.materialmaps.validation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ValidationReport {
    private final List<ValidationMessage> messages = new ArrayList<>();

    public void addWarning(String warning) {
        this.messages.add(new ValidationMessage(ValidationSeverity.WARNING, warning));
    }

    public void addError(String error) {
        this.messages.add(new ValidationMessage(ValidationSeverity.ERROR, error));
    }

    /**
     * With strictMode true the message is stored as an error, which makes hasErrors() true;
     * otherwise it is only a warning.
     */
    public void addWarningOrError(boolean strictMode, String message) {
        if (strictMode) {
            addError(message);
            return;
        }
        addWarning(message);
    }

    public List<String> warnings() {
        return this.messages.stream()
                .filter(message -> message.severity() == ValidationSeverity.WARNING)
                .map(ValidationMessage::message)
                .toList();
    }

    public List<String> errors() {
        return this.messages.stream()
                .filter(message -> message.severity() == ValidationSeverity.ERROR)
                .map(ValidationMessage::message)
                .toList();
    }

    /**
     * Read-only view over the live list, so messages added later still show through it.
     */
    public List<ValidationMessage> messages() {
        return Collections.unmodifiableList(this.messages);
    }

    /**
     * Builds a fresh filtered list on each call just to take its size.
     */
    public int warningCount() {
        return warnings().size();
    }

    public int errorCount() {
        return errors().size();
    }

    public boolean hasErrors() {
        return errorCount() > 0;
    }
}
