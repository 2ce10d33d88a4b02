/*
 * Client entry point that wires the mod up once at startup. It loads the config, logs it along
 * with the Iris and Sodium status, and registers a client resource reload listener, the block and
 * item render hooks, a shutdown hook, a command argument type and the debug commands.
 */
package fr.selretia.materialmaps;

import fr.selretia.materialmaps.compat.IrisPresence;
import fr.selretia.materialmaps.compat.SodiumPresence;
import fr.selretia.materialmaps.config.MaterialMapsConfigManager;
import fr.selretia.materialmaps.debug.MaterialMapsDebugCommands;
import fr.selretia.materialmaps.debug.MaterialTypeArgumentType;
import fr.selretia.materialmaps.render.MaterialCelestialLightUniform;
import fr.selretia.materialmaps.render.block.MaterialBlockRenderHooks;
import fr.selretia.materialmaps.render.item.MaterialItemRenderHooks;
import fr.selretia.materialmaps.resource.MaterialResourceReloadListener;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.command.v2.ArgumentTypeRegistry;
import net.fabricmc.fabric.api.resource.v1.ResourceLoader;
import net.minecraft.commands.synchronization.SingletonArgumentInfo;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.PackType;

public final class MaterialMapsClient implements ClientModInitializer {
	@Override
	public void onInitializeClient() {
		// The config is loaded before anything else because the log call below reads it back
		// through MaterialMaps.getConfig().
		MaterialMaps.setConfig(MaterialMapsConfigManager.load(MaterialMaps.LOGGER));
		MaterialMaps.LOGGER.info(
			"MaterialMaps client starting. Built-in normal-map rendering target is enabled={}, blockPrototype={}, itemPrototype={}, vanillaFallback={}.",
			MaterialMaps.getConfig().enableMaterialRendering(),
			MaterialMaps.getConfig().blockNormalMapPrototype(),
			MaterialMaps.getConfig().itemNormalMapPrototype(),
			MaterialMaps.getConfig().vanillaFallback()
		);
		IrisPresence.logStatus(MaterialMaps.LOGGER);
		SodiumPresence.logStatus(MaterialMaps.LOGGER);
		// The listener is registered for client resources, so it runs whenever client resource
		// packs are reloaded.
		ResourceLoader.get(PackType.CLIENT_RESOURCES).registerReloadListener(
			MaterialResourceReloadListener.ID,
			new MaterialResourceReloadListener()
		);
		MaterialBlockRenderHooks.register();
		MaterialItemRenderHooks.register();
		// Releases the celestial light uniform when the client shuts down; the client passed by
		// the event is not needed.
		ClientLifecycleEvents.CLIENT_STOPPING.register(ignored -> MaterialCelestialLightUniform.close());
		// The argument type is registered under materialmaps:material_type before the debug
		// commands are registered. Its context-free info builds each instance from the no-argument
		// constructor.
		ArgumentTypeRegistry.registerArgumentType(
			Identifier.fromNamespaceAndPath(MaterialMaps.MOD_ID, "material_type"),
			MaterialTypeArgumentType.class,
			SingletonArgumentInfo.contextFree(MaterialTypeArgumentType::new)
		);
		MaterialMapsDebugCommands.register();
		MaterialMaps.LOGGER.info("MaterialMaps client resource reload listener registered.");
	}
}
