// Stand-in for the SGL GUI library's StyledButton: a label on its surface colour, pressed by a click inside it.
package org.dalmerio.sgl.gui.components;

import net.minecraft.class_2561;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_364;
import net.minecraft.class_4068;

import org.dalmerio.sgl.gui.Surface;

public class StyledButton implements class_364, class_4068 {
    private final int x;
    private final int y;
    private final int width;
    private final int height;
    private class_2561 text;
    private Surface surface = Surface.flat(0xFF444444);
    private Runnable onPress = () -> {};

    public StyledButton(int x, int y, int width, int height, class_2561 text) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.text = text;
    }

    public StyledButton surface(Surface surface) {
        this.surface = surface;
        return this;
    }

    public StyledButton onPress(Runnable onPress) {
        this.onPress = onPress;
        return this;
    }

    public void setText(class_2561 text) {
        this.text = text;
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        context.method_25294(x, y, x + width, y + height, surface.color());
        class_327 renderer = new class_327();
        context.method_51439(renderer, text, x + (width - renderer.method_27525(text)) / 2, y + (height - 8) / 2, 0xFFFFFFFF, true);
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        if (mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height) {
            onPress.run();
            return true;
        }
        return false;
    }

    @Override
    public String toString() {
        return "[" + text.getString() + " #" + Integer.toHexString(surface.color()).toUpperCase() + " at " + x + "," + y + " " + width + "x" + height + "]";
    }
}
