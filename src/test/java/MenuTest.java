import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;

/** The menus as a player uses them; one phone, driven through the tests in order. */
public class MenuTest {

    @Test
    public void menusOptionsHelpAboutAndExit() throws Exception {
        TennisCanvas game = Phone.atMenu();

        // the very first start stored both settings off
        assertEquals(0, game.soundFlags[0]);
        assertEquals(0, game.soundFlags[1]);
        assertSettingsStored(0, 0);

        // 2/8 and up/down move the highlight over four rows, wrapping
        Phone.press(game, '8');
        assertEquals(1, game.menuRow);
        Phone.press(game, game.getKeyCode(Canvas.DOWN));
        assertEquals(2, game.menuRow);
        Phone.press(game, '2');
        Phone.press(game, '2');
        Phone.press(game, '2');
        assertEquals(3, game.menuRow);
        Phone.press(game, game.getKeyCode(Canvas.DOWN));
        assertEquals(0, game.menuRow);

        // row 0 opens the match setup; F2 comes back
        Phone.press(game, '5');
        assertEquals(2, game.screenState);
        Phone.press(game, Phone.RIGHT_SOFT);
        assertEquals(0, game.screenState);
        assertEquals(0, game.menuLevel);

        // row 1: options; 4/6 switch a row, 2/8 pick the row, and both are saved
        Phone.press(game, '8');
        Phone.press(game, game.getKeyCode(Canvas.FIRE));
        assertEquals(1, game.menuLevel);
        Phone.press(game, '6');
        assertEquals(1, game.soundFlags[0]);
        assertEquals(Player.STARTED, game.musicSound.getState());
        Phone.press(game, '8');
        Phone.press(game, '4');
        assertEquals(1, game.soundFlags[1]);
        assertSettingsStored(1, 1);
        Phone.press(game, '2');
        Phone.press(game, '4');
        assertEquals(0, game.soundFlags[0]);
        assertEquals(Player.PREFETCHED, game.musicSound.getState());
        Phone.press(game, '6');
        assertEquals(Player.STARTED, game.musicSound.getState());
        assertSettingsStored(1, 1);
        Phone.press(game, Phone.RIGHT_SOFT);
        assertEquals(0, game.menuLevel);
        assertEquals(0, game.menuRow);

        // rows 2 and 3: help and about, each left with F2
        Phone.press(game, '8');
        Phone.press(game, '8');
        Phone.press(game, Phone.LEFT_SOFT);
        assertEquals(2, game.menuLevel);
        Phone.press(game, Phone.RIGHT_SOFT);
        Phone.press(game, '2');
        Phone.press(game, '5');
        assertEquals(3, game.menuLevel);
        Phone.frames(game, 2);
        Phone.press(game, Phone.RIGHT_SOFT);
        assertEquals(0, game.menuLevel);

        // a word wider than the line gets a line of its own, drawn whole
        Image text = Image.createImage(100, 40);
        final Graphics g = text.getGraphics();
        g.setColor(0xffffff);
        g.fillRect(0, 0, 100, 40);
        final TennisCanvas drawing = game;
        Thread draw = new Thread() {
            public void run() {
                try {
                    Phone.call(drawing, "drawText", "OK WIDEWIDE", g, 0, 0, 0, 40, 0);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        };
        draw.setDaemon(true);
        draw.start();
        draw.join(5000);
        assertFalse(draw.isAlive());
        int[] pixel = new int[1];
        text.getRGB(pixel, 0, 1, 60, 25, 1, 1); // the second line, past the width of 40
        assertNotEquals(0xffffff, pixel[0] & 0xffffff);

        // F2 on the top menu exits the MIDlet and stops the music
        TennisMidlet midlet = game.midlet;
        Player music = game.musicSound;
        Phone.press(game, Phone.RIGHT_SOFT);
        assertNull(game.gameThread);
        assertNotEquals(Player.STARTED, music.getState());
        assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());

        // the next start reads the settings back
        ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
        TennisCanvas next = Phone.atMenu();
        assertNotSame(game, next);
        assertEquals(1, next.soundFlags[0]);
        assertEquals(1, next.soundFlags[1]);
    }

    static void assertSettingsStored(int sound, int vibration) throws Exception {
        RecordStore store = RecordStore.openRecordStore("TennisSettings", false);
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
        assertEquals(sound, in.readInt());
        assertEquals(vibration, in.readInt());
        store.closeRecordStore();
    }
}
