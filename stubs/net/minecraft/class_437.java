// Stand-in for Minecraft's class_437 (Screen): a title, a size and child widgets.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public abstract class class_437 implements class_4068 {
    protected final class_2561 field_22785;
    protected class_310 field_22787;
    protected int field_22789;
    protected int field_22790;
    protected final class_327 field_22793 = new class_327();
    protected final List<Object> children = new ArrayList<>();

    protected class_437(class_2561 title) {
        this.field_22785 = title;
    }

    public final void init(class_310 client, int width, int height) {
        field_22787 = client;
        field_22789 = width;
        field_22790 = height;
        children.clear();
        method_25426();
    }

    protected void method_25426() {
    }

    protected <T extends class_364 & class_4068> T method_37063(T child) {
        children.add(child);
        return child;
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        for (Object child : children) {
            ((class_4068) child).method_25394(context, mouseX, mouseY, delta);
        }
    }

    /**
     * Asks each child in order and stops at the first that takes the click; Minecraft also focuses
     * that child and starts dragging on button 0.
     */
    public boolean method_25402(double mouseX, double mouseY, int button) {
        for (Object child : new ArrayList<>(children)) {
            if (((class_364) child).method_25402(mouseX, mouseY, button)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String toString() {
        return "screen " + field_22785.getString() + ": " + children;
    }
}
