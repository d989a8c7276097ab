// Stand-in für Mojangs Brigadier: com.mojang.brigadier.CommandDispatcher.
package com.mojang.brigadier;

import java.util.HashMap;
import java.util.Map;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;

public class CommandDispatcher<S> {
    private final Map<String, Command<S>> commands = new HashMap<>();

    public void register(LiteralArgumentBuilder<S> command) {
        commands.put(command.getLiteral(), command.getCommand());
    }

    /** Führt den Befehl aus; 0, wenn kein Befehl dieses Namens registriert ist. */
    public int execute(String input, S source) {
        Command<S> command = commands.get(input.trim());
        return command == null ? 0 : command.run(new CommandContext<>(source));
    }
}
