import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MatchEndTest {

    @Test
    public void theResultTableThenPlayAgainOrBackToTheMenu() throws Exception {
        final TennisCanvas game = Phone.atCourt();
        // one set of two games; the CPU is a point from the match
        PointTest.cpuServesAnAce(game, 1, 3);
        Phone.waitScreen(game, 7);
        assertEquals("GAME OVER \n YOU LOSE", game.gameOverText);
        assertEquals(2, game.cpuSetGames[0]);
        assertEquals(0, game.playerSetGames[0]);
        Phone.waitFor(new Phone.Condition() {
            public boolean holds() {
                return game.cycleCount == 1; // both players walked up: the table shows
            }
        }, 10000);

        // 5 plays again from a fresh score
        Phone.press(game, '5');
        assertEquals(4, game.screenState);
        assertEquals(0, game.cpuSets + game.cpuGames + game.cpuPoints);
        assertEquals("0", game.cpuPointsText);

        // F2 on the result table goes back to the menu
        game.screenState = 7;
        Phone.press(game, Phone.RIGHT_SOFT);
        assertEquals(0, game.screenState);
    }
}
