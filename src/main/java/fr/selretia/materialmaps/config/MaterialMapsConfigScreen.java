/*
 * Shows a three-tab options screen whose controls edit the config and push each change out
 * immediately. The constructor reads the config from disk. Each init lays out the title, the
 * category tabs, the selected category's controls through a fresh GridLayout, and a Done button.
 * Switching tabs stores the category and calls rebuildWidgets, which reruns init and rebuilds the
 * controls from the current config field, so earlier edits stay visible. Every control callback
 * goes through update, which stores the object returned by a with-method and passes it to
 * MaterialMapsConfigController.apply.
 */
package fr.selretia.materialmaps.config;

import fr.selretia.materialmaps.MaterialMaps;
import fr.selretia.materialmaps.render.MaterialParallaxDepth;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.components.StringWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public final class MaterialMapsConfigScreen extends Screen {
	private static final int MAX_CONTROL_WIDTH = 230;
	private static final int MIN_CONTROL_WIDTH = 120;
	private static final int CONTROL_HEIGHT = 20;
	private static final int ROW_SPACING = 24;
	private static final int EDGE_MARGIN = 16;
	private static final int COLUMN_GAP = 12;
	private static final int CATEGORY_GAP = 4;
	/**
	 * Y position of the first option row, below the title at y 8 and the tab row at y 30.
	 */
	private static final int CONTENT_TOP = 62;

	private final Screen parent;
	/**
	 * Replaced on every edit. Rebuilt widgets read from it, so switching tabs keeps earlier
	 * changes.
	 */
	private MaterialMapsConfig config;
	/**
	 * Kept across rebuildWidgets, which is how the selected tab survives each re-layout.
	 */
	private Category category = Category.GENERAL;

	public MaterialMapsConfigScreen(Screen parent) {
		super(Component.translatable("screen.materialmaps.config.title"));
		this.parent = parent;
		// Read from disk each time a screen is constructed.
		this.config = MaterialMapsConfigManager.load(MaterialMaps.LOGGER);
	}

	@Override
	protected void init() {
		addTitle();
		addCategoryButtons();

		// A new layout on each init restarts placement at the first cell, so rebuilt controls land
		// at the top instead of continuing below the old ones.
		GridLayout layout = GridLayout.create(this.width);
		switch (category) {
			case GENERAL -> addGeneralOptions(layout);
			case DEBUG -> addDebugOptions(layout);
			case ADVANCED -> addAdvancedOptions(layout);
		}

		// Example: width 854 gives min(230, max(120, 822)) = 230. On very narrow screens the
		// button keeps 120 pixels even when that exceeds the margins.
		int doneWidth = Math.min(MAX_CONTROL_WIDTH, Math.max(MIN_CONTROL_WIDTH, this.width - EDGE_MARGIN * 2));
		this.addRenderableWidget(Button.builder(Component.translatable("gui.done"), button -> onClose())
				.bounds((this.width - doneWidth) / 2, this.height - 28, doneWidth, CONTROL_HEIGHT)
				.build());
	}

	@Override
	public void onClose() {
		// Used both by the Done button and by the screen's close key, returning to whichever
		// screen opened this one.
		this.minecraft.setScreenAndShow(this.parent);
	}

	private void addTitle() {
		int titleWidth = this.font.width(this.title);
		this.addRenderableWidget(new StringWidget((this.width - titleWidth) / 2, 8, titleWidth, 12, this.title, this.font));
	}

	private void addCategoryButtons() {
		// Tabs share at most 460 pixels, and subtracting two gaps fits the three categories.
		// Example at width 854: available 460, each button (460 - 8) / 3 = 150, row width 458,
		// left (854 - 458) / 2 = 198.
		int available = Math.min(460, this.width - EDGE_MARGIN * 2);
		int buttonWidth = (available - CATEGORY_GAP * 2) / Category.values().length;
		int left = (this.width - (buttonWidth * Category.values().length + CATEGORY_GAP * (Category.values().length - 1))) / 2;
		int index = 0;

		for (Category candidate : Category.values()) {
			// The lambda captures this candidate, and rebuildWidgets reruns init so both the tab
			// row and the option grid reflect the new category.
			Button button = Button.builder(candidate.label(), ignored -> {
				this.category = candidate;
				this.rebuildWidgets();
			}).bounds(left + index * (buttonWidth + CATEGORY_GAP), 30, buttonWidth, CONTROL_HEIGHT).build();
			// Disabling the selected tab is the only marker of which category is shown.
			button.active = candidate != this.category;
			this.addRenderableWidget(button);
			index++;
		}
	}

	/**
	 * Each next() call takes the following grid cell, so the order of these calls is the on-screen
	 * order, filling left to right and then downward.
	 */
	private void addGeneralOptions(GridLayout layout) {
		addBoolean(layout.next(), "option.materialmaps.config.enable_material_rendering", this.config.enableMaterialRendering(), value -> update(this.config.withEnableMaterialRendering(value)));
		addBoolean(layout.next(), "option.materialmaps.config.enable_block_normal_maps", this.config.enableBlockNormalMaps(), value -> update(this.config.withEnableBlockNormalMaps(value)));
		addBoolean(layout.next(), "option.materialmaps.config.enable_item_normal_maps", this.config.enableItemNormalMaps(), value -> update(this.config.withEnableItemNormalMaps(value)));
		// Range 0 to 10 in steps of 0.5. The slider clamps and snaps any stored value into this
		// range.
		addSlider(layout.next(), "option.materialmaps.config.normal_strength", this.config.normalStrength(), 0.0, 10.0, 0.5, value -> update(this.config.withNormalStrength(value)));
		addSlider(layout.next(), "option.materialmaps.config.ambient_strength", this.config.ambientStrength(), 0.0, 3.0, 0.1, value -> update(this.config.withAmbientStrength(value)));
		addSlider(layout.next(), "option.materialmaps.config.directional_strength", this.config.directionalStrength(), 0.0, 3.0, 0.1, value -> update(this.config.withDirectionalStrength(value)));
	}

	private void addDebugOptions(GridLayout layout) {
		GridPosition blockDebug = layout.next();
		// Starts on the mode the config reports and cycles through the BlockNormalDebugMode values
		// in declaration order. The chosen mode is stored as its id string.
		this.addRenderableWidget(CycleButton.builder(this::blockDebugModeText, this.config.blockNormalDebugModeValue())
				.withValues(List.of(BlockNormalDebugMode.values()))
				.create(blockDebug.x(), blockDebug.y(), blockDebug.width(), CONTROL_HEIGHT, Component.translatable("option.materialmaps.config.block_normal_debug_mode"), (button, value) -> update(this.config.withBlockNormalDebugMode(value.id()))));

		GridPosition itemDebug = layout.next();
		this.addRenderableWidget(CycleButton.builder(this::itemDebugModeText, this.config.itemNormalDebugModeValue())
				.withValues(List.of(ItemNormalDebugMode.values()))
				.create(itemDebug.x(), itemDebug.y(), itemDebug.width(), CONTROL_HEIGHT, Component.translatable("option.materialmaps.config.item_normal_debug_mode"), (button, value) -> update(this.config.withItemNormalDebugMode(value.id()))));

		addBoolean(layout.next(), "option.materialmaps.config.debug_render_stats", this.config.debugRenderStats(), value -> update(this.config.withDebugRenderStats(value)));

		// Takes a grid cell like any option. Clicking asks the client to reload resource packs and
		// leaves the config unchanged.
		GridPosition reload = layout.next();
		this.addRenderableWidget(Button.builder(Component.translatable("button.materialmaps.config.reload_resource_packs"), button -> Minecraft.getInstance().reloadResourcePacks())
				.bounds(reload.x(), reload.y(), reload.width(), CONTROL_HEIGHT)
				.build());
	}

	private void addAdvancedOptions(GridLayout layout) {
		addBoolean(layout.next(), "option.materialmaps.config.block_normal_map_prototype", this.config.blockNormalMapPrototype(), value -> update(this.config.withBlockNormalMapPrototype(value)));
		addBoolean(layout.next(), "option.materialmaps.config.item_normal_map_prototype", this.config.itemNormalMapPrototype(), value -> update(this.config.withItemNormalMapPrototype(value)));
		addBoolean(layout.next(), "option.materialmaps.config.enable_height_maps", this.config.enableHeightMaps(), value -> update(this.config.withEnableHeightMaps(value)));
		addBoolean(layout.next(), "option.materialmaps.config.enable_parallax", this.config.enableParallax(), value -> update(this.config.withEnableParallax(value)));
		// The upper bound comes from MaterialParallaxDepth.MAX_SCALE, so the slider range follows
		// that constant.
		addSlider(layout.next(), "option.materialmaps.config.parallax_depth_scale", this.config.parallaxDepthScale(), 0.0, MaterialParallaxDepth.MAX_SCALE, 0.5, value -> update(this.config.withParallaxDepthScale(value)));
		addBoolean(layout.next(), "option.materialmaps.config.enable_parallax_edge_shadows", this.config.enableParallaxEdgeShadows(), value -> update(this.config.withEnableParallaxEdgeShadows(value)));
		addBoolean(layout.next(), "option.materialmaps.config.enable_texel_dda", this.config.enableTexelDda(), value -> update(this.config.withEnableTexelDda(value)));
		addBoolean(layout.next(), "option.materialmaps.config.enable_item_parallax", this.config.enableItemParallax(), value -> update(this.config.withEnableItemParallax(value)));
		addSlider(layout.next(), "option.materialmaps.config.item_parallax_depth_scale", this.config.itemParallaxDepthScale(), 0.0, MaterialParallaxDepth.MAX_SCALE, 0.5, value -> update(this.config.withItemParallaxDepthScale(value)));
		addBoolean(layout.next(), "option.materialmaps.config.enable_item_parallax_edge_shadows", this.config.enableItemParallaxEdgeShadows(), value -> update(this.config.withEnableItemParallaxEdgeShadows(value)));
		addBoolean(layout.next(), "option.materialmaps.config.vanilla_fallback", this.config.vanillaFallback(), value -> update(this.config.withVanillaFallback(value)));
		addBoolean(layout.next(), "option.materialmaps.config.strict_validation", this.config.strictValidation(), value -> update(this.config.withStrictValidation(value)));
	}

	/**
	 * The CycleButton callback ignores the button and passes only the new boolean to the updater.
	 */
	private void addBoolean(GridPosition position, String translationKey, boolean currentValue, BooleanUpdater updater) {
		this.addRenderableWidget(CycleButton.onOffBuilder(currentValue)
				.create(position.x(), position.y(), position.width(), CONTROL_HEIGHT, Component.translatable(translationKey), (button, value) -> updater.update(value)));
	}

	private void addSlider(GridPosition position, String translationKey, double value, double min, double max, double step, DoubleUpdater updater) {
		// updater::update adapts the screen's DoubleUpdater to the DoubleConsumer the slider
		// expects.
		this.addRenderableWidget(new MaterialMapsSlider(position.x(), position.y(), position.width(), Component.translatable(translationKey), value, min, max, step, updater::update));
	}

	/**
	 * Callbacks read this.config when they fire, not when they were built, so successive edits
	 * build on each other instead of reverting earlier ones.
	 */
	private void update(MaterialMapsConfig updatedConfig) {
		this.config = updatedConfig;
		MaterialMapsConfigController.apply(updatedConfig);
	}

	private Component itemDebugModeText(ItemNormalDebugMode mode) {
		// The key is the option key plus the mode id, so each mode id needs a matching translation
		// entry.
		return Component.translatable("option.materialmaps.config.item_normal_debug_mode." + mode.id());
	}

	private Component blockDebugModeText(BlockNormalDebugMode mode) {
		return Component.translatable("option.materialmaps.config.block_normal_debug_mode." + mode.id());
	}

	private enum Category {
		GENERAL("general"),
		DEBUG("debug"),
		ADVANCED("advanced");

		private final String id;

		Category(String id) {
			this.id = id;
		}

		/**
		 * The key is built from id; for example, DEBUG uses
		 * screen.materialmaps.config.category.debug.
		 */
		Component label() {
			return Component.translatable("screen.materialmaps.config.category." + this.id);
		}
	}

	private record GridPosition(int x, int y, int width) {
	}

	@FunctionalInterface
	private interface BooleanUpdater {
		void update(boolean value);
	}

	@FunctionalInterface
	private interface DoubleUpdater {
		void update(double value);
	}

	/**
	 * Places controls in one or two centred columns of equal width, handing out positions in call
	 * order through the index counter.
	 */
	private static final class GridLayout {
		private final int columns;
		private final int controlWidth;
		private final int left;
		private int index;

		private GridLayout(int columns, int controlWidth, int left) {
			this.columns = columns;
			this.controlWidth = controlWidth;
			this.left = left;
		}

		static GridLayout create(int screenWidth) {
			// Example at width 854: available 822 is at least 2 * 120 + 12 = 252, so there are two
			// columns of min(230, 405) = 230 each. Total width is 472 and left is (854 - 472) / 2
			// = 191.
			int availableWidth = Math.max(MIN_CONTROL_WIDTH, screenWidth - EDGE_MARGIN * 2);
			boolean twoColumns = availableWidth >= MIN_CONTROL_WIDTH * 2 + COLUMN_GAP;
			int columns = twoColumns ? 2 : 1;
			int controlWidth = columns == 2 ? Math.min(MAX_CONTROL_WIDTH, (availableWidth - COLUMN_GAP) / 2) : Math.min(MAX_CONTROL_WIDTH, availableWidth);
			int totalWidth = columns == 2 ? controlWidth * 2 + COLUMN_GAP : controlWidth;
			// At width 100, available is raised to 120 and the centred left would be -10, so the
			// margin of 16 is used instead and the control runs past the right edge.
			return new GridLayout(columns, controlWidth, Math.max(EDGE_MARGIN, (screenWidth - totalWidth) / 2));
		}

		GridPosition next() {
			// Example with two columns: index 3 gives column 1 and row 1, so x = left + 242 and y
			// = 62 + 24 = 86.
			int column = this.index % this.columns;
			int row = this.index / this.columns;
			GridPosition position = new GridPosition(
					this.left + column * (this.controlWidth + COLUMN_GAP),
					CONTENT_TOP + row * ROW_SPACING,
					this.controlWidth
			);
			this.index++;
			return position;
		}
	}
}
