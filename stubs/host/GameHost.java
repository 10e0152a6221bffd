// Stand-in host program for Minecraft, Fabric Loader and the voice chat mod: loads the entrypoints, ticks server and client, reads console lines.
package host;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.item.v1.ItemTooltipCallback;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.datagen.v1.DataGeneratorEntrypoint;
import net.fabricmc.fabric.api.datagen.v1.FabricDataGenerator;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1268;
import net.minecraft.class_1661;
import net.minecraft.class_1761;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_437;
import net.minecraft.class_332;
import net.minecraft.class_746;
import net.minecraft.class_7923;
import net.minecraft.server.MinecraftServer;

import org.dalmerio.sw4WalkieTalkie.network.WalkieTalkieUsingPayload;

public class GameHost {
    private static final ByteArrayOutputStream RECORDED = new ByteArrayOutputStream();
    private static GameHost instance;

    public final MinecraftServer server = new MinecraftServer();
    public final class_310 client = class_310.method_1551();
    public final CommandDispatcher<class_2168> dispatcher = new CommandDispatcher<>();
    private final class_1937 serverWorld = new class_1937(false);
    public final VoiceServer voice;

    private GameHost() {
        FabricLoader loader = FabricLoader.getInstance();
        loader.getEntrypoints("main", ModInitializer.class).forEach(ModInitializer::onInitialize);
        loader.getEntrypoints("client", ClientModInitializer.class).forEach(ClientModInitializer::onInitializeClient);
        // Fabric passes the command registry access as the second argument, but here every
        // callback gets null.
        CommandRegistrationCallback.EVENT.listeners().forEach(callback -> callback.register(dispatcher, null, class_2170.class_5364.field_25419));
        voice = new VoiceServer(this);
        voice.start();
    }

    public static synchronized GameHost instance() {
        if (instance == null) {
            System.setProperty("org.slf4j.simpleLogger.logFile", "System.out");
            System.setProperty("org.slf4j.simpleLogger.defaultLogLevel", "info");
            PrintStream console = System.out;
            System.setOut(new PrintStream(new OutputStream() {
                @Override
                public void write(int b) {
                    write(new byte[] {(byte) b}, 0, 1);
                }

                @Override
                public void write(byte[] bytes, int offset, int length) {
                    console.write(bytes, offset, length);
                    synchronized (RECORDED) {
                        RECORDED.write(bytes, offset, length);
                    }
                }
            }, true));
            instance = new GameHost();
        }
        return instance;
    }

    public static void print(String line) {
        System.out.println(line);
    }

    public static String takeOutput() {
        synchronized (RECORDED) {
            String output = RECORDED.toString();
            RECORDED.reset();
            return output;
        }
    }

    public void tick() {
        server.runTasks();
        ServerTickEvents.END_SERVER_TICK.listeners().forEach(listener -> listener.onEndTick(server));
        // Client and server tick on this one thread here, while Minecraft ticks the client on its
        // own render thread.
        client.runTasks();
        // Fabric fires END_CLIENT_TICK on every client tick, with or without a player, but here it
        // waits until field_1724 is set.
        if (client.field_1724 != null) {
            ClientTickEvents.END_CLIENT_TICK.listeners().forEach(listener -> listener.onEndTick(client));
        }
    }

    public class_3222 player(String name) {
        return server.method_3760().method_14571().stream().filter(player -> player.name.equals(name)).findFirst()
                .orElseThrow(() -> new IllegalArgumentException("no player " + name));
    }

    private static String name(class_1792 item) {
        class_2960 id = item.id();
        return class_2561.method_43471("item." + id.namespace() + "." + id.path()).getString();
    }

