import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final public class TennisCanvas extends Canvas implements Runnable {

    public int                  ballY;
    public int                  ballX2;
    public int                  gameTimer;
    public int                  pointCount;
    public int                  lastAction           = -1;
    public byte                 aiSwingPhase         = 1;
    public byte                 nextState;
    public byte                 aiSetCount;
    public int                  colorIndex           = 1;
    public Image                aboutImage;
    public Image                ballImage2;
    public Image                itemBar;
    public Image                footer;
    public Image                skyImage;
    public Image                arrowsImage;
    public Image                arrowImage2;
    public Image                barImage3;
    public Image                barImage4;
    public Image                banner;
    public Image                background;
    public byte                 screenState          = 0;
    public byte                 blinkTick            = 0;

    /**
     * the array holds sound settings that is sound = on/off and vibration =
     * on/off
     */
    public int[]                soundsettings        = { 1, 1 };

    public int                  arrowState;

    /*------------------------- Object References ------------------------*/
    public TennisMidlet         midlet;

    /*--------------------------------------------------------------------*/

    /*
     * -------------------- Draws the menu screens --------------------
     */
    private void paintScreen(Graphics g) {
        // Clears any clip left narrowed by an earlier draw.
        g.setClip(0, 0, 240, 320);
        switch (lastAction) {
            case -1:
                // Anchor 20 is TOP | LEFT.
                g.drawImage(skyImage, 0, 0, 20);
                return;
            case 0: // draw main menu
                g.drawImage(banner, 0, 53, 20);

                g.drawImage(background, 0, 0, 20);
                g.drawImage(arrowImage2, 0, 295, 20);
                // The highlight bar steps 44 pixels per arrowState, the same spacing as the four
                // menu rows below.
                g.drawImage(barImage4, -28, 52 + 44 + arrowState * 44, 20);

                for (int i2 = 0; i2 < 4; i2++) {
                    // The clip is reset on every pass because the line below narrows it for the
                    // previous row.
                    g.setClip(0, 0, 240, 320);
                    g.drawImage(barImage3, -30, 93 + i2 * 44, 20);// elements blocks
                    g.setClip(-30, 103 + i2 * 44, 236, 16);
                    // Each row shows the next 16-pixel strip of itemBar through a 16-pixel clip.
                    // Row 0 draws at 87 with the clip at 103 and shows image rows 16 to 31; row 1
                    // shows rows 32 to 47.
                    g.drawImage(itemBar, -30, 103 + i2 * 44 - (i2 + 1) * 16, 20);
                }
                // The two 92x15 clips cut single strips out of footer. Drawing at y = 230 under a
                // clip at 305 shows image rows 75 to 89.
                g.setClip(-10, 305, 92, 15);
                g.drawImage(footer, -10, 230, 20);// Menu bar

                g.setClip(170, 305, 92, 15);
                g.drawImage(footer, 170, 215, 20);// Menu bar
                g.setClip(0, 0, 240, 320);
                break;
            case 1: // options
                g.drawImage(banner, 0, 53, 20);
                g.drawImage(background, 0, 0, 20);
                g.drawImage(arrowImage2, 0, 295, 20);

                drawText("OPTIONS", g, 0, 70, 1, 240,
                        1);
                drawText("Sound ", g, 50, 140,
                        0, 240, 0);
                drawText("Vibration", g, 40, 190,
                        0, 240, 0);


                // Only the value 1 reads as ON; any other value shows OFF.
                drawText(soundsettings[0] == 1 ? "ON"
                        : "OFF", g, 240 - 100, 140, 0, 240, 0);

                drawText(soundsettings[1] == 1 ? "ON"
                        : "OFF", g, 240 - 100, 190, 0, 240, 0);

                if (blinkTick % 2 == 0) {
                }
                // A step of 50 per arrowState matches the Sound row at 140 and the Vibration row
                // at 190.
                g.setClip(117, 139 + arrowState * 50, 12, 18);
                g.drawImage(arrowsImage, 117,
                        139 + arrowState * 50, 20);
                // This clip starts 12 pixels right of where the image is drawn, so it shows the
                // image's second 12-pixel column.
                g.setClip(179, 139 + arrowState * 50, 12, 18);
                g.drawImage(arrowsImage, 167,
                        139 + arrowState * 50, 20);

                g.setClip(170, 305, 92, 15);
                g.drawImage(footer, 170, 200, 20);// Menu bar
                break;
            case 2: // help
                g.drawImage(banner, 0, 53, 20);
                g.drawImage(background, 0, 0, 20);
                g.drawImage(arrowImage2, 0, 295, 20);

                drawText("HELP", g, 0, 70, 1, 240,
                        1);

                g.setClip(0, 100, 240, 162);
                drawText("Use joystick or 1 - 9 keys to move the player and hit the ball. To serve the ball press 5 to set your power.", g, 0, 100,
                        0, 240, 1);

                g.setClip(170, 305, 92, 15);
                g.drawImage(footer, 170, 200, 20);// Menu bar
                break;
            case 3: // about
                g.drawImage(banner, 0, 53, 20);
                g.drawImage(background, 0, 0, 20);
                g.drawImage(arrowImage2, 0, 295, 20);

                drawText("Version 1.0", g, 0, 120, 0, 240, 1);
                drawText("Develoed by", g, 0, 145, 0, 240, 1);
                // Shift binds looser than subtraction, so this is (240 - width) / 2, which centres
                // the image; a 100-pixel-wide image lands at x = 70.
                g.drawImage(aboutImage, 240 - aboutImage
                        .getWidth() >> 1, 175, 20);
                g.setClip(170, 305, 92, 15);
                g.drawImage(footer, 170, 200, 20);// Menu bar
                break;
        }
    }

    private void paintBackground(Graphics g) {
        int ai[] = { 0x6fb12a, 0xe07a30, 0x628b35 };
        // colorIndex must be 0, 1 or 2, or the lookup throws.
        g.setColor(ai[colorIndex]);
        g.fillRect(-100, -100, 240 + 200, 320 + 200);

        g.setColor(0x12c22);
        g.fillRect(-100, 0, 240 + 200, 25);

        g.setColor(0x54b93);
        g.fillRect(-100, 25, 240 + 200, 1);
        drawGradient(g, 0x15293e, 0x224468, -100, 26, 240 + 200, 23 + 13, 0);
        g.drawImage(ballImage2, -30, 0, 20);
    }

    /*
     * this method is used to set the different states of the game.
     */
    private void updateState() {
        aiSwingPhase = 3;
        nextState = 2;

        if(aiSwingPhase == 2) {
            aiSwingPhase = 3;
        } else if(aiSwingPhase == 3) {
            if(aiSetCount == 1 || aiSetCount == 2) {
                setupLob(53);
            } else {
                setupReturn(53);
            }
            screenState = 5;
            setPhase(screenState);
        }

    }


}
