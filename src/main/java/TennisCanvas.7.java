import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Canvas;

public final class TennisCanvas extends Canvas implements Runnable {

    public TennisMidlet midlet;
    public Random random;
    public int menuIndex;
    public int courtHeight;
    public int ballState;
    public int animTimer;
    public InputStream dataStream;
    public int pauseTicks;
    public int score;
    public int ballX;
    public int ballY2;
    public int aimAngle;
    public int anchorX;
    public int anchorY;
    public int ballX2;
    public int ballY3;
    public int ballRadius2;
    public int aiTargetX;
    public int aiTargetY;
    public int matchStage;
    public int playerX = 155;    // 0x009B
    public int playerY = 258;    // 0x0102
    public int targetX;
    public int targetY;
    public int startX;
    public int startY;
    public int phase;
    public int menuSelection;
    public int difficultyLevel;
    public boolean active = false;
    public byte difficulty2;
    public byte lastAction2 = -1;
    public byte[] shotTable;
    public byte ballBounces;
    public byte chipState;
    public byte aiLevel;
    public byte endingCode;
    public byte difficulty = 0;
    public int aimStyle = 1;
    public int aimMin;
    public int aimMax;
    public int opponentX = 100;
    public int opponentY = 95;
    public int landingX;
    public int lastHitX;
    public int lastHitY;
    public byte screenState = 0;
    public byte drawMode;
    public byte nextMode;
    public byte ballBounced;

