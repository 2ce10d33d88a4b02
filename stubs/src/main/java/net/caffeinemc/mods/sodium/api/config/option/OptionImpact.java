// Stand-in for Sodium 0.9's OptionImpact (host); not the real class.
package net.caffeinemc.mods.sodium.api.config.option;

public enum OptionImpact {
    LOW,
    MEDIUM,
    HIGH
}
