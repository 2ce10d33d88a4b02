// Stand-in for Sodium 0.9's ConfigBuilder (host); not the real class.
package net.caffeinemc.mods.sodium.api.config.structure;

import net.caffeinemc.mods.sodium.client.config.structure.ModOptions;
import net.minecraft.resources.Identifier;

import java.util.ArrayList;
import java.util.List;

/**
 * Handed to one mod's config entrypoint; creates the builders and keeps the mod options registered
 * through it.
 */
public final class ConfigBuilder {
    private final String modId;
    private final List<ModOptionsBuilder> modOptions = new ArrayList<>();

    /** Host-internal: a builder for the mod with this id. */
    public ConfigBuilder(String modId) {
        this.modId = modId;
    }

    public ModOptionsBuilder registerOwnModOptions() {
        ModOptionsBuilder options = new ModOptionsBuilder(modId);
        modOptions.add(options);
        return options;
    }

    public OptionGroupBuilder createOptionGroup() {
        return new OptionGroupBuilder();
    }

    public OptionPageBuilder createOptionPage() {
        return new OptionPageBuilder();
    }

    public BooleanOptionBuilder createBooleanOption(Identifier id) {
        return new BooleanOptionBuilder(id);
    }

    public IntegerOptionBuilder createIntegerOption(Identifier id) {
        return new IntegerOptionBuilder(id);
    }

    public <E extends Enum<E>> EnumOptionBuilder<E> createEnumOption(Identifier id, Class<E> type) {
        return new EnumOptionBuilder<>(id, type);
    }

    public ExternalButtonOptionBuilder createExternalButtonOption(Identifier id) {
        return new ExternalButtonOptionBuilder(id);
    }

    /** Host-internal: the mod options registered so far, with their pages built. */
    public List<ModOptions> build() {
        return modOptions.stream().map(ModOptionsBuilder::build).toList();
    }
}
