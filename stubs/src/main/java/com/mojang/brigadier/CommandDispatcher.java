// Replacement for Brigadier's dispatcher: a tree of literal/argument nodes, parsed and run word by word.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.ArgumentCommandNode;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;
import java.util.LinkedHashMap;
import java.util.Map;

public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    /** Parses the whole line against the tree, then runs the last node's command. */
    public int execute(String input, S source) throws CommandSyntaxException {
        StringReader reader = new StringReader(input);
        Map<String, Object> args = new LinkedHashMap<>();
        CommandNode<S> node = root;
        while (reader.canRead()) {
            if (node != root) {
                if (reader.peek() != ' ') throw CommandSyntaxException.at("Expected whitespace to end one argument, but found trailing data", reader);
                reader.skip();
            }
            int start = reader.getCursor();
            CommandNode<S> next = null;
            CommandSyntaxException argError = null;
            for (CommandNode<S> child : node.getChildren()) {
                if (child instanceof LiteralCommandNode<S> lit && child.canUse(source)) {
                    reader.setCursor(start);
                    if (reader.readUnquotedWord().equals(lit.getLiteral())) {
                        next = child;
                        break;
                    }
                }
            }
            // Unlike Brigadier, which parses every argument branch and keeps the parse that reads
            // furthest, this stub takes the first argument that parses and never backtracks into
            // another branch.
            for (CommandNode<S> child : node.getChildren()) {
                if (next != null) break;
                if (child instanceof ArgumentCommandNode<S, ?> arg && child.canUse(source)) {
                    reader.setCursor(start);
                    try {
                        Object value = arg.getType().parse(reader);
                        if (reader.canRead() && reader.peek() != ' ') {
                            throw CommandSyntaxException.at("Expected whitespace to end one argument, but found trailing data", reader);
                        }
                        args.put(arg.getName(), value);
                        next = child;
                    } catch (CommandSyntaxException e) {
                        if (argError == null) argError = e;
                    }
                }
            }
            if (next == null) {
                if (argError != null) throw argError;
                reader.setCursor(start);
                throw CommandSyntaxException.at(node == root ? "Unknown or incomplete command, see below for error" : "Incorrect argument for command", reader);
            }
            node = next;
        }
        if (node == root || node.getCommand() == null) {
            throw CommandSyntaxException.at("Unknown or incomplete command, see below for error", reader);
        }
        // Brigadier's context also records the parsed nodes, ranges and any redirect; this stub's
        // context holds only source, input and argument values.
        return node.getCommand().run(new CommandContext<>(source, input, args));
    }
}
