/*
 * Drives SubmitNodeCollection.submitItem with real item quads and checks that items with a usable
 * map become one custom geometry submit using the item normal render type, while others stay plain
 * item submits. The vertices of the custom geometry carry the strengths in their colour, the sun
 * direction in their overlay and the light as given. Counts from the renderstats command are read
 * before and after to check each decision was counted. restore puts back the default config, no
 * level, the reset camera and a sun angle of zero, deletes the textures and reloads.
 */
package fr.selretia.materialmaps.render.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.PoseStack;

import fr.selretia.materialmaps.MaterialMaps;
import fr.selretia.materialmaps.TestClient;
import fr.selretia.materialmaps.config.MaterialMapsConfig;
import fr.selretia.materialmaps.config.MaterialMapsConfigController;
import fr.selretia.materialmaps.mixin.client.GameRendererAccessor;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.render.GuiRenderer;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.SubmitNodeCollection;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.client.renderer.item.ItemStackRenderState.FoilType;
import net.minecraft.client.resources.model.geometry.BakedQuad;
import net.minecraft.resources.Identifier;
import net.minecraft.world.attribute.EnvironmentAttributes;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.dimension.DimensionType;

import org.joml.Vector3f;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class MaterialItemRendererTest {
    /**
     * item_glow has a normal map and item_relief only a height map.
     */
    private static final List<String> FILES = List.of("textures/item/item_glow.png", "textures/item/item_glow_n.png",
            "textures/item/item_relief.png", "textures/item/item_relief_h.png");
    /**
     * Matches the line of the renderstats output that holds the two item counters.
     */
    private static final Pattern ITEM_STATS = Pattern.compile("Items: (\\d+) material renders, (\\d+) vanilla fallbacks");

    @AfterEach
    void restore() {
        Minecraft minecraft = TestClient.get();
        MaterialMapsConfigController.apply(MaterialMapsConfig.defaults());
        minecraft.setLevel(null);
        minecraft.gameRenderer.mainCamera().reset();
        minecraft.gameRenderer.mainCamera().attributeProbe().setValue(EnvironmentAttributes.SUN_ANGLE, 0.0F);
        FILES.forEach(TestClient::delete);
        TestClient.reload();
    }

    @Test
    void submitItemTakesOverMappedItemsAndLeavesTheRestToVanilla() {
        Minecraft minecraft = TestClient.get();
        FILES.forEach(file -> TestClient.png(file, 16, 16, 0xff8080ff));
        TestClient.reload();
        // Non-default strengths so each one shows up as a different byte in the vertex colour.
        MaterialMaps.setConfig(MaterialMapsConfig.defaults()
                .withNormalStrength(1.0).withAmbientStrength(1.5).withDirectionalStrength(0.75));
        // An overworld level with skylight; the sun angle set below only has an effect with a
        // level present.
        minecraft.setLevel(new ClientLevel(new DimensionType(true, DimensionType.Skybox.OVERWORLD), Level.OVERWORLD));
        minecraft.gameRenderer.mainCamera().setup(new Vector3f(0, 0, -1), new Vector3f(0, 1, 0), new Vector3f(-1, 0, 0));
        // The sun 45 degrees west of noon: in camera space (-1, 1, 0) / sqrt(2), octahedral (-0.5, 0.5).
        minecraft.gameRenderer.mainCamera().attributeProbe().setValue(EnvironmentAttributes.SUN_ANGLE, 45.0F);
        // Counters are compared as deltas, since other tests may already have moved them.
        long[] before = itemStats();

        SubmitNodeCollection glow = submit(quads("item/item_glow"), FoilType.NONE, new int[0]);
        assertTrue(glow.itemSubmits().isEmpty());
        assertEquals(1, glow.customGeometrySubmits().size());
        SubmitNodeCollection.CustomGeometrySubmit submit = glow.customGeometrySubmits().getFirst();
        assertEquals("materialmaps_item_normal", submit.renderType().name());
        assertEquals(Identifier.parse("materialmaps:item_normal/minecraft/textures/item/item_glow"),
                submit.renderType().setup().textures().get("Sampler1"));
        List<BufferBuilder.Vertex> vertices = render(submit);
        // 8 vertices = the front and back faces of the generated item, 4 each.
        assertEquals(8, vertices.size());
        // Strengths 1.0 / 4, 1.5 / 1.5 and 0.75 * influence 1 / 1.5 as bytes; mode 3: camera-relative,
        // tangent axis +X (u runs along x on both faces).
        assertTrue(vertices.stream().allMatch(vertex -> vertex.color() == 0x03_40_ff_80));
        int overlay = vertices.get(0).overlay();
        // The overlay packs the sun direction as two signed 16-bit halves: the low half -0.5 x
        // 32768 = -16384, the high half 0.5 x 32768 = 16384, each to within 1 for rounding.
        assertEquals(-16384, (short) overlay, 1);
        assertEquals(16384, overlay >> 16, 1);
        // The light passed to submitItem reaches the vertices unchanged.
        assertEquals(0x00f000f0, vertices.get(0).light());

        // The End's fixed light has influence 0.55: 0.75 * 0.55 / 1.5 * 255 = 70.
        minecraft.setLevel(new ClientLevel(new DimensionType(false, DimensionType.Skybox.END), Level.END));
        BufferBuilder.Vertex end = render(submit(quads("item/item_glow"), FoilType.NONE, new int[0])
                .customGeometrySubmits().getFirst()).getFirst();
        assertEquals(70, end.color() & 0xff);
        // The overlay changes with the End's fixed light even though the camera and sun angle are
        // unchanged.
        assertNotEquals(overlay, end.overlay());

        // A height map alone counts only with height maps on; foil, tint and no map stay vanilla.
        assertEquals(1, submit(quads("item/item_relief"), FoilType.NONE, new int[0]).itemSubmits().size());
        assertEquals(1, submit(quads("item/item_glow"), FoilType.STANDARD, new int[0]).itemSubmits().size());
        assertEquals(1, submit(quads("item/item_glow"), FoilType.NONE, new int[] {-1}).itemSubmits().size());
        assertEquals(1, submit(quads("item/apple"), FoilType.NONE, new int[0]).itemSubmits().size());
        // setConfig applies at once, so the next submit of item_relief takes the material path.
        MaterialMaps.setConfig(MaterialMaps.getConfig().withEnableHeightMaps(true));
        assertEquals(1, submit(quads("item/item_relief"), FoilType.NONE, new int[0]).customGeometrySubmits().size());

        long[] after = itemStats();
        // Three material renders: item_glow in the overworld and in the End, then item_relief;
        // four fallbacks from the four vanilla submits above.
        assertEquals(before[0] + 3, after[0]);
        assertEquals(before[1] + 4, after[1]);
    }

    @Test
    void configChangeInvalidatesTheGuiItemAtlas() {
        // The accessor mixin exposes the game renderer's GuiRenderer, whose invalidation counter
        // is otherwise out of reach.
        GuiRenderer guiRenderer = ((GameRendererAccessor) TestClient.get().gameRenderer).materialmaps$getGuiRenderer();
        int before = guiRenderer.itemAtlasInvalidations();
        // Applying a config through the controller invalidates the GUI item atlas exactly once.
        MaterialMapsConfigController.apply(MaterialMaps.getConfig().withNormalStrength(2.0));
        assertEquals(before + 1, guiRenderer.itemAtlasInvalidations());
    }

    /** The item's quads as the game resolves them: the one layer of a generated model. */
    static List<BakedQuad> quads(String sprite) {
        // The item uses the sprite name as both its id and its one model id.
        Item item = new Item(Identifier.withDefaultNamespace(sprite), List.of(Identifier.withDefaultNamespace(sprite)));
        ItemStackRenderState.LayerRenderState[] layer = new ItemStackRenderState.LayerRenderState[1];
        // The override keeps the one layer the resolver creates, so its quads can be read after
        // resolving.
        ItemStackRenderState state = new ItemStackRenderState() {
            @Override
            public LayerRenderState newLayer() {
                return layer[0] = super.newLayer();
            }
        };
        Minecraft minecraft = TestClient.get();
        minecraft.getItemModelResolver().updateForTopItem(state, item.getDefaultInstance(), ItemDisplayContext.NONE,
                minecraft.level, null, 0);
        return layer[0].prepareQuadList();
    }

    private static SubmitNodeCollection submit(List<BakedQuad> quads, FoilType foil, int[] tints) {
        SubmitNodeCollection nodes = new SubmitNodeCollection();
        // Full-bright light 0x00f000f0, overlay 0 and outline 0 are passed for every submit.
        nodes.submitItem(new PoseStack(), ItemDisplayContext.NONE, 0x00f000f0, 0, 0, tints, quads, foil);
        return nodes;
    }

    private static List<BufferBuilder.Vertex> render(SubmitNodeCollection.CustomGeometrySubmit submit) {
        // The custom renderer writes into a fresh builder whose vertices are then read back.
        BufferBuilder builder = new BufferBuilder();
        submit.renderer().render(submit.pose(), builder);
        return builder.vertices();
    }

    private static long[] itemStats() {
        // Only the first line of the command output is searched; find() failing fails the test.
        Matcher matcher = ITEM_STATS.matcher(TestClient.run("materialmaps renderstats").getFirst());
        assertTrue(matcher.find());
        return new long[] {Long.parseLong(matcher.group(1)), Long.parseLong(matcher.group(2))};
    }
}
