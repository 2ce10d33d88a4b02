/*
 * Registers the mod's options with Sodium's config API as three pages: general, debug and
 * advanced, each built from option groups. Every option reads the shared config through config()
 * and writes through update(), which stores the config returned by one of its with methods. All
 * options share one storage handler. Sliders work on integers equal to the stored double times
 * 100, so scaled() converts on read and the setters divide by 100 on write.
 */
package fr.selretia.materialmaps.compat.sodium;

import fr.selretia.materialmaps.MaterialMaps;
import fr.selretia.materialmaps.config.BlockNormalDebugMode;
import fr.selretia.materialmaps.config.ItemNormalDebugMode;
import fr.selretia.materialmaps.config.MaterialMapsConfig;
import fr.selretia.materialmaps.config.MaterialMapsConfigController;

import java.util.Locale;
import java.util.function.Consumer;
import java.util.function.Supplier;
import java.util.function.UnaryOperator;

import net.caffeinemc.mods.sodium.api.config.ConfigEntryPoint;
import net.caffeinemc.mods.sodium.api.config.StorageEventHandler;
import net.caffeinemc.mods.sodium.api.config.option.OptionImpact;
import net.caffeinemc.mods.sodium.api.config.structure.BooleanOptionBuilder;
import net.caffeinemc.mods.sodium.api.config.structure.ConfigBuilder;
import net.caffeinemc.mods.sodium.api.config.structure.EnumOptionBuilder;
import net.caffeinemc.mods.sodium.api.config.structure.IntegerOptionBuilder;
import net.caffeinemc.mods.sodium.api.config.structure.ModOptionsBuilder;
import net.caffeinemc.mods.sodium.api.config.structure.OptionGroupBuilder;
import net.caffeinemc.mods.sodium.api.config.structure.OptionPageBuilder;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

public final class MaterialMapsSodiumConfigApi implements ConfigEntryPoint {
    /**
     * One handler, a method reference to MaterialMapsConfigController.persistCurrent, is shared by
     * every option built here, so they all save through the same call.
     */
    private final StorageEventHandler storage = MaterialMapsConfigController::persistCurrent;

    @Override
    public void registerConfigLate(ConfigBuilder builder) {
        ModOptionsBuilder options = builder.registerOwnModOptions()
            .setName("MaterialMaps");

        // The general page must stay the first page added, because MaterialMapsSodiumOptions opens
        // the first OptionPage it finds under this mod's config id.
        options.addPage(generalPage(builder));
        options.addPage(debugPage(builder));
        options.addPage(advancedPage(builder));
    }

    /**
     * The master rendering switch is marked HIGH impact, while the block and item normal-map
     * switches take the default LOW from the five-argument booleanOption.
     */
    private OptionPageBuilder generalPage(ConfigBuilder builder) {
        OptionGroupBuilder rendering = builder.createOptionGroup()
            .setName(Component.translatable("screen.materialmaps.config.group.rendering"))
            .addOption(booleanOption(
                builder,
                "general.enable_material_rendering",
                "option.materialmaps.config.enable_material_rendering",
                () -> config().enableMaterialRendering(),
                value -> update(config -> config.withEnableMaterialRendering(value)),
                OptionImpact.HIGH
            ))
            .addOption(booleanOption(
                builder,
                "general.enable_block_normal_maps",
                "option.materialmaps.config.enable_block_normal_maps",
                () -> config().enableBlockNormalMaps(),
                value -> update(config -> config.withEnableBlockNormalMaps(value))
            ))
            .addOption(booleanOption(
                builder,
                "general.enable_item_normal_maps",
                "option.materialmaps.config.enable_item_normal_maps",
                () -> config().enableItemNormalMaps(),
                value -> update(config -> config.withEnableItemNormalMaps(value))
            ));

        // Strength sliders store the double times 100. Normal strength spans 0 to 1000 in steps of
        // 50, that is 0.00 to 10.00 in steps of 0.50. Ambient and directional strength span 0 to
        // 300 in steps of 10, that is 0.00 to 3.00 in steps of 0.10. A config value of 1.25 reads
        // back as 125 through scaled(), and a slider set to 150 writes 1.5.
        OptionGroupBuilder lighting = builder.createOptionGroup()
            .setName(Component.translatable("screen.materialmaps.config.group.lighting"))
            .addOption(slider(
                builder,
                "general.normal_strength",
                "option.materialmaps.config.normal_strength",
                0,
                1000,
                50,
                () -> scaled(config().normalStrength()),
                value -> update(config -> config.withNormalStrength(value / 100.0))
            ))
            .addOption(slider(
                builder,
                "general.ambient_strength",
                "option.materialmaps.config.ambient_strength",
                0,
                300,
                10,
                () -> scaled(config().ambientStrength()),
                value -> update(config -> config.withAmbientStrength(value / 100.0))
            ))
            .addOption(slider(
                builder,
                "general.directional_strength",
                "option.materialmaps.config.directional_strength",
                0,
                300,
                10,
                () -> scaled(config().directionalStrength()),
                value -> update(config -> config.withDirectionalStrength(value / 100.0))
            ));

        // Groups are added in order: rendering first, then lighting.
        return builder.createOptionPage()
            .setName(Component.translatable("screen.materialmaps.config.category.general"))
            .addOptionGroup(rendering)
            .addOptionGroup(lighting);
    }

