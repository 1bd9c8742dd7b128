import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Player;

/**
 * A game screen with its own run loop. Each tick, update() advances whichever screen screenState
 * selects.
 */
public final class TennisCanvas extends Canvas implements Runnable {
    public TennisMidlet midlet;
    public Random random;
    public int score;
    public int ballOffsetX;
    public int ballOffsetY;
    public int scrollOffsetX;
    public int netOffsetX;
    public int courtHeight;
    public int headOffsetX;
    public Player soundPlayer;
    public int[] scores;
    public int[] ballPathY;
    public int frameCount;
    public int lives;
    public int pauseTicks;
    public int animTimer;
    public int cycleCount;
    public int ballX;
    public int ballY;
    public int ballSpeed;
    public int ballX2;
    public int ballY2;
    public int playerY = 258;
    public int targetX;
    public int targetY;
    public int lastAction = -1;
    public boolean paused;
    public byte[] frameDataA;
    public byte[] bounceFlags;
    public int animStep;
    public byte ballShotKind;
    public int courtIndex;
    /**
     * Phase 1 with aggression 50 makes the first change a countdown from 50.
     */
    public byte aiSwingPhase = 1;
    public byte aiAggression = 50;
    public byte nextState;
    public byte[] shotTable;
    public byte bounceDirection;
    public byte ballBounces;
    public byte aiSetCount;
    public byte hitResult;
    public int aiIndex;
    /**
     * Ground images are numbered from 1, so this value gives "/res/ground1.png".
     */
    public int groundIndex = 1;
    public int aimMax;
    public int opponentY = 95;
    public int leftCourtLine;
    public int rightCourtLine;
    public Image[] fontImages;
    public Image arrowImage;
    public Image aboutImage;
    public Image ballShadowImage;
    public Image groundImage;
    public Image itemBar;
    public Image footer;
    public Image netImage;
    public Image crowdImage;
    public Image skyImage;
    public Image arrowsImage;
    public Image[] bgImages;
    public Image arrowImage2;
    public Image barImage3;
    public Image barImage4;
    public Image banner;
    public Image background;
    public Image flagImage;
    public Image playerWaitImage;
    public Image backhandImage;
    public Image aboutImage2;
    public Image optionsImage;
    public Image playerRunFrontImage;
    public Sprite playerRunRightSprite;
    public Sprite ballSprite;
    public Image pointBoardImage;
    public Image aiRunForwardImage;
    public Sprite aiRunForwardSprite;
    public Image courtBannerImage;
    public Image diffSelectImage;
    public Image[] playerImages;
    public Image[] prSelectionAltImages;
    public Image playerWinImage;
    public Image playerLoseImage;
    public Image cpuRacketImage;
    public Image backswingImage;
    public Image aiHitBeforeServiceImage;
    public Image aiLoseImage;
    public Image aiWinImage;
    public Image aiWalkImage;
    public Image aiWalkFrontImage;
    public Image[] ballImagesByCourt;
    public Image[] aiWarmUpImages;
    public Image aiServiceImage;
    public Image aiWaitingImage;
    public Image aiLeftStrikeImage;
    public Image aiRightStrikeImage;
    public Image aiRunRightImage;
    public Image creditsImage;
    public Image bounceImage;
    public Sprite aiRunRightSprite;
    public int animFrameA = -1;
    public int animFrameB = -1;
    public byte animState;
    public int animFrame;
    public byte screenState = 0;
    public int[][] ballPositions;
    public int[][] ballTrail;
    public static final int[][] courtLayouts;
    public static final int[][] courtFrames;
    public StringBuffer scoreBuffer;
    public long startTime;
    public byte elapsedMinutes;
    public byte bounceCount;
    /**
     * Each row ends with 0, and the intro scan in update() stops on that 0. A row must keep a
     * trailing 0, or its counter would run off the end of the row.
     */
    public int[][] aiLookTable = {{-152, -110, -83, -40, 60, 30, 0}, {-152, -110, -83, -40, 60, 30, 0},
            {-152, -110, -83, -40, 60, 30, 0}, {-152, -110, -83, -40, 60, 30, 0}};
    /**
     * These are the starting counters for the intro rows. A negative value delays a row by that
     * many steps before it starts moving.
     */
    public byte[] aiDirTable = {0, -2, -4, -6, -8, -10};
    public byte cueState = 0;
    public byte blinkTick = 0;
    public byte ballBounced;
    public byte bounceTimer;
    public byte hitTimer;
    public int[] courtTimings;
    public int[] courtSpeeds;
    public int[] courtBounces;
    public int[] courtWinds;

