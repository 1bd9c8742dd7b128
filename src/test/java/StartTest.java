import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;

public class StartTest {

    @Test
    public void loadingGivesWayToTheMenu() throws Exception {
        TennisCanvas game = Phone.atMenu();
        // the loading screen set the intro as shown and loaded the menu's art on the way
        assertEquals(1, game.introShown);
        assertNotNull(game.fontImages[1]);
        assertNotNull(game.itemBar);
        assertEquals(0, game.menuRow);
    }
}
