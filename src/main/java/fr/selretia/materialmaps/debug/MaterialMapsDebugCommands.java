/*
 * Registers the client-side `/materialmaps` command tree and implements each subcommand. Most
 * subcommands read the shared state held by `MaterialMaps`: the current material texture index and
 * the last validation report. `validate` rescans resources and replaces both of them. `summary`
 * and `dump` share the per-category counting in `summarizeCategory`/`summarizeOther`. `inspect`
 * parses and normalizes an id and looks it up in the index; when a typed lookup misses, it reads
 * texture sprites from the block or item models in the registry instead. Item inspection reads
 * private `ItemStackRenderState` fields through reflection handles resolved once when the class
 * loads.
 */
package fr.selretia.materialmaps.debug;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.mojang.brigadier.arguments.StringArgumentType;

import fr.selretia.materialmaps.MaterialMaps;
import fr.selretia.materialmaps.config.MaterialMapsConfig;
import fr.selretia.materialmaps.config.MaterialMapsConfigManager;
import fr.selretia.materialmaps.render.MaterialReloadNotifier;
import fr.selretia.materialmaps.render.block.MaterialBlockRenderHooks;
import fr.selretia.materialmaps.render.block.chunk.MaterialBlockNormalAtlas;
import fr.selretia.materialmaps.render.item.MaterialItemRenderHooks;
import fr.selretia.materialmaps.resource.MaterialTextureEntry;
import fr.selretia.materialmaps.resource.MaterialTextureIndex;
import fr.selretia.materialmaps.resource.MaterialTextureScanner;
import fr.selretia.materialmaps.resource.TextureDimensions;
import fr.selretia.materialmaps.validation.ValidationReport;

