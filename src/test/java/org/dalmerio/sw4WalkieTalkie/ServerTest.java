/*
 * Exercises the server side through the shared host: mod startup, the creative tab, data
 * generation, the /sw4wt effect and fake sound commands with their permission and argument checks,
 * and config file loading. It also covers channel membership derived from the radios players carry
 * and client payloads reaching server handlers. The current effect is static AudioConfig state
 * shared by every test, so each test sets the effect before checking it.
 */
package org.dalmerio.sw4WalkieTalkie;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import host.GameHost;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_1799;
import net.minecraft.class_3222;

import org.dalmerio.sw4WalkieTalkie.audio.AudioConfig;
import org.dalmerio.sw4WalkieTalkie.audio.FakeSoundPlayer;
import org.dalmerio.sw4WalkieTalkie.audio.RadioEffect;
import org.dalmerio.sw4WalkieTalkie.item.ModItems;
import org.dalmerio.sw4WalkieTalkie.item.WalkieTalkieItem;
import org.dalmerio.sw4WalkieTalkie.network.SetFrequencyPayload;
import org.dalmerio.sw4WalkieTalkie.radio.Channel;
import org.dalmerio.sw4WalkieTalkie.radio.Member;
import org.dalmerio.sw4WalkieTalkie.radio.PlayerUsingTracker;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ServerTest {
    static GameHost host;

    @BeforeAll
    static void start() throws Exception {
        host = TestHost.start();
    }

    @Test
    void startsTheModAndItsEntrypoints() throws Exception {
        // startup is captured only when the local player first joins, so it holds the mod's
        // initialisation output.
        assertTrue(TestHost.startup.contains("Walkie Talkie mod initialized!"));
        assertEquals("tab sw4-walkie-talkie:walkie_talkie: Walkie-Talkies, icon Walkie-Talkie\n  Walkie-Talkie\n  Beta Walkie-Talkie\n  Broken Walkie-Talkie\n",
                TestHost.run(host, "creative"));
        assertTrue(TestHost.run(host, "datagen").contains("datagen: 1 pack(s) created"));
    }

    @Test
    void soundEffectCommandsListSetRejectAndSuggest() throws Exception {
        // Setting echo first makes the listing mark it [active] and end with it as the current
        // effect.
        TestHost.run(host, "/sw4wt soundeffect echo");
        String list = TestHost.run(host, "/sw4wt soundeffect");
        assertTrue(list.contains("Sound effects:\nnone - ") && list.contains("[active] echo - ") && list.endsWith("Current effect: echo\n"), list);
        // An unknown name is reported and leaves echo in place. The upper-case NONE is then
        // accepted, so names match regardless of case.
        assertEquals("[error] Unknown effect: bogus\n", TestHost.run(host, "/sw4wt soundeffect bogus"));
        assertEquals(RadioEffect.ECHO, AudioConfig.getCurrentEffect());
        assertTrue(TestHost.run(host, "/sw4wt soundeffect NONE").startsWith("Sound effect set to none"));
        assertEquals(RadioEffect.NONE, AudioConfig.getCurrentEffect());
        // A trailing space asks for completions of an empty remainder, which lists every effect.
        assertEquals("suggestions: none, radio, distortion, echo, lowpass, highpass\n", TestHost.run(host, "complete /sw4wt soundeffect "));
    }

    @Test
    void onlyOperatorsChangeTheEffectOrTheFakeSounds() throws Exception {
        // n1 can read the current effect but not change it. Each changing subcommand fails for n1
        // as an unknown command, and the effect stays lowpass.
        TestHost.run(host, "join n1", "/sw4wt soundeffect lowpass");
        assertTrue(TestHost.run(host, "as n1 /sw4wt soundeffect").endsWith("Current effect: lowpass\n"));
        for (String command : new String[] {"soundeffect echo", "fakesound x.wav 3", "stopfakesound 3", "reloadfakesounds"}) {
            assertTrue(TestHost.run(host, "as n1 /sw4wt " + command).startsWith("[error] Unknown or incomplete command"), command);
        }
        assertEquals(RadioEffect.LOWPASS, AudioConfig.getCurrentEffect());
    }

    @Test
    void settingsAndFakeSoundMappingsLoadFromTheConfigFile() throws Exception {
        Path file = AudioConfig.getConfigDirectory().toPath().resolve("sw4wt-config.json");
        TestHost.run(host, "/sw4wt soundeffect distortion");
        // Setting an effect saves it to the config file under "effect" in upper case.
        assertTrue(Files.readString(file).contains("\"effect\": \"DISTORTION\""));
        Files.writeString(file, "{\"effect\": \"LOWPASS\", \"fakeSounds\": {}}");
        // reloadfakesounds rereads the whole file, the effect included, not only the fake sound
        // mappings.
        TestHost.run(host, "/sw4wt reloadfakesounds");
        assertEquals(RadioEffect.LOWPASS, AudioConfig.getCurrentEffect());
        assertEquals("No fake sounds are set\n", TestHost.run(host, "/sw4wt listfakesounds"));
        // An invalid effect name is reported and skipped while the rest still loads: the effect
        // stays LOWPASS, but frequency 3 maps to song.ogg.
        Files.writeString(file, "{\"effect\": \"BOGUS\", \"fakeSounds\": {\"3\": \"song.ogg\"}}");
        Files.write(FakeSoundPlayer.getFakeSoundDirectory().toPath().resolve("reload.wav"), new byte[0]);
        String reload = TestHost.run(host, "/sw4wt reloadfakesounds");
        assertTrue(reload.contains("Invalid effect in config: BOGUS"));
        // The expected count comes from listing the folder at check time, because other tests also
        // add files there.
        assertTrue(reload.contains("Sound files found: " + FakeSoundPlayer.listFakeSoundFiles().length), reload);
        assertEquals(RadioEffect.LOWPASS, AudioConfig.getCurrentEffect());
        assertEquals("Fake sounds:\nFrequency 3: song.ogg\n", TestHost.run(host, "/sw4wt listfakesounds"));
        // Truncated JSON makes the whole reload fail and keeps the previous effect.
        Files.writeString(file, "{\"effect\": ");
        assertTrue(TestHost.run(host, "/sw4wt reloadfakesounds").contains("Failed to load config"));
        assertEquals(RadioEffect.LOWPASS, AudioConfig.getCurrentEffect());
    }

    @Test
    void fakeSoundRejectsFilesOutsideItsFolderAndBadFrequencies() throws Exception {
        String missing = TestHost.run(host, "/sw4wt fakesound missing.wav 3");
        assertTrue(missing.startsWith("[error] Sound file not found: missing.wav\nPut sound files"), missing);
        Files.write(AudioConfig.getConfigDirectory().toPath().resolve("x.wav"), new byte[0]);
        // A path that leaves the fake sound folder through .. is reported as not found, even
        // though x.wav exists in the config directory.
        assertTrue(TestHost.run(host, "/sw4wt fakesound \"../x.wav\" 3").startsWith("[error] Sound file not found: ../x.wav"));
        // 17 is above the argument's upper bound of 16, so parsing fails before the command runs.
        assertEquals("[error] Integer must not be more than 16, found 17\n", TestHost.run(host, "/sw4wt fakesound missing.wav 17"));
    }

    @Test
    void channelsFollowEnabledRadiosInHandsAndInventory() throws Exception {
        // m2's radio is given with "off" and read from the offhand, and m3's with 5 and read from
        // inventory slot 5, so both places count. m4's radio is switched off and m5's is broken.
        TestHost.run(host, "join m1", "join m2", "join m3", "join m4", "join m5",
                "give m1 walkie_talkie", "give m2 beta_walkie_talkie off", "give m3 walkie_talkie 5",
                "give m4 walkie_talkie", "give m5 broken_walkie_talkie");
        for (String name : new String[] {"m1", "m2", "m3", "m4"}) {
            class_3222 player = host.player(name);
            class_1799 stack = name.equals("m2") ? player.method_6079() : player.method_31548().method_5438(name.equals("m3") ? 5 : 0);
            WalkieTalkieItem.setFrequency(stack, 2);
        }
        WalkieTalkieItem.setEnabled(host.player("m4").method_6047(), false);
        host.tick();
        // Only enabled radios set to 2 put their holders in channel 2, so m4 is left out.
        assertEquals(uuids("m1", "m2", "m3"), Channel.getOrCreate(2).getMembers().stream().map(Member::getUuid).collect(Collectors.toSet()));
        // Emptying m1's radio slot removes m1 from the channel and from Member after a tick.
        host.player("m1").method_31548().method_5447(0, class_1799.field_8037);
        host.tick();
        assertNull(Member.get(host.player("m1").method_5667()));
        assertEquals(uuids("m2", "m3"), Channel.getOrCreate(2).getMembers().stream().map(Member::getUuid).collect(Collectors.toSet()));
    }

    @Test
    void payloadsFromClientsReachTheServerHandlers() throws Exception {
        // ptt sends the using payload from a player's client, and PlayerUsingTracker reflects it
        // after a tick.
        TestHost.run(host, "join p1", "ptt p1 on");
        host.tick();
        assertTrue(PlayerUsingTracker.isUsing(host.player("p1").method_5667()));
        TestHost.run(host, "ptt p1 off");
        host.tick();
        assertFalse(PlayerUsingTracker.isUsing(host.player("p1").method_5667()));

        class_3222 local = host.player("local");
        local.method_31548().method_5447(0, new class_1799(ModItems.WALKIE_TALKIE));
        // Out-of-range frequencies are clamped: 0 becomes 1 and 20 becomes 16.
        ClientPlayNetworking.send(new SetFrequencyPayload(0));
        host.tick();
        assertEquals(1, WalkieTalkieItem.getFrequency(local.method_6047()));
        ClientPlayNetworking.send(new SetFrequencyPayload(20));
        host.tick();
        assertEquals(16, WalkieTalkieItem.getFrequency(local.method_6047()));
        // With slot 1 selected instead, the payload leaves the radio in slot 0 on 16.
        local.method_31548().selectedSlot = 1;
        ClientPlayNetworking.send(new SetFrequencyPayload(4));
        host.tick();
        local.method_31548().selectedSlot = 0;
        assertEquals(16, WalkieTalkieItem.getFrequency(local.method_6047()));
        local.method_31548().method_5447(0, class_1799.field_8037);
    }

    /**
     * Set.of throws if a name is repeated.
     */
    private static Set<UUID> uuids(String... names) {
        return Set.of(names).stream().map(name -> host.player(name).method_5667()).collect(Collectors.toSet());
    }
}
