import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

// ------------------------------------------------------------------------
// TennisCanvas — the tennis game engine
// Hierarchy:  javax.microedition.lcdui.Canvas  →  TennisCanvas
// Interface:  Runnable (game loop runs in a separate thread)
// ------------------------------------------------------------------------
public final class TennisCanvas extends Canvas implements Runnable {

    public TennisMidlet midlet;           // Reference to parent MIDlet
    public Thread gameThread;             // The game loop thread
    public Random random;                 // Random number generator
    public RecordStore recordStore;       // J2ME persistent storage

    public int pressedKey;                // Key code waiting to be handled, -111 = none
    public int screenWidth;
    public int screenHeight;
    public int courtX;                    // Court X offset (centers the court on screen)
    public int courtY;                    // Court Y offset (centers the court on screen)
    public int auxValue;
    public int auxIndex;
    public Player soundPlayer;            // Currently playing sound
    public int[] highScores;
    public int frameCount;                // Frame counter
    public int ballX;                     // Ball X position
    public int ballY;                     // Ball Y position
    public int aimAngle;                  // Player's shot angle
    public int playerAnimTimer;
    public int ballTargetX;
    public int ballHeight;

    // --- Player state ---
    public int playerX = 155;
    public int playerY = 258;
    public int playerTargetX;
    public int playerTargetY;
    public int playerHomeX;
    public int playerHomeY;

    // --- Opponent run towards the ball ---
    public int opponentRunProgress;
    public int opponentRunLength;
    public int opponentHomeX;
    public int opponentHomeY;
    public int opponentRunAngle;

    public boolean paused;                // True = game is paused
    public boolean ballToOpponent = false; // True while the ball travels to the opponent's side
    public byte arrowFrame;               // Aiming arrow frame, grows while aiming
    public byte opponentSpeed;
    public byte playerSpeed;
    public byte lastAction = -1;          // Last input action performed
    public byte moveDirection;            // Side the player swings from: 1 or 2
    public byte curMenuIndex = -1;
    public byte playerState;
    public byte ballState;
    public byte opponentMoveDir;          // 1 = moving left, 2 = moving right
    public byte aimMode;                  // 0 = moving, 1 = aiming
    public byte serveSide;                // Half of the court used for serving

    // --- Opponent state ---
    public int opponentX = 100;
    public int opponentY = 95;
    public int opponentTargetX;

    // --- Images ---
    public Image logoImage;
    public Image ballImage;

    // --- Animation states ---
    public int playerAnimFrame = -1;
    public int opponentAnimFrame = -1;
    public byte playerAnimState;
    public int opponentAnimState;
    public byte gameState = 0;            // Current screen state, 5 = playing

    // --- Elapsed time ---
    public long startTime;
    public long elapsedSeconds;
    public byte elapsedMinutes;
    public byte elapsedHours;

    // --- Swing phases ---
    public byte playerSwingPhase;
    public byte opponentSwingPhase;
    public int playerBallDistance;
    public int opponentBallDistance;
    public byte swingTrigger;             // 1 = opponent swings, 2 = player swings
    public int opponentArrived;           // 1 once the opponent has reached the ball line

    // Sine of 0..90 degrees, scaled by 16384
    public final short[] sineTable;
    // Tangent of 0..45 degrees, scaled by 1024
    public final short[] angleThresholds;