import java.io.IOException;
import java.io.Writer;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.ClientCommands;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.renderer.block.dispatch.BlockStateModel;
import net.minecraft.client.renderer.block.dispatch.BlockStateModelPart;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.geometry.BakedQuad;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public final class MaterialMapsDebugCommands {
    /**
     * Shared pretty-printing Gson instance, used only to write dump files.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Time parts are separated by dots and the date from the time by an underscore, so file names
     * contain no colons. The resolution is one second, so two dumps within the same second get the
     * same base name, and `nextDumpPath` then adds a numeric suffix.
     */
    private static final DateTimeFormatter DUMP_TIMESTAMP_FORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd_HH.mm.ss");
    /**
     * Dump files go under `materialmaps/dumps` inside the game directory. `dump` creates the
     * directory when it writes, not here.
     */
    private static final Path DUMP_DIRECTORY = FabricLoader.getInstance()
            .getGameDir()
            .resolve("materialmaps")
            .resolve("dumps");

    /**
     * Reflective handle to the private active-layer counter of the item render state. It is null
     * if the lookup failed, and `addItemLayerTextureIds` then returns without reading any layers.
     */
    private static final Field ITEM_RENDER_STATE_ACTIVE_LAYER_COUNT =
            findField(ItemStackRenderState.class, "activeLayerCount");
    /**
     * Reflective handle to the private layer array, paired with the counter above. Both must be
     * non-null for layer textures to be collected.
     */
    private static final Field ITEM_RENDER_STATE_LAYERS =
            findField(ItemStackRenderState.class, "layers");

    /**
     * Not instantiable; every member is static.
     */
    private MaterialMapsDebugCommands() {
    }

    /**
     * Adds a listener to the client command registration event, so the tree below is built each
     * time that event fires. `inspect` has two forms: a single word naming the material, or a type
     * argument followed by the material word. The typed form reads the type back as a String.
     * Every executor returns 1 for success or 0 for failure.
     */
    public static void register() {
        ClientCommandRegistrationCallback.EVENT.register((dispatcher, registryAccess) -> dispatcher.register(
                ClientCommands.literal("materialmaps")
                        .then(ClientCommands.literal("summary")
                                .executes(context -> summary(context.getSource()))
                                .then(ClientCommands.literal("blocks")
                                        .executes(context -> categorySummary(context.getSource(), "blocks", "textures/block/")))
                                .then(ClientCommands.literal("items")
                                        .executes(context -> categorySummary(context.getSource(), "items", "textures/item/"))))
                        .then(ClientCommands.literal("dump")
                                .executes(context -> dump(context.getSource())))
                        .then(ClientCommands.literal("renderstats")
                                .executes(context -> renderStats(context.getSource())))
                        .then(ClientCommands.literal("inspect")
                                .then(ClientCommands.argument("material", StringArgumentType.word())
                                        .executes(context -> inspect(context.getSource(), StringArgumentType.getString(context, "material"))))
                                .then(ClientCommands.argument("type", new MaterialTypeArgumentType())
                                        .then(ClientCommands.argument("material", StringArgumentType.word())
                                                .executes(context -> inspect(
                                                        context.getSource(),
                                                        context.getArgument("type", String.class),
                                                        StringArgumentType.getString(context, "material"))))))
                        .then(ClientCommands.literal("validate")
                                .executes(context -> validate(context.getSource())))
                        .then(ClientCommands.literal("reload")
                                .executes(context -> reload(context.getSource())))));
    }

    /**
     * Prints one row each for blocks and items, an "other" row only when it has entries, and the
     * warning and error counts of the last validation report. It reads stored state only and does
     * not rescan.
     */
    private static int summary(FabricClientCommandSource source) {
        MaterialTextureIndex index = MaterialMaps.getMaterialTextureIndex();
        ValidationReport report = MaterialMaps.getLastValidationReport();
        PackSummary blocks = summarizeCategory(index, "textures/block/");
        PackSummary items = summarizeCategory(index, "textures/item/");
        PackSummary other = summarizeOther(index);

        source.sendFeedback(Component.translatable("command.materialmaps.summary.pack_header"));
        source.sendFeedback(Component.translatable(
                "command.materialmaps.summary.category",
                Component.translatable("command.materialmaps.summary.blocks"),
                blocks.baseTextures(),
                blocks.withNormal(),
                blocks.withSpecular(),
                blocks.withHeight(),
                blocks.withoutNormal(),
                blocks.metadataFiles()));
        source.sendFeedback(Component.translatable(
                "command.materialmaps.summary.category",
                Component.translatable("command.materialmaps.summary.items"),
                items.baseTextures(),
                items.withNormal(),
                items.withSpecular(),
                items.withHeight(),
                items.withoutNormal(),
                items.metadataFiles()));
        // The "other" row counts entries outside `textures/block/` and `textures/item/`. It is
        // hidden when there are none, so a typical pack shows only two rows.
        if (other.baseTextures() > 0) {
            source.sendFeedback(Component.translatable(
                    "command.materialmaps.summary.category",
                    Component.translatable("command.materialmaps.summary.other"),
                    other.baseTextures(),
                    other.withNormal(),
                    other.withSpecular(),
                    other.withHeight(),
                    other.withoutNormal(),
                    other.metadataFiles()));
        }
        source.sendFeedback(Component.translatable(
                "command.materialmaps.summary.validation",
                report.warningCount(),
                report.errorCount()));
        return 1;
    }

    /**
     * Prints a single category row, then its normal and metadata coverage percentages.
     * `translationName` completes the translation key for the category label, for example "blocks"
     * becomes `command.materialmaps.summary.blocks`.
     */
    private static int categorySummary(FabricClientCommandSource source, String translationName, String pathPrefix) {
        PackSummary summary = summarizeCategory(MaterialMaps.getMaterialTextureIndex(), pathPrefix);
        source.sendFeedback(Component.translatable(
                "command.materialmaps.summary.category",
                Component.translatable("command.materialmaps.summary." + translationName),
                summary.baseTextures(),
                summary.withNormal(),
                summary.withSpecular(),
                summary.withHeight(),
                summary.withoutNormal(),
                summary.metadataFiles()));
        source.sendFeedback(Component.translatable(
                "command.materialmaps.summary.category_detail",
                summary.normalCoveragePercent(),
                summary.metadataCoveragePercent()));
        return 1;
    }

    /**
     * Writes the index and validation report as a JSON file. The path is chosen before the JSON is
     * built. The same `Instant` feeds both the file name and the `generatedAt` property, so the
     * two always describe the same moment.
     */
    private static int dump(FabricClientCommandSource source) {
        Instant generatedAt = Instant.now();
        Path dumpPath = nextDumpPath(generatedAt);
        JsonObject dump = toJson(MaterialMaps.getMaterialTextureIndex(), MaterialMaps.getLastValidationReport());
        // These two properties are added after `toJson`, so they appear after `errors` at the end
        // of the root object.
        dump.addProperty("generatedAt", generatedAt.toString());
        dump.addProperty("fileName", dumpPath.getFileName().toString());

        try {
            // Creating the directory succeeds without change if it already exists. Any I/O
            // failure, including from the writer below, falls to the catch, which reports the
            // message and returns 0.
            Files.createDirectories(DUMP_DIRECTORY);
            // Try-with-resources flushes and closes the writer before the success message is sent.
            // A failure while closing also goes to the outer catch.
            try (Writer writer = Files.newBufferedWriter(dumpPath, StandardCharsets.UTF_8)) {
                GSON.toJson(dump, writer);
            }
        } catch (IOException exception) {
            source.sendError(Component.translatable("command.materialmaps.dump.failed", exception.getMessage()));
            return 0;
        }

        source.sendFeedback(Component.translatable("command.materialmaps.dump.success", dumpPath.toString()));
        return 1;
    }

    /**
     * Reports the render counters kept by `MaterialRenderStats`. The two booleans are negated
     * "disabled for session" flags, so they read as whether item and block material rendering are
     * still active.
     */
    private static int renderStats(FabricClientCommandSource source) {
        source.sendFeedback(Component.translatable(
                "command.materialmaps.renderstats",
                MaterialRenderStats.itemMaterialRenders(),
                MaterialRenderStats.itemVanillaFallbacks(),
                MaterialRenderStats.itemRenderErrors(),
                !MaterialItemRenderHooks.disabledForSession(),
                MaterialRenderStats.blockMaterialRenders(),
                MaterialRenderStats.blockVanillaFallbacks(),
                MaterialRenderStats.blockRenderErrors(),
                !MaterialBlockRenderHooks.disabledForSession(),
                MaterialRenderStats.blockChunkModelTessellations(),
                MaterialRenderStats.blockChunkQuads(),
                MaterialRenderStats.blockChunkMaterialQuads(),
                MaterialRenderStats.blockTerrainPipelineUses(),
                MaterialRenderStats.blockTerrainNormalAtlasBinds()));
        // A second message reports the state of the block normal atlas. The texture id is
        // converted to a string because it is passed as a translation argument.
        MaterialBlockNormalAtlas.Summary atlas = MaterialBlockNormalAtlas.summary();
        source.sendFeedback(Component.translatable(
                "command.materialmaps.renderstats.block_atlas",
                atlas.status(),
                atlas.ready(),
                atlas.width(),
                atlas.height(),
                atlas.mipLevels(),
                atlas.copied(),
                atlas.candidates(),
                atlas.heightDerived(),
                atlas.labPbrConverted(),
                atlas.missingSprites(),
                atlas.missingResources(),
                atlas.dimensionMismatches(),
                atlas.invalidResources(),
                atlas.texture().toString()));
        return 1;
    }

    /**
     * Picks a dump file name that does not exist yet. Trace: if `materialmaps-<ts>.json` exists,
     * it tries `materialmaps-<ts>-1.json`; if that exists too, it tries `-2`, and so on until a
     * free name is found.
     */
    private static Path nextDumpPath(Instant generatedAt) {
        // The file name uses the system's local time zone, while the `generatedAt` property
        // written by `dump` is the ISO instant in UTC, so the two can show different clock times.
        String timestamp = LocalDateTime.ofInstant(generatedAt, ZoneId.systemDefault()).format(DUMP_TIMESTAMP_FORMAT);
        Path candidate = DUMP_DIRECTORY.resolve("materialmaps-" + timestamp + ".json");
        int suffix = 1;

        while (Files.exists(candidate)) {
            candidate = DUMP_DIRECTORY.resolve("materialmaps-" + timestamp + "-" + suffix + ".json");
            suffix++;
        }

        return candidate;
    }

    /**
     * Untyped inspect. It looks the id up through `resolveEntry` and its prefix fallbacks. Unlike
     * the typed form, it never falls back to registry models, so an id that matches no index entry
     * only gets a "missing" error.
     */
    private static int inspect(FabricClientCommandSource source, String rawMaterialId) {
        Optional<Identifier> materialId = parseMaterialId(rawMaterialId);
        if (materialId.isEmpty()) {
            source.sendError(Component.translatable("command.materialmaps.inspect.invalid", rawMaterialId));
            return 0;
        }

        Optional<MaterialTextureEntry> entry = resolveEntry(MaterialMaps.getMaterialTextureIndex(), materialId.get());
        if (entry.isEmpty()) {
            source.sendError(Component.translatable("command.materialmaps.inspect.missing", materialId.get().toString()));
            return 0;
        }

        sendMaterialDetails(source, entry.get());
        return 1;
    }

    /**
     * Typed inspect. The type forces the category prefix before the index lookup. On a miss,
     * "Block" and "Item" fall through to registry model inspection using the normalized but
     * unprefixed id; any other type value ends in a `missing_typed` error. Trace: `Block
     * minecraft:stone` looks up `minecraft:textures/block/stone`, and if that is absent it
     * inspects the registered block `minecraft:stone`.
     */
    private static int inspect(FabricClientCommandSource source, String materialType, String rawMaterialId) {
        Optional<Identifier> materialId = parseMaterialId(rawMaterialId);
        if (materialId.isEmpty()) {
            source.sendError(Component.translatable("command.materialmaps.inspect.invalid", rawMaterialId));
            return 0;
        }

        Identifier typedMaterialId = normalizeTypedMaterialId(materialId.get(), materialType);
        Optional<MaterialTextureEntry> entry = MaterialMaps.getMaterialTextureIndex().get(typedMaterialId);
        if (entry.isEmpty()) {
            if ("Block".equals(materialType)) {
                return inspectBlockId(source, materialId.get());
            }
            if ("Item".equals(materialType)) {
                return inspectItemId(source, materialId.get());
            }

            source.sendError(Component.translatable("command.materialmaps.inspect.missing_typed", materialType, typedMaterialId.toString()));
            return 0;
        }

        sendMaterialDetails(source, entry.get());
        return 1;
    }

    /**
     * Lists every texture used across all states of a registered block and says which of them have
     * a material entry. A header gives the state and texture counts, a footer gives matched versus
     * total. It returns 1 even when none match; it returns 0 only for an unknown block or when no
     * texture ids are found.
     */
    private static int inspectBlockId(FabricClientCommandSource source, Identifier blockId) {
        Optional<Block> block = BuiltInRegistries.BLOCK.getOptional(blockId);
        if (block.isEmpty()) {
            source.sendError(Component.translatable("command.materialmaps.inspect.block.missing", blockId.toString()));
            return 0;
        }

        Block inspectedBlock = block.get();
        // This includes every combination of property values, so a block with two boolean
        // properties yields four states, each inspected separately.
        List<BlockState> blockStates = inspectedBlock.getStateDefinition().getPossibleStates();
        Set<Identifier> textureIds = collectBlockTextureIds(source, blockStates);
        if (textureIds.isEmpty()) {
            source.sendError(Component.translatable("command.materialmaps.inspect.block.no_textures", blockId.toString()));
            return 0;
        }

        MaterialTextureIndex index = MaterialMaps.getMaterialTextureIndex();
        int matchedMaterials = 0;
        source.sendFeedback(Component.translatable(
                "command.materialmaps.inspect.block.header",
                blockId.toString(),
                blockStates.size(),
                textureIds.size()));

        for (Identifier textureId : textureIds) {
            // Sprite names carry no `textures/` prefix, and the typed normalizer adds it. Traced:
            // a sprite named `minecraft:block/stone` becomes `minecraft:textures/block/stone`.
            Identifier materialId = normalizeTypedMaterialId(textureId, "Block");
            Optional<MaterialTextureEntry> entry = index.get(materialId);
            if (entry.isPresent()) {
                matchedMaterials++;
                MaterialTextureEntry material = entry.get();
                source.sendFeedback(Component.translatable(
                        "command.materialmaps.inspect.block.texture_found",
                        textureId.toString(),
                        material.normalMap().map(Identifier::toString).orElse("<none>") + dimensionsSuffix(material.normalDimensions()),
                        material.heightMap().map(Identifier::toString).orElse("<none>") + dimensionsSuffix(material.heightDimensions())));
            } else {
                source.sendFeedback(Component.translatable("command.materialmaps.inspect.block.texture_missing", textureId.toString()));
            }
        }

        source.sendFeedback(Component.translatable(
                "command.materialmaps.inspect.block.footer",
                matchedMaterials,
                textureIds.size()));
        return 1;
    }

    /**
     * Same flow as the block version for a registered item, but textures come from one rendered
     * default stack, so the header has no state count.
     */
    private static int inspectItemId(FabricClientCommandSource source, Identifier itemId) {
        Optional<Item> item = BuiltInRegistries.ITEM.getOptional(itemId);
        if (item.isEmpty()) {
            source.sendError(Component.translatable("command.materialmaps.inspect.item.missing", itemId.toString()));
            return 0;
        }

        Set<Identifier> textureIds = collectItemTextureIds(source, item.get());
        if (textureIds.isEmpty()) {
            source.sendError(Component.translatable("command.materialmaps.inspect.item.no_textures", itemId.toString()));
            return 0;
        }

        MaterialTextureIndex index = MaterialMaps.getMaterialTextureIndex();
        int matchedMaterials = 0;
        source.sendFeedback(Component.translatable(
                "command.materialmaps.inspect.item.header",
                itemId.toString(),
                textureIds.size()));

        for (Identifier textureId : textureIds) {
            // Every id found here is normalized as an item. Traced: a sprite path `block/stone`
            // does not start with `item/`, so it becomes `textures/item/block/stone` rather than
            // the block entry's id.
            Identifier materialId = normalizeTypedMaterialId(textureId, "Item");
            Optional<MaterialTextureEntry> entry = index.get(materialId);
            if (entry.isPresent()) {
                matchedMaterials++;
                MaterialTextureEntry material = entry.get();
                source.sendFeedback(Component.translatable(
                        "command.materialmaps.inspect.item.texture_found",
                        textureId.toString(),
                        material.normalMap().map(Identifier::toString).orElse("<none>") + dimensionsSuffix(material.normalDimensions()),
                        material.heightMap().map(Identifier::toString).orElse("<none>") + dimensionsSuffix(material.heightDimensions())));
            } else {
                source.sendFeedback(Component.translatable("command.materialmaps.inspect.item.texture_missing", textureId.toString()));
            }
        }

        source.sendFeedback(Component.translatable(
                "command.materialmaps.inspect.item.footer",
                matchedMaterials,
                textureIds.size()));
        return 1;
    }

    /**
     * Resolves the item's default stack into a fresh render state, as in the GUI display context
     * with seed 0. It then gathers the particle sprite followed by the sprites of every active
     * layer's quads. Any runtime or reflection failure is logged, and the ids gathered up to that
     * point are returned, which may be an empty set.
     */
    private static Set<Identifier> collectItemTextureIds(FabricClientCommandSource source, Item item) {
        Set<Identifier> textureIds = new LinkedHashSet<>();
        ItemStackRenderState renderState = new ItemStackRenderState();
        ItemStack stack = item.getDefaultInstance();

        try {
            source.getClient().getItemModelResolver().updateForTopItem(
                    renderState,
                    stack,
                    ItemDisplayContext.GUI,
                    source.getClient().level,
                    source.getClient().player,
                    0);

            // If the particle material is null, `requireNonNull` throws before the layers are
            // read, so that item reports no layer textures at all. The fixed seed makes the
            // particle pick the same on every run.
            addTextureId(textureIds,
                    Objects.requireNonNull(renderState.pickParticleMaterial(RandomSource.create(0L))).sprite());
            addItemLayerTextureIds(textureIds, renderState);
        } catch (RuntimeException | ReflectiveOperationException exception) {
            MaterialMaps.LOGGER.warn("Unable to inspect model textures for item {}.", item, exception);
        }

        return textureIds;
    }

    /**
     * Reads the render state's private layer data through the cached field handles. It returns
     * silently when either handle failed to resolve.
     */
    private static void addItemLayerTextureIds(Set<Identifier> textureIds, ItemStackRenderState renderState)
            throws ReflectiveOperationException {
        if (ITEM_RENDER_STATE_ACTIVE_LAYER_COUNT == null || ITEM_RENDER_STATE_LAYERS == null) {
            return;
        }

        int activeLayerCount = ITEM_RENDER_STATE_ACTIVE_LAYER_COUNT.getInt(renderState);
        Object[] layers = (Object[]) ITEM_RENDER_STATE_LAYERS.get(renderState);
        // The loop is bounded by both the active count and the array length, so a counter larger
        // than the array cannot index past its end. A null slot fails the `instanceof` test and is
        // skipped.
        for (int index = 0; index < activeLayerCount && index < layers.length; index++) {
            if (layers[index] instanceof ItemStackRenderState.LayerRenderState layer) {
                addQuadTextureIds(textureIds, layer.prepareQuadList());
            }
        }
    }

    /**
     * Each state is handled in its own try, so one state whose model fails is logged and skipped
     * while the rest still contribute. The linked set removes duplicate textures shared between
     * states and keeps the order they were first seen.
     */
    private static Set<Identifier> collectBlockTextureIds(FabricClientCommandSource source, List<BlockState> blockStates) {
        Set<Identifier> textureIds = new LinkedHashSet<>();
        for (BlockState blockState : blockStates) {
            try {
                collectBlockStateTextureIds(source, blockState, textureIds);
            } catch (RuntimeException exception) {
                MaterialMaps.LOGGER.warn("Unable to inspect model textures for block state {}.", blockState, exception);
            }
        }
        return textureIds;
    }

    /**
     * Looks up the state's baked model, then adds the model particle sprite and, for each
     * collected part, its particle sprite and quad sprites. The random source is seeded from the
     * state's hash, so repeated inspections of the same state collect the same parts.
     */
    private static void collectBlockStateTextureIds(FabricClientCommandSource source, BlockState blockState, Set<Identifier> textureIds) {
        List<BlockStateModelPart> parts = new ArrayList<>();
        BlockStateModel model = source.getClient().getModelManager().getBlockStateModelSet().get(blockState);
        model.collectParts(RandomSource.create(blockState.hashCode()), parts);

        addTextureId(textureIds, model.particleMaterial().sprite());
        for (BlockStateModelPart part : parts) {
            addTextureId(textureIds, part.particleMaterial().sprite());
            // The null direction returns the quads that are never culled. The loop below adds the
            // quads for each of the six face directions.
            addQuadTextureIds(textureIds, part.getQuads(null));
            for (Direction direction : Direction.values()) {
                addQuadTextureIds(textureIds, part.getQuads(direction));
            }
        }
    }

    /**
     * Adds the sprite of every quad in the list. An empty list adds nothing.
     */
    private static void addQuadTextureIds(Set<Identifier> textureIds, List<BakedQuad> quads) {
        for (BakedQuad quad : quads) {
            addTextureId(textureIds, quad.materialInfo().sprite());
        }
    }

    /**
     * Null sprites are ignored. The `missingno` placeholder is excluded so that a model's missing
     * texture is not listed as a real texture with no material.
     */
    private static void addTextureId(Set<Identifier> textureIds, TextureAtlasSprite sprite) {
        if (sprite == null) {
            return;
        }

        Identifier textureId = sprite.contents().name();
        if (!"missingno".equals(textureId.getPath())) {
            textureIds.add(textureId);
        }
    }

    /**
     * Returns an accessible field, or logs and returns null if the lookup fails. The catch also
     * covers runtime exceptions thrown by `setAccessible` when access is denied.
     */
    private static Field findField(Class<?> owner, String name) {
        try {
            Field field = owner.getDeclaredField(name);
            field.setAccessible(true);
            return field;
        } catch (ReflectiveOperationException | RuntimeException exception) {
            MaterialMaps.LOGGER.warn("Unable to access {}.{} for debug item inspection.", owner.getSimpleName(), name, exception);
            return null;
        }
    }

    private static void sendMaterialDetails(FabricClientCommandSource source, MaterialTextureEntry material) {
        source.sendFeedback(Component.translatable("command.materialmaps.inspect.header", material.materialId().toString()));
        source.sendFeedback(Component.translatable("command.materialmaps.inspect.format", material.format().id()));
        source.sendFeedback(Component.translatable(
                "command.materialmaps.inspect.base",
                material.baseTexture().toString() + dimensionsSuffix(material.baseDimensions())));
        source.sendFeedback(Component.translatable(
                "command.materialmaps.inspect.normal",
                material.normalMap().map(Identifier::toString).orElse("<none>") + dimensionsSuffix(material.normalDimensions())));
        source.sendFeedback(Component.translatable(
                "command.materialmaps.inspect.specular",
                material.specularMap().map(Identifier::toString).orElse("<none>") + dimensionsSuffix(material.specularDimensions())));
        source.sendFeedback(Component.translatable(
                "command.materialmaps.inspect.height",
                material.heightMap().map(Identifier::toString).orElse("<none>") + dimensionsSuffix(material.heightDimensions())));
        source.sendFeedback(Component.translatable(
                "command.materialmaps.inspect.metadata",
                material.metadata().map(metadata -> metadata.source().toString()).orElse("<none>")));
    }

    /**
     * Reloads the config from disk and stores it, scans the current resource manager with it into
     * a fresh report, then replaces the global index and report and notifies listeners. The shared
     * state is replaced even when the scan throws, in which case it becomes an empty index. The
     * command returns 0 whenever the report holds errors.
     */
    private static int validate(FabricClientCommandSource source) {
        MaterialMapsConfig config = MaterialMapsConfigManager.load(MaterialMaps.LOGGER);
        MaterialMaps.setConfig(config);
        ValidationReport report = new ValidationReport();
        MaterialTextureIndex index;
        try {
            index = new MaterialTextureScanner().scan(source.getClient().getResourceManager(), config, report);
        } catch (RuntimeException exception) {
            report.addError("Unexpected validation failure: " + exception.getMessage());
            MaterialMaps.LOGGER.error("MaterialMaps command validation failed.", exception);
            index = MaterialTextureIndex.empty();
        }

        MaterialMaps.setMaterialTextureIndex(index);
        MaterialMaps.setLastValidationReport(report);
        MaterialReloadNotifier.notifyReload(index, report);
        sendSummary(source, index, report);
        return report.hasErrors() ? 0 : 1;
    }

    /**
     * Starts an asynchronous resource-pack reload and returns 1 at once, before it finishes. A
     * failed reload is only logged; the player gets no error message from this command.
     */
    private static int reload(FabricClientCommandSource source) {
        source.sendFeedback(Component.translatable("command.materialmaps.reload.requested"));
        source.getClient().reloadResourcePacks().whenComplete((ignored, throwable) -> {
            if (throwable != null) {
                MaterialMaps.LOGGER.error("MaterialMaps command-triggered resource reload failed.", throwable);
            }
        });
        return 1;
    }

    /**
     * Sends the index-wide totals together with the report counts, unlike `summary`, which splits
     * counts by category.
     */
    private static void sendSummary(FabricClientCommandSource source, MaterialTextureIndex index, ValidationReport report) {
        source.sendFeedback(Component.translatable(
                "command.materialmaps.summary",
                index.baseTextureCount(),
                index.normalMapCount(),
                index.specularMapCount(),
                index.heightMapCount(),
                index.metadataCount(),
                report.warningCount(),
                report.errorCount()));
    }

    /**
     * Counts entries whose material id path starts with the prefix; for example,
     * `minecraft:textures/block/stone` counts under `textures/block/`. The count without a normal
     * map is derived in `PackSummary.of`.
     */
    private static PackSummary summarizeCategory(MaterialTextureIndex index, String pathPrefix) {
        int baseTextures = 0;
        int withNormal = 0;
        int withHeight = 0;
        int withSpecular = 0;
        int metadataFiles = 0;

        for (MaterialTextureEntry entry : index.entries()) {
            if (!entry.materialId().getPath().startsWith(pathPrefix)) {
                continue;
            }

            baseTextures++;
            if (entry.normalMap().isPresent()) {
                withNormal++;
            }
            if (entry.heightMap().isPresent()) {
                withHeight++;
            }
            if (entry.specularMap().isPresent()) {
                withSpecular++;
            }
            if (entry.metadata().isPresent()) {
                metadataFiles++;
            }
        }

        return PackSummary.of(baseTextures, withNormal, withSpecular, withHeight, metadataFiles);
    }

    /**
     * Counts the entries outside both the block and item prefixes. The two prefixes cannot both
     * match one path, so each entry is counted in exactly one of the three summaries, and their
     * base counts add up to the number of entries iterated.
     */
    private static PackSummary summarizeOther(MaterialTextureIndex index) {
        int baseTextures = 0;
        int withNormal = 0;
        int withHeight = 0;
        int withSpecular = 0;
        int metadataFiles = 0;

        for (MaterialTextureEntry entry : index.entries()) {
            String path = entry.materialId().getPath();
            if (path.startsWith("textures/block/") || path.startsWith("textures/item/")) {
                continue;
            }

            baseTextures++;
            if (entry.normalMap().isPresent()) {
                withNormal++;
            }
            if (entry.heightMap().isPresent()) {
                withHeight++;
            }
            if (entry.specularMap().isPresent()) {
                withSpecular++;
            }
            if (entry.metadata().isPresent()) {
                metadataFiles++;
            }
        }

        return PackSummary.of(baseTextures, withNormal, withSpecular, withHeight, metadataFiles);
    }

    /**
     * `tryParse` returns null for text that is not a valid identifier, which becomes an empty
     * result. A valid id is normalized before it is returned.
     */
    private static Optional<Identifier> parseMaterialId(String rawMaterialId) {
        Identifier parsed = Identifier.tryParse(rawMaterialId);
        if (parsed == null) {
            return Optional.empty();
        }

        return Optional.of(normalizeTextureId(parsed));
    }

    /**
     * Removes one known file suffix so that a map file name resolves to its base material. The
     * suffixed forms are tested before the plain `.png`: `stone_n.png` becomes `stone`, not
     * `stone_n`. A name without `.png`, such as `stone_n`, is left unchanged.
     */
    private static Identifier normalizeTextureId(Identifier identifier) {
        String path = identifier.getPath();
        if (path.endsWith("_n.png")) {
            path = path.substring(0, path.length() - "_n.png".length());
        } else if (path.endsWith("_h.png")) {
            path = path.substring(0, path.length() - "_h.png".length());
        } else if (path.endsWith("_s.png")) {
            path = path.substring(0, path.length() - "_s.png".length());
        } else if (path.endsWith(".png")) {
            path = path.substring(0, path.length() - ".png".length());
        }
        return Identifier.fromNamespaceAndPath(identifier.getNamespace(), path);
    }

    /**
     * Forces a path under the requested category. Traces for "Block": `stone` becomes
     * `textures/block/stone`, `block/stone` gets `textures/` added, and `textures/block/stone` is
     * kept as is. Any type other than "Block" is treated as item. A path already under the other
     * category gets a second prefix, for example `textures/block/textures/item/x`.
     */
    private static Identifier normalizeTypedMaterialId(Identifier identifier, String materialType) {
        Identifier normalized = normalizeTextureId(identifier);
        String path = normalized.getPath();

        String category = "Block".equals(materialType) ? "block" : "item";
        String typedPrefix = "textures/" + category + "/";
        if (path.startsWith(typedPrefix)) {
            return normalized;
        }
        if (path.startsWith(category + "/")) {
            return Identifier.fromNamespaceAndPath(normalized.getNamespace(), "textures/" + path);
        }
        return Identifier.fromNamespaceAndPath(normalized.getNamespace(), typedPrefix + path);
    }

    /**
     * Tries the id as given first. A `block/` or `item/` path gets `textures/` added. A bare path
     * tries the block prefix, then the item prefix, so the block entry wins when both exist:
     * `stone` checks `textures/block/stone`, then `textures/item/stone`. A path already under
     * `textures/` that misses gets no further tries.
     */
    private static Optional<MaterialTextureEntry> resolveEntry(MaterialTextureIndex index, Identifier materialId) {
        Optional<MaterialTextureEntry> direct = index.get(materialId);
        if (direct.isPresent()) {
            return direct;
        }

        String path = materialId.getPath();
        if (path.startsWith("block/")) {
            return index.get(Identifier.fromNamespaceAndPath(materialId.getNamespace(), "textures/" + path));
        }
        if (path.startsWith("item/")) {
            return index.get(Identifier.fromNamespaceAndPath(materialId.getNamespace(), "textures/" + path));
        }
        if (!path.startsWith("textures/")) {
            Optional<MaterialTextureEntry> block = index.get(
                    Identifier.fromNamespaceAndPath(materialId.getNamespace(), "textures/block/" + path));
            if (block.isPresent()) {
                return block;
            }
            return index.get(Identifier.fromNamespaceAndPath(materialId.getNamespace(), "textures/item/" + path));
        }

        return Optional.empty();
    }

    /**
     * Formats known dimensions as, for example, " (16x16)" with a leading space, ready to append
     * to an id. Unknown dimensions give an empty string.
     */
    private static String dimensionsSuffix(Optional<TextureDimensions> dimensions) {
        return dimensions
                .map(value -> " (" + value.width() + "x" + value.height() + ")")
                .orElse("");
    }

    /**
     * Builds the dump root: schema version 1, a summary holding the index-wide totals and the
     * three category breakdowns, one object per entry in index order, and the validation details.
     * The warning and error lists appear both inside `validation` and at the top level.
     */
    private static JsonObject toJson(MaterialTextureIndex index, ValidationReport report) {
        JsonObject root = new JsonObject();
        root.addProperty("schemaVersion", 1);

        PackSummary blocks = summarizeCategory(index, "textures/block/");
        PackSummary items = summarizeCategory(index, "textures/item/");
        PackSummary other = summarizeOther(index);

        JsonObject summary = new JsonObject();
        summary.addProperty("baseTextures", index.baseTextureCount());
        summary.addProperty("normalMaps", index.normalMapCount());
        summary.addProperty("specularMaps", index.specularMapCount());
        summary.addProperty("heightMaps", index.heightMapCount());
        summary.addProperty("metadataFiles", index.metadataCount());
        summary.addProperty("warnings", report.warningCount());
        summary.addProperty("errors", report.errorCount());
        summary.add("blocks", packSummaryToJson(blocks));
        summary.add("items", packSummaryToJson(items));
        summary.add("other", packSummaryToJson(other));
        root.add("summary", summary);

        JsonArray entries = new JsonArray();
        for (MaterialTextureEntry entry : index.entries()) {
            entries.add(entryToJson(entry));
        }
        root.add("materials", entries);

        JsonArray warnings = new JsonArray();
        report.warnings().forEach(warnings::add);
        JsonArray errors = new JsonArray();
        report.errors().forEach(errors::add);

        JsonObject validation = new JsonObject();
        validation.addProperty("warningCount", report.warningCount());
        validation.addProperty("errorCount", report.errorCount());
        validation.add("warnings", warnings);
        validation.add("errors", errors);
        root.add("validation", validation);
        // The top-level lists are deep copies, so the root holds its own arrays rather than the
        // same instances placed under `validation`.
        root.add("warnings", warnings.deepCopy());
        root.add("errors", errors.deepCopy());
        return root;
    }

    /**
     * Serializes a category summary, including the derived `withoutNormal` count and the two
     * rounded percentages.
     */
    private static JsonObject packSummaryToJson(PackSummary summary) {
        JsonObject json = new JsonObject();
        json.addProperty("baseTextures", summary.baseTextures());
        json.addProperty("withNormal", summary.withNormal());
        json.addProperty("withSpecular", summary.withSpecular());
        json.addProperty("withHeight", summary.withHeight());
        json.addProperty("withoutNormal", summary.withoutNormal());
        json.addProperty("metadataFiles", summary.metadataFiles());
        json.addProperty("normalCoveragePercent", summary.normalCoveragePercent());
        json.addProperty("metadataCoveragePercent", summary.metadataCoveragePercent());
        return json;
    }

    /**
     * Optional maps, dimensions and metadata are left out when absent instead of being written as
     * null, so readers of a dump must check whether a key exists.
     */
    private static JsonObject entryToJson(MaterialTextureEntry entry) {
        JsonObject json = new JsonObject();
        json.addProperty("materialId", entry.materialId().toString());
        json.addProperty("format", entry.format().id());
        json.addProperty("baseTexture", entry.baseTexture().toString());
        entry.baseDimensions().ifPresent(dimensions -> json.add("baseDimensions", dimensionsToJson(dimensions)));
        entry.normalMap().ifPresent(normalMap -> json.addProperty("normalMap", normalMap.toString()));
        entry.normalDimensions().ifPresent(dimensions -> json.add("normalDimensions", dimensionsToJson(dimensions)));
        entry.specularMap().ifPresent(specularMap -> json.addProperty("specularMap", specularMap.toString()));
        entry.specularDimensions().ifPresent(dimensions -> json.add("specularDimensions", dimensionsToJson(dimensions)));
        entry.heightMap().ifPresent(heightMap -> json.addProperty("heightMap", heightMap.toString()));
        entry.heightDimensions().ifPresent(dimensions -> json.add("heightDimensions", dimensionsToJson(dimensions)));
        entry.metadata().ifPresent(metadata -> json.addProperty("metadata", metadata.source().toString()));
        return json;
    }

    /**
     * Nested width and height object, used for each of the four dimension fields.
     */
    private static JsonObject dimensionsToJson(TextureDimensions dimensions) {
        JsonObject json = new JsonObject();
        json.addProperty("width", dimensions.width());
        json.addProperty("height", dimensions.height());
        return json;
    }

    /**
     * Counts for one texture category. `withoutNormal` is stored, but it is always computed by
     * `of` rather than supplied by callers.
     */
    private record PackSummary(int baseTextures,
                               int withNormal,
                               int withSpecular,
                               int withHeight,
                               int withoutNormal,
                               int metadataFiles) {
        /**
         * Derives the count without a normal map: 10 base textures of which 7 have normals gives
         * 3.
         */
        static PackSummary of(int baseTextures, int withNormal, int withSpecular, int withHeight, int metadataFiles) {
            return new PackSummary(
                    baseTextures,
                    withNormal,
                    withSpecular,
                    withHeight,
                    baseTextures - withNormal,
                    metadataFiles);
        }

        int normalCoveragePercent() {
            return percentage(withNormal, baseTextures);
        }

        int metadataCoveragePercent() {
            return percentage(metadataFiles, baseTextures);
        }

        /**
         * Integer percentage rounded to the nearest whole number, with an empty category giving 0
         * instead of dividing by zero. For example, 2 of 3 is 66.67 and becomes 67; 1 of 8 is 12.5
         * and rounds up to 13.
         */
        private static int percentage(int value, int total) {
            if (total == 0) {
                return 0;
            }
            return Math.round((value * 100.0f) / total);
        }
    }
}
