/*
 * Drives the shared game host through its local client player to check the client side of the
 * walkie-talkie: the screen that sneak-use opens, its buttons, tooltips, push-to-talk sounds and
 * sound payloads sent by the server. Results come from the host's captured text output, from
 * pixels of the rendered screen and from static state in Member and PlayerUsingTracker. All tests
 * share one player and one inventory, so each test clears the screen, the output or slot 0 it
 * depends on.
 */
package org.dalmerio.sw4WalkieTalkie;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import host.GameHost;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1799;
import net.minecraft.class_332;
import net.minecraft.class_3222;

import org.dalmerio.sw4WalkieTalkie.client.screen.WalkieTalkieScreen;
import org.dalmerio.sw4WalkieTalkie.item.WalkieTalkieItem;
import org.dalmerio.sw4WalkieTalkie.network.PlaySoundPayload;
import org.dalmerio.sw4WalkieTalkie.network.StopAmbientPayload;
import org.dalmerio.sw4WalkieTalkie.radio.Member;
import org.dalmerio.sw4WalkieTalkie.radio.PlayerUsingTracker;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ClientTest {
    static GameHost host;
    static class_3222 local;

    @BeforeAll
    static void start() throws Exception {
        host = TestHost.start();
        local = host.player("local");
    }

    /**
     * Closes any open screen first so a stale one can't pass for a new one. It then gives the item
     * while sneaking, sets the frequency on the main-hand stack, uses it and ticks once, and
     * returns all host output since the last take.
     */
    private String openScreen(String item, int frequency) throws Exception {
        host.client.method_1507(null);
        TestHost.run(host, "give local " + item, "sneak local on");
        WalkieTalkieItem.setFrequency(local.method_6047(), frequency);
        TestHost.run(host, "use local");
        host.tick();
        return GameHost.takeOutput();
    }

    @Test
    void sneakUseOpensTheScreenWithTheStacksSettings() throws Exception {
        String screen = openScreen("beta_walkie_talkie", 5);
        assertTrue(screen.contains("[5 #FF00AA00 at 233,155 40x40]") && screen.contains("[6 #FF444444") && screen.contains("[Power: ON #FF006600"), screen);
        class_332 context = new class_332(640, 400);
        host.client.field_1755.method_25394(context, 0, 0, 0);
        // Pixel 200,90 shows the translucent background. Pixel 235,157 lies two pixels inside the
        // 40x40 button reported at 233,155, so it must have that button's FF00AA00 colour.
        assertEquals(0xB0303030, context.image.getRGB(200, 90));
        assertEquals(0xFF00AA00, context.image.getRGB(235, 157));
        assertTrue(openScreen("walkie_talkie", 6).contains("[6 #FF00AA00"));
        assertInstanceOf(WalkieTalkieScreen.class, host.client.field_1755);

        host.client.method_1507(null);
        TestHost.run(host, "sneak local off", "use local");
        host.tick();
        // A broken radio opens nothing even while sneaking; the screen was cleared just before
        // this, so null means no new screen opened.
        TestHost.run(host, "give local broken_walkie_talkie", "sneak local on", "use local");
        host.tick();
        assertNull(host.client.field_1755);
    }

    @Test
    void frequencyAndPowerButtonsUpdateTheHeldRadio() throws Exception {
        openScreen("walkie_talkie", 5);
        // Starting from 5, the click at 330,160 leaves the held radio on 7, and the redrawn screen
        // shows 7 selected and 5 grey.
        String reopened = TestHost.run(host, "click 330 160");
        host.tick();
        assertEquals(7, WalkieTalkieItem.getFrequency(local.method_6047()));
        assertTrue(reopened.contains("[7 #FF00AA00") && reopened.contains("[5 #FF444444"), reopened);
        assertTrue(TestHost.run(host, "tooltip").contains("tooltip: Frequency: 7"));

        host.tick();
        assertTrue(Member.get(local.method_5667()) != null);
        // 300,310 hits the power button. The label flips at once, but the stack's enabled flag and
        // Member removal change only after the next tick.
        String off = TestHost.run(host, "click 300 310");
        assertTrue(off.contains("[Power: OFF #FF660000"), off);
        host.tick();
        assertFalse(WalkieTalkieItem.isEnabled(local.method_6047()));
        assertNull(Member.get(local.method_5667()));
        assertTrue(TestHost.run(host, "click 300 310").contains("[Power: ON #FF006600"));
        host.tick();
        assertTrue(WalkieTalkieItem.isEnabled(local.method_6047()));
    }

    @Test
    void tooltipShowsTheFrequencyOfWorkingRadiosOnly() throws Exception {
        TestHost.run(host, "give local beta_walkie_talkie");
        WalkieTalkieItem.setFrequency(local.method_6047(), 8);
        assertEquals("tooltip: Beta Walkie-Talkie\ntooltip: Frequency: 8\n", TestHost.run(host, "tooltip"));
        // replaceFirst drops the line the give command prints, which leaves only the broken
        // radio's name and no frequency line.
        assertEquals("tooltip: Broken Walkie-Talkie\n", TestHost.run(host, "give local broken_walkie_talkie", "tooltip").replaceFirst("gave.*\n", ""));
    }

    @Test
    void pushToTalkSendsUsingAndPlaysTheClicks() throws Exception {
        // Holding the use key on a working radio without sneaking acts as push-to-talk. Two ticks
        // let the client send using=true and play the on click and then the ambient sound.
        TestHost.run(host, "give local walkie_talkie", "sneak local off", "key use on");
        host.tick();
        host.tick();
        String start = GameHost.takeOutput();
        assertTrue(start.contains("client sends WalkieTalkieUsingPayload[using=true]\nlocal plays sound sw4-walkie-talkie:wt_on\nlocal plays sound sw4-walkie-talkie:wt_ambiant\n"), start);
        assertTrue(PlayerUsingTracker.isUsing(local.method_5667()));
        // The ambient sound plays again within these 19 ticks, so it keeps repeating while the key
        // is held.
        for (int i = 0; i < 19; i++) {
            host.tick();
        }
        assertTrue(GameHost.takeOutput().contains("wt_ambiant"));
        TestHost.run(host, "key use off");
        host.tick();
        host.tick();
        // On release the order is: send using=false, stop the ambient sound, then play the off
        // click.
        assertTrue(GameHost.takeOutput().contains("client sends WalkieTalkieUsingPayload[using=false]\nclient stops sound sw4-walkie-talkie:wt_ambiant\nlocal plays sound sw4-walkie-talkie:wt_off\n"));
        assertFalse(PlayerUsingTracker.isUsing(local.method_5667()));
    }

    @Test
    void serverSoundPayloadsPlayOrStopOnTheClient() {
        // Empties pending output so endsWith sees only what these two payloads cause.
        GameHost.takeOutput();
        ServerPlayNetworking.send(local, new PlaySoundPayload("wt_off"));
        ServerPlayNetworking.send(local, new StopAmbientPayload());
        host.tick();
        assertTrue(GameHost.takeOutput().endsWith("local plays sound sw4-walkie-talkie:wt_off\nclient stops sound sw4-walkie-talkie:wt_ambiant\n"));
        // Clears slot 0 so a radio left there doesn't carry over to later tests through the shared
        // player.
        local.method_31548().method_5447(0, class_1799.field_8037);
    }
}