    /**
     * Builds the debug page with two enum selectors, a render-stats switch and a button that
     * reloads resource packs.
     */
    private OptionPageBuilder debugPage(ConfigBuilder builder) {
        // The selector writes the chosen mode's id string into the config and reads back through
        // blockNormalDebugModeValue. Each value's label key is the base key followed by the mode
        // id. Unlike the switches, its default is fixed at OFF rather than taken from the current
        // config.
        EnumOptionBuilder<BlockNormalDebugMode> blockDebug = builder.createEnumOption(
                id("debug.block_normal_debug_mode"),
                BlockNormalDebugMode.class
            )
            .setStorageHandler(storage)
            .setName(Component.translatable("option.materialmaps.config.block_normal_debug_mode"))
            .setTooltip(Component.translatable("option.materialmaps.config.block_normal_debug_mode.tooltip"))
            .setElementNameProvider(mode -> Component.translatable(
                "option.materialmaps.config.block_normal_debug_mode." + mode.id()
            ))
            .setDefaultValue(BlockNormalDebugMode.OFF)
            .setBinding(
                mode -> update(config -> config.withBlockNormalDebugMode(mode.id())),
                () -> config().blockNormalDebugModeValue()
            );

        // Same shape as the block selector, using the item debug modes and the item getter and
        // setter on the config.
        EnumOptionBuilder<ItemNormalDebugMode> itemDebug = builder.createEnumOption(
                id("debug.item_normal_debug_mode"),
                ItemNormalDebugMode.class
            )
            .setStorageHandler(storage)
            .setName(Component.translatable("option.materialmaps.config.item_normal_debug_mode"))
            .setTooltip(Component.translatable("option.materialmaps.config.item_normal_debug_mode.tooltip"))
            .setElementNameProvider(mode -> Component.translatable(
                "option.materialmaps.config.item_normal_debug_mode." + mode.id()
            ))
            .setDefaultValue(ItemNormalDebugMode.OFF)
            .setBinding(
                mode -> update(config -> config.withItemNormalDebugMode(mode.id())),
                () -> config().itemNormalDebugModeValue()
            );

        // The reload button calls Minecraft's reloadResourcePacks, which reruns client reload
        // listeners such as MaterialResourceReloadListener. It changes no config value, and the
        // screen handed to the consumer is not used.
        OptionGroupBuilder views = builder.createOptionGroup()
            .setName(Component.translatable("screen.materialmaps.config.group.debug_views"))
            .addOption(blockDebug)
            .addOption(itemDebug)
            .addOption(booleanOption(
                builder,
                "debug.render_stats",
                "option.materialmaps.config.debug_render_stats",
                () -> config().debugRenderStats(),
                value -> update(config -> config.withDebugRenderStats(value))
            ))
            .addOption(builder.createExternalButtonOption(id("debug.reload_resource_packs"))
                .setName(Component.translatable("button.materialmaps.config.reload_resource_packs"))
                .setTooltip(Component.translatable("button.materialmaps.config.reload_resource_packs.tooltip"))
                .setScreenConsumer(screen -> Minecraft.getInstance().reloadResourcePacks()));

        return builder.createOptionPage()
            .setName(Component.translatable("screen.materialmaps.config.category.debug"))
            .addOptionGroup(views);
    }

