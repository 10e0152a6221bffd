/*
 * Defines the effects that can be chosen for fake sounds; each one is applied to a 960-sample
 * frame before encoding. apply picks a filter by constant, and NONE returns the same array
 * unchanged. Every filter scales samples to [-1, 1) by dividing by 32768, writes a new array, and
 * keeps no state between calls, so echo and filter memory restart at zero with every frame.
 */
package org.dalmerio.sw4WalkieTalkie.audio;

/**
 * Аудио эффекты для фейк звуков на радио
 */
public enum RadioEffect {
    NONE("none", "Без эффекта"),
    RADIO("radio", "Радио эффект"),
    DISTORTION("distortion", "Искажение"),
    ECHO("echo", "Эхо"),
    LOWPASS("lowpass", "Низкие частоты"),
    HIGHPASS("highpass", "Высокие частоты");
    
    /**
     * A lower-case key for fromName, separate from Enum.name(), which AudioConfig saves.
     */
    private final String name;
    private final String description;
    
    RadioEffect(String name, String description) {
        this.name = name;
        this.description = description;
    }
    
    public String getName() {
        return name;
    }
    
    public String getDescription() {
        return description;
    }
    
    /**
     * Получить эффект по имени
     */
    public static RadioEffect fromName(String name) {
        // Case-insensitive, so "Echo" gives ECHO; an unknown name or null gives NONE.
        for (RadioEffect effect : values()) {
            if (effect.name.equalsIgnoreCase(name)) {
                return effect;
            }
        }
        return NONE;
    }
    
    /**
     * Применить эффект к аудио данным
     */
    public short[] apply(short[] audio) {
        return switch (this) {
            case RADIO -> applyRadioEffect(audio);
            case DISTORTION -> applyDistortion(audio);
            case ECHO -> applyEcho(audio);
            case LOWPASS -> applyLowPass(audio);
            case HIGHPASS -> applyHighPass(audio);
            default -> audio;
        };
    }
    
    private static short[] applyRadioEffect(short[] audio) {
        short[] result = new short[audio.length];
        
        for (int i = 0; i < audio.length; i++) {
            // Example: 16384 becomes 0.5, then 0.35 after the 0.7 gain, plus noise of at most
            // ±0.01, giving about 11469.
            float sample = audio[i] / 32768.0f;
            sample *= 0.7f;
            sample = (float)(sample + (Math.random() - 0.5) * 0.02);
            // With a gain of 0.7 and noise of at most ±0.01, samples stay within ±0.71, so this
            // clamp never takes effect.
            sample = Math.max(-1.0f, Math.min(1.0f, sample));
            result[i] = (short)(sample * 32768.0f);
        }
        
        return result;
    }
    
    private static short[] applyDistortion(short[] audio) {
        short[] result = new short[audio.length];
        
        for (int i = 0; i < audio.length; i++) {
            float sample = audio[i] / 32768.0f;
            // tanh(2x) × 0.8 stays inside (-0.8, 0.8); an input of 0.5 gives tanh(1) × 0.8 ≈
            // 0.609, about 19965.
            sample = (float)Math.tanh(sample * 2.0) * 0.8f;
            result[i] = (short)(sample * 32768.0f);
        }
        
        return result;
    }
    
    private static short[] applyEcho(short[] audio) {
        short[] result = new short[audio.length];
        // 480 samples is 10 ms at 48 kHz, and echoes feed back from the output, each repeat 0.3 as
        // loud; the first 480 samples of each frame get no echo.
        int delay = 480;
        float feedback = 0.3f;
        
        for (int i = 0; i < audio.length; i++) {
            float sample = audio[i] / 32768.0f;
            if (i >= delay) {
                sample += (result[i - delay] / 32768.0f) * feedback;
            }
            // The upper bound 32767/32768 keeps the product within short range, at most 32767.
            sample = Math.max(-1.0f, Math.min(32767 / 32768.0f, sample));
            result[i] = (short)(sample * 32768.0f);
        }
        
        return result;
    }
    
    private static short[] applyLowPass(short[] audio) {
        short[] result = new short[audio.length];
        float alpha = 0.3f;
        float prev = 0.0f;
        
        for (int i = 0; i < audio.length; i++) {
            float sample = audio[i] / 32768.0f;
            // One-pole smoothing: an input that jumps from 0 to 1 gives 0.3, 0.51, 0.657 and so
            // on.
            sample = alpha * sample + (1.0f - alpha) * prev;
            prev = sample;
            result[i] = (short)(sample * 32768.0f);
        }
        
        return result;
    }
    
    private static short[] applyHighPass(short[] audio) {
        short[] result = new short[audio.length];
        // A step from 0 to 0.5 gives 0.45, then 0.405, then 0.3645, shrinking by 0.9 each sample.
        float alpha = 0.9f;
        float prev = 0.0f;
        float prevOut = 0.0f;
        
        for (int i = 0; i < audio.length; i++) {
            float sample = audio[i] / 32768.0f;
            // High-pass, y = 0.9(y_prev + x - x_prev), so a constant input decays toward zero. The
            // state is reset on each call, and only the written sample is clamped.
            float output = alpha * (prevOut + sample - prev);
            prev = sample;
            prevOut = output;
            result[i] = (short)(Math.max(-1.0f, Math.min(32767 / 32768.0f, output)) * 32768.0f);
        }
        
        return result;
    }
}
