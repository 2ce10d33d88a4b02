/*
 * Mixin accessor that exposes GameRenderer's private guiRenderer field; cast a GameRenderer to
 * this interface to read it.
 */
package fr.selretia.materialmaps.mixin.client;

import net.minecraft.client.gui.render.GuiRenderer;
import net.minecraft.client.renderer.GameRenderer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(GameRenderer.class)
public interface GameRendererAccessor {
    @Accessor("guiRenderer")
    GuiRenderer materialmaps$getGuiRenderer();
}