    /**
     * Block prototype is HIGH impact; height maps, block parallax and item parallax are MEDIUM;
     * every other option on this page is LOW.
     */
    private OptionPageBuilder advancedPage(ConfigBuilder builder) {
        // Both parallax depth sliders span 0 to 3200 in steps of 50, which the formatter shows as
        // 0.00 to 32.00 in steps of 0.50; a depth of 2.0 reads back as 200. Each option binds its
        // own config field, and no dependency is set between a parallax switch and its depth or
        // edge-shadow options.
        OptionGroupBuilder prototypes = builder.createOptionGroup()
            .setName(Component.translatable("screen.materialmaps.config.group.experimental"))
            .addOption(booleanOption(
                builder,
                "advanced.block_prototype",
                "option.materialmaps.config.block_normal_map_prototype",
                () -> config().blockNormalMapPrototype(),
                value -> update(config -> config.withBlockNormalMapPrototype(value)),
                OptionImpact.HIGH
            ))
            .addOption(booleanOption(
                builder,
                "advanced.item_prototype",
                "option.materialmaps.config.item_normal_map_prototype",
                () -> config().itemNormalMapPrototype(),
                value -> update(config -> config.withItemNormalMapPrototype(value))
            ))
            .addOption(booleanOption(
                builder,
                "advanced.height_maps",
                "option.materialmaps.config.enable_height_maps",
                () -> config().enableHeightMaps(),
                value -> update(config -> config.withEnableHeightMaps(value)),
                OptionImpact.MEDIUM
            ))
            .addOption(booleanOption(
                builder,
                "advanced.parallax",
                "option.materialmaps.config.enable_parallax",
                () -> config().enableParallax(),
                value -> update(config -> config.withEnableParallax(value)),
                OptionImpact.MEDIUM
            ))
            .addOption(slider(
                builder,
                "advanced.parallax_depth_scale",
                "option.materialmaps.config.parallax_depth_scale",
                0,
                3200,
                50,
                () -> scaled(config().parallaxDepthScale()),
                value -> update(config -> config.withParallaxDepthScale(value / 100.0))
            ))
            .addOption(booleanOption(
                builder,
                "advanced.parallax_edge_shadows",
                "option.materialmaps.config.enable_parallax_edge_shadows",
                () -> config().enableParallaxEdgeShadows(),
                value -> update(config -> config.withEnableParallaxEdgeShadows(value))
            ))
            .addOption(booleanOption(
                builder,
                "advanced.texel_dda",
                "option.materialmaps.config.enable_texel_dda",
                () -> config().enableTexelDda(),
                value -> update(config -> config.withEnableTexelDda(value))
            ))
            .addOption(booleanOption(
                builder,
                "advanced.item_parallax",
                "option.materialmaps.config.enable_item_parallax",
                () -> config().enableItemParallax(),
                value -> update(config -> config.withEnableItemParallax(value)),
                OptionImpact.MEDIUM
            ))
            .addOption(slider(
                builder,
                "advanced.item_parallax_depth_scale",
                "option.materialmaps.config.item_parallax_depth_scale",
                0,
                3200,
                50,
                () -> scaled(config().itemParallaxDepthScale()),
                value -> update(config -> config.withItemParallaxDepthScale(value / 100.0))
            ))
            .addOption(booleanOption(
                builder,
                "advanced.item_parallax_edge_shadows",
                "option.materialmaps.config.enable_item_parallax_edge_shadows",
                () -> config().enableItemParallaxEdgeShadows(),
                value -> update(config -> config.withEnableItemParallaxEdgeShadows(value))
            ));

        // Vanilla fallback and strict validation are plain LOW-impact switches bound straight to
        // the config.
        OptionGroupBuilder safety = builder.createOptionGroup()
            .setName(Component.translatable("screen.materialmaps.config.group.safety"))
            .addOption(booleanOption(
                builder,
                "advanced.vanilla_fallback",
                "option.materialmaps.config.vanilla_fallback",
                () -> config().vanillaFallback(),
                value -> update(config -> config.withVanillaFallback(value))
            ))
            .addOption(booleanOption(
                builder,
                "advanced.strict_validation",
                "option.materialmaps.config.strict_validation",
                () -> config().strictValidation(),
                value -> update(config -> config.withStrictValidation(value))
            ));

        return builder.createOptionPage()
            .setName(Component.translatable("screen.materialmaps.config.category.advanced"))
            .addOptionGroup(prototypes)
            .addOptionGroup(safety);
    }