    public TennisCanvas(TennisMidlet midlet) {
        int itemSteps[]     = { 6, 12, 18, 24, 30, 24, 18, 12, 6, 0 };
        int itemHeights[]   = { 0, 0, 0, 0, 0, 1, 1, 1, 1, 1 };

        sineTable = new short[] {
            0, 286, 572, 857, 1143, 1428, 1713, 1997, 2280, 2563,
            2845, 3126, 3406, 3686, 3964, 4240, 4516, 4790, 5063,
            5334, 5604, 5872, 6138, 6402, 6664, 6924, 7182, 7438,
            7692, 7943, 8192, 8438, 8682, 8923, 9162, 9397, 9630,
            9860, 10087, 10311, 10531, 10749, 10963, 11174, 11381,
            11585, 11786, 11982, 12176, 12365, 12551, 12733, 12911,
            13085, 13255, 13421, 13583, 13741, 13894, 14044, 14189,
            14330, 14466, 14598, 14726, 14849, 14968, 15082, 15191,
            15296, 15396, 15491, 15582, 15668, 15749, 15826, 15897,
            15964, 16026, 16083, 16135, 16182, 16225, 16262, 16294,
            16322, 16344, 16362, 16374, 16382, 16384
        };

        angleThresholds = new short[] {
            0, 18, 36, 54, 72, 90, 108, 126, 144, 162, 181, 199, 218, 236,
            255, 274, 294, 313, 333, 353, 373, 393, 414, 435, 456, 477,
            499, 522, 544, 568, 591, 615, 640, 665, 691, 717, 744, 772,
            800, 829, 859, 890, 922, 955, 989, 1024
        };

        setFullScreenMode(true);
        random = new Random();
        this.midlet = midlet;

        screenWidth = getWidth();
        screenHeight = getHeight();

        // Center the 240×320 court on screen
        courtX = (screenWidth - 240) >> 1;
        courtY = (screenHeight - 320) >> 1;

        // If an image is missing, the trace is printed and that field stays null; construction
        // goes on.
        try {
            logoImage = Image.createImage( "/res/logo.png");
            ballImage = Image.createImage( "/res/ball.png");
        } catch ( IOException ioexception) {
            ioexception.printStackTrace();
        }

        loadSettings();
        ballHeight = 20;
        playerAnimTimer = 100;
        ballTargetX = 300;
        aimAngle = 180;

        updatePaddleOffset();

        // Set initial game state
        gameState = 1;

        // Start game loop thread
        gameThread = new Thread( this);
        // The loop thread starts last, so run() sees every field set above, including gameState 1.
        gameThread.start();

    }

    /**
     * Returns false after snapping the player onto the aiming line when the
     * player already stands roughly in the aimed direction and close to the
     * target; returns true when the player may keep moving freely.
     */
    private boolean canMove() {
        int aimedAngle = angleBetweenSafe(playerHomeX, playerHomeY,
                                            playerX, playerY);
        int distToTarget = angleBetweenSafe(playerX, playerY,
                                               playerTargetX, playerTargetY);
        int computedDistance = getAdjustedRunDistance(playerX, playerY,
                                              playerTargetX, playerTargetY,
                                              distToTarget);
        int angleDiff = Math.abs(aimedAngle - aimAngle);
        
        if (angleDiff > 8 || ballToOpponent || computedDistance >= 30) {
            return true;
        }
        
        aimedAngle = angleBetweenSafe(playerHomeX, playerHomeY,
                                        playerX, playerY);
        int adjustedDist = getAdjustedRunDistance(playerHomeX, playerHomeY,
                                                  playerX, playerY,
                                                  aimedAngle);
        // Place the player on the aiming line at the same distance from home
        playerX = playerHomeX + (adjustedDist * cosOf(aimAngle) >> 14);
        playerY = playerHomeY + (adjustedDist * sinOf(aimAngle) >> 14);
        // From here the direction keys grow the arrow instead of moving the player.
        aimMode = 1;
        
        Math.abs(aimedAngle - aimAngle);
        return false;
    }

    /**
     * Distance from the ball to the player.
     */
    private int distanceToPlayer() {
        int ballAngle = angleBetweenSafe(ballX, ballY, playerX, playerY);
        return Math.abs(getAdjustedRunDistance(ballX, ballY, playerX, playerY, ballAngle));
    }

    /**
     * Distance from the ball to the opponent.
     */
    private int distanceToShot() {
        int aimedAngle = angleBetweenSafe(ballX, ballY, opponentX, opponentY);
        return Math.abs(getAdjustedRunDistance(ballX, ballY, opponentX, opponentY, aimedAngle));
    }

    /**
     * Compares the given angle with the angle from the given point to the player.
     *
     * @return false if the angle is greater than the angle to the player
     */
    private boolean isInReach(int param1, int param2, int param3) {
        // True when param3 is less than or equal to the angle from (param1, param2) to the player.
        if (param3 > angleBetweenSafe(param1, param2, playerX, playerY)) {
            return false;
        }
        return true;
    }

