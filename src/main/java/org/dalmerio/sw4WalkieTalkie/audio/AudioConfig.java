/*
 * Keeps the global radio effect and a map from frequency to fake sound file name in static state,
 * persisted as pretty-printed JSON in config/sw4wt/sw4wt-config.json. The static initializer
 * creates the directory and loads the file the first time the class is used, so the getters
 * already return the saved values. Each setter writes the whole state back to disk at once, and
 * reloadConfig clears the map and reads the file again.
 */
package org.dalmerio.sw4WalkieTalkie.audio;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import net.fabricmc.loader.api.FabricLoader;

import org.dalmerio.sw4WalkieTalkie.Sw4WalkieTalkie;

/**
 * Класс для управления глобальной конфигурацией аудио эффекта и фейк звуков.
 * Сохраняет настройки в JSON файл.
 */
public class AudioConfig {
    /**
     * Pretty printing keeps the saved file readable and hand-editable between reloads.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final File CONFIG_DIR = new File(
        FabricLoader.getInstance().getConfigDir().toFile(), 
        "sw4wt"
    );
    private static final File CONFIG_FILE = new File(CONFIG_DIR, "sw4wt-config.json");
    
    /**
     * Used when there is no file or the saved effect name is missing or invalid.
     */
    private static RadioEffect currentEffect = RadioEffect.RADIO;
    /**
     * Keys are frequencies and values are file names relative to the fakesounds directory.
     */
    private static final Map<Integer, String> fakeSounds = new HashMap<>();
    
    static {
        // Создаем директорию config/sw4wt если её нет
        if (!CONFIG_DIR.exists()) {
            // If creation fails, later saves fail in FileWriter and are only logged.
            CONFIG_DIR.mkdirs();
        }
        // Static initializers run in source order, so GSON and CONFIG_FILE are already set when
        // the load runs here.
        loadConfig();
    }
    
    /**
     * Получить текущий аудио эффект
     */
    public static RadioEffect getCurrentEffect() {
        return currentEffect;
    }
    
    /**
     * Установить аудио эффект
     */
    public static void setCurrentEffect(RadioEffect effect) {
        // The effect must not be null, because saveConfig calls name() on it.
        currentEffect = effect;
        saveConfig();
    }
    
    /**
     * Установить фейк звук для частоты
     */
    public static void setFakeSound(int frequency, String fileName) {
        // Replaces any earlier mapping for the frequency; the file's existence is not checked
        // here.
        fakeSounds.put(frequency, fileName);
        saveConfig();
    }
    
    /**
     * Получить имя файла фейк звука для частоты
     */
    public static String getFakeSound(int frequency) {
        // Returns null when the frequency has no mapping.
        return fakeSounds.get(frequency);
    }
    
    /**
     * Удалить фейк звук для частоты
     */
    public static void removeFakeSound(int frequency) {
        fakeSounds.remove(frequency);
        saveConfig();
    }
    
    /**
     * Получить все фейк звуки
     */
    public static Map<Integer, String> getAllFakeSounds() {
        // A copy, so callers cannot change the map without going through a setter that saves.
        return new HashMap<>(fakeSounds);
    }
    
    /**
     * Получить директорию конфига
     */
    public static File getConfigDirectory() {
        return CONFIG_DIR;
    }
    
    /**
     * Сохранить конфигурацию в JSON файл
     */
    private static void saveConfig() {
        try {
            ConfigData data = new ConfigData();
            // Stored as the enum constant name, e.g. "RADIO", not the lower-case getName value,
            // because loadConfig reads it back with valueOf.
            data.effect = currentEffect.name();
            data.fakeSounds = new HashMap<>(fakeSounds);
            
            // Rewrites the whole file on every save.
            try (FileWriter writer = new FileWriter(CONFIG_FILE)) {
                GSON.toJson(data, writer);
            }
        } catch (IOException e) {
            // On failure the new value stays in memory but is not on disk.
            Sw4WalkieTalkie.LOGGER.error("Failed to save config", e);
        }
    }
    
    /**
     * Загрузить конфигурацию из JSON файла
     */
    private static void loadConfig() {
        // A missing file leaves the defaults in place, and the first setter call creates the file.
        if (!CONFIG_FILE.exists()) {
            return;
        }
        
        try (FileReader reader = new FileReader(CONFIG_FILE)) {
            // Gson returns null for an empty file, which the null check below handles.
            ConfigData data = GSON.fromJson(reader, ConfigData.class);
            if (data != null) {
                if (data.effect != null) {
                    try {
                        // valueOf is case-sensitive, so a hand-edited "radio" is rejected and the
                        // current effect is kept.
                        currentEffect = RadioEffect.valueOf(data.effect);
                    } catch (IllegalArgumentException e) {
                        Sw4WalkieTalkie.LOGGER.warn("Invalid effect in config: " + data.effect);
                    }
                }
                if (data.fakeSounds != null) {
                    // JSON object keys are strings; Gson turns them back into Integer keys through
                    // the declared map type, and putAll merges them into what is already held.
                    fakeSounds.putAll(data.fakeSounds);
                }
            }
        } catch (IOException | JsonParseException e) {
            Sw4WalkieTalkie.LOGGER.error("Failed to load config", e);
        }
    }
    
    /**
     * Перезагрузить конфигурацию из файла
     */
    public static void reloadConfig() {
        // Only the map is cleared, so a file without a valid effect leaves the current effect as
        // it was.
        fakeSounds.clear();
        loadConfig();
    }
    
    /**
     * Mirrors the JSON layout, with the top-level keys effect and fakeSounds.
     */
    private static class ConfigData {
        String effect;
        Map<Integer, String> fakeSounds;
    }
}
