/*
 * Sets up the mod when it loads. It registers items, the creative tab, sounds and components, then
 * three client-to-server and three server-to-client payload types with their codecs, and then the
 * receivers that decode the client-to-server ones. It also adds a hook run at the end of every
 * server tick (SoundManager.serverTick) and a command registration callback. Each receiver wraps
 * its work in context.server().execute, so the item stack or the using tracker is changed inside a
 * task run by the server.
 */
package org.dalmerio.sw4WalkieTalkie;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.dalmerio.sw4WalkieTalkie.command.WalkieTalkieCommand;
import org.dalmerio.sw4WalkieTalkie.component.ModComponents;
import org.dalmerio.sw4WalkieTalkie.item.ModItemGroups;
import org.dalmerio.sw4WalkieTalkie.item.ModItems;
import org.dalmerio.sw4WalkieTalkie.item.WalkieTalkieItem;
import org.dalmerio.sw4WalkieTalkie.network.OpenGuiPayload;
import org.dalmerio.sw4WalkieTalkie.network.PlaySoundPayload;
import org.dalmerio.sw4WalkieTalkie.network.SetFrequencyPayload;
import org.dalmerio.sw4WalkieTalkie.network.StopAmbientPayload;
import org.dalmerio.sw4WalkieTalkie.network.ToggleEnabledPayload;
import org.dalmerio.sw4WalkieTalkie.network.WalkieTalkieUsingPayload;
import org.dalmerio.sw4WalkieTalkie.radio.PlayerUsingTracker;
import org.dalmerio.sw4WalkieTalkie.radio.SoundManager;
import org.dalmerio.sw4WalkieTalkie.sound.ModSounds;

public class Sw4WalkieTalkie implements ModInitializer {
	/**
	 * Also names the logger, which the other classes share as Sw4WalkieTalkie.LOGGER.
	 */
	public static final String MOD_ID = "sw4-walkie-talkie";
	public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

	@Override
	public void onInitialize() {
		// Регистрация предметов
		ModItems.registerModItems();
		
		// Регистрация вкладки креативного режима
		ModItemGroups.registerItemGroups();
		
		// Регистрация звуков
		ModSounds.initialize();
		
		// Регистрация компонентов
		ModComponents.initialize();
		
		// Регистрация пакетов
		PayloadTypeRegistry.playC2S().register(SetFrequencyPayload.ID, SetFrequencyPayload.CODEC);
		PayloadTypeRegistry.playC2S().register(WalkieTalkieUsingPayload.ID, WalkieTalkieUsingPayload.CODEC);
		PayloadTypeRegistry.playC2S().register(ToggleEnabledPayload.ID, ToggleEnabledPayload.CODEC);
		PayloadTypeRegistry.playS2C().register(OpenGuiPayload.ID, OpenGuiPayload.CODEC);
		PayloadTypeRegistry.playS2C().register(StopAmbientPayload.ID, StopAmbientPayload.CODEC);
		PayloadTypeRegistry.playS2C().register(PlaySoundPayload.ID, PlaySoundPayload.CODEC);
		
		// Обработчик установки частоты
		ServerPlayNetworking.registerGlobalReceiver(SetFrequencyPayload.ID, (payload, context) -> {
			// Everything below runs as a task handed to the server rather than directly in the
			// receiver callback.
			context.server().execute(() -> {
				var player = context.player();
				// Only the stack returned by method_6047 is changed; if it does not hold a
				// WalkieTalkieItem, the payload is dropped without any reply.
				var stack = player.method_6047();
				if (stack.method_7909() instanceof WalkieTalkieItem) {
					// Clamps the requested frequency to 1..16, so 0 becomes 1, 20 becomes 16, and
					// 7 is kept as sent.
					int frequency = Math.max(1, Math.min(16, payload.frequency()));
					WalkieTalkieItem.setFrequency(stack, frequency);
				}
			});
		});
		
		// Обработчик изменения статуса использования
		ServerPlayNetworking.registerGlobalReceiver(WalkieTalkieUsingPayload.ID, (payload, context) -> {
			context.server().execute(() -> {
				var player = context.player();
				// Unlike the other two receivers, this one checks no item and records the flag
				// under the value method_5667 returns.
				PlayerUsingTracker.setUsing(player.method_5667(), payload.using());
			});
		});
		
		// Обработчик включения/выключения рации
		ServerPlayNetworking.registerGlobalReceiver(ToggleEnabledPayload.ID, (payload, context) -> {
			context.server().execute(() -> {
				var player = context.player();
				var stack = player.method_6047();
				if (stack.method_7909() instanceof WalkieTalkieItem) {
					// The boolean is stored exactly as sent, so no range check is needed here.
					WalkieTalkieItem.setEnabled(stack, payload.enabled());
				}
			});
		});
		
		// Регистрация тик-обработчика
		ServerTickEvents.END_SERVER_TICK.register(SoundManager::serverTick);
		
		// Регистрация команд
		CommandRegistrationCallback.EVENT.register(WalkieTalkieCommand::register);
		
		// Reached only after every registration above has returned.
		LOGGER.info("Walkie Talkie mod initialized!");
	}
}
