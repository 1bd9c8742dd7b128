import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class PauseTest {

    static void clockShows(final TennisCanvas game, final String text) throws InterruptedException {
        Phone.waitFor(new Phone.Condition() {
            public boolean holds() {
                return game.scoreBuffer.toString().equals(text);
            }
        }, 3000);
    }

    static void tenMinutesPass(TennisCanvas game) {
        game.startTime -= 10 * 60000L;
        game.elapsedTime -= 10 * 60000L;
    }

    @Test
    public void pauseMenuClockHidingAndTheStarKey() throws Exception {
        final TennisCanvas game = Phone.atCourt();
        Phone.press(game, '5');
        assertEquals(4, game.screenState);

        // F1 pauses; 2/8 move the highlight over four entries; F2 resumes at once
        Phone.press(game, Phone.LEFT_SOFT);
        assertTrue(game.paused);
        Phone.press(game, '8');
        assertEquals(1, game.menuLevel);
        Phone.press(game, '2');
        Phone.press(game, '2');
        assertEquals(3, game.menuLevel);
        Phone.press(game, '8');
        Phone.press(game, Phone.RIGHT_SOFT);
        assertFalse(game.paused);

        // the Sound entry switches the music and saves it; RESUME, picked with F1, resumes
        Phone.press(game, Phone.RIGHT_SOFT);
        Phone.press(game, '8');
        Phone.press(game, '5');
        assertEquals(1, game.soundFlags[0]);
        MenuTest.assertSettingsStored(1, 0);
        Phone.press(game, '2');
        Phone.press(game, Phone.LEFT_SOFT);
        assertFalse(game.paused);

        // the clock counts hours and minutes since the match began...
        game.startTime -= (60 + 7) * 60000L;
        clockShows(game, "1:07");
        // ...and leaves out ten minutes spent paused (all the times the game holds are moved ten
        // minutes back, as if they had passed)
        Phone.press(game, Phone.RIGHT_SOFT);
        tenMinutesPass(game);
        Phone.press(game, Phone.RIGHT_SOFT);
        Phone.frames(game, 4);
        clockShows(game, "1:07");

        // hidden by another screen, the game pauses, stays paused when shown again, and the
        // hidden time is left out too
        Display display = Display.getDisplay(game.midlet);
        display.setCurrent(new Form("call"));
        Phone.waitFor(new Phone.Condition() {
            public boolean holds() {
                return game.paused;
            }
        }, 3000);
        tenMinutesPass(game);
        display.setCurrent(game);
        Phone.frames(game, 10);
        assertTrue(game.paused);
        Phone.press(game, Phone.LEFT_SOFT);
        assertFalse(game.paused);
        Phone.frames(game, 4);
        clockShows(game, "1:07");

        // * cycles the warm-up animation and restarts the warm-up transition
        game.screenState = 6;
        Phone.press(game, '5');
        assertEquals(8, game.screenState);
        Phone.frames(game, 6);
        int animation = game.warmUpIndex;
        Phone.press(game, '*');
        assertEquals((animation + 1) % 4, game.warmUpIndex);
        assertEquals(8, game.playerAnimState);
        assertEquals(8, game.opponentAnimState);
        Phone.press(game, '5');

        // the MENU entry leaves the match
        Phone.press(game, Phone.RIGHT_SOFT);
        Phone.press(game, '8');
        Phone.press(game, '8');
        Phone.press(game, '5');
        assertEquals(0, game.screenState);
        assertFalse(game.paused);

        // the EXIT entry ends the MIDlet
        Phone.press(game, '5');
        Phone.press(game, '5');
        Phone.waitScreen(game, 3);
        Phone.press(game, '5');
        Phone.press(game, Phone.RIGHT_SOFT);
        Phone.press(game, '2');
        Phone.press(game, '5');
        assertEquals(null, game.gameThread);
        assertNotSame(game.midlet, MIDletBridge.getCurrentMIDlet());
    }
}