    /**
     * Checks whether the ball is close enough to the given position to be hit.
     * When the player can hit it, also records the side he swings from.
     */
    private boolean checkHitZone(int ballPosX, int ballPosY, int hitterX, int hitterY) {
        int hitSide = 0;

        // Y 165 divides the two halves. A hit box is under 30 pixels wide either way and under 20
        // tall; on the opponent's half it is centred 15 pixels above the hitter.
        if (ballToOpponent && ballY < 165) {
            hitSide = Math.abs(ballPosX - hitterX) < 30 && Math.abs(ballPosY - (hitterY - 15)) < 20 ? 2 : 0;
        } else if (!ballToOpponent && ballY > 165) {
            hitSide = Math.abs(ballPosX - hitterX) < 30 && Math.abs(ballPosY - hitterY) < 20 ? 1 : 0;
        }

        switch (hitSide) {
        case 0:
            return false;
        case 1:
            // The swing side is chosen only once while moveDirection is 0: 1 when the ball is
            // right of the hitter, else 2.
            if (ballY > 165 && moveDirection == 0) {
                moveDirection = (byte)((ballPosX > hitterX) ? 1 : 2);
            }
            return true;
        case 2:
            return true;
        default:
            return false;
        }
    }

    /**
     * Handles the pending key: moves the player, aims or places him before the serve.
     */
    private void applyInputDirection() {
        // Codes 48 to 57 are the Canvas number keys KEY_NUM0 to KEY_NUM9. Only 6, 7 and 53 clear
        // pressedKey here; any other key is still pending after it is handled.
        switch (pressedKey) {
        case -111: // No key pending
            return;

        case 6:
        case 7:
            pressedKey = -111;
            break;

        default:
            // Computed once per key, before any move, so all the branches below test the position
            // as it was at the start of the frame.
            boolean inHitZone = checkHitZone(ballX, ballY, playerX, playerY);

            switch (pressedKey) {
            case 48:
                // A shot is played only from below Y 270 and inside the hit box; lastAction
                // becomes 0 either way.
                if (!paused && playerY > 270) {
                    if (!inHitZone) {
                        lastAction = 0;
                        break;
                    }
                    lastAction = 0;
                    playShot(lastAction);
                }
                break;

            case 49: // Up-left
                if (gameState != 5 || paused || inHitZone) break;
                if (aimMode == 0 && canMove()) {
                    if (playerY > 191) playerY -= playerSpeed;
                    // The side walls at X 0 and 230 may be crossed only while the ball is beyond
                    // them (X under 20 or over 220) and ballState is 1 or less.
                    if (playerX > 0 || (ballX < 20 && ballState <= 1))
                        playerX -= playerSpeed;
                } else if (aimMode == 1 && arrowFrame < 15 && (frameCount & 2) == 0)
                    arrowFrame++;
                lastAction = 1;
                break;

            case 50: // Up
                if (gameState == 5 && !paused) {
                    playerBallDistance = distanceToPlayer();
                    // Beyond 60 pixels from the ball the player gets the running animation for
                    // this direction: 6 up, 4 left, 5 right, 7 down.
                    if (playerBallDistance > 60) playerAnimState = 6;

                    if (!inHitZone) {
                        if (playerY > 191 && aimMode == 0 && canMove())
                            playerY -= playerSpeed;
                        else if (aimMode == 1 && arrowFrame < 15 && (frameCount & 2) == 0)
                            arrowFrame++;
                        lastAction = 2;
                    }
                }
                break;

            case 51: // Up-right
                if (gameState != 5 || paused || inHitZone) break;
                if (aimMode == 0 && canMove()) {
                    if (playerY > 191) playerY -= playerSpeed;
                    if (playerX < 230 || (ballX > 220 && ballState <= 1))
                        playerX += playerSpeed;
                } else if (aimMode == 1 && arrowFrame < 15 && (frameCount & 2) == 0)
                    arrowFrame++;
                lastAction = 3;
                break;

            case 52: // Left
                if (gameState == 4 && !paused) {
                    if (playerState == 0) {
                        boolean canMoveLeft = false;
                        // Before the serve the player steps 5 pixels at a time within his half: X
                        // 35 to 105 for side 1, 135 to 205 for side 2.
                        switch (serveSide) {
                        case 1: if (playerX > 35)  canMoveLeft = true; break;
                        case 2: if (playerX > 135) canMoveLeft = true; break;
                        }
                        if (canMoveLeft) playerX -= 5;
                    } else {
                        // In state 4 with playerState not 0, left and right are passed on as
                        // keyPressed(-5) with curMenuIndex 52.
                        curMenuIndex = 52;
                        keyPressed(-5);
                    }
                } else if (gameState == 5 && !paused) {
                    playerBallDistance = distanceToPlayer();
                    if (playerBallDistance > 60) playerAnimState = 4;
                    if (!inHitZone) {
                        // The left limit is X -10, the right limit X 260 and the bottom Y 310,
                        // except while the ball is beyond that limit and ballState is 1 or less.
                        if (playerX <= -10 && (ballX >= 20 || ballState > 1) ||
                            aimMode != 0 || !canMove()) {
                            if (aimMode == 1 && arrowFrame < 15 && (frameCount & 2) == 0)
                                arrowFrame++;
                        } else
                            playerX -= playerSpeed;
                        lastAction = 4;
                    }
                }
                break;

            case 53:
                pressedKey = -111;
                break;

            case 54: // Right
                if (gameState == 4 && !paused) {
                    if (playerState == 0) {
                        boolean canMoveRight = false;
                        switch (serveSide) {
                        case 1: if (playerX < 105) canMoveRight = true; break;
                        case 2: if (playerX < 205) canMoveRight = true; break;
                        }
                        if (canMoveRight) playerX += 5;
                    } else {
                        curMenuIndex = 52;
                        keyPressed(-5);
                    }
                } else if (gameState == 5 && !paused) {
                    playerBallDistance = distanceToPlayer();
                    if (playerBallDistance > 60) playerAnimState = 5;
                    if (!inHitZone) {
                        if (playerX >= 260 && (ballX <= 220 || ballState > 1) ||
                            aimMode != 0 || !canMove()) {
                            if (aimMode == 1 && arrowFrame < 15 && (frameCount & 2) == 0)
                                arrowFrame++;
                        } else
                            playerX += playerSpeed;
                        lastAction = 6;
                    }
                }
                break;

            case 55: // Down-left
                if (gameState != 5 || paused || inHitZone) break;
                if (aimMode == 0 && canMove()) {
                    if (playerY < 310 || (ballX > 220 && ballState <= 1))
                        playerY += playerSpeed;
                    if (playerX > 0 || (ballX < 20 && ballState <= 1))
                        playerX -= playerSpeed;
                } else if (aimMode == 1 && arrowFrame < 15 && (frameCount & 2) == 0)
                    arrowFrame++;
                lastAction = 7;
                break;

            case 56: // Down
                if (gameState == 5 && !paused) {
                    playerBallDistance = distanceToPlayer();
                    if (playerBallDistance > 60) playerAnimState = 7;
                    if (!inHitZone) {
                        if (playerY >= 310 && (ballY <= 300 || ballState > 1) ||
                            aimMode != 0 || !canMove()) {
                            if (aimMode == 1 && arrowFrame < 15 && (frameCount & 2) == 0)
                                arrowFrame++;
                        } else
                            playerY += playerSpeed;
                        lastAction = 8;
                    }
                }
                break;

            case 57: // Down-right
                if (gameState != 5 || paused || inHitZone) break;
                if (aimMode == 0 && canMove()) {
                    if (playerY < 310 || (ballY > 300 && ballState <= 1))
                        playerY += playerSpeed;
                    if (playerX < 230 || (ballX > 220 && ballState <= 1))
                        playerX += playerSpeed;
                } else if (aimMode == 1 && arrowFrame < 15 && (frameCount & 2) == 0)
                    arrowFrame++;
                lastAction = 9;
                break;
            }
            break;
        }
    }

