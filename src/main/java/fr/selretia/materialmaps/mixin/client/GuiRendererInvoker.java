/*
 * Mixin invoker that lets outside code call GuiRenderer's non-public invalidateItemAtlas through a
 * cast to this interface.
 */
package fr.selretia.materialmaps.mixin.client;

import net.minecraft.client.gui.render.GuiRenderer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(GuiRenderer.class)
public interface GuiRendererInvoker {
    @Invoker("invalidateItemAtlas")
    void materialmaps$invalidateItemAtlas();
}
