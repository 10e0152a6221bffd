/*
 * Wires the client side of the walkie-talkie through three network receivers, a tooltip hook and a
 * per-tick poll. Each receiver moves onto the client thread through execute before it touches the
 * player or the sound manager. The tick handler watches for the moment use of a walkie-talkie item
 * starts or stops. On each of those edges it sends WalkieTalkieUsingPayload and plays the on,
 * repeating ambient and off sounds locally. The two static fields carry that state from one tick
 * to the next.
 */
package org.dalmerio.sw4WalkieTalkie.client;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.item.v1.ItemTooltipCallback;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_3419;
import net.minecraft.class_746;

import org.dalmerio.sw4WalkieTalkie.client.screen.WalkieTalkieScreen;
import org.dalmerio.sw4WalkieTalkie.item.ModItems;
import org.dalmerio.sw4WalkieTalkie.item.WalkieTalkieItem;
import org.dalmerio.sw4WalkieTalkie.network.OpenGuiPayload;
import org.dalmerio.sw4WalkieTalkie.network.PlaySoundPayload;
import org.dalmerio.sw4WalkieTalkie.network.StopAmbientPayload;
import org.dalmerio.sw4WalkieTalkie.network.WalkieTalkieUsingPayload;
import org.dalmerio.sw4WalkieTalkie.sound.ModSounds;

@Environment(EnvType.CLIENT)
public class Sw4WalkieTalkieClient implements ClientModInitializer {
	/**
	 * Result of the previous tick's check; comparing it with the current result turns the
	 * continuous held state into single start and stop edges.
	 */
	private static boolean wasUsingWalkieTalkie = false;
	/**
	 * Ticks since the last ambient play while in use; reset to 0 on both the start and the stop
	 * edge.
	 */
	private static int ambientTicks = 0; // Отсчет тиков для повторения амбиента

	@Override
	public void onInitializeClient() {
		ClientPlayNetworking.registerGlobalReceiver(OpenGuiPayload.ID, (payload, context) -> {
			context.client().execute(() -> {
				class_746 player = context.player();
				// The payload carries no data, so frequency and on/off state are read from the
				// stack when the payload is handled, and nothing opens if that stack is not a
				// WalkieTalkieItem.
				class_1799 stack = player.method_6047();
				
				if (stack.method_7909() instanceof WalkieTalkieItem) {
					int frequency = WalkieTalkieItem.getFrequency(stack);
					boolean isEnabled = WalkieTalkieItem.isEnabled(stack);
					openWalkieTalkieScreen(frequency, isEnabled);
				}
			});
		});

		// Регистрация обработчиков звуков
		ClientPlayNetworking.registerGlobalReceiver(StopAmbientPayload.ID, (payload, context) -> {
			context.client().execute(() -> {
				class_746 player = context.player();
				// Stops playing WT_AMBIANT instances in category field_15248 through the sound
				// manager, the same call the tick handler makes on the stop edge.
				if (player != null) {
					// Останавливаем амбиент для игрока
					class_310.method_1551().method_1483().method_4875(ModSounds.WT_AMBIANT.comp_3319(), class_3419.field_15248);
				}
			});
		});

		ClientPlayNetworking.registerGlobalReceiver(PlaySoundPayload.ID, (payload, context) -> {
			context.client().execute(() -> {
				class_746 player = context.player();
				if (player != null) {
					String soundId = payload.soundId();
					
					// Only these three ids map to a sound; any other soundId is ignored without a
					// message.
					if (soundId.equals("wt_on")) {
						player.method_5783(ModSounds.WT_ON, 1.0f, 1.0f);
					} else if (soundId.equals("wt_ambiant")) {
						player.method_5783(ModSounds.WT_AMBIANT, 1.0f, 1.0f);
					} else if (soundId.equals("wt_off")) {
						player.method_5783(ModSounds.WT_OFF, 1.0f, 1.0f);
					}
				}
			});
		});

		// Добавляем информацию о частоте в тултип
		ItemTooltipCallback.EVENT.register((stack, context, type, lines) -> {
			// Compares by identity against both registered items, so the frequency line appears
			// for either walkie-talkie variant.
			if (stack.method_7909() == ModItems.WALKIE_TALKIE || stack.method_7909() == ModItems.BETA_WALKIE_TALKIE) {
				int frequency = WalkieTalkieItem.getFrequency(stack);
				lines.add(class_2561.method_43469("item.sw4-walkie-talkie.walkie_talkie.frequency", frequency));
			}
		});

		// Обновление состояния использования рации при нажатии ПКМ
		ClientTickEvents.END_CLIENT_TICK.register(client -> {
			// Without a player or world nothing runs and wasUsingWalkieTalkie keeps its old value,
			// so a stop edge can fire on the first tick after they return.
			if (client.field_1724 == null || client.field_1687 == null) return;
			
			class_746 player = client.field_1724;
			class_1799 stack = player.method_6047();
			
			// Проверяем, используется ли рация (зажат ПКМ)
			boolean isUsingWalkieTalkie = (stack.method_7909() == ModItems.WALKIE_TALKIE || stack.method_7909() == ModItems.BETA_WALKIE_TALKIE) && 
				client.field_1690.field_1904.method_1434() && 
				!player.method_5715();
			
			// При начале использования - воспроизводим звук включения
			if (isUsingWalkieTalkie && !wasUsingWalkieTalkie) {
				ClientPlayNetworking.send(new WalkieTalkieUsingPayload(true));
				player.method_5783(ModSounds.WT_ON, 1.0f, 1.0f);
				player.method_5783(ModSounds.WT_AMBIANT, 1.0f, 1.0f); // Первый амбиент сразу
				// The counter is reset before the increment below, which still runs on this same
				// tick, so it is 1 after the start tick and reaches 20 nineteen ticks later; the
				// second ambient plays 19 ticks after the first, then every 20.
				ambientTicks = 0;
			}
			
			// Если используется - повторяем амбиент каждую секунду (20 тиков)
			if (isUsingWalkieTalkie) {
				ambientTicks++;
				if (ambientTicks >= 20) {
					player.method_5783(ModSounds.WT_AMBIANT, 1.0f, 1.0f);
					ambientTicks = 0;
				}
			}
			
			// При прекращении использования - воспроизводим звук выключения
			if (!isUsingWalkieTalkie && wasUsingWalkieTalkie) {
				// The stop call names only WT_AMBIANT and runs before WT_OFF is played, so the off
				// sound is not cut by it.
				ClientPlayNetworking.send(new WalkieTalkieUsingPayload(false));
				// Останавливаем амбиент
				client.method_1483().method_4875(ModSounds.WT_AMBIANT.comp_3319(), class_3419.field_15248);
				player.method_5783(ModSounds.WT_OFF, 1.0f, 1.0f);
				ambientTicks = 0;
			}
			
			// Stored last so both edge checks above compare against the previous tick's value.
			wasUsingWalkieTalkie = isUsingWalkieTalkie;
		});
	}

	/**
	 * Открывает GUI рации с указанной частотой и состоянием
	 * Использует SGL библиотеку для создания экрана
	 */
	public static void openWalkieTalkieScreen(int currentFrequency, boolean isEnabled) {
		// Replaces whatever screen is open with a new one built from the given state.
		class_310.method_1551().method_1507(WalkieTalkieScreen.create(currentFrequency, isEnabled));
	}
}
