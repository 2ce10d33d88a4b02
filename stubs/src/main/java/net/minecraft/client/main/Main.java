// Stand-in for Minecraft 26.2's client start (host); not the real class.
package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.impl.command.client.ClientCommandInternals;
import net.fabricmc.loader.impl.FabricLoaderImpl;
import net.minecraft.client.Minecraft;

/**
 * Starts the stand-in client: arguments are the game directory, then resource-pack folders.
 * Each line typed on standard input that starts with "/" runs as a client command; queued client
 * tasks run after each line. At the end of input the client stops.
 */
public final class Main {
    /** Sets up the loader and the client, runs the client entrypoints, then reloads the resources. */
    public static Minecraft boot(Path gameDir, List<Path> packs) {
        FabricLoaderImpl.INSTANCE.setGameDir(gameDir);
        Minecraft minecraft = new Minecraft(packs);
        FabricLoaderImpl.INSTANCE.invokeEntrypoints("client", ClientModInitializer.class, ClientModInitializer::onInitializeClient);
        ClientCommandInternals.registerCommands(minecraft);
        minecraft.reloadResourcePacks();
        minecraft.runTasks();
        return minecraft;
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 1) {
            throw new IllegalArgumentException("Usage: Main <gameDir> [resourcePackFolder...]");
        }
        List<Path> packs = Arrays.stream(args).skip(1).map(Path::of).toList();
        Minecraft minecraft = boot(Path.of(args[0]), packs);
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = input.readLine(); line != null; line = input.readLine()) {
            if (line.startsWith("/")) {
                ClientCommandInternals.executeCommand(line.substring(1));
            }
            minecraft.runTasks();
        }
        ClientLifecycleEvents.CLIENT_STOPPING.invoker().onClientStopping(minecraft);
        System.exit(0);
    }
}
