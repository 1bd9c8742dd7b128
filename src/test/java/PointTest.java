import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PointTest {

    /** From the court intro: the CPU serves and the player lets the ball go by. */
    static void cpuServesAnAce(TennisCanvas game, int cpuGames, int cpuPoints) throws Exception {
        Phone.press(game, '5');
        game.cpuGames = (byte) cpuGames;
        game.cpuPoints = (byte) cpuPoints;
        game.playerServing = false;
        game.screenState = 6;
        Phone.press(game, '5');
        Phone.press(game, '5');
        Phone.press(game, '5');
        Phone.waitScreen(game, 5);
        final TennisCanvas g = game;
        Phone.waitFor(new Phone.Condition() {
            public boolean holds() {
                return g.screenState != 5; // the point screen, or the match end
            }
        }, 30000);
    }

    @Test
    public void aPointIsCalledScoredAndPlayGoesOnThroughTheWarmUp() throws Exception {
        final TennisCanvas game = Phone.atCourt();
        cpuServesAnAce(game, 0, 0);
        assertEquals(6, game.screenState);
        assertEquals(0, game.playerPoints);
        assertEquals(1, game.cpuPoints);
        assertEquals("0", game.playerPointsText);
        assertEquals("15", game.cpuPointsText);
        assertEquals(1, game.pointWinner); // the CPU's point

        int position = game.servePosition;
        Phone.press(game, '5');
        assertEquals(8, game.screenState);
        Phone.press(game, '5');
        assertEquals(4, game.screenState);
        assertEquals(position == 3 ? 4 : 3, game.servePosition); // the other side of the court
    }
}
