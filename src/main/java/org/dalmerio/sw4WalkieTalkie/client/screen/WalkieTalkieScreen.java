/*
 * Screen for picking one of sixteen frequencies and switching the radio on or off. method_25426
 * lays out a 4×4 grid of numbered buttons and one power button, and the button for the current
 * frequency is drawn green. Every press sends the choice to the server as a payload. A frequency
 * press also swaps in a fresh screen so the highlight is rebuilt, while the power button restyles
 * itself in place. renderContent draws the backing panel and the centered title.
 */
package org.dalmerio.sw4WalkieTalkie.client.screen;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_437;

import org.dalmerio.sgl.gui.BaseGuiScreen;
import org.dalmerio.sgl.gui.Surface;
import org.dalmerio.sgl.gui.components.StyledButton;
import org.dalmerio.sw4WalkieTalkie.network.SetFrequencyPayload;
import org.dalmerio.sw4WalkieTalkie.network.ToggleEnabledPayload;

/**
 * GUI экран рации, созданный с использованием SGL
 */
@Environment(EnvType.CLIENT)
public class WalkieTalkieScreen extends BaseGuiScreen {
	
	/**
	 * Frequency from 1 to 16 that the grid highlights; a grid press sets it just before this
	 * screen is replaced.
	 */
	private int currentFrequency;
	/**
	 * Flipped by the power button and handed to any replacement screen, so the toggle survives a
	 * later frequency press.
	 */
	private boolean isEnabled;
	/**
	 * Kept as a field so its own press handler can change its text and surface.
	 */
	private StyledButton powerButton;
	
	public WalkieTalkieScreen(int currentFrequency, boolean isEnabled) {
		super(class_2561.method_43471("gui.sw4-walkie-talkie.walkie_talkie"));
		this.currentFrequency = currentFrequency;
		this.isEnabled = isEnabled;
	}
	
	/**
	 * Фабричный метод для создания экрана в заданном состоянии
	 */
	public static class_437 create(int currentFrequency, boolean isEnabled) {
		return new WalkieTalkieScreen(currentFrequency, isEnabled);
	}

	@Override
	protected void method_25426() {
		super.method_25426();
		
		int centerX = this.field_22789 / 2;
		int centerY = this.field_22790 / 2;
		
		int buttonSize = 40;
		int spacing = 5;
		// Four 40-pixel buttons plus three 5-pixel gaps give 160 + 15 = 175, so startX = centerX -
		// 87 after integer division.
		int totalWidth = 4 * buttonSize + 3 * spacing;
		int startX = centerX - totalWidth / 2;
		// The grid spans 175 pixels down from centerY - 90 to centerY + 85, leaving a gap above
		// the power button at centerY + 100.
		int startY = centerY - 90;
		
		for (int row = 0; row < 4; row++) {
			for (int col = 0; col < 4; col++) {
				// Numbers buttons 1..16 row by row; for example row 2, col 1 gives 2*4 + 1 + 1 =
				// 10, placed at startX + 45, startY + 90.
				int freq = row * 4 + col + 1;
				int x = startX + col * (buttonSize + spacing);
				int y = startY + row * (buttonSize + spacing);
				
				StyledButton button = new StyledButton(x, y, buttonSize, buttonSize, 
					class_2561.method_43470(String.valueOf(freq)));
				
				button.surface(Surface.flat(
					freq == currentFrequency ? 0xFF00AA00 : 0xFF444444));
				
				button.onPress(() -> {
					currentFrequency = freq;
					ClientPlayNetworking.send(new SetFrequencyPayload(freq));
					// Opening a new screen is what moves the green highlight, since existing
					// button surfaces are not repainted here; isEnabled is read at press time, so
					// an earlier toggle carries over.
					this.field_22787.method_1507(create(freq, isEnabled));
				});
				
				method_37063(button);
			}
		}
		
		// Кнопка включения/выключения
		powerButton = new StyledButton(centerX - 100, centerY + 100, 200, 30,
			class_2561.method_43471(isEnabled ? "gui.sw4-walkie-talkie.button.on" : "gui.sw4-walkie-talkie.button.off"));
		
		powerButton.surface(isEnabled ? Surface.flat(0xFF006600) : Surface.flat(0xFF660000));
		
		powerButton.onPress(() -> {
			// The local state flips first, so the label, color and payload below all use the new
			// value.
			isEnabled = !isEnabled;
			powerButton.setText(class_2561.method_43471(isEnabled ? "gui.sw4-walkie-talkie.button.on" : "gui.sw4-walkie-talkie.button.off"));
			powerButton.surface(isEnabled ? Surface.flat(0xFF006600) : Surface.flat(0xFF660000));
			ClientPlayNetworking.send(new ToggleEnabledPayload(isEnabled));
		});
		
		method_37063(powerButton);
	}

	protected void renderContent(class_332 context, int mouseX, int mouseY, float delta) {
		int panelWidth = 280;
		int panelHeight = 280;
		// A 280×280 panel centered on the screen; the four 1-pixel strips below draw its outline
		// over the translucent fill.
		int panelX = (this.field_22789 - panelWidth) / 2;
		int panelY = (this.field_22790 - panelHeight) / 2;
		
		context.method_25294(panelX, panelY, panelX + panelWidth, panelY + panelHeight, 0xB0303030);
		context.method_25294(panelX, panelY, panelX + panelWidth, panelY + 1, 0xFF505050);
		context.method_25294(panelX, panelY + panelHeight - 1, panelX + panelWidth, panelY + panelHeight, 0xFF505050);
		context.method_25294(panelX, panelY, panelX + 1, panelY + panelHeight, 0xFF505050);
		context.method_25294(panelX + panelWidth - 1, panelY, panelX + panelWidth, panelY + panelHeight, 0xFF505050);
		
		// Centers the title by its measured text width and places it 10 pixels below the panel's
		// top edge.
		int titleX = (this.field_22789 - this.field_22793.method_27525(this.field_22785)) / 2;
		int titleY = panelY + 10;
		context.method_51439(this.field_22793, this.field_22785, titleX, titleY, 0xFFFFFFFF, true);
	}
}
