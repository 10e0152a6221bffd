// Stand-in for the SGL GUI library's BaseGuiScreen: draws renderContent, then its children.
package org.dalmerio.sgl.gui;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_437;

public abstract class BaseGuiScreen extends class_437 {
    protected BaseGuiScreen(class_2561 title) {
        super(title);
    }

    protected void renderContent(class_332 context, int mouseX, int mouseY, float delta) {
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        renderContent(context, mouseX, mouseY, delta);
        super.method_25394(context, mouseX, mouseY, delta);
    }
}
