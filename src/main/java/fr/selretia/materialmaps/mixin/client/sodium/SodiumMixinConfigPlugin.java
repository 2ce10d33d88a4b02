/*
 * Mixin config plugin for the Sodium package that gates every mixin on one version check. All
 * other callbacks are empty or return null, so the mixin list and refmap come from the config file
 * alone.
 */
package fr.selretia.materialmaps.mixin.client.sodium;

import fr.selretia.materialmaps.compat.sodium.SodiumCompatibility;

import java.util.List;
import java.util.Set;

import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.mixin.extensibility.IMixinConfigPlugin;
import org.spongepowered.asm.mixin.extensibility.IMixinInfo;

/**
 * Applies the Sodium mixins only when a supported Sodium is installed, as the rest of the mod
 * treats an unsupported Sodium as absent.
 */
public final class SodiumMixinConfigPlugin implements IMixinConfigPlugin {
    @Override
    public void onLoad(String mixinPackage) {
    }

    @Override
    public String getRefMapperConfig() {
        // Null keeps the config's default refmap.
        return null;
    }

    @Override
    public boolean shouldApplyMixin(String targetClassName, String mixinClassName) {
        // Both arguments are ignored, so the Sodium mixins apply together or not at all.
        return SodiumCompatibility.supportsInstalledVersion();
    }

    @Override
    public void acceptTargets(Set<String> myTargets, Set<String> otherTargets) {
    }

    @Override
    public List<String> getMixins() {
        // Null adds no mixins beyond those the config lists.
        return null;
    }

    @Override
    public void preApply(String targetClassName, ClassNode targetClass, String mixinClassName, IMixinInfo mixinInfo) {
    }

    @Override
    public void postApply(String targetClassName, ClassNode targetClass, String mixinClassName, IMixinInfo mixinInfo) {
    }
}
