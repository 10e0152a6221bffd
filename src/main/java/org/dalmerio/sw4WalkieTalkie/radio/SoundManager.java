/*
 * Routes each microphone packet from a player who is using a radio and holds one in either hand.
 * The packet goes, through Member.sendAudio, to every other member of the channel matching that
 * radio's frequency. It also forwards the server tick to Member.serverTick. The instance is lazily
 * created by getInstance, and the package-private constructor overwrites it.
 */
package org.dalmerio.sw4WalkieTalkie.radio;

import de.maxhenkel.voicechat.api.VoicechatConnection;
import de.maxhenkel.voicechat.api.events.MicrophonePacketEvent;

import java.util.List;

import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.server.MinecraftServer;

import org.dalmerio.sw4WalkieTalkie.item.ModItems;
import org.dalmerio.sw4WalkieTalkie.item.WalkieTalkieItem;

public class SoundManager {
    private static SoundManager instance;
    
    SoundManager() {
        instance = this;
    }
    
    public void onMicPacket(MicrophonePacketEvent event) {
        VoicechatConnection senderConnection = event.getSenderConnection();
        if (senderConnection == null) {
            return;
        }

        // Packets whose sender is not a player entity are ignored.
        if (!(senderConnection.getPlayer().getPlayer() instanceof class_1657 senderPlayer)) {
            return;
        }
        
        // Передаём голос только пока игрок использует рацию
        if (!PlayerUsingTracker.isUsing(senderPlayer.method_5667())) {
            return;
        }

        // Проверяем, держит ли игрок рацию (обязательно)
        class_1799 senderWalkie = getWalkieTalkieInHand(senderPlayer);
        
        if (senderWalkie == null) {
            return; // Нет рации - не транслируем
        }
        
        // Получаем частоту рации игрока
        int senderFrequency = WalkieTalkieItem.getFrequency(senderWalkie);
        
        Member source = Member.get(senderPlayer.method_5667());
        if (source == null) {
            return;
        }

        // Слушатели - все члены канала
        List<Member> listeners = Channel.getOrCreate(senderFrequency).getMembers();

        for (Member member : listeners) {
            // Members are compared by identity to skip the sender's own Member.
            if (member != source) {
                member.sendAudio(event.getPacket(), senderPlayer.method_5667());
            }
        }
    }
    
    /**
     * WALKIE_TALKIE and BETA_WALKIE_TALKIE count here, and the main hand wins.
     */
    private class_1799 getWalkieTalkieInHand(class_1657 player) {
        // Проверяем основную руку
        class_1799 mainHandStack = player.method_6047();
        class_1799 offHandStack = player.method_6079();
        
        if (mainHandStack.method_7909() == ModItems.WALKIE_TALKIE || mainHandStack.method_7909() == ModItems.BETA_WALKIE_TALKIE) {
            return mainHandStack;
        }
        if (offHandStack.method_7909() == ModItems.WALKIE_TALKIE || offHandStack.method_7909() == ModItems.BETA_WALKIE_TALKIE) {
            return offHandStack;
        }
        
        return null;
    }
    
    public static SoundManager getInstance() {
        if (instance == null) {
            instance = new SoundManager();
        }
        return instance;
    }
    
    public static void serverTick(MinecraftServer server) {
        Member.serverTick(server);
    }
    
}
