/*
 * Registers the /sw4wt command tree and implements its handlers, which read and change the radio
 * effect and the per-frequency fake sounds kept by AudioConfig and FakeSoundPlayer. Listing
 * effects and listing fake sounds need no permission. Choosing an effect and playing, stopping or
 * reloading fake sounds are guarded by source.method_9259(2). The integer arguments bound
 * frequencies to 1..16, the same range as the client screen's grid. Each handler returns 1 on
 * success and 0 when it rejects input, and feedback uses translatable keys with § color codes put
 * in front of the arguments.
 */
package org.dalmerio.sw4WalkieTalkie.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.Map;

import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2561;
import net.minecraft.class_7157;

import org.dalmerio.sw4WalkieTalkie.audio.AudioConfig;
import org.dalmerio.sw4WalkieTalkie.audio.FakeSoundPlayer;
import org.dalmerio.sw4WalkieTalkie.audio.RadioEffect;

public class WalkieTalkieCommand {
    /**
     * Adds the tree to the dispatcher; the registry access and environment parameters are not
     * used.
     */
    public static void register(CommandDispatcher<class_2168> dispatcher, 
                                class_7157 registryAccess, 
                                class_2170.class_5364 environment) {
        
        // The guard on soundeffect sits on its effect argument, so bare soundeffect, which lists
        // effects, stays open to everyone; on fakesound, stopfakesound and reloadfakesounds the
        // guard sits on the literal itself.
        dispatcher.register(
            class_2170.method_9247("sw4wt")
                // Звуковые эффекты
                .then(class_2170.method_9247("soundeffect")
                    .executes(WalkieTalkieCommand::listEffects)
                    .then(class_2170.method_9244("effect", StringArgumentType.word())
                        .requires(source -> source.method_9259(2))
                        .suggests((context, builder) -> {
                            // Suggestions offer every RadioEffect name, but typed input is not
                            // limited to them; setEffect rejects names it cannot match.
                            for (RadioEffect effect : RadioEffect.values()) {
                                builder.suggest(effect.getName());
                            }
                            return builder.buildFuture();
                        })
                        .executes(WalkieTalkieCommand::setEffect)
                    )
                )
                // Фейковые звуки
                .then(class_2170.method_9247("fakesound")
                    .requires(source -> source.method_9259(2))
                    .then(class_2170.method_9244("file", StringArgumentType.string())
                        .then(class_2170.method_9244("frequency", IntegerArgumentType.integer(1, 16))
                            .executes(WalkieTalkieCommand::playFakeSound)
                        )
                    )
                )
                .then(class_2170.method_9247("stopfakesound")
                    .requires(source -> source.method_9259(2))
                    .then(class_2170.method_9244("frequency", IntegerArgumentType.integer(1, 16))
                        .executes(WalkieTalkieCommand::stopFakeSound)
                    )
                )
                .then(class_2170.method_9247("listfakesounds")
                    .executes(WalkieTalkieCommand::listFakeSounds)
                )
                .then(class_2170.method_9247("reloadfakesounds")
                    .requires(source -> source.method_9259(2))
                    .executes(WalkieTalkieCommand::reloadFakeSounds)
                )
        );
    }
    
    // ========== Звуковые эффекты ==========
    
    private static int listEffects(CommandContext<class_2168> context) {
        class_2168 source = context.getSource();
        // Read once so the active marker and the closing line report the same effect.
        RadioEffect current = AudioConfig.getCurrentEffect();
        
        source.method_9226(() -> class_2561.method_43471("command.sw4wt.soundeffect.list.header"), false);
        
        for (RadioEffect effect : RadioEffect.values()) {
            // The active effect gets a green § prefix plus the translated active label, turned
            // into a plain string here because the line is built by concatenation; other effects
            // are gray.
            String prefix = effect == current ? "§a" + class_2561.method_43471("command.sw4wt.soundeffect.list.active").getString() + " " : "§7";
            source.method_9226(() -> class_2561.method_43470(prefix + effect.getName() + " - " + effect.getDescription()), false);
        }
        
        source.method_9226(() -> class_2561.method_43469("command.sw4wt.soundeffect.list.current", "§a" + current.getName()), false);
        return 1;
    }
    
    private static int setEffect(CommandContext<class_2168> context) {
        class_2168 source = context.getSource();
        String effectName = StringArgumentType.getString(context, "effect");
        
        RadioEffect effect = RadioEffect.fromName(effectName);
        
        // A NONE result is accepted only when the typed word is none in any case; a NONE for any
        // other word is reported as unknown and returns 0 without changing the effect.
        if (effect == RadioEffect.NONE && !effectName.equalsIgnoreCase("none")) {
            source.method_9213(class_2561.method_43469("command.sw4wt.soundeffect.set.unknown", effectName));
            return 0;
        }
        
        AudioConfig.setCurrentEffect(effect);
        
        source.method_9226(() -> class_2561.method_43469(
            "command.sw4wt.soundeffect.set.success",
            "§e" + effect.getName(),
            "§7" + effect.getDescription()
        ), true);
        
        return 1;
    }
    