    /**
     * Shorthand for a switch with LOW impact.
     */
    private BooleanOptionBuilder booleanOption(
        ConfigBuilder builder,
        String path,
        String translationKey,
        Supplier<Boolean> getter,
        Consumer<Boolean> setter
    ) {
        return booleanOption(builder, path, translationKey, getter, setter, OptionImpact.LOW);
    }

    /**
     * Creates a switch with id materialmaps:<path>, whose tooltip key is the name key plus
     * .tooltip. Its default is the getter's value at build time, so it is whatever the config held
     * when registerConfigLate ran, not a fixed constant. setBinding takes the setter first and the
     * getter second. The setter goes through update(), and the getter reads the live config.
     */
    private BooleanOptionBuilder booleanOption(
        ConfigBuilder builder,
        String path,
        String translationKey,
        Supplier<Boolean> getter,
        Consumer<Boolean> setter,
        OptionImpact impact
    ) {
        return builder.createBooleanOption(id(path))
            .setStorageHandler(storage)
            .setName(Component.translatable(translationKey))
            .setTooltip(Component.translatable(translationKey + ".tooltip"))
            .setDefaultValue(getter.get())
            .setBinding(setter, getter)
            .setImpact(impact);
    }

    /**
     * Creates an integer slider in hundredths of the config value. The formatter divides by 100
     * and prints two decimals with Locale.ROOT, so 125 shows as 1.25 with a dot in every locale.
     * As with switches, the default is the value read at build time, and the impact is always LOW.
     */
    private IntegerOptionBuilder slider(
        ConfigBuilder builder,
        String path,
        String translationKey,
        int minimum,
        int maximum,
        int step,
        Supplier<Integer> getter,
        Consumer<Integer> setter
    ) {
        return builder.createIntegerOption(id(path))
            .setStorageHandler(storage)
            .setName(Component.translatable(translationKey))
            .setTooltip(Component.translatable(translationKey + ".tooltip"))
            .setRange(minimum, maximum, step)
            .setValueFormatter(value -> Component.literal(String.format(Locale.ROOT, "%.2f", value / 100.0)))
            .setDefaultValue(getter.get())
            .setBinding(setter, getter)
            .setImpact(OptionImpact.LOW);
    }

    /**
     * Puts option ids in the mod's namespace; for example general.normal_strength becomes
     * materialmaps:general.normal_strength.
     */
    private static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath(MaterialMaps.MOD_ID, path);
    }

    /**
     * Reads the shared config on every call, so bindings never keep their own copy.
     */
    private static MaterialMapsConfig config() {
        return MaterialMaps.getConfig();
    }

    /**
     * Applies the updater to the current config and publishes the returned config through
     * MaterialMaps.setConfig. From then on config() and every other getConfig reader see it.
     */
    private static void update(UnaryOperator<MaterialMapsConfig> updater) {
        MaterialMaps.setConfig(updater.apply(config()));
    }

    /**
     * Converts a config double to slider units by rounding value times 100, so 0.456 becomes 46.
     * Math.round returns a long, which is narrowed to int here.
     */
    private static int scaled(double value) {
        return (int) Math.round(value * 100.0);
    }
}
