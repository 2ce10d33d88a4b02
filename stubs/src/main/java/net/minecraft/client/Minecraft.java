// Stand-in for Minecraft 26.2's Minecraft client (host); not the real class.
package net.minecraft.client;

import com.mojang.blaze3d.systems.RenderSystem;
import java.nio.file.Path;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentLinkedQueue;
import net.fabricmc.fabric.api.resource.v1.ResourceLoader;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.client.renderer.texture.AtlasManager;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.network.chat.Language;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.PackFolderResourceManager;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.server.packs.resources.ResourceManager;

/**
 * The client: its resource packs, renderers, open screen and world, and the queue of tasks for
 * its thread (the thread that created it). There is no window; screens open at 854x480.
 */
public class Minecraft {
    private static final int WINDOW_WIDTH = 854;
    private static final int WINDOW_HEIGHT = 480;
    private static Minecraft instance;

    public final GameRenderer gameRenderer;
    public final LevelRenderer levelExtractor;
    public ClientLevel level;
    public LocalPlayer player;
    public Screen screen;

    private final List<Path> resourcePacks;
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final DeltaTracker deltaTracker = new DeltaTracker();
    private final TextureManager textureManager;
    private final AtlasManager atlasManager;
    private final ModelManager modelManager;
    private final ItemModelResolver itemModelResolver;
    private ResourceManager resourceManager;

    public Minecraft(List<Path> resourcePacks) {
        instance = this;
        RenderSystem.initRenderThread();
        this.resourcePacks = List.copyOf(resourcePacks);
        this.resourceManager = new PackFolderResourceManager(this.resourcePacks);
        this.textureManager = new TextureManager();
        this.atlasManager = new AtlasManager();
        this.modelManager = new ModelManager();
        this.itemModelResolver = new ItemModelResolver();
        this.gameRenderer = new GameRenderer();
        this.levelExtractor = new LevelRenderer();
    }

    public static Minecraft getInstance() {
        return instance;
    }

    /** Queues the task for the client thread. */
    public void execute(Runnable task) {
        tasks.add(task);
    }

    /** Host-internal: runs the queued tasks, and those they queue, on the client thread. */
    public void runTasks() {
        Runnable task;
        while ((task = tasks.poll()) != null) {
            task.run();
        }
    }

    /**
     * Reloads the packs: new resource manager, language, atlases, then the client reload
     * listeners in registration order. The future fails with what a step threw.
     */
    public CompletableFuture<Void> reloadResourcePacks() {
        try {
            resourceManager = new PackFolderResourceManager(resourcePacks);
            Language.load(resourceManager);
            atlasManager.reload(resourceManager);
            for (PreparableReloadListener listener : ResourceLoader.get(PackType.CLIENT_RESOURCES).getReloadListeners()) {
                listener.reload(resourceManager);
            }
            return CompletableFuture.completedFuture(null);
        } catch (RuntimeException exception) {
            return CompletableFuture.failedFuture(exception);
        }
    }

    /** Opens the screen (null closes it). */
    public void setScreenAndShow(Screen screen) {
        this.screen = screen;
        if (screen != null) {
            screen.init(this, WINDOW_WIDTH, WINDOW_HEIGHT);
        }
    }

    /** Host-internal: enters a world. */
    public void setLevel(ClientLevel level) {
        this.level = level;
    }

    public DeltaTracker getDeltaTracker() {
        return deltaTracker;
    }

    public TextureManager getTextureManager() {
        return textureManager;
    }

    public AtlasManager getAtlasManager() {
        return atlasManager;
    }

    public ModelManager getModelManager() {
        return modelManager;
    }

    public ItemModelResolver getItemModelResolver() {
        return itemModelResolver;
    }

    public ResourceManager getResourceManager() {
        return resourceManager;
    }
}