    // ===================== FRAME UPDATES =====================

    /**
     * Moves the opponent on even frames: towards the ball while it comes to
     * his side, otherwise sideways to his target X.
     */
    private void updateSwing() {
        // Only update on even frames
        if ((frameCount & 1) != 0) return;

        if (ballToOpponent) {
            // Nothing happens until the ball has crossed onto his half and the opponent stands
            // above Y 160.
            if (ballY >= 165 || opponentY - 10 + 15 >= 165) {
                return;
            }
            if (playerTargetX < 190 && playerTargetX >= 48 && playerTargetY > 102
                    && (opponentArrived == 0 || opponentArrived == 1)) {
                // Each update covers opponentSpeed - 1 pixels of the run, so a speed of 1 leaves
                // him standing.
                opponentRunProgress += opponentSpeed - 1;

                // Set before the clamp below, so it turns 1 on the first update that reaches or
                // passes the run length.
                opponentArrived = ((opponentRunProgress >= opponentRunLength) ? 1 : 0);

                // Pick the running animation from the run direction
                if (opponentArrived == 0) {
                    if (opponentRunAngle > 345 && opponentRunAngle <= 15)
                        opponentAnimState = 4;
                    else if (opponentRunAngle > 15 && opponentRunAngle <= 165)
                        opponentAnimState = 6;
                    else if (opponentRunAngle > 165 && opponentRunAngle <= 195)
                        opponentAnimState = 5;
                    else if (opponentRunAngle > 195 && opponentRunAngle <= 345)
                        opponentAnimState = 7;
                    else if (opponentRunAngle < 90)
                        opponentAnimState = 4;
                    else
                        opponentAnimState = 5;
                }

                // Clamping lands the opponent exactly on the end of the run instead of past it.
                opponentRunProgress = (opponentRunProgress > opponentRunLength) ? opponentRunLength : opponentRunProgress;

                opponentX = opponentHomeX + (opponentRunProgress * cosOf(opponentRunAngle) >> 14);
                opponentY = opponentHomeY + (opponentRunProgress * sinOf(opponentRunAngle) >> 14);
                return;
            }
            return;
        }

        if (opponentArrived != 0) return;

        if (opponentMoveDir == 1) {
            opponentX -= opponentSpeed;
            if (opponentX >= opponentTargetX) return;

            // Overshoot is snapped back to the target, and a finished sideways run drops any
            // running animation (4 to 7) to idle.
            opponentX = opponentTargetX;
            opponentMoveDir = 0;
            opponentTargetX = 0;

            if (opponentAnimState == 4 || opponentAnimState == 5 || opponentAnimState == 7 || opponentAnimState == 6)
                opponentAnimState = 0;
        } else if (opponentMoveDir == 2) {
            opponentX += opponentSpeed;
            if (opponentX <= opponentTargetX) return;

            opponentX = opponentTargetX;
            opponentMoveDir = 0;
            opponentTargetX = 0;

            if (opponentAnimState == 4 || opponentAnimState == 5 || opponentAnimState == 7 || opponentAnimState == 6)
                opponentAnimState = 0;
        }
    }

