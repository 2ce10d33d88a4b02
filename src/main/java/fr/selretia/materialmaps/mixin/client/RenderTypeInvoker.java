/*
 * Mixin static invoker for RenderType.create, taking a name and setup. Mixin replaces the
 * AssertionError body when the mixin applies.
 */
package fr.selretia.materialmaps.mixin.client;

import net.minecraft.client.renderer.rendertype.RenderSetup;
import net.minecraft.client.renderer.rendertype.RenderType;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(RenderType.class)
public interface RenderTypeInvoker {
    @Invoker("create")
    static RenderType materialmaps$create(String name, RenderSetup setup) {
        throw new AssertionError();
    }
}
