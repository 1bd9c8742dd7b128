/*
 * Checks the scoring rules of a loaded match by writing its fields directly and calling its
 * private setPhase and scoreLanding methods through reflection, then reading the texts, counters,
 * messages and screen they leave. The game loop is stopped once for the whole class, so fields
 * change only under the tests' own calls. All tests share one game, so each test first sets every
 * field its asserts depend on.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** The rules a match rests on, called on a loaded match with the game loop stopped. */
public class MatchRulesTest {

    /**
     * Loaded once in loadMatch and shared by every test, so values one test leaves behind carry
     * into the next unless that test resets them.
     */
    static TennisCanvas game;

    @BeforeClass
    public static void loadMatch() throws Exception {
        game = Phone.atCourt();
        // With the loop stopped, the game thread cannot move the score or the screen between a
        // test's writes and its asserts.
        Phone.stopLoop(game);
    }

    /**
     * Writes both point counters as bytes and runs phase 6, whose result the tests read as the
     * score update; for example, point(4, 3) after deuce shows the player's advantage.
     */
    static void point(int player, int cpu) throws Exception {
        game.playerPoints = (byte) player;
        game.cpuPoints = (byte) cpu;
        Phone.call(game, "setPhase", (byte) 6);
    }

    static void score(String player, String cpu) {
        assertEquals(player, game.playerPointsText);
        assertEquals(cpu, game.cpuPointsText);
    }

    @Test
    public void pointsCountDeuceAndAdvantage() throws Exception {
        // Games start at zero so that the CPU's game at the end of this test leaves cpuGames at
        // exactly 1.
        game.servePosition = 1;
        game.playerGames = 0;
        game.cpuGames = 0;
        point(1, 0);
        score("15", "0");
        point(2, 3);
        score("30", "40");
        point(3, 3);
        score("40", "40");
        assertEquals(4, game.pointMessage); // deuce
        point(4, 3);
        score(" ADV", "40");
        // Four points each come back as three each, so deuce returns when the advantage is lost.
        point(4, 4);
        assertEquals(3, game.playerPoints);
        assertEquals(3, game.cpuPoints);
        point(3, 4);
        score("40", "ADV");
        // Five to three ends the game: the CPU's game count rises by one, and both counters and
        // texts return to zero.
        point(3, 5);
        assertEquals(1, game.cpuGames);
        assertEquals(0, game.cpuPoints);
        score("0", "0");
    }

    @Test
    public void gamesMakeSetsAndSetsEndTheMatch() throws Exception {
        game.gamesPerSet = 2;
        game.setsPerMatch = 3;
        game.playerSets = 0;
        game.cpuSets = 0;
        game.playerGames = 1;
        game.cpuGames = 1;
        game.servePosition = 1;
        // Screen 5 is set first so the test can see that a set won short of the match leaves the
        // screen unchanged.
        game.screenState = 5;
        // With one game each and two games per set, 40 to 15 is a set point, shown by message 3.
        point(3, 1);
        assertEquals(3, game.pointMessage); // set point
        point(4, 1);
        assertEquals(1, game.playerSets);
        assertEquals(2, game.playerSetGames[0]);
        assertEquals(1, game.cpuSetGames[0]);
        assertEquals(0, game.playerGames);
        assertEquals(5, game.screenState);

        // One more game for the player makes two sets of three, which ends the match on screen 7
        // with message 6.
        game.playerGames = 1;
        point(4, 0);
        assertEquals(2, game.playerSets);
        assertEquals(7, game.screenState);
        assertEquals(6, game.pointMessage);
        assertEquals("GAME OVER \n YOU WON THE MATCH", game.gameOverText);
    }

    @Test
    public void theCpuWinsAMatchOfOneSet() throws Exception {
        game.gamesPerSet = 2;
        game.setsPerMatch = 1;
        game.playerSets = 0;
        game.cpuSets = 0;
        game.playerGames = 0;
        game.cpuGames = 1;
        // Zero to four wins the CPU its second game, and with a single set that ends the match;
        // message 5 marks the CPU's win, where 6 marked the player's.
        point(0, 4);
        assertEquals(1, game.cpuSets);
        assertEquals(7, game.screenState);
        assertEquals(5, game.pointMessage);
    }

    /**
     * Zeroes both point counters first, so after scoreLanding a count of 1 shows whose point the
     * landing gave; the returned Boolean is true only when the landing ends the point.
     */
    static boolean landing(int x, int y) throws Exception {
        game.targetX = x;
        game.targetY = y;
        game.playerPoints = 0;
        game.cpuPoints = 0;
        return (Boolean) Phone.call(game, "scoreLanding");
    }

    @Test
    public void theInOrOutCall() throws Exception {
        // inside the court, on either half: play goes on
        assertFalse(landing(120, 120));
        assertFalse(landing(100, 250));
        // past the far baseline, or wide of the far half: the CPU's point
        assertTrue(landing(120, 30));
        assertEquals(1, game.cpuPoints);
        assertTrue(landing(25, 120));
        assertEquals(1, game.cpuPoints);
        assertTrue(landing(215, 120));
        assertEquals(1, game.cpuPoints);
        // past the near baseline, or wide of the near half: the player's point
        assertTrue(landing(120, 300));
        assertEquals(1, game.playerPoints);
        assertTrue(landing(10, 250));
        assertEquals(1, game.playerPoints);
    }

    @Test
    public void servePositionsAlternate() throws Exception {
        // Phase 8 is run four times with pointEnd set each time; starting from 2, the position
        // goes 1 and 2 while the player serves, then 3 and 4 on the CPU's serve, and playerX takes
        // a fixed spot for each.
        game.playerServing = true; // the player serves this game
        game.servePosition = 2;
        game.pointEnd = true;
        Phone.call(game, "setPhase", (byte) 8);
        assertEquals(1, game.servePosition);
        assertEquals(58, game.playerX);
        assertEquals(0, game.servePhase);
        game.pointEnd = true;
        Phone.call(game, "setPhase", (byte) 8);
        assertEquals(2, game.servePosition);
        assertEquals(155, game.playerX);
        assertEquals(60, game.opponentX);

        game.playerServing = false; // the CPU serves, by itself
        game.pointEnd = true;
        Phone.call(game, "setPhase", (byte) 8);
        assertEquals(3, game.servePosition);
        // On the CPU's serve servePhase is already 1, the tossed state, where the player's serve
        // starts at 0.
        assertEquals(1, game.servePhase);
        assertEquals(195, game.playerX);
        game.pointEnd = true;
        Phone.call(game, "setPhase", (byte) 8);
        assertEquals(4, game.servePosition);
        assertEquals(115, game.playerX);
    }
}