    /**
     * Starts the opponent's swing once he has reached the ball on his side,
     * then advances his animation.
     */
    private void updateRallyState() {
        if (opponentArrived == 1 && ballY < 160) {
            // When both swing phases are 2 and the ball is on its way back, the swing is handed
            // over: the opponent ends (3) and the player is reset to 0.
            if (playerSwingPhase == 2 && opponentSwingPhase == 2 && !ballToOpponent) {
                opponentSwingPhase = 3;
                playerSwingPhase = 0;
                opponentAnimFrame = 0;
                playerAnimFrame = 0;
            }
            
            opponentBallDistance = distanceToShot();

            // The swing starts once less than 35 pixels of the run remain; swingTrigger 1 forces
            // it and moves the phase to 2.
            if (opponentRunLength - opponentRunProgress < 35 && opponentSwingPhase == 0) {
                opponentAnimState = (isInReach(ballX, ballY, aimAngle) ? 3 : 2);
                opponentSwingPhase = 1;
                opponentAnimFrame = 0;
            } else if (swingTrigger == 1) {
                swingTrigger = 0;

                if (opponentSwingPhase == 0) {
                    opponentAnimFrame = 0;
                    opponentAnimState = (isInReach(ballX, ballY, aimAngle) ? 3 : 2);
                }
                opponentSwingPhase = 2;
            }
        }
        updateAnimation();
    }   