    /**
     * Sets up the next shot. It picks a landing point from difficulty, row and power, then
     * restarts the ball's flight from its current position. In difficulty 1 and 2 it also derives
     * the aim band. power and row are expected in 1..9. Any other value matches no case and leaves
     * targetArea at 0, which in difficulty 1 and 2 is still a valid code (top-left quarter of the
     * first cell). A difficulty other than 0, 1 or 2 leaves the target at (0, 0).
     */
    private void resetBall(int power, int row) {
        this.ballBounced = (byte) 1;
        this.drawMode = 0;
        triggerHit();
        // The last hit is recorded at the player's position, not the ball's.
        this.lastHitX = this.playerX;
        this.lastHitY = this.playerY;
        int targetAreaX = 0, targetAreaY = 0, targetArea = 0;
        if (this.difficulty == 0) {
            // Taking % before Math.abs keeps each draw in 0..n-1 even for Integer.MIN_VALUE, since
            // the remainder is never below -(n-1).
            targetAreaX = Math.abs(this.random.nextInt() % 58);
            targetAreaY = Math.abs(this.random.nextInt() % 13);
            targetArea = 1 + Math.abs(this.random.nextInt() % 9);
            // Difficulty 0 ignores power and row. It uses a 3 by 3 grid of cells numbered 1..9,
            // spaced 58 apart in X and 33 apart in Y. Only the first 13 units of each cell's
            // height are reachable. Example: targetArea 5 gives column 1 and row 1, so X falls in
            // 89..146 and Y in 224..236.
            targetAreaX += 31 + ((targetArea - 1) % 3 * 58);
            targetAreaY += 191 + ((targetArea - 1) / 3 * 33);
        } else if (this.difficulty == 1) {
            // Rows are grouped as {1,3,4}, {2,5,8} and {6,7,9}. Each group has nine lists of eight
            // cell codes, one list per power.
            switch (row) {
                case 1:
                case 3:
                case 4:
                    switch (power) {
                        case 1:
                            // shotTable must hold at least eight entries. Every slot 0..7 is
                            // rewritten before the draw, so nothing carries over from the previous
                            // shot in difficulty 1.
                            this.shotTable[0] = (byte) 5;
                            this.shotTable[1] = (byte) 7;
                            this.shotTable[2] = (byte) 8;
                            this.shotTable[3] = (byte) 10;
                            this.shotTable[4] = (byte) 19;
                            this.shotTable[5] = (byte) 22;
                            this.shotTable[6] = (byte) 28;
                            this.shotTable[7] = (byte) 29;
                            targetArea = this.shotTable[Math.abs(this.random.nextInt() % 8)];
                            // Powers 1..3 count consecutive low-power shots in pauseTicks. The
                            // third one in a row is sent to code 36 and the count starts again.
                            // Powers 4..9 clear the count, so only an unbroken run reaches code
                            // 36.
                            this.pauseTicks++;
                            if (this.pauseTicks > 2) {
                                targetArea = 36;
                                this.pauseTicks = 0;
                            }
                            break;
                        case 2:
                            this.shotTable[0] = (byte) 14;
                            this.shotTable[1] = (byte) 15;
                            this.shotTable[2] = (byte) 28;
                            this.shotTable[3] = (byte) 29;
                            this.shotTable[4] = (byte) 1;
                            this.shotTable[5] = (byte) 9;
                            this.shotTable[6] = (byte) 22;
                            this.shotTable[7] = (byte) 21;
                            targetArea = this.shotTable[Math.abs(this.random.nextInt() % 8)];
                            this.pauseTicks++;
                            if (this.pauseTicks > 2) {
                                targetArea = 36;
                                this.pauseTicks = 0;
                            }
                            break;
                        case 3:
                            this.shotTable[0] = (byte) 1;
                            this.shotTable[1] = (byte) 3;
                            this.shotTable[2] = (byte) 14;
                            this.shotTable[3] = (byte) 15;
                            this.shotTable[4] = (byte) 25;
                            this.shotTable[5] = (byte) 27;
                            this.shotTable[6] = (byte) 30;
                            this.shotTable[7] = (byte) 29;
                            targetArea = this.shotTable[Math.abs(this.random.nextInt() % 8)];
                            this.pauseTicks++;
                            if (this.pauseTicks > 2) {
                                targetArea = 36;
                                this.pauseTicks = 0;
                            }
                            break;
                        case 4:
                            this.shotTable[0] = (byte) 8;
                            this.shotTable[1] = (byte) 10;
                            this.shotTable[2] = (byte) 20;
                            this.shotTable[3] = (byte) 22;
                            this.shotTable[4] = (byte) 32;
                            this.shotTable[5] = (byte) 29;
                            this.shotTable[6] = (byte) 28;
                            this.shotTable[7] = (byte) 17;
                            targetArea = this.shotTable[Math.abs(this.random.nextInt() % 8)];
                            this.pauseTicks = 0;
                            break;
                        case 5:
                            this.shotTable[0] = (byte) 1;
                            this.shotTable[1] = (byte) 11;
                            this.shotTable[2] = (byte) 35;
                            this.shotTable[3] = (byte) 26;
                            this.shotTable[4] = (byte) 30;
                            this.shotTable[5] = (byte) 21;
                            // 30 appears twice in this list, so it is drawn with odds of 2 in 8.
                            this.shotTable[6] = (byte) 30;
                            this.shotTable[7] = (byte) 7;
                            targetArea = this.shotTable[Math.abs(this.random.nextInt() % 8)];
                            this.pauseTicks = 0;
                            break;
                        case 6:
                            this.shotTable[0] = (byte) 1;
                            this.shotTable[1] = (byte) 26;
                            this.shotTable[2] = (byte) 14;
                            this.shotTable[3] = (byte) 9;
                            this.shotTable[4] = (byte) 25;
                            this.shotTable[5] = (byte) 35;
                            this.shotTable[6] = (byte) 16;
                            this.shotTable[7] = (byte) 28;
                            targetArea = this.shotTable[Math.abs(this.random.nextInt() % 8)];
                            this.pauseTicks = 0;
                            break;
                        case 7:
                            this.shotTable[0] = (byte) 8;
                            this.shotTable[1] = (byte) 3;
                            this.shotTable[2] = (byte) 1;
                            this.shotTable[3] = (byte) 17;
                            this.shotTable[4] = (byte) 22;
                            this.shotTable[5] = (byte) 34;
                            this.shotTable[6] = (byte) 19;
                            this.shotTable[7] = (byte) 29;
                            targetArea = this.shotTable[Math.abs(this.random.nextInt() % 8)];
                            this.pauseTicks = 0;
                            break;
                        case 8:
                            this.shotTable[0] = (byte) 1;
                            this.shotTable[1] = (byte) 2;
                            this.shotTable[2] = (byte) 9;
                            this.shotTable[3] = (byte) 11;
                            this.shotTable[4] = (byte) 12;
                            this.shotTable[5] = (byte) 21;
                            this.shotTable[6] = (byte) 16;
                            this.shotTable[7] = (byte) 7;
                            targetArea = this.shotTable[Math.abs(this.random.nextInt() % 8)];
                            this.pauseTicks = 0;
                            break;
                        case 9:
                            this.shotTable[0] = (byte) 1;
                            this.shotTable[1] = (byte) 3;
                            this.shotTable[2] = (byte) 13;
                            this.shotTable[3] = (byte) 15;
                            this.shotTable[4] = (byte) 25;
                            this.shotTable[5] = (byte) 27;
                            this.shotTable[6] = (byte) 6;
                            this.shotTable[7] = (byte) 18;
                            targetArea = this.shotTable[Math.abs(this.random.nextInt() % 8)];
                            this.pauseTicks = 0;
                            break;
                        }
                    break;
                case 2:
                case 5:
                case 8:
                    switch (power) {
                        case 1:
                            this.shotTable[0] = (byte) 8;
                            this.shotTable[1] = (byte) 10;
                            this.shotTable[2] = (byte) 28;
                            this.shotTable[3] = (byte) 29;
                            this.shotTable[4] = (byte) 32;
                            this.shotTable[5] = (byte) 22;
                            this.shotTable[6] = (byte) 19;
                            this.shotTable[7] = (byte) 20;
                            targetArea = this.shotTable[Math.abs(this.random.nextInt() % 8)];
                            this.pauseTicks++;
                            if (this.pauseTicks > 2) {
                                targetArea = 36;
                                this.pauseTicks = 0;
                            }
                            break;
                        case 2:
                            this.shotTable[0] = (byte) 15;
                            this.shotTable[1] = (byte) 24;
                            this.shotTable[2] = (byte) 25;
                            this.shotTable[3] = (byte) 20;
                            this.shotTable[4] = (byte) 21;
                            this.shotTable[5] = (byte) 32;
                            this.shotTable[6] = (byte) 1;
                            this.shotTable[7] = (byte) 9;
                            targetArea = this.shotTable[Math.abs(this.random.nextInt() % 8)];
                            this.pauseTicks++;
                            if (this.pauseTicks > 2) {
                                targetArea = 36;
                                this.pauseTicks = 0;
                            }
                            break;
                        case 3:
                            this.shotTable[0] = (byte) 1;
                            this.shotTable[1] = (byte) 3;
                            this.shotTable[2] = (byte) 13;
                            this.shotTable[3] = (byte) 15;
                            this.shotTable[4] = (byte) 19;
                            this.shotTable[5] = (byte) 18;
                            this.shotTable[6] = (byte) 35;
                            this.shotTable[7] = (byte) 26;
                            targetArea = this.shotTable[Math.abs(this.random.nextInt() % 8)];
                            this.pauseTicks++;
                            if (this.pauseTicks > 2) {
                                targetArea = 36;
                                this.pauseTicks = 0;
                            }
                            break;
                        case 4:
                            this.shotTable[0] = (byte) 8;
                            this.shotTable[1] = (byte) 10;
                            this.shotTable[2] = (byte) 35;
                            this.shotTable[3] = (byte) 33;
                            this.shotTable[4] = (byte) 20;
                            this.shotTable[5] = (byte) 22;
                            this.shotTable[6] = (byte) 28;
                            this.shotTable[7] = (byte) 17;
                            targetArea = this.shotTable[Math.abs(this.random.nextInt() % 8)];
                            this.pauseTicks = 0;
                            break;
                        case 5:
                            this.shotTable[0] = (byte) 0;
                            this.shotTable[1] = (byte) 11;
                            this.shotTable[2] = (byte) 35;
                            this.shotTable[3] = (byte) 26;
                            this.shotTable[4] = (byte) 30;
                            this.shotTable[5] = (byte) 20;
                            this.shotTable[6] = (byte) 12;
                            this.shotTable[7] = (byte) 14;
                            targetArea = this.shotTable[Math.abs(this.random.nextInt() % 8)];
                            this.pauseTicks = 0;
                            break;
                        case 6:
                            this.shotTable[0] = (byte) 0;
                            this.shotTable[1] = (byte) 26;
                            this.shotTable[2] = (byte) 15;
                            this.shotTable[3] = (byte) 16;
                            this.shotTable[4] = (byte) 18;
                            this.shotTable[5] = (byte) 35;
                            this.shotTable[6] = (byte) 10;
                            this.shotTable[7] = (byte) 28;
                            targetArea = this.shotTable[Math.abs(this.random.nextInt() % 8)];
                            this.pauseTicks = 0;
                            break;
                        case 7:
                            this.shotTable[0] = (byte) 8;
                            this.shotTable[1] = (byte) 6;
                            this.shotTable[2] = (byte) 1;
                            this.shotTable[3] = (byte) 20;
                            this.shotTable[4] = (byte) 32;
                            this.shotTable[5] = (byte) 29;
                            this.shotTable[6] = (byte) 19;
                            this.shotTable[7] = (byte) 17;
                            targetArea = this.shotTable[Math.abs(this.random.nextInt() % 8)];
                            this.pauseTicks = 0;
                            break;
                        case 8:
                            this.shotTable[0] = (byte) 1;
                            this.shotTable[1] = (byte) 3;
                            this.shotTable[2] = (byte) 8;
                            this.shotTable[3] = (byte) 10;
                            this.shotTable[4] = (byte) 13;
                            this.shotTable[5] = (byte) 21;
                            this.shotTable[6] = (byte) 16;
                            this.shotTable[7] = (byte) 23;
                            targetArea = this.shotTable[Math.abs(this.random.nextInt() % 8)];
                            this.pauseTicks = 0;
                            break;
                        case 9:
                            this.shotTable[0] = (byte) 1;
                            this.shotTable[1] = (byte) 16;
                            this.shotTable[2] = (byte) 13;
                            this.shotTable[3] = (byte) 18;
                            this.shotTable[4] = (byte) 28;
                            this.shotTable[5] = (byte) 20;
                            this.shotTable[6] = (byte) 6;
                            this.shotTable[7] = (byte) 27;
                            targetArea = this.shotTable[Math.abs(this.random.nextInt() % 8)];
                            this.pauseTicks = 0;
                            break;
                        }
                    break;
                case 6:
                case 7:
                case 9:
                    switch (power) {
                        case 1:
                            this.shotTable[0] = (byte) 9;
                            this.shotTable[1] = (byte) 11;
                            this.shotTable[2] = (byte) 28;
                            this.shotTable[3] = (byte) 29;
                            this.shotTable[4] = (byte) 33;
                            this.shotTable[5] = (byte) 35;
                            this.shotTable[6] = (byte) 19;
                            // 29 appears twice in this list, so it is drawn with odds of 2 in 8.
                            this.shotTable[7] = (byte) 29;
                            targetArea = this.shotTable[Math.abs(this.random.nextInt() % 8)];
                            this.pauseTicks++;
                            if (this.pauseTicks <= 2) {
                                break;
                            }
                            targetArea = 36;
                            this.pauseTicks = 0;
                            break;
                        case 2:
                            this.shotTable[0] = (byte) 26;
                            this.shotTable[1] = (byte) 24;
                            this.shotTable[2] = (byte) 35;
                            this.shotTable[3] = (byte) 34;
                            this.shotTable[4] = (byte) 0;
                            this.shotTable[5] = (byte) 9;
                            this.shotTable[6] = (byte) 18;
                            this.shotTable[7] = (byte) 30;
                            targetArea = this.shotTable[Math.abs(this.random.nextInt() % 8)];
                            this.pauseTicks++;
                            if (this.pauseTicks <= 2) {
                                break;
                            }
                            targetArea = 36;
                            this.pauseTicks = 0;
                            break;
                        case 3:
                            this.shotTable[0] = (byte) 0;
                            this.shotTable[1] = (byte) 2;
                            this.shotTable[2] = (byte) 12;
                            this.shotTable[3] = (byte) 14;
                            this.shotTable[4] = (byte) 26;
                            this.shotTable[5] = (byte) 30;
                            this.shotTable[6] = (byte) 16;
                            this.shotTable[7] = (byte) 29;
                            targetArea = this.shotTable[Math.abs(this.random.nextInt() % 8)];
                            this.pauseTicks++;
                            if (this.pauseTicks <= 2) {
                                break;
                            }
                            targetArea = 36;
                            this.pauseTicks = 0;
                            break;
                        case 4:
                            this.shotTable[0] = (byte) 9;
                            this.shotTable[1] = (byte) 11;
                            this.shotTable[2] = (byte) 35;
                            this.shotTable[3] = (byte) 33;
                            this.shotTable[4] = (byte) 20;
                            this.shotTable[5] = (byte) 23;
                            this.shotTable[6] = (byte) 28;
                            this.shotTable[7] = (byte) 17;
                            targetArea = this.shotTable[Math.abs(this.random.nextInt() % 8)];
                            this.pauseTicks = 0;
                            break;
                        case 5:
                            this.shotTable[0] = (byte) 0;
                            this.shotTable[1] = (byte) 11;
                            this.shotTable[2] = (byte) 35;
                            this.shotTable[3] = (byte) 26;
                            this.shotTable[4] = (byte) 30;
                            this.shotTable[5] = (byte) 21;
                            // 30 appears twice in this list, so it is drawn with odds of 2 in 8.
                            this.shotTable[6] = (byte) 30;
                            this.shotTable[7] = (byte) 7;
                            targetArea = this.shotTable[Math.abs(this.random.nextInt() % 8)];
                            this.pauseTicks = 0;
                            break;
                        case 6:
                            this.shotTable[0] = (byte) 0;
                            this.shotTable[1] = (byte) 26;
                            this.shotTable[2] = (byte) 14;
                            this.shotTable[3] = (byte) 9;
                            this.shotTable[4] = (byte) 25;
                            this.shotTable[5] = (byte) 35;
                            this.shotTable[6] = (byte) 16;
                            this.shotTable[7] = (byte) 28;
                            targetArea = this.shotTable[Math.abs(this.random.nextInt() % 8)];
                            this.pauseTicks = 0;
                            break;
                        case 7:
                            this.shotTable[0] = (byte) 9;
                            this.shotTable[1] = (byte) 11;
                            this.shotTable[2] = (byte) 0;
                            this.shotTable[3] = (byte) 21;
                            this.shotTable[4] = (byte) 33;
                            this.shotTable[5] = (byte) 35;
                            this.shotTable[6] = (byte) 19;
                            this.shotTable[7] = (byte) 29;
                            targetArea = this.shotTable[Math.abs(this.random.nextInt() % 8)];
                            this.pauseTicks = 0;
                            break;
                        case 8:
                            this.shotTable[0] = (byte) 0;
                            this.shotTable[1] = (byte) 2;
                            this.shotTable[2] = (byte) 9;
                            this.shotTable[3] = (byte) 11;
                            this.shotTable[4] = (byte) 12;
                            this.shotTable[5] = (byte) 21;
                            this.shotTable[6] = (byte) 16;
                            this.shotTable[7] = (byte) 7;
                            targetArea = this.shotTable[Math.abs(this.random.nextInt() % 8)];
                            this.pauseTicks = 0;
                            break;
                        case 9:
                            this.shotTable[0] = (byte) 0;
                            this.shotTable[1] = (byte) 2;
                            this.shotTable[2] = (byte) 12;
                            this.shotTable[3] = (byte) 14;
                            this.shotTable[4] = (byte) 24;
                            this.shotTable[5] = (byte) 26;
                            this.shotTable[6] = (byte) 6;
                            this.shotTable[7] = (byte) 18;
                            targetArea = this.shotTable[Math.abs(this.random.nextInt() % 8)];
                            this.pauseTicks = 0;
                            break;
                        }
                    break;

                }
        } else if (this.difficulty == 2) {
            // Difficulty 2 uses the same lists for every row 1..9, so only power changes the
            // target.
            switch (row) {
                case 3:
                case 6:
                case 1:
                case 9:
                case 2:
                case 5:
                case 8:
                case 7:
                case 4:
                    switch (power) {
                        case 1:
                            this.shotTable[0] = (byte) 9;
                            this.shotTable[1] = (byte) 11;
                            this.shotTable[2] = (byte) 33;
                            this.shotTable[3] = (byte) 35;
                            this.shotTable[4] = (byte) 21;
                            this.shotTable[5] = (byte) 23;
                            // The index spans shotTable.length, so the array's size decides how
                            // many slots can be drawn. This case writes only slots 0..5.
                            targetArea = this.shotTable[Math.abs(this.random.nextInt() % this.shotTable.length)];
                            // Here the threshold is 1, so every second consecutive low-power shot
                            // goes to code 36, compared with every third in difficulty 1.
                            this.pauseTicks++;
                            if (this.pauseTicks <= 1) {
                                break;
                            }
                            targetArea = 36;
                            this.pauseTicks = 0;
                            break;
                        case 2:
                            this.shotTable[0] = (byte) 26;
                            this.shotTable[1] = (byte) 35;
                            this.shotTable[2] = (byte) 0;
                            this.shotTable[3] = (byte) 9;
                            this.shotTable[4] = (byte) 12;
                            this.shotTable[5] = (byte) 21;
                            targetArea = this.shotTable[Math.abs(this.random.nextInt() % this.shotTable.length)];
                            this.pauseTicks++;
                            if (this.pauseTicks <= 1) {
                                break;
                            }
                            targetArea = 36;
                            this.pauseTicks = 0;
                            break;
                        case 3:
                            this.shotTable[0] = (byte) 0;
                            this.shotTable[1] = (byte) 2;
                            this.shotTable[2] = (byte) 12;
                            this.shotTable[3] = (byte) 14;
                            this.shotTable[4] = (byte) 24;
                            this.shotTable[5] = (byte) 26;
                            targetArea = this.shotTable[Math.abs(this.random.nextInt() % this.shotTable.length)];
                            this.pauseTicks++;
                            if (this.pauseTicks <= 1) {
                                break;
                            }
                            targetArea = 36;
                            this.pauseTicks = 0;
                            break;
                        case 4:
                            this.shotTable[0] = (byte) 9;
                            this.shotTable[1] = (byte) 11;
                            this.shotTable[2] = (byte) 35;
                            this.shotTable[3] = (byte) 33;
                            this.shotTable[4] = (byte) 21;
                            this.shotTable[5] = (byte) 23;
                            targetArea = this.shotTable[Math.abs(this.random.nextInt() % this.shotTable.length)];
                            this.pauseTicks = 0;
                            break;
                        case 5:
                            this.shotTable[0] = (byte) 0;
                            this.shotTable[1] = (byte) 11;
                            this.shotTable[2] = (byte) 9;
                            this.shotTable[3] = (byte) 2;
                            this.shotTable[4] = (byte) 26;
                            this.shotTable[5] = (byte) 35;
                            targetArea = this.shotTable[Math.abs(this.random.nextInt() % this.shotTable.length)];
                            this.pauseTicks = 0;
                            break;
                        case 6:
                            this.shotTable[0] = (byte) 0;
                            this.shotTable[1] = (byte) 26;
                            this.shotTable[2] = (byte) 2;
                            this.shotTable[3] = (byte) 12;
                            this.shotTable[4] = (byte) 14;
                            this.shotTable[5] = (byte) 24;
                            targetArea = this.shotTable[Math.abs(this.random.nextInt() % this.shotTable.length)];
                            this.pauseTicks = 0;
                            break;
                        case 7:
                            this.shotTable[0] = (byte) 9;
                            this.shotTable[1] = (byte) 11;
                            this.shotTable[2] = (byte) 0;
                            this.shotTable[3] = (byte) 2;
                            this.shotTable[4] = (byte) 33;
                            this.shotTable[5] = (byte) 35;
                            targetArea = this.shotTable[Math.abs(this.random.nextInt() % this.shotTable.length)];
                            this.pauseTicks = 0;
                            break;
                        case 8:
                            this.shotTable[0] = (byte) 0;
                            this.shotTable[1] = (byte) 2;
                            this.shotTable[2] = (byte) 9;
                            this.shotTable[3] = (byte) 11;
                            targetArea = this.shotTable[Math.abs(this.random.nextInt() % this.shotTable.length)];
                            this.pauseTicks = 0;
                            break;
                        case 9:
                            this.shotTable[0] = (byte) 0;
                            this.shotTable[1] = (byte) 2;
                            this.shotTable[2] = (byte) 12;
                            this.shotTable[3] = (byte) 14;
                            this.shotTable[4] = (byte) 24;
                            this.shotTable[5] = (byte) 26;
                            this.shotTable[6] = (byte) 9;
                            this.shotTable[7] = (byte) 11;
                            targetArea = this.shotTable[Math.abs(this.random.nextInt() % this.shotTable.length)];
                            this.pauseTicks = 0;
                            break;
                        }
                    break;

                }
        }

        if (this.difficulty == 1 || this.difficulty == 2) {
            // offset inside the chosen cell: each cell is split into four quarters
            switch (targetArea) {
                // A code's remainder mod 4 picks a quarter of the cell: 0 top-left, 1 top-right, 2
                // bottom-left, 3 bottom-right. Each quarter is 23 by 11, so a cell spans 46 by 22
                // in these modes. Code 36 matches no case here and is fully placed by the next
                // switch.
                case 0:
                case 4:
                case 8:
                case 12:
                case 16:
                case 20:
                case 24:
                case 28:
                case 32:
                    targetAreaX = Math.abs(this.random.nextInt() % 23);
                    targetAreaY = Math.abs(this.random.nextInt() % 11);
                    break;
                case 1:
                case 5:
                case 9:
                case 13:
                case 17:
                case 21:
                case 25:
                case 29:
                case 33:
                    targetAreaX = 23 + Math.abs(this.random.nextInt() % 23);
                    targetAreaY = Math.abs(this.random.nextInt() % 11);
                    break;
                case 2:
                case 6:
                case 10:
                case 14:
                case 18:
                case 22:
                case 26:
                case 30:
                case 34:
                    targetAreaX = Math.abs(this.random.nextInt() % 23);
                    targetAreaY = 11 + Math.abs(this.random.nextInt() % 11);
                    break;
                case 3:
                case 7:
                case 11:
                case 15:
                case 19:
                case 23:
                case 27:
                case 31:
                case 35:
                    targetAreaX = 23 + Math.abs(this.random.nextInt() % 23);
                    targetAreaY = 11 + Math.abs(this.random.nextInt() % 11);
                    break;
            }
            // origin of the cell on the court; 36 lands anywhere near the baseline
            switch (targetArea) {
                // A code divided by 4 gives its cell, laid out in rows of three. Origins are at X
                // 31, 89, 147 and Y 191, 224, 257, the same grid origins as difficulty 0. Example:
                // code 22 is quarter 2 of cell 5, so X lands in 147..169 and Y in 235..245.
                case 0:
                case 1:
                case 2:
                case 3:
                    targetAreaX += 31;
                    targetAreaY += 191;
                    break;
                case 4:
                case 5:
                case 6:
                case 7:
                    targetAreaX += 89;
                    targetAreaY += 191;
                    break;
                case 8:
                case 9:
                case 10:
                case 11:
                    targetAreaX += 147;
                    targetAreaY += 191;
                    break;
                case 12:
                case 13:
                case 14:
                case 15:
                    targetAreaX += 31;
                    targetAreaY += 224;
                    break;
                case 16:
                case 17:
                case 18:
                case 19:
                    targetAreaX += 89;
                    targetAreaY += 224;
                    break;
                case 20:
                case 21:
                case 22:
                case 23:
                    targetAreaX += 147;
                    targetAreaY += 224;
                    break;
                case 24:
                case 25:
                case 26:
                case 27:
                    targetAreaX += 31;
                    targetAreaY += 257;
                    break;
                case 28:
                case 29:
                case 30:
                case 31:
                    targetAreaX += 89;
                    targetAreaY += 257;
                    break;
                case 32:
                case 33:
                case 34:
                case 35:
                    targetAreaX += 147;
                    targetAreaY += 257;
                    break;
                case 36:
                    // Code 36 replaces both offsets outright rather than adding to them, giving X
                    // in 35..194 and Y in 270..289.
                    targetAreaX = 35 + Math.abs(this.random.nextInt() % 160);
                    targetAreaY = 270 + Math.abs(this.random.nextInt() % 20);
                    break;
            }
        }
        // Clears per-shot state before the flight values are set. lastAction2 returns to its
        // initial value of -1.
        this.active = false;
        this.aiLevel = 0;
        this.lastAction2 = -1;
        this.targetX = targetAreaX;
        this.targetY = targetAreaY;
        // Every copy of the ball position starts at the ball's current position, so the new flight
        // begins where the ball is, not where the player stands.
        this.ballX2 = this.ballX;
        this.anchorX = this.ballX;
        this.startX = this.ballX;
        this.ballY3 = this.ballY2;
        this.anchorY = this.ballY2;
        this.startY = this.ballY2;
        this.ballRadius2 = 5;
        this.aimAngle = angleBetween(this.ballX, this.ballY2, targetAreaX, targetAreaY);
        // The angle is computed first because pathLength takes it as its last argument.
        this.aiTargetY = pathLength(this.ballX, this.ballY2, targetAreaX, targetAreaY, this.aimAngle);
        try {
            if (this.difficulty != 1 && this.difficulty != 2) {
                // In difficulty 0, aimStyle 0, 1 and any other value add 90, 80 and 100.
                // Difficulty 1 and 2 add 100, 90 and 110. Example: aiTargetY 150 with aimStyle 1
                // gives 230 in difficulty 0 and 240 otherwise.
                this.aiTargetX = this.aiTargetY + (this.aimStyle == 0 ? 90 : this.aimStyle == 1 ? 80 : 100);
                this.matchStage = this.aiTargetY / 4;
            } else {
                this.aiTargetX = this.aiTargetY + (this.aimStyle == 0 ? 100 : this.aimStyle == 1 ? 90 : 110);
                // In difficulty 1 and 2, matchStage changes only for code 36 and keeps its
                // previous value for every other target.
                if (targetArea == 36) {
                    this.matchStage = this.aiTargetY / 2;
                }
            }
        } catch (Exception e) {
            // Any exception from the block above is only printed, and the rest of the setup still
            // runs.
            e.printStackTrace();
        }
        this.ballBounces = (byte) 1;
        // landingX is fixed at 100 just before the comparison. So chipState records whether
        // opponentX is greater than 100 (1), less than it (2) or equal to it (0).
        this.landingX = 100;
        this.phase = 0;
        this.menuSelection = 0;
        this.difficultyLevel = 0;
        this.chipState = (byte) (this.opponentX > this.landingX ? 1 : this.opponentX < this.landingX ? 2 : 0);
        // endingCode is tested before handleTouch may set it below. A value set in this call
        // therefore only switches screenState to 6 on the next call.
        if (this.endingCode == 1) {
            this.screenState = 6;
            setPhase(this.screenState);
        }
        if (handleTouch()) {
            this.endingCode = (byte) 1;
        }
        // Called only after every per-shot field above has been reset.
        applyLevelSettings();
        if (this.difficulty == 1) {
            // The aim band is derived only while endingCode is 0; otherwise aimMin and aimMax keep
            // their previous values.
            if (this.endingCode == 0) {
                int angle1 = angleBetweenSafe(this.playerX, this.playerY, this.targetX, this.targetY);
                int len1 = rayLengthCheck(this.playerX, this.playerY, this.targetX, this.targetY, angle1);
                int angle2 = angleBetweenSafe(this.opponentX, this.opponentY, this.targetX, this.targetY);
                int len2 = rayLengthCheck(this.opponentX, this.opponentY, this.targetX, this.targetY, angle2);
                // difficulty2 must be non-zero, because this division sits outside the try block
                // and a zero divisor throws ArithmeticException out of the method. A negative
                // difficulty2, or a len1 shorter than difficulty2, gives a k of 0 or less. That k
                // is raised to 1 so the next division cannot fail.
                int k = len1 / this.difficulty2;
                if (k <= 0) {
                    k = 1;
                }
                int j = len2 / k;
                // The opponent-to-target length, divided by k, is clamped to 14..17 and used as
                // both ends of the aim band. Example: len1 120 and difficulty2 6 give k 20. Then
                // len2 300 gives 15, while len2 400 gives 20, which is clamped to 17.
                this.aimMax = this.aimMin = j <= 14 ? 14 : j > 17 ? 17 : j;
                // Two of ten outcomes (4 and 7) replace the band with 19, above the clamp range.
                // If nextInt returns Integer.MIN_VALUE, Math.abs leaves it negative and j becomes
                // -8, so the clamped value stays.
                j = Math.abs(this.random.nextInt()) % 10;
                if (j == 7 || j == 4) {
                    this.aimMin = 19;
                    this.aimMax = 19;
                }
            }
        } else if (this.difficulty == 2 && this.endingCode == 0) {
            int angle1 = angleBetweenSafe(this.playerX, this.playerY, this.targetX, this.targetY);
            int len1 = rayLengthCheck(this.playerX, this.playerY, this.targetX, this.targetY, angle1);
            int angle2 = angleBetweenSafe(this.opponentX, this.opponentY, this.targetX, this.targetY);
            int len2 = rayLengthCheck(this.opponentX, this.opponentY, this.targetX, this.targetY, angle2);
            int k = len1 / this.difficulty2;
            if (k <= 0) {
                k = 1;
            }
            int j = len2 / k;
            // Difficulty 2 clamps to 14..18 instead of 14..17.
            this.aimMax = this.aimMin = j <= 14 ? 14 : j > 18 ? 18 : j;
            j = Math.abs(this.random.nextInt()) % 20;
            // Three of twenty outcomes (4, 7 and 9) replace the band with 20, above the difficulty
            // 2 clamp range.
            if (j == 7 || j == 4 || j == 9) {
                this.aimMin = 20;
                this.aimMax = 20;
            }
        }
        // Set last, after every shot value above is in place.
        this.nextMode = (byte) 1;
    }

}
