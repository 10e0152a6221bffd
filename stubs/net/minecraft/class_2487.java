// Stand-in for Minecraft's class_2487 (NbtCompound): ints and booleans (as bytes) by key.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

public class class_2487 {
    /**
     * Only numbers fit here, while Minecraft's compound also holds strings, lists and nested
     * compounds.
     */
    private final Map<String, Number> values = new HashMap<>();

    public boolean method_10545(String key) {
        return values.containsKey(key);
    }

    public Optional<Integer> method_10550(String key) {
        return Optional.ofNullable(values.get(key)).map(Number::intValue);
    }

    public void method_10569(String key, int value) {
        values.put(key, value);
    }

    public Optional<Boolean> method_10577(String key) {
        return Optional.ofNullable(values.get(key)).map(value -> value.byteValue() != 0);
    }

    public void method_10556(String key, boolean value) {
        values.put(key, (byte) (value ? 1 : 0));
    }

    public class_2487 copy() {
        class_2487 copy = new class_2487();
        copy.values.putAll(values);
        return copy;
    }
}
