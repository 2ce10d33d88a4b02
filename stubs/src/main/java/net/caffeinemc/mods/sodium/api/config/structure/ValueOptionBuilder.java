// Stand-in for the value options of Sodium 0.9's config API (host); not a real class.
package net.caffeinemc.mods.sodium.api.config.structure;

import net.caffeinemc.mods.sodium.api.config.StorageEventHandler;
import net.minecraft.resources.Identifier;

import java.util.function.Consumer;
import java.util.function.Supplier;

/**
 * An option holding a value of type T, read and written through its binding; the storage handler
 * is told after a change was applied.
 */
public abstract class ValueOptionBuilder<B extends ValueOptionBuilder<B, T>, T> extends OptionBuilder<B> {
    private StorageEventHandler storageHandler;
    private Consumer<T> setter;
    private Supplier<T> getter;

    ValueOptionBuilder(Identifier id) {
        super(id);
    }

    public B setStorageHandler(StorageEventHandler storageHandler) {
        this.storageHandler = storageHandler;
        return self();
    }

    public B setDefaultValue(T defaultValue) {
        return self();
    }

    public B setBinding(Consumer<T> setter, Supplier<T> getter) {
        this.setter = setter;
        this.getter = getter;
        return self();
    }

    /** Host-internal. */
    public StorageEventHandler getStorageHandler() {
        return storageHandler;
    }

    /** Host-internal: reads the value through the binding. */
    public T getValue() {
        return getter.get();
    }

    /** Host-internal: writes the value through the binding. */
    public void setValue(T value) {
        setter.accept(value);
    }
}
