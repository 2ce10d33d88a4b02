// Stand-in for Fabric API's client command internals (host); not the real class.
package net.fabricmc.fabric.impl.command.client;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.network.chat.Component;

/**
 * The client command dispatcher, filled by the registration callbacks, and the console source that
 * prints command feedback and errors to standard output.
 */
public final class ClientCommandInternals {
    private static CommandDispatcher<FabricClientCommandSource> dispatcher;
    private static FabricClientCommandSource consoleSource;

    public static void registerCommands(Minecraft client) {
        dispatcher = new CommandDispatcher<>();
        consoleSource = new ConsoleSource(client);
        ClientCommandRegistrationCallback.EVENT.invoker().register(dispatcher, new CommandBuildContext());
    }

    public static int executeCommand(String command) {
        return executeCommand(command, consoleSource);
    }

    /**
     * Runs the command line; a syntax error or a failure of the command is sent to the source as an
     * error and gives 0.
     */
    public static int executeCommand(String command, FabricClientCommandSource source) {
        try {
            return dispatcher.execute(command, source);
        } catch (CommandSyntaxException exception) {
            source.sendError(Component.literal(exception.getMessage()));
        } catch (RuntimeException exception) {
            source.sendError(Component.literal("Command failed: " + exception));
        }
        return 0;
    }

    private record ConsoleSource(Minecraft client) implements FabricClientCommandSource {
        @Override
        public void sendFeedback(Component message) {
            System.out.println(message.getString());
        }

        @Override
        public void sendError(Component message) {
            System.out.println(message.getString());
        }

        @Override
        public Minecraft getClient() {
            return client;
        }
    }
}