    public void handle(String line) throws Exception {
        String[] words = line.trim().split("\\s+");
        switch (words[0]) {
            case "join" -> {
                class_3222 player = new class_3222(server, serverWorld, words[1]);
                server.method_3760().method_14571().add(player);
                if (client.field_1724 == null) {
                    client.field_1724 = new class_746(words[1], player.method_31548());
                    client.field_1687 = new class_1937(true);
                }
                print(words[1] + " joined");
            }
            case "give" -> {
                class_1792 item = class_7923.field_41178.entries().get(class_2960.method_60655("sw4-walkie-talkie", words[2]));
                class_1661 inventory = player(words[1]).method_31548();
                String slot = words.length > 3 ? words[3] : "main";
                int index = slot.equals("main") ? inventory.selectedSlot : slot.equals("off") ? class_1661.OFF_HAND : Integer.parseInt(slot);
                inventory.method_5447(index, new class_1799(item));
                print("gave " + name(item) + " to " + words[1] + " in slot " + index);
            }
            case "sneak" -> {
                player(words[1]).method_5660(words[2].equals("on"));
                if (client.field_1724 != null && client.field_1724.name.equals(words[1])) {
                    client.field_1724.method_5660(words[2].equals("on"));
                }
            }
            case "use" -> {
                class_3222 player = player(words[1]);
                class_1792 item = player.method_6047().method_7909();
                if (item == null) {
                    print(words[1] + " has nothing in hand");
                    return;
                }
                print("server use: " + item.method_7836(serverWorld, player, class_1268.field_5808).name());
                if (client.field_1724 != null && client.field_1724.name.equals(words[1])) {
                    print("client use: " + item.method_7836(client.field_1687, client.field_1724, class_1268.field_5808).name());
                }
            }
            case "key" -> client.field_1690.field_1904.method_23481(words[2].equals("on"));
            case "ptt" -> {
                print(words[1] + "'s client sends using=" + words[2].equals("on"));
                // Hands the payload straight to the server side, while Fabric's
                // ServerPlayNetworking has no such call and payloads come from the client over the
                // network.
                ServerPlayNetworking.receive(player(words[1]), new WalkieTalkieUsingPayload(words[2].equals("on")));
            }
            case "speak" -> voice.speak(words[1], words[2]);
            case "heard" -> voice.heard(words[1], words[2]);
            case "click" -> {
                class_437 screen = client.field_1755;
                if (screen == null || !screen.method_25402(Double.parseDouble(words[1]), Double.parseDouble(words[2]), 0)) {
                    print("nothing to click there");
                } else if (client.field_1755 == screen) {
                    print(screen.toString());
                }
            }
            case "screenshot" -> {
                class_332 context = new class_332(640, 400);
                client.field_1755.method_25394(context, 0, 0, 0);
                ImageIO.write(context.image, "png", new File(words[1]));
                print("saved " + words[1]);
            }
            case "tooltip" -> {
                class_1799 stack = client.field_1724.method_6047();
                List<class_2561> lines = new ArrayList<>();
                if (stack.method_7909() != null) {
                    lines.add(class_2561.method_43470(name(stack.method_7909())));
                }
                // Fabric passes a tooltip context and a tooltip type, but here both are null.
                ItemTooltipCallback.EVENT.listeners().forEach(callback -> callback.getTooltip(stack, null, null, lines));
                lines.forEach(text -> print("tooltip: " + text.getString()));
            }
            case "creative" -> class_7923.field_44687.entries().forEach((id, group) -> {
                print("tab " + id + ": " + group.getDisplayName().getString() + ", icon " + name(group.getIcon().method_7909()));
                group.getEntries().forEach(item -> print("  " + name(item)));
            });
            case "complete" -> print("suggestions: " + String.join(", ", dispatcher.getCompletionSuggestions(line.replaceFirst("^\\s*complete /?", ""), new class_2168(4))));
            case "datagen" -> {
                FabricDataGenerator generator = new FabricDataGenerator();
                FabricLoader.getInstance().getEntrypoints("fabric-datagen", DataGeneratorEntrypoint.class).forEach(entrypoint -> entrypoint.onInitializeDataGenerator(generator));
                print("datagen: " + generator.packs.size() + " pack(s) created");
            }
            case "wait" -> {
                for (long end = System.currentTimeMillis() + Long.parseLong(words[1]); System.currentTimeMillis() < end; Thread.sleep(50)) {
                    tick();
                }
            }
            case "as" -> {
                player(words[1]);
                command(line.substring(line.indexOf('/') + 1).trim(), new class_2168(0));
            }
            default -> {
                if (!line.startsWith("/")) {
                    print("[error] unknown verb: " + words[0]);
                    return;
                }
                command(line.substring(1).trim(), new class_2168(4));
            }
        }
    }

    private void command(String command, class_2168 source) {
        try {
            dispatcher.execute(command, source);
        } catch (CommandSyntaxException e) {
            print("[error] " + e.getMessage());
        }
    }

    public static void main(String[] args) throws Exception {
        GameHost host = instance();
        ScheduledExecutorService ticker = Executors.newSingleThreadScheduledExecutor(runnable -> {
            Thread thread = new Thread(runnable, "Server thread");
            thread.setDaemon(true);
            return thread;
        });
        ticker.scheduleAtFixedRate(host::tick, 50, 50, TimeUnit.MILLISECONDS);
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = input.readLine()) != null && !line.trim().equals("quit"); ) {
            if (line.isBlank()) {
                continue;
            }
            print("> " + line);
            if (line.trim().startsWith("wait ")) {
                Thread.sleep(Long.parseLong(line.trim().substring(5)));
                continue;
            }
            String command = line;
            ticker.submit(() -> {
                try {
                    host.handle(command);
                } catch (Exception e) {
                    print("[error] " + e);
                }
                return null;
            }).get();
        }
        System.exit(0);
    }
}
