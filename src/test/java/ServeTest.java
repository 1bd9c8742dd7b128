import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ServeTest {

    @Test
    public void thePlayerServesWhereTheDigitAimsAndTheCpuServesItsOwn() throws Exception {
        final TennisCanvas game = Phone.atCourt();
        Phone.press(game, '5');
        assertEquals(4, game.screenState);
        assertEquals(1, game.servePosition); // the player serves from the left half
        assertEquals(58, game.playerX);

        // before the toss 4/6 slide the server, within his half
        Phone.press(game, '6');
        assertEquals(63, game.playerX);
        for (int i = 0; i < 8; i++) {
            Phone.press(game, '4');
        }
        assertEquals(33, game.playerX);

        // 5 tosses and the power meter runs
        Phone.press(game, '5');
        assertEquals(1, game.servePhase);
        assertEquals(43, game.ballX);
        int power = game.powerLevel;
        Phone.frames(game, 6);
        assertNotEquals(power, game.powerLevel);

        // 3 aims at the far right of the top row of the service box, and the ball goes along the
        // serve path
        final int tossY = game.ballY;
        Phone.press(game, '3');
        assertEquals(2, game.servePhase);
        Phone.waitFor(new Phone.Condition() {
            public boolean holds() {
                return game.ballY < tossY - 30;
            }
        }, 5000);
        Phone.waitScreen(game, 5);
        assertTrue(game.targetX >= 94 + 76 && game.targetX < 94 + 76 + 25);
        assertTrue(game.targetY >= 140 && game.targetY < 148);

        // after a game the CPU wins, the CPU serves: already tossed, its serve goes when 5 is
        // pressed, from the CPU's side to the player's half
        game.playerServing = false;
        game.screenState = 6;
        Phone.press(game, '5');
        assertEquals(8, game.screenState);
        Phone.press(game, '5');
        assertEquals(4, game.screenState);
        assertTrue(game.servePosition > 2);
        assertEquals(1, game.servePhase);
        Phone.press(game, '5');
        assertEquals(game.opponentX - 9, game.ballX);
        Phone.waitScreen(game, 5);
        assertEquals(false, game.ballToOpponent);
        assertTrue(game.targetY > 165); // the serve lands on the player's half
        // the bounce mark, the in/out call and the return speed take the spot the ball lands on
        // (the flight's angle is in whole degrees, so the ball lands a few pixels off it)
        Phone.waitFor(new Phone.Condition() {
            public boolean holds() {
                return game.ballBounces == 2;
            }
        }, 5000);
        assertEquals(game.legStartX, game.targetX, 6);
        assertEquals(game.legStartY, game.targetY, 6);
    }
}
