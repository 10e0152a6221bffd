/*
 * Checks RadioEffect name lookup and what each effect does to a 960-sample frame, mostly a
 * constant 16384, against expected values with tolerances.
 */
package org.dalmerio.sw4WalkieTalkie;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import org.dalmerio.sw4WalkieTalkie.audio.RadioEffect;
import org.junit.jupiter.api.Test;

class RadioEffectTest {
    @Test
    void fromNameIgnoresCaseAndFallsBackToNone() {
        assertEquals(RadioEffect.HIGHPASS, RadioEffect.fromName("HighPass"));
        assertEquals(RadioEffect.NONE, RadioEffect.fromName("bogus"));
        assertEquals(RadioEffect.NONE, RadioEffect.fromName(null));
    }

    @Test
    void eachEffectShapesTheFrame() {
        short[] constant = new short[960];
        java.util.Arrays.fill(constant, (short) 16384);
        // NONE hands back the same array, not a copy.
        assertSame(constant, RadioEffect.NONE.apply(constant));
        // RADIO gives about 0.7 of the input (11469 ≈ 0.7 × 16384), and DISTORTION gives about
        // 1.22 of it.
        assertEquals(11469, RadioEffect.RADIO.apply(constant)[0], 330);
        assertEquals(19964, RadioEffect.DISTORTION.apply(constant)[0], 1);
        short[] echo = RadioEffect.ECHO.apply(constant);
        // ECHO leaves the first 480 samples as they are and from sample 480 adds in the earlier
        // signal: 21299 ≈ 1.3 × 16384.
        assertEquals(16384, echo[479]);
        assertEquals(21299, echo[480], 1);
        short[] lowpass = RadioEffect.LOWPASS.apply(constant);
        // LOWPASS starts at 0.3 of the step and settles on it; HIGHPASS starts at 0.9 of it and
        // decays to 0.
        assertEquals(4915, lowpass[0], 1);
        assertEquals(16384, lowpass[959], 2);
        short[] highpass = RadioEffect.HIGHPASS.apply(constant);
        assertEquals(14745, highpass[0], 1);
        assertEquals(0, highpass[959], 2);
    }

    @Test
    void loudFramesClipAtFullScaleWithoutFlippingSign() {
        short[] loud = new short[960];
        java.util.Arrays.fill(loud, (short) 30000);
        // 30000 × 1.3 = 39000 clips to 32767. HIGHPASS's jump from -32768 to 30000 at sample 480
        // also clips instead of wrapping negative, and -29491 is 0.9 × -32768.
        assertEquals(32767, RadioEffect.ECHO.apply(loud)[959]);
        java.util.Arrays.fill(loud, 0, 480, (short) -32768);
        short[] highpass = RadioEffect.HIGHPASS.apply(loud);
        assertEquals(-29491, highpass[0], 1);
        assertEquals(32767, highpass[480]);
    }
}
