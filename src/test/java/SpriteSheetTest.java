import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

public class SpriteSheetTest {

    @Test
    public void drawFrameDrawsOnlyThatFramesColumns() throws Exception {
        Phone.start(); // the emulator supplies Image and Graphics
        // sheet.bin: 2 frames; frame 0 at offset 0 from column 0, frame 1 at offset 5 from
        // column 16; the 40x4 sheet is red in columns 0..15 and blue in 16..39
        SpriteSheet sheet = new SpriteSheet("/sheet.bin");
        assertEquals(2, sheet.frameCount);

        Image canvas = Image.createImage(60, 4);
        Graphics g = canvas.getGraphics();
        g.setColor(0xffffff);
        g.fillRect(0, 0, 60, 4);
        sheet.drawFrame(g, 10, 0, 1);

        int[] row = new int[60];
        canvas.getRGB(row, 0, 60, 0, 2, 60, 1);
        for (int x = 0; x < 60; x++) {
            // frame 1 is 24 columns wide and lands at x 10 + 5
            int expected = x >= 15 && x < 39 ? 0x0000ff : 0xffffff;
            assertEquals("column " + x, expected, row[x] & 0xffffff);
        }
    }
}
