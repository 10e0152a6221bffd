// Stand-in for Brigadier's CommandDispatcher: registers command trees, runs a typed line, suggests completions.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.CommandNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommandDispatcher<S> {
    private final CommandNode<S> root = new CommandNode<>("", null, null, null, source -> true);

    public CommandNode<S> register(LiteralArgumentBuilder<S> command) {
        CommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        Map<String, Object> arguments = new HashMap<>();
        StringReader reader = new StringReader(input);
        CommandNode<S> node = root;
        while (reader.canRead()) {
            if (node != root) {
                if (reader.peek() != ' ') {
                    throw new CommandSyntaxException("Expected whitespace at position " + reader.getCursor());
                }
                reader.skip();
            }
            node = parseChild(node, reader, arguments, source);
        }
        if (node.getCommand() == null) {
            throw new CommandSyntaxException("Unknown or incomplete command: " + input);
        }
        return node.getCommand().run(new CommandContext<>(source, arguments));
    }

    /**
     * Takes the raw line and returns plain strings, unlike Brigadier, whose
     * getCompletionSuggestions takes parse results and returns a future of Suggestions.
     */
    public List<String> getCompletionSuggestions(String input, S source) throws CommandSyntaxException {
        int last = input.lastIndexOf(' ');
        Map<String, Object> arguments = new HashMap<>();
        StringReader reader = new StringReader(input.substring(0, Math.max(last, 0)));
        CommandNode<S> node = root;
        while (reader.canRead()) {
            node = parseChild(node, reader, arguments, source);
            if (reader.canRead()) {
                reader.skip();
            }
        }
        String remaining = input.substring(last + 1);
        List<String> result = new ArrayList<>();
        for (CommandNode<S> child : usableChildren(node, source)) {
            if (child.getType() == null && child.getName().startsWith(remaining)) {
                result.add(child.getName());
            } else if (child.getCustomSuggestions() != null) {
                result.addAll(child.getCustomSuggestions().getSuggestions(new CommandContext<>(source, arguments), new SuggestionsBuilder(remaining)).join().getList());
            }
        }
        return result;
    }

    /**
     * Returns the first usable child that parses with no trailing text, whereas Brigadier parses
     * each relevant child and keeps the best result.
     */
    private CommandNode<S> parseChild(CommandNode<S> node, StringReader reader, Map<String, Object> arguments, S source) throws CommandSyntaxException {
        int start = reader.getCursor();
        CommandSyntaxException error = null;
        for (CommandNode<S> child : usableChildren(node, source)) {
            reader.setCursor(start);
            try {
                if (child.getType() == null) {
                    if (reader.readUnquotedString().equals(child.getName()) && (!reader.canRead() || reader.peek() == ' ')) {
                        return child;
                    }
                } else {
                    Object value = child.getType().parse(reader);
                    if (!reader.canRead() || reader.peek() == ' ') {
                        arguments.put(child.getName(), value);
                        return child;
                    }
                }
            } catch (CommandSyntaxException e) {
                error = e;
            }
        }
        throw error != null ? error : new CommandSyntaxException("Unknown or incomplete command at position " + start);
    }

    private List<CommandNode<S>> usableChildren(CommandNode<S> node, S source) {
        return node.getChildren().stream().filter(child -> child.canUse(source)).toList();
    }
}