    /**
     * Advances the opponent's animation frame for his current animation state.
     */
    private void updateAnimation() {
        switch (opponentAnimState) {
        // --- Idle ---
        case 0:
            if (frameCount % 2 == 0) {
                // Idle loops frames 0 to 8, one step every second frame.
                opponentAnimFrame = (opponentAnimFrame + 1) % 9;
                return;
            }
            break;

        case 1:
            if (opponentAnimFrame >= 0 && opponentAnimFrame < 9) {
                // Frames 0 to 8 advance every third frame, but frame 6 is held until frameCount is
                // also a multiple of 5, that is a multiple of 15. After frame 8 both sides return
                // to idle.
                if (frameCount % 3 == 0 &&
                    (opponentAnimFrame != 6 || opponentAnimFrame == 6 && frameCount % 5 == 0)) {
                    opponentAnimFrame++;
                    return;
                }
                break;
            }
            opponentAnimFrame = 0;
            opponentAnimState = 0;
            playerAnimState = 0;
            return;

        // --- Swings ---
        case 2:
            // In phase 1 the swing moves only while the ball is within 60 and the frame is below
            // 3; in phase 2 it always runs on, one frame per update, up to frame 9.
            if (opponentBallDistance < 60 && opponentAnimFrame < 3 && opponentSwingPhase == 1 ||
                opponentSwingPhase == 2) {
                if (opponentAnimFrame >= 0 && opponentAnimFrame < 9) {
                    opponentAnimFrame++;
                    return;
                }
                // Swing finished: go on moving the way he was moving
                switch (opponentMoveDir) {
                case 0:
                    opponentAnimState = 0;
                    break;
                case 1:
                    opponentAnimState = 5;
                    break;
                case 2:
                    opponentAnimState = 4;
                    break;
                }
                opponentAnimFrame = 0;
                playerAnimFrame = 0;
                // Clearing opponentArrived lets the next run start from zero.
                opponentArrived = 0;
                playerSwingPhase = 0;
                opponentSwingPhase = 3;
                return;
            }
            break;

        case 3:
            if (opponentBallDistance < 60 && opponentAnimFrame < 3 && opponentSwingPhase == 1 ||
                opponentSwingPhase == 2) {
                if (opponentAnimFrame >= 0 && opponentAnimFrame < 9) {
                    opponentAnimFrame++;
                    return;
                }
                opponentAnimState = 0;
                switch (opponentMoveDir) {
                case 0:
                    opponentAnimState = 0;
                    break;
                case 1:
                    opponentAnimState = 5;
                    break;
                case 2:
                    opponentAnimState = 4;
                    break;
                }
                opponentAnimFrame = 0;
                playerAnimFrame = 0;
                opponentArrived = 0;
                playerSwingPhase = 0;
                opponentSwingPhase = 3;
                return;
            }
            break;

        // --- Running ---
        case 4:
        case 5:
            if (frameCount % 3 == 0) {
                // Running frames loop 0 to 6, one step every third frame.
                opponentAnimFrame = (opponentAnimFrame + 1) % 7;
            }
            if (distanceToPlayer() < 60 && opponentArrived == 1) {
                opponentAnimState = (isInReach(ballX, ballY,
                                         angleBetweenSafe(ballX, ballY, opponentX, opponentY))
                            ? 3 : 2);
            }
            break;

        case 6:
        case 7:
            if (frameCount % 2 == 0) {
                opponentAnimFrame = (opponentAnimFrame + 1) % 3;
                return;
            }
            break;
        }
    }

