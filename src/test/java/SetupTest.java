/*
 * Walks the match setup screen from the menu. It checks the default court, difficulty, sets and
 * games, then how 4 and 6 change each row with wrap and how 2 and 8 move between the rows. It also
 * checks that the choices survive a return to the menu, and that 5 loads the match on screen 1,
 * then shows the court intro and starts play.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SetupTest {

    /**
     * Reads the four choices in the order of the setup rows: court, difficulty, sets, games.
     */
    static void values(TennisCanvas game, int court, int difficulty, int sets, int games) {
        assertEquals(court, game.groundIndex);
        assertEquals(difficulty, game.difficulty);
        assertEquals(sets, game.setsPerMatch);
        assertEquals(games, game.gamesPerSet);
    }

    @Test
    public void theMatchIsSetUpLoadedIntroducedAndStarted() throws Exception {
        final TennisCanvas game = Phone.atMenu();
        Phone.press(game, '5');
        assertEquals(2, game.screenState);
        values(game, 1, 0, 1, 2);

        // 4/6 change the row's value, with wrap; 2/8 move between the rows
        Phone.press(game, '6');
        Phone.press(game, '6');
        values(game, 0, 0, 1, 2);
        Phone.press(game, '8');
        Phone.press(game, '4');
        values(game, 0, 2, 1, 2);
        Phone.press(game, '8');
        Phone.press(game, '6');
        values(game, 0, 2, 3, 2);
        // Sets step 1, 3, 5 with wrap: from 3, two presses of 6 give 1, and then 4 wraps back to
        // 5.
        Phone.press(game, '6');
        Phone.press(game, '6');
        values(game, 0, 2, 1, 2);
        Phone.press(game, '4');
        values(game, 0, 2, 5, 2);
        Phone.press(game, '8');
        Phone.press(game, '4');
        values(game, 0, 2, 5, 4);
        Phone.press(game, '6');
        values(game, 0, 2, 5, 2);
        // This 6 moves games from 2 to 3, which is checked only after the return to the menu; the
        // next 8 wraps the row from 3 to 0.
        Phone.press(game, '6');
        Phone.press(game, '8');
        assertEquals(0, game.menuRow);
        Phone.press(game, '2');
        assertEquals(3, game.menuRow);

        // F2 returns to the menu, and the choices stay
        Phone.press(game, Phone.RIGHT_SOFT);
        assertEquals(0, game.screenState);
        Phone.press(game, '5');
        assertEquals(2, game.screenState);
        values(game, 0, 2, 5, 3);

        // 5 loads the match behind a progress bar, then the court intro pans the camera
        Phone.press(game, '5');
        assertEquals(1, game.screenState);
        Phone.waitFor(new Phone.Condition() {
            public boolean holds() {
                return game.menuLevel > 8; // the bar's length
            }
        }, 5000);
        assertEquals(1, game.screenState);
        Phone.waitFor(new Phone.Condition() {
            public boolean holds() {
                return game.screenState == 3 && game.cameraX < -20;
            }
        }, 10000);
        assertNotNull(game.groundImage);
        assertEquals(10, game.playerSetGames.length);

        // 5 starts play: the player serves first
        Phone.press(game, '5');
        assertEquals(4, game.screenState);
        assertEquals(0, game.cameraX);
        assertEquals(1, game.servePosition);
        // A positive startTime shows the match clock began when play started.
        assertTrue(game.startTime > 0);
    }
}