    // ========== Фейковые звуки ==========
    
    private static int playFakeSound(CommandContext<class_2168> context) {
        class_2168 source = context.getSource();
        String fileName = StringArgumentType.getString(context, "file");
        int frequency = IntegerArgumentType.getInteger(context, "frequency");
        
        // Проверяем существование файла
        File soundFile = new File(FakeSoundPlayer.getFakeSoundDirectory(), fileName);
        // The containment test runs first, so a name such as ../x that resolves outside the
        // directory is reported as not found without its existence being checked.
        if (!isInsideDirectory(FakeSoundPlayer.getFakeSoundDirectory(), soundFile) || !soundFile.exists()) {
            source.method_9213(class_2561.method_43469("command.sw4wt.fakesound.play.notfound", fileName));
            // The hint prints the directory's absolute path so the user can see where sound files
            // have to be placed.
            source.method_9226(() -> class_2561.method_43469(
                "command.sw4wt.fakesound.play.hint",
                FakeSoundPlayer.getFakeSoundDirectory().getAbsolutePath()
            ), false);
            return 0;
        }
        
        // Сохраняем настройку
        AudioConfig.setFakeSound(frequency, fileName);
        
        // Запускаем воспроизведение
        FakeSoundPlayer.playFakeSound(frequency);
        
        // Reached only after the file name has been stored for the frequency and playback has been
        // started with just the frequency number.
        source.method_9226(() -> class_2561.method_43469(
            "command.sw4wt.fakesound.play.success",
            "§e" + frequency,
            "§7" + fileName
        ), true);
        
        return 1;
    }
    
    /**
     * Compares canonical paths, which resolve . and .. segments and symlinks, so the test follows
     * where the file really is; the directory itself is rejected, so a name that resolves to it is
     * not played.
     */
    private static boolean isInsideDirectory(File directory, File file) {
        try {
            Path basePath = directory.getCanonicalFile().toPath();
            Path filePath = file.getCanonicalFile().toPath();
            // Path.startsWith compares whole name elements, so a sibling directory such as sounds2
            // does not count as inside sounds.
            return filePath.startsWith(basePath) && !filePath.equals(basePath);
        } catch (IOException e) {
            // Failing to resolve either path counts as outside, so the caller reports the file as
            // not found.
            return false;
        }
    }
    
    private static int stopFakeSound(CommandContext<class_2168> context) {
        class_2168 source = context.getSource();
        int frequency = IntegerArgumentType.getInteger(context, "frequency");
        
        // Called without checking whether any sound is set or playing on that frequency, and
        // success is reported in every case.
        FakeSoundPlayer.stopFakeSound(frequency);
        
        source.method_9226(() -> class_2561.method_43469(
            "command.sw4wt.fakesound.stop.success",
            "§e" + frequency
        ), true);
        
        return 1;
    }
    
    private static int listFakeSounds(CommandContext<class_2168> context) {
        class_2168 source = context.getSource();
        
        Map<Integer, String> fakeSounds = AudioConfig.getAllFakeSounds();
        
        // An empty map is still a successful run and returns 1.
        if (fakeSounds.isEmpty()) {
            source.method_9226(() -> class_2561.method_43471("command.sw4wt.fakesound.list.empty"), false);
            return 1;
        }
        
        source.method_9226(() -> class_2561.method_43471("command.sw4wt.fakesound.list.header"), false);
        
        for (Map.Entry<Integer, String> entry : fakeSounds.entrySet()) {
            // freq and file are copied into locals so each feedback lambda captures its own
            // entry's values.
            int freq = entry.getKey();
            String file = entry.getValue();
            source.method_9226(() -> class_2561.method_43469(
                "command.sw4wt.fakesound.list.entry",
                "§e" + freq,
                "§a" + file
            ), false);
        }
        
        return 1;
    }
    
    private static int reloadFakeSounds(CommandContext<class_2168> context) {
        class_2168 source = context.getSource();
        
        // Reload runs first; the file count below is only reported and does not change the result,
        // which stays 1.
        AudioConfig.reloadConfig();
        
        source.method_9226(() -> class_2561.method_43471("command.sw4wt.fakesound.reload.success"), true);
        
        // Показываем найденные файлы
        File[] files = FakeSoundPlayer.listFakeSoundFiles();
        // A null array or zero files skips the count line, and the command still succeeds.
        if (files != null && files.length > 0) {
            source.method_9226(() -> class_2561.method_43469("command.sw4wt.fakesound.reload.found", "§e" + files.length), false);
        }
        
        return 1;
    }
}