    /**
     * Starts the player's swing once the ball is on his side and close,
     * then advances his animation.
     */
    private void updateSideState() {
        if (ballY > 160) {
            if (playerSwingPhase == 2 && opponentSwingPhase == 2 && ballToOpponent) {
                opponentSwingPhase = 0;
                playerSwingPhase = 3;
                opponentAnimFrame = 0;
                playerAnimFrame = 0;
            }
            
            playerBallDistance = distanceToPlayer();

            // The player's swing starts within 60 pixels of the ball; swingTrigger 2 forces it and
            // moves the phase to 2.
            if (playerBallDistance < 60 && playerSwingPhase == 0) {
                playerAnimState = (byte)(isInReach(ballX, ballY, aimAngle) ? 3 : 2);
                playerSwingPhase = 1;
                playerAnimFrame = 0;
            } else if (swingTrigger == 2) {
                swingTrigger = 0;

                if (playerSwingPhase == 0) {
                    playerAnimFrame = 0;
                    playerAnimState = (byte)(isInReach(ballX, ballY, aimAngle) ? 3 : 2);
                }
                playerSwingPhase = 2;
            }
        }
        switch (playerAnimState) {

        // --- Idle ---
        case 0:
            if (frameCount % 2 == 0) {
                // The player's idle loops only frames 0 to 3.
                playerAnimFrame = (playerAnimFrame + 1) % 4;
            }
            return;

        case 1:
            // The player's animation 1 ends after frame 8 and also resets the opponent to idle.
            if (playerAnimFrame >= 0 && playerAnimFrame < 9) {
                if (frameCount % 3 == 0) {
                    playerAnimFrame++;
                }
                return;
            }
            playerAnimFrame = 0;
            opponentAnimState = 0;
            playerAnimState = 0;
            return;

        // --- Swings ---
        case 2:
            // The player's swing needs the ball within 45, not 60. Animation 2 ends after frame 9
            // and animation 3 after frame 8.
            if (playerBallDistance < 45 && playerAnimFrame < 3 && playerSwingPhase == 1 ||
                playerSwingPhase == 2) {
                if (playerAnimFrame >= 0 && playerAnimFrame < 9) {
                    playerAnimFrame++;
                    return;
                }
                // The break leads to the swing-finished reset after the switch; all other paths
                // return.
                break;
            }
            return;

        case 3:
            if (playerBallDistance < 45 && playerAnimFrame < 3 && playerSwingPhase == 1 ||
                playerSwingPhase == 2) {
                if (playerAnimFrame >= 0 && playerAnimFrame < 8) {
                    playerAnimFrame++;
                    return;
                }
                break;
            }
            return;

        // --- Running ---
        case 4:
        case 5:
            if (frameCount % 2 == 0) {
                playerAnimFrame = (playerAnimFrame + 1) % 7;
            }
            if (distanceToPlayer() < 60) {
                if (isInReach(ballX, ballY, angleBetweenSafe(ballX, ballY, playerX, playerY))) {
                    playerAnimState = 3;
                    return;
                }
                playerAnimState = 2;
            }
            return;

        case 6:
        case 7:
            if (frameCount % 2 == 0) {
                playerAnimFrame = (playerAnimFrame + 1) % 5;
            }
            if (distanceToPlayer() < 60) {
                if (isInReach(ballX, ballY, angleBetweenSafe(ballX, ballY, playerX, playerY))) {
                    playerAnimState = 3;
                    return;
                }
                playerAnimState = 2;
            }
            return;

        default:
            return;
        }
        // Swing finished
        playerAnimState = 0;
        opponentAnimFrame = 0;
        playerAnimFrame = 0;
        playerSwingPhase = 3;
        opponentSwingPhase = 0;
    }

    /**
     * Updates the elapsed game time (seconds, minutes, hours).
     */
    private void updateElapsedTime() {
        // elapsedSeconds holds total seconds, not 0 to 59. For example, 3725 s gives minutes 62 %
        // 60 = 2 and hours 1.
        elapsedSeconds = (System.currentTimeMillis() - startTime) / 1000L;
        elapsedMinutes = (byte)(elapsedSeconds / 60L % 60L);
        elapsedHours = (byte)(elapsedSeconds / 3600L);
    }
}
