/*
 * Boots one client per test JVM through Main.boot, over a game directory and a resource pack
 * folder that both live in fresh temporary directories. The tests write textures and files into
 * that pack, then call reload or run so the client picks them up. get boots lazily and caches the
 * instance, and every other helper goes through it. File helpers throw UncheckedIOException on
 * failure, so test bodies need no checked exceptions.
 */
package fr.selretia.materialmaps;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.fabric.impl.command.client.ClientCommandInternals;
import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;
import net.minecraft.network.chat.Component;

/**
 * One stand-in client per test JVM, started as Main starts it, over a pack folder the tests write.
 */
public final class TestClient {
    /**
     * Created when the class loads, so every test shares one game directory and one config file.
     */
    public static final Path GAME_DIR = tempDir("materialmaps-game");
    /**
     * Files go under assets/minecraft inside this folder, which is handed to Main.boot as the pack
     * list.
     */
    public static final Path PACK = tempDir("materialmaps-pack");
    /**
     * Set once by get and kept for the whole JVM.
     */
    private static Minecraft minecraft;

    private TestClient() {
    }

    /**
     * Synchronized so concurrent first calls boot only one client.
     */
    public static synchronized Minecraft get() {
        if (minecraft == null) {
            // The PNGs are written before booting so the first resource load already indexes
            // stone, its _n normal map and apple.
            png("textures/block/stone.png", 16, 16, 0xff808080);
            png("textures/block/stone_n.png", 16, 16, 0xff8080ff);
            png("textures/item/apple.png", 16, 16, 0xffc01010);
            minecraft = Main.boot(GAME_DIR, List.of(PACK));
        }
        return minecraft;
    }

    /** Writes a one-colour PNG at assets/minecraft/&lt;path&gt; of the test pack. */
    public static void png(String path, int width, int height, int argb) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                image.setRGB(x, y, argb);
            }
        }
        try {
            // packFile creates any missing parent directories first, so nested paths such as
            // textures/block work on a fresh pack.
            ImageIO.write(image, "png", packFile(path).toFile());
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }

    /**
     * Writes text to the pack path, creating parent directories and replacing any existing
     * content.
     */
    public static void file(String path, String content) {
        try {
            Files.writeString(packFile(path), content);
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }

    /**
     * Unlike the writers, this does not create directories, and a missing file is not an error, so
     * cleanup can always call it.
     */
    public static void delete(String path) {
        try {
            Files.deleteIfExists(PACK.resolve("assets/minecraft").resolve(path));
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }

    /** Reloads the resource packs and runs the tasks the reload queued. */
    public static void reload() {
        get().reloadResourcePacks().join();
        get().runTasks();
    }

    /** Runs a client command through the registered tree; feedback lines as text, errors prefixed. */
    public static List<String> run(String command) {
        // Collects output in the order the command sends it; an error line reads "error: " plus
        // the message text.
        List<String> lines = new ArrayList<>();
        // An anonymous source lets the command run without a player or a server connection.
        ClientCommandInternals.executeCommand(command, new FabricClientCommandSource() {
            @Override
            public void sendFeedback(Component message) {
                lines.add(message.getString());
            }

            @Override
            public void sendError(Component message) {
                lines.add("error: " + message.getString());
            }

            @Override
            public Minecraft getClient() {
                return get();
            }
        });
        get().runTasks();
        // Tasks are run first, so lines from work queued on the client are included.
        return lines;
    }

    /**
     * Resolves against assets/minecraft, the namespace every helper writes under.
     */
    private static Path packFile(String path) throws IOException {
        Path file = PACK.resolve("assets/minecraft").resolve(path);
        Files.createDirectories(file.getParent());
        return file;
    }

    /**
     * Each call creates a new directory, so separate JVMs never share a game or pack folder.
     */
    private static Path tempDir(String prefix) {
        try {
            return Files.createTempDirectory(prefix);
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }
}