    /**
     * One tick of the game, chosen by screenState. Any exception is printed and the tick is
     * dropped, so the loop that calls this keeps running. Nothing follows the switch, so every
     * "return" and "break" inside it simply ends the tick.
     */
    private void update() {
        try {
            switch (screenState) {
                case 0:
                    switch (lastAction) {
                        case -1:
                            // lastAction -1 is a 50-tick hold before the intro scan starts.
                            if (animTimer < 50) {
                                animTimer++;
                                break;
                            } else {
                                animTimer = 0;
                                lastAction = 0;
                                break;
                            }
                        case 0:
                            if (cueState != 0) {
                                break;
                            } else {
                                if (frameCount % 3 != 0) {
                                    break;
                                } else {
                                    // Each row's counter in aiDirTable starts at 0 or below. A
                                    // negative counter is a delay that counts up to 0 first. A
                                    // counter at 0 or above moves forward until it reaches the 0
                                    // that ends its aiLookTable row. This runs on every third
                                    // frame, so row 3, which starts at -6, begins moving 18 frames
                                    // after row 0.
                                    if (aiDirTable[0] >= 0) {
                                        if (aiDirTable[0] < aiLookTable[0].length && aiLookTable[0][aiDirTable[0]] != 0) {
                                            aiDirTable[0]++;
                                        }
                                    } else {
                                        aiDirTable[0]++;
                                    }
                                    if (aiDirTable[1] >= 0) {
                                        if (aiDirTable[1] < aiLookTable[1].length && aiLookTable[1][aiDirTable[1]] != 0) {
                                            aiDirTable[1]++;
                                        }
                                    } else {
                                        aiDirTable[1]++;
                                    }
                                    if (aiDirTable[2] >= 0) {
                                        if (aiDirTable[2] < aiLookTable[2].length && aiLookTable[2][aiDirTable[2]] != 0) {
                                            aiDirTable[2]++;
                                        }
                                    } else {
                                        aiDirTable[2]++;
                                    }
                                    if (aiDirTable[3] >= 0) {
                                        // When row 3 can no longer move, the intro cue is done and
                                        // cueState becomes 1. This stops all the row counters.
                                        if (aiDirTable[2] < aiLookTable[2].length && aiLookTable[3][aiDirTable[3]] != 0) {
                                            aiDirTable[3]++;
                                            break;
                                        } else {
                                            cueState = 1;
                                            break;
                                        }
                                    } else {
                                        aiDirTable[3]++;
                                        break;
                                    }
                                }
                            }
                        case 1:
                            // Once the intro is done, the blink counter advances every fourth
                            // frame.
                            if (frameCount % 4 != 0) {
                                break;
                            } else {
                                blinkTick++;
                                break;
                            }
                        default:
                            break;
                    }
                    break;
                case 1:
                    if (hitResult == 1) {
                        // match resources are set up one step per tick
                        lives++;
                        switch (lastAction) {
                            case 1:
                                // Any old match arrays are dropped before new ones are made. The
                                // end of every screen 6 and 7 tick writes to ballTrail, so it must
                                // exist before those screens run.
                                if (ballTrail != null) {
                                    ballTrail = null;
                                }
                                if (frameDataA != null) {
                                    frameDataA = null;
                                }
                                if (bounceFlags != null) {
                                    bounceFlags = null;
                                }
                                ballTrail = new int[4][2];
                                frameDataA = new byte[10];
                                bounceFlags = new byte[10];
                                shotTable = new byte[10];
                                leftCourtLine = courtLine(53, 105, 20, 290);
                                rightCourtLine = courtLine(184, 105, 216, 290);
                                aimMax = 0;
                                initMatch();
                                scoreBuffer = new StringBuffer("");
                                break;
                            case 2:
                                if (pointBoardImage == null) {
                                    pointBoardImage = Image.createImage("/res/pointBoard.png");
                                    aiLoseImage = Image.createImage("/res/AI/AI_Lose_Tbat.png");
                                    aiWinImage = Image.createImage("/res/AI/AI_Win.png");
                                    Image.createImage("/res/balls.png");
                                    ballShadowImage = Image.createImage("/res/ballShadow.png");
                                    aiWaitingImage = Image.createImage("/res/AI/AIWaiting.png");
                                    aiServiceImage = Image.createImage("/res/AI/AIService.png");
                                    aiLeftStrikeImage = Image.createImage("/res/AI/AI_Left_Strike.png");
                                    aiRightStrikeImage = Image.createImage("/res/AI/AI_Right_Strike.png");
                                    aiRunRightImage = Image.createImage("/res/AI/AI_Right_Running.png");
                                    aiRunRightSprite = new Sprite(aiRunRightImage);
                                    // The value 2 is Sprite.TRANS_MIRROR, so these running sprites
                                    // are drawn flipped left to right.
                                    aiRunRightSprite.setTransform(2);
                                    aiWalkImage = Image.createImage("/res/AI/AI_Walk.png");
                                    aiWalkFrontImage = Image.createImage("/res/AI/AI_Walk_Front.png");
                                    aiRunForwardImage = Image.createImage("/res/AI/Ai_RunningForward.png");
                                    aiRunForwardSprite = new Sprite(aiRunForwardImage);
                                    aiRunForwardSprite.setTransform(2);
                                    flagImage = Image.createImage("/res/Player/PrService.png");
                                    playerWaitImage = Image.createImage("/res/Player/PRWaiting.png");
                                    backhandImage = Image.createImage("/res/Player/PR_Left_Strike.png");
                                    aboutImage2 = Image.createImage("/res/Player/PR_Right_Strike.png");
                                    optionsImage = Image.createImage("/res/Player/PR_Right_Running.png");
                                    playerRunRightSprite = new Sprite(optionsImage);
                                    playerRunRightSprite.setTransform(2);
                                    playerRunFrontImage = Image.createImage("/res/Player/PR_Front_Running.png");
                                    ballSprite = new Sprite(playerRunFrontImage);
                                    ballSprite.setTransform(2);
                                    playerWinImage = Image.createImage("/res/Player/PR_Win_Clap.png");
                                    backswingImage = Image.createImage("/res/Player/Player_hitBatWithBall.png");
                                    aiHitBeforeServiceImage = Image.createImage("/res/AI/AI_HITBAT_WITH_BALL_BeforeSERVICE.png");
                                    playerLoseImage = Image.createImage("/res/Player/PR_Lose_BatDown.png");
                                    cpuRacketImage = Image.createImage("/res/Player/PR_Walk.png");
                                    Image.createImage("/res/Player/PR_Walk_Front.png");
                                }
                                break;
                            case 3:
                                if (aiWarmUpImages == null) {
                                    aiWarmUpImages = new Image[4];
                                    ballImagesByCourt = new Image[4];
                                    aiWarmUpImages[0] = Image.createImage("/res/AI/Ai_WarmUps0.png");
                                    aiWarmUpImages[1] = Image.createImage("/res/AI/Ai_WarmUps1.png");
                                    aiWarmUpImages[2] = Image.createImage("/res/AI/Ai_WarmUps2.png");
                                    aiWarmUpImages[3] = Image.createImage("/res/AI/Ai_WarmUps0.png");
                                    ballImagesByCourt[0] = Image.createImage("/res/Player/PR_WarmUps0.png");
                                    ballImagesByCourt[1] = Image.createImage("/res/Player/PR_WarmUps1.png");
                                    ballImagesByCourt[2] = Image.createImage("/res/Player/PR_WarmUps2.png");
                                    ballImagesByCourt[3] = Image.createImage("/res/Player/PR_WarmUps3.png");
                                    Image.createImage("/res/pitch.png");
                                    Image.createImage("/res/ballPitch.png");
                                    arrowImage = Image.createImage("/res/arrow.png");
                                }
                                if (groundImage != null) {
                                    groundImage = null;
                                }
                                // The ground image is reloaded on every match load so that it
                                // follows the current groundIndex. For example, groundIndex 1
                                // loads "/res/ground1.png".
                                groundImage = Image.createImage(new StringBuffer().append("/res/ground").append(groundIndex)
                                        .append(".png").toString());
                                break;
                            default:
                                break;
                        }
                        // The match load leaves for screen 3 on the tick lastAction reaches 16.
                        // After step 3 the ticks only count up, and step 3 happens on the tick
                        // lastAction is 3.
                        if (lastAction == 16) {
                            screenState = 3;
                            setPhase(screenState);
                        }
                        lastAction++;
                        break;
                    }
                    if (lastAction <= 20) {
                        // menu resources are loaded in stages, every other tick
                        lastAction++;
                        if (lastAction % 2 != 0) {
                            return;
                        } else {
                            // Only even lastAction values get here, so each stage runs on more
                            // than one tick: 6 and 8 give stage 1, 10, 12 and 14 give stage 2, 16
                            // and 18 give stage 3, and 2, 4 and 20 match no stage. The null checks
                            // keep each stage's images from being loaded twice.
                            switch (lastAction / 5) {
                                case 1:
                                    if (fontImages == null) {
                                        courtTimings = new int[8];
                                        courtSpeeds = new int[8];
                                        courtBounces = new int[8];
                                        courtWinds = new int[8];
                                        courtTimings[0] = 120;
                                        // nextInt() % 164 lies between -163 and 163, so this speed
                                        // is always between 100 and 263. The loop then copies slot
                                        // 0's timing and speed into all eight courts.
                                        courtSpeeds[0] = 100 + Math.abs(random.nextInt() % 164);
                                        for (byte i = 0; i < courtTimings.length; i++) {
                                            courtTimings[i] = courtTimings[0];
                                            courtSpeeds[i] = courtSpeeds[0];
                                        }
                                        // The bounce and wind values form eight different pairs,
                                        // one per court: the four diagonal (±2, ±2) pairs, then
                                        // (±3, 0) and (0, ±3).
                                        courtBounces[0] = 2;
                                        courtWinds[0] = -2;
                                        courtBounces[1] = 2;
                                        courtWinds[1] = 2;
                                        courtBounces[2] = -2;
                                        courtWinds[2] = -2;
                                        courtBounces[3] = -2;
                                        courtWinds[3] = 2;
                                        courtBounces[4] = 3;
                                        courtWinds[4] = 0;
                                        courtBounces[5] = -3;
                                        courtWinds[5] = 0;
                                        courtBounces[6] = 0;
                                        courtWinds[6] = -3;
                                        courtBounces[7] = 0;
                                        courtWinds[7] = 3;
                                        try {
                                            fontImages = new Image[2];
                                            fontImages[0] = Image.createImage("/res/fontclass.png");
                                            fontImages[1] = Image.createImage("/res/PerfectPixel.png");
                                            skyImage = Image.createImage("/res/splash.png");
                                            arrowsImage = Image.createImage("/res/arrows.png");
                                            courtBannerImage = Image.createImage("/res/courtSelec.png");
                                            diffSelectImage = Image.createImage("/res/diffiSelect.png");
                                            aboutImage = Image.createImage("/res/aboutNwm.png");
                                            playerImages = new Image[10];
                                            prSelectionAltImages = new Image[10];
                                            for (int i = 0; i < 10; i++) {
                                                playerImages[i] = Image.createImage("/res/prSelection.png");
                                                prSelectionAltImages[i] = Image.createImage("/res/prSelection.png");
                                            }
                                            break;
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                            break;
                                        }
                                    }
                                    break;
                                case 2:
                                    try {
                                        if (barImage4 == null) {
                                            Image.createImage("/res/ball1.png");
                                            bgImages = new Image[3];
                                            bgImages[0] = Image.createImage("/res/g1.png");
                                            bgImages[1] = Image.createImage("/res/g2.png");
                                            bgImages[2] = Image.createImage("/res/g3.png");
                                            banner = Image.createImage("/res/bgMenu.png");
                                            background = Image.createImage("/res/bar1.png");
                                            arrowImage2 = Image.createImage("/res/bar2.png");
                                            barImage3 = Image.createImage("/res/bar3.png");
                                            barImage4 = Image.createImage("/res/bar4.png");
                                        }
                                        break;
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                        break;
                                    }
                                case 3:
                                    try {
                                        if (itemBar == null) {
                                            itemBar = Image.createImage("/res/text.png");
                                            footer = Image.createImage("/res/text1.png");
                                            netImage = Image.createImage("/res/text2.png");
                                            crowdImage = Image.createImage("/res/nums.png");
                                            creditsImage = Image.createImage("/res/rings1.png");
                                            bounceImage = Image.createImage("/res/rings.png");
                                        }
                                        break;
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        break;
                                    }
                                default:
                                    break;
                            }
                            return;
                        }
                    }
                    // This is reached once lastAction passes 20, so the menu load is finished.
                    // Setting hitResult to 1 makes the next entry into screen 1 run the match load
                    // instead.
                    hitResult = 1;
                    lastAction = -1;
                    screenState = 0;
                    updateMusic();
                    break;
                case 2:
                    // The blink counter advances every fourth frame.
                    if (frameCount % 4 != 0) {
                        break;
                    } else {
                        blinkTick++;
                        break;
                    }
                case 3:
                    // lastAction cycles from 0 to 449 on this screen.
                    lastAction = (lastAction + 1) % 450;
                    // scores and ballPathY must both hold at least 10 entries. An entry that
                    // passes 350 wraps back to its own index and takes its step from a neighbour:
                    // entry 0 takes entry 2's step, and every other entry takes the step of the
                    // one before it.
                    for (int i = 0; i < 10; i++) {
                        scores[i] += ballPathY[i];
                        if (scores[i] > 350) {
                            scores[i] = i;
                            ballPathY[i] = ballPathY[i > 0 ? i - 1 : i + 2];
                        }
                    }
                    // pauseTicks rises by 4 each tick, so the pan starts on the 31st tick, when
                    // pauseTicks reaches 124.
                    pauseTicks += 4;
                    if (pauseTicks > 120) {
                        // The pan moves one pixel per tick in four legs, with lives holding the
                        // current leg. First netOffsetX goes down to -41, then courtHeight goes
                        // down to -41, then netOffsetX goes up to 41. Last, both return to 0 and
                        // the rally screen starts its clock.
                        if (lives == 0) {
                            netOffsetX--;
                            if (netOffsetX < -40) {
                                lives = 1;
                                break;
                            } else {
                                return;
                            }
                        } else if (lives == 1) {
                            courtHeight--;
                            if (courtHeight < -40) {
                                lives = 2;
                                break;
                            } else {
                                return;
                            }
                        } else if (lives == 2) {
                            netOffsetX++;
                            if (netOffsetX > 40) {
                                lives = 3;
                                break;
                            } else {
                                return;
                            }
                        } else if (lives == 3) {
                            if (courtHeight < 0) {
                                courtHeight++;
                            }
                            if (netOffsetX > 0) {
                                netOffsetX--;
                            }
                            if (courtHeight < 0 || netOffsetX > 0) {
                                return;
                            } else {
                                lives = 4;
                                screenState = 4;
                                startTime = System.currentTimeMillis();
                                setPhase(screenState);
                                break;
                            }
                        }
                    }
                    break;
                case 4:
                    if (!paused) {
                        updateElapsedTime();
                        // The clock text is rebuilt as "bounceCount:minutes", with minutes padded
                        // to two digits. For example, 3 and 7 give "3:07", and 0 minutes gives
                        // "00".
                        scoreBuffer = scoreBuffer.delete(0, scoreBuffer.length());
                        scoreBuffer = scoreBuffer.append(new StringBuffer().append("").append(bounceCount).append(":").toString());
                        scoreBuffer = scoreBuffer.append(elapsedMinutes == 0 ? "00" : elapsedMinutes < 10 ? new StringBuffer().append("0").append(elapsedMinutes).toString() : new StringBuffer().append("").append(elapsedMinutes).toString());
                        if (animFrame == 0) {
                            if (frameCount % 2 == 0) {
                                // The idle frame counters cycle from 0 to 8 and advance on even
                                // frames only.
                                animFrameB = (animFrameB + 1) % 9;
                            }
                        } else if (animState == 0 && frameCount % 2 == 0) {
                            animFrameA = (animFrameA + 1) % 9;
                        }
                    }
                    if (animState == 1) {
                        if (nextState == 0) {
                            if (lives % 3 == 0 && animFrameA < 2) {
                                animFrameA++;
                                cycleCount++;
                            } else {
                                cycleCount++;
                                // After the short swing, the player's frame holds until more than
                                // 20 ticks have passed, then returns to 0.
                                if (cycleCount > 20) {
                                    animFrameA = 0;
                                    cycleCount = 0;
                                }
                            }
                        }
                    } else if (animFrame == 1 && nextState == 1) {
                        if (lives % 4 == 0 && animFrameB < 12) {
                            animFrameB++;
                            cycleCount++;
                        } else {
                            cycleCount++;
                            // After the short swing, the opponent's frame holds until more than 60
                            // ticks have passed, then returns to 0.
                            if (cycleCount > 60) {
                                animFrameB = 0;
                                cycleCount = 0;
                            }
                        }
                    }
                    if (!paused && frameCount % 2 == 0 && (nextState == 1 || nextState == 2)) {
                        bounceDirection = 0;
                        if (aiSwingPhase == 0) {
                            // aiAggression swings between 50 and 0 in steps of 2, but it skips the
                            // values from 2 to 8. Counting down, 10 goes straight to 0. Counting
                            // up, 0 goes straight to 10. A start value that is not even and above
                            // 10 would never meet 50 or 0, and the phase would never flip.
                            aiAggression = (byte) (aiAggression == 0 ? 10 : aiAggression + 2);
                            if (aiAggression == 50) {
                                aiSwingPhase = 1;
                                if (animState == 1) {
                                    nextState = 0;
                                    animFrameA = 0;
                                }
                                animFrameA = 0;
                                animFrameB = 0;
                            }
                        } else if (aiSwingPhase == 1) {
                            aiAggression = (byte) (aiAggression == 10 ? 0 : aiAggression - 2);
                            if (aiAggression == 0) {
                                aiSwingPhase = 0;
                            }
                        } else if (aiSwingPhase == 3 || aiSwingPhase == 2) {
                            if (aiSetCount > 2) {
                                // The frame advances on every pass except at frame 4. Frame 4
                                // waits for a frame number that is a multiple of 10, which gives a
                                // short pause. This block only runs on even frames, so such a
                                // frame comes every fifth pass.
                                if (animFrameB != 4 || frameCount % 10 == 0) {
                                    animFrameB++;
                                }
                                // The bounds check keeps the ball where it is once the frame runs
                                // past the end of the path table.
                                if (ballPositions != null && animFrameB < ballPositions.length) {
                                    ballX = ballPositions[animFrameB][0];
                                    ballY = ballPositions[animFrameB][1];
                                    ballX2 = ballX;
                                    ballY2 = ballY;
                                }
                                // Passing frame 6 ends the opponent's serve motion. Passing frame
                                // 5 ends the player's serve motion.
                                if (animFrameB > 6) {
                                    lives++;
                                    updateState();
                                }
                            } else {
                                if (animFrameA == 5) {
                                    if (frameCount % 10 == 0) {
                                        animFrameA++;
                                    }
                                } else {
                                    animFrameA++;
                                }
                                aiIndex++;
                                if (ballPositions != null && aiIndex < ballPositions.length) {
                                    ballX = ballPositions[aiIndex][0];
                                    ballY = ballPositions[aiIndex][1];
                                    ballX2 = ballX;
                                    ballY2 = ballY;
                                }
                                if (animFrameA > 5) {
                                    lives++;
                                    updateState();
                                }
                            }
                        }
                    }
                    // scores[2] selects which side's value is lowered by 10 on each tick.
                    if (scores[2] == 0) {
                        scores[0] -= 10;
                    } else {
                        scores[1] -= 10;
                    }
                    break;
                case 5:
                    if (paused) {
                        return;
                    }
                    updateElapsedTime();
                    updateSideState();
                    updateRallyState();
                    // The clock and the side and rally states update on every tick. The swing, the
                    // ball and the effect timers update on even frames only, so they move at half
                    // the tick rate.
                    if ((frameCount & 1) != 0) {
                        return;
                    } else {
                        updateSwing();
                        updateBall();
                        if (ballBounced == 1) {
                            // A bounce mark stays up for 5 more half-rate ticks, then its flag and
                            // timer are cleared together.
                            if (bounceTimer < 5) {
                                bounceTimer++;
                            } else {
                                ballBounced = 0;
                                bounceTimer = 0;
                            }
                        }
                        if (ballBounces == 1 && targetX != 0 && targetY != 0) {
                            // hitTimer keeps cycling from 0 to 5 while the ball is in play and a
                            // target is set.
                            if (hitTimer < 5) {
                                hitTimer++;
                            } else {
                                hitTimer = 0;
                            }
                        }
                        break;
                    }
                case 6:
                case 7:
                    if (screenState == 6) {
                        // The end-of-point animation advances only on even values of lives.
                        if (lives % 2 == 0) {
                            if (ballShotKind == 1) {
                                if (animFrameA < 5) {
                                    animFrameA++;
                                    playerY++;
                                }
                                if (animFrameB < 9) {
                                    animFrameB++;
                                    if (animStep == 1) {
                                        opponentY--;
                                    } else if (animStep == 2) {
                                        opponentY++;
                                    }
                                } else {
                                    animFrameB = 0;
                                    cycleCount++;
                                    // The animation loops three times before it finishes. Then it
                                    // sends key 53, which is Canvas.KEY_NUM5, as if the player had
                                    // pressed '5' to go on.
                                    if (cycleCount > 2) {
                                        animFrameB = 0;
                                        cycleCount = 0;
                                        ballShotKind = 0;
                                        keyPressed(53);
                                    }
                                }
                            } else if (ballShotKind == 2) {
                                if (animFrameA < 12) {
                                    animFrameA++;
                                } else {
                                    animFrameA = 0;
                                    cycleCount++;
                                    if (cycleCount > 2) {
                                        animFrameB = 0;
                                        cycleCount = 0;
                                        ballShotKind = 0;
                                        keyPressed(53);
                                    }
                                }
                                if (animFrameB < 9) {
                                    animFrameB++;
                                    if (animStep == 1) {
                                        opponentY--;
                                    } else if (animStep == 2) {
                                        opponentY++;
                                    }
                                }
                            }
                        }
                    }
                    if (screenState == 7) {
                        // Every fourth tick, both players step 2 pixels toward y 152. The player
                        // starts below it (playerY starts at 258) and the opponent starts above it
                        // (opponentY starts at 95). cycleCount becomes 1 once both have arrived.
                        if (lives % 4 == 0) {
                            if (opponentY < 153) {
                                animFrameB = (animFrameB + 1) % 21;
                            }
                            if (playerY > 152) {
                                animFrameA = (animFrameA + 1) % 10;
                            }
                            if (opponentY < 152) {
                                opponentY += 2;
                            }
                            if (playerY > 152) {
                                playerY -= 2;
                            }
                            if (opponentY >= 152 && playerY <= 152) {
                                cycleCount = 1;
                            }
                        }
                    }
                    // This tail is shared by screens 6 and 7. animTimer wraps at 10 and
                    // ballTrail[0][0] wraps at 1000.
                    animTimer = (animTimer + 1) % 10;
                    ballTrail[0][0] = (ballTrail[0][0] + 1) % 1000;
                    // bounceDirection 1 scrolls netOffsetX up by 3 until it reaches 0 or more.
                    // bounceDirection 2 scrolls it down by 3 until it reaches 0 or less. Either
                    // way, the scroll then stops.
                    if (bounceDirection == 0) {
                        return;
                    } else if (bounceDirection == 1) {
                        netOffsetX += 3;
                        if (netOffsetX < 0) {
                            return;
                        } else {
                            bounceDirection = 0;
                            break;
                        }
                    } else if (bounceDirection != 2) {
                        return;
                    } else {
                        netOffsetX -= 3;
                        if (netOffsetX > 0) {
                            return;
                        } else {
                            bounceDirection = 0;
                            break;
                        }
                    }
                case 8:
                    // courtIndex must be a valid row of both courtLayouts and courtFrames. Each
                    // frame counter wraps at the length of its own row. The counters advance only
                    // while cycleCount is below 6, and only on ticks where lives is a multiple of
                    // 5.
                    if (lives % 5 == 0 && cycleCount < 6) {
                        animFrameA = (animFrameA + 1) % courtLayouts[courtIndex].length;
                        animFrameB = (animFrameB + 1) % courtFrames[courtIndex].length;
                        break;
                    } else {
                        return;
                    }
                default:
                    return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
