/*
 * Plays a real rally on the running game loop. After a seeded serve, it checks that 4 moves the
 * player by playerSpeed and that the player stays near the court edge. It then steers the player
 * under the ball's shadow frame by frame, counting each change of ballToOpponent as a hit or a
 * return.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class RallyTest {

    @Test
    public void thePlayerRunsHitsAndTheCpuReturns() throws Exception {
        final TennisCanvas game = Phone.atCourt();
        // The fixed seed makes the CPU's random choices the same on every run; sound is switched
        // on before the rally, and the test ends by checking that hitSound exists.
        game.random.setSeed(7);
        game.soundFlags[0] = 1;
        Phone.press(game, '5');
        Phone.press(game, '5');
        Phone.frames(game, 4);
        Phone.press(game, '2'); // serve, aimed at the middle
        Phone.waitScreen(game, 5);

        // the keys move the player, inside the court limits
        int x = game.playerX;
        Phone.press(game, '4');
        assertEquals(x - game.playerSpeed, game.playerX);
        for (int i = 0; i < 60; i++) {
            Phone.press(game, '4');
        }
        assertTrue(game.playerX >= -10 - game.playerSpeed);

        // chase the ball; 5 hits it when it is in reach
        int cpuReturns = 0;
        int playerHits = 0;
        boolean toOpponent = game.ballToOpponent;
        long end = System.currentTimeMillis() + 60000;
        // The loop stops at the second player hit, when the point ends, or after a minute,
        // whichever comes first.
        while (game.screenState == 5 && System.currentTimeMillis() < end && playerHits < 2) {
            if (game.ballToOpponent != toOpponent) {
                toOpponent = game.ballToOpponent;
                if (toOpponent) {
                    playerHits++;
                } else {
                    cpuReturns++;
                }
            }
            if (!game.ballToOpponent && game.ballY > 150) {
                // Within 4 pixels of the shadow the player presses 5 to hit; otherwise he steps
                // toward it, so dx of -10 presses 4.
                int dx = game.shadowX - game.playerX;
                Phone.press(game, dx < -4 ? '4' : dx > 4 ? '6' : '5');
            }
            Phone.frames(game, 1);
        }
        assertTrue(cpuReturns >= 1);
        assertTrue(playerHits >= 1);
        assertNotNull(game.hitSound);
    }
}
