import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Canvas;

// Main game canvas: court setup, scoring and the game loop thread.
public final class TennisCanvas extends Canvas implements Runnable {
    public TennisMidlet midlet;
    public Thread gameThread;
    public Random rand;
    public int last_press;
    public int auxCounter;
    public int viewX;
    public int viewY;
    public int viewOffset;
    public int auxOffset;
    public InputStream is;
    public int[] scrnBonus;
    public int[] bonusTypes;
    public int frames;
    public int stepCounter;
    public int animStep;
    public int serveStep;
    public int playerX;
    public int playerY;
    public int serveLine;
    public int playerDrawX;
    public int playerDrawY;
    public int playerStartX;
    public int playerStartY;
    /**
     * These starting positions match the bottom anchor used by serve position 2.
     */
    public int bottomX = 155;
    public int bottomY = 258;
    public int landX;
    public int landY;
    public int rallyState = -1;
    public boolean paused;
    public boolean sound = true;
    public boolean playerAtBottom = false;
    public int gameResult = 0;
    public byte playerPoints;
    public byte cpuPoints;
    public byte playerSets;
    public byte cpuSets;
    public byte playerGames;
    public byte cpuGames;
    /**
     * A set is won by the first side to reach this many games.
     */
    public byte gamesPerSet = 2;
    /**
     * A match ends once one side has won more than half of this number of sets.
     */
    public byte setsPerMatch = 1;
    public byte[] cpuSetGames;
    public byte[] playerSetGames;
    public int serveSide;
    public byte pointWinner;
    public boolean pointEnd = true;
    public byte cpuSpeed;
    public byte cpuSkill;
    public byte cpuStep;
    public byte shotPowerStep = 1;
    public byte shotPower = 50;
    public byte shotState;
    public byte selectedShot = -1;
    public byte isOver;
    public byte swingFrame;
    public byte bounceCount;
    public byte screenState;
    public byte amtRound;
    public byte difficulty = 0;
    public byte pointMessage;
    public int rallyCount;
    public int pathLength;
    public int baseSpeed;
    public int topX = 100;
    public int topY = 95;
    public int leftAngleLimit;
    public int rightAngleLimit;
    public int bottomStartX;
    public int bottomStartY;
    public int playerAction = -1;
    public int cpuAction = -1;
    public byte cpuAnim;
    public int playerAnim;
    public byte phase = 0;
    public int[][] path;
    public int[][] ballpath;
    public StringBuffer errorm;
    public String whole = "0";
    public String comment = "0";
    public String gameOverText;
    public long timerStart;
    public long timerValue;
    public long pointStartTime;
    public byte introStep;
    public byte introFrame;
    public int targetNow[][] = {
        {
            -152, -110, -83, -40, 60, 30, 0
        }, {
            -152, -110, -83, -40, 60, 30, 0
        }, {
            -152, -110, -83, -40, 60, 30, 0
        }, {
            -152, -110, -83, -40, 60, 30, 0
        }
    };
    public byte muteButton[] = {
        0, -2, -4, -6, -8, -10
    };
    public byte showSettings = 0;
    public byte cpuFrame;
    public byte playerFrame;
    public byte replayStep;

    // Sets the CPU parameters for the chosen difficulty
    private void applyDifficulty() {
        if (difficulty == 0) {
            baseSpeed = 12;
            cpuSpeed = 7;
            cpuSkill = 6;
        } else if (difficulty == 1) {
            baseSpeed = 12;
            cpuSpeed = 7;
            cpuSkill = 7;
        } else if (difficulty == 2) {
            baseSpeed = 12;
            cpuSpeed = 9;
            cpuSkill = 8;
        } else {
            // Any other value leaves baseSpeed, cpuSpeed, cpuSkill and cpuStep unchanged.
            return;
        }
        cpuStep = 6;
    }

    // Picks the next serve position (1..4) once a point has ended
    private void advanceToNextStage() {
        // A second call does nothing until pointEnd is true again. A nonzero amtRound is first cut
        // to its parity and then incremented, so successive points alternate between 1 and 2. For
        // example, 2 becomes 0 and then 1, and 3 becomes 1 and then 2. When sound is false, 2 is
        // added, giving 3 or 4, and isOver becomes 1.
        if (pointEnd) {
            if (amtRound != 0) {
                amtRound = (byte) (amtRound % 2 == 0 ? 0 : 1);
            }
            amtRound++;
            if (!sound) {
                amtRound += 2;
            }
            if (amtRound > 2) {
                isOver = 1;
            } else {
                isOver = 0;
            }
            pointEnd = false;
        }
    }

    /**
     * Applies the state changes for the given phase. The parameter shadows the field, and only
     * phase 6 writes this.phase, through its nested call with 7.
     */
    private void setPhase(byte phase) {
        switch (phase) {
            case 0:
                stepCounter = 0;
                rallyState = 0;
                cpuPoints = 0;
                playerPoints = 0;
                cpuGames = 0;
                playerGames = 0;
                cpuSets = 0;
                playerSets = 0;
                comment = "0";
                whole = "0";
                // These arrays are shorter than the field initialisers, with 5 entries per row
                // instead of 7 and 4 bytes instead of 6. Readers must not assume the original
                // lengths.
                targetNow = new int[][]{
                    {
                        -152, -110, -83, 50, 0
                    }, {
                        -152, -110, -83, 50, 0
                    }, {
                        -152, -110, -83, 50, 0
                    }, {
                        -152, -110, -83, 50, 0
                    }
                };
                muteButton = new byte[]{
                    0, -2, -4, -6
                };
                showSettings = 0;
                // This is called only after the sound-related fields above have been reset.
                updateMusic();
                break;
            // Unlike phase 0, this phase leaves the score strings and the arrays as they are.
            case 1:
                stepCounter = 0;
                playerPoints = 0;
                cpuPoints = 0;
                playerSets = 0;
                cpuSets = 0;
                playerGames = 0;
                cpuGames = 0;
                rallyState = 0;
                break;
            case 2:
                animStep = 0;
                stepCounter = 0;
                rallyState = 0;
                viewX = 0;
                viewY = 0;
                playerAction = 0;
                cpuAction = 0;
                playerAtBottom = false;
                break;
            case 3:
                {
                    // Unused values; drawing them still advances the random generator
                    int[] randomValues = {
                        Math.abs(rand.nextInt() % 240), Math.abs(rand.nextInt() % 240),
                        Math.abs(rand.nextInt() % 240), Math.abs(rand.nextInt() % 240),
                        Math.abs(rand.nextInt() % 240), Math.abs(rand.nextInt() % 240),
                        Math.abs(rand.nextInt() % 240), Math.abs(rand.nextInt() % 240),
                        Math.abs(rand.nextInt() % 240), Math.abs(rand.nextInt() % 240)
                    };
                    scrnBonus = new int[]{
                        10, 5, 0, 2, 9, 5, 20, 7, 20, 0
                    };
                    bonusTypes = new int[]{
                        2, 1, 3, 1, 2, 3, 2, 1, 1, 3
                    };
                    introFrame = 0;
                    introStep = 0;
                    timerValue = 0L;
                    timerStart = 0L;
                    pointStartTime = 0L;
                    stepCounter = 0;
                    // errorm must be non-null here; the call empties the existing buffer rather
                    // than making a new one.
                    errorm = errorm.delete(0, errorm.length());
                    break;
                }

            case 4:
                {
                    last_press = -111;
                    selectedShot = -1;
                    playerAction = 0;
                    rallyCount = 0;
                    cpuAction = 0;
                    // scrnBonus must already hold at least three entries. Phase 3 allocates ten,
                    // so phase 3 has to run before this one.
                    scrnBonus[0] = 240;
                    scrnBonus[1] = 320;
                    // rand.nextInt() % 2 lies in -1..1, so its absolute value is always 0 or 1.
                    scrnBonus[2] = Math.abs(rand.nextInt() % 2);
                    rallyState = 0;
                    stepCounter = 0;
                    swingFrame = 0;
                    screenState = 0;
                    shotState = 0;
                    // A new path starts with every entry at zero, so each loop below puts all ten
                    // entries on one point. In position 1 that point is (27 + 58, 253) = (85,
                    // 253), which matches the player's start.
                    path = new int[10][2];
                    advanceToNextStage();
                    // This is set straight after the advance, so the next advanceToNextStage call,
                    // from here or from phase 8, picks a new position.
                    pointEnd = true;
                    switch (amtRound) {
                        case 1:
                            playerStartX = 85;
                            playerX = 85;
                            playerStartY = 253;
                            playerY = 253;
                            bottomX = 58;
                            bottomY = 258;
                            topX = 140;
                            topY = 95;
                            playerAtBottom = true;
                            bottomStartX = bottomX;
                            bottomStartY = bottomY;
                            playerDrawX = playerX;
                            playerDrawY = playerY;
                            serveLine = 230;
                            pathLength = path.length;
                            for (byte idx = 0; idx < pathLength; idx++) {
                                path[idx][0] = 27 + bottomX + path[idx][0];
                                path[idx][1] = playerY + path[idx][1];
                            }

                            playerAnim = 0;
                            cpuAnim = 1;
                            playerFrame = 0;
                            cpuFrame = 3;
                            shotPower = 50;
                            shotPowerStep = 1;
                            break;

                        case 2:
                            playerStartX = 185;
                            playerX = 185;
                            playerStartY = 253;
                            playerY = 253;
                            bottomX = 155;
                            bottomY = 258;
                            topX = 60;
                            topY = 95;
                            playerAtBottom = true;
                            bottomStartX = bottomX;
                            bottomStartY = bottomY;
                            playerDrawX = playerX;
                            playerDrawY = playerY;
                            serveLine = 230;
                            pathLength = path.length;
                            for (byte idx = 0; idx < pathLength; idx++) {
                                path[idx][0] = 27 + bottomX + path[idx][0];
                                path[idx][1] = playerY + path[idx][1];
                            }

                            playerAnim = 0;
                            cpuAnim = 1;
                            playerFrame = 0;
                            cpuFrame = 3;
                            shotPower = 50;
                            shotPowerStep = 1;
                            break;

                        case 3:
                            playerStartX = 62;
                            playerX = 62;
                            playerStartY = 84;
                            playerY = 84;
                            topX = playerX + 25;
                            topY = 95;
                            bottomX = 195;
                            bottomY = 258;
                            playerAtBottom = false;
                            playerDrawX = playerX;
                            playerDrawY = playerY;
                            serveLine = 230;
                            pathLength = path.length;
                            for (byte idx = 0; idx < pathLength; idx++) {
                                path[idx][0] = 27 + topX + path[idx][0];
                                path[idx][1] = playerY + path[idx][1];
                            }

                            playerAnim = 1;
                            cpuAnim = 0;
                            playerFrame = 3;
                            cpuFrame = 0;
                            shotPower = 50;
                            shotPowerStep = 1;
                            break;

                        case 4:
                            playerStartX = 160;
                            playerX = 160;
                            playerStartY = 84;
                            playerY = 84;
                            topX = playerX + 25;
                            topY = 95;
                            bottomX = 115;
                            bottomY = 258;
                            playerAtBottom = false;
                            playerDrawX = playerX;
                            playerDrawY = playerY;
                            serveLine = 230;
                            pathLength = path.length;
                            for (byte idx = 0; idx < pathLength; idx++) {
                                path[idx][0] = 27 + topX + path[idx][0];
                                path[idx][1] = playerY + path[idx][1];
                            }

                            playerAnim = 1;
                            cpuAnim = 0;
                            playerFrame = 3;
                            cpuFrame = 0;
                            shotPower = 50;
                            shotPowerStep = 1;
                            break;

                        default:
                            shotPower = 50;
                            shotPowerStep = 1;
                            break;
                    }
                }
                break;

            case 5:
                rallyState = 0;
                animStep = 0;
                scrnBonus[0] = 0;
                scrnBonus[1] = 0;
                scrnBonus[2] = 0;
                break;

            case 6:
                {
                    // The serving side alternates between 0 and 1 on every call.
                    serveSide = (serveSide + 1) % 2;
                    cpuAction = 0;
                    serveStep = 0;
                    playerAction = 0;
                    playerAnim = 0;
                    cpuAnim = 0;
                    landX = 0;
                    landY = 0;
                    pointStartTime = System.currentTimeMillis();
                    // This runs on every phase 6, so a difficulty outside 0..2 keeps whatever CPU
                    // values were set before.
                    applyDifficulty();
                    // ballpath must already be allocated, or this line throws.
                    ballpath[0][0] = 0;

                    // Game won: the server changes and the points restart
                    if (playerPoints == 4 && cpuPoints < 3) {
                        // Each won game flips sound, and that moves later serve positions between
                        // the 1..2 pair and the 3..4 pair in advanceToNextStage.
                        sound = !sound;
                        playerGames++;
                        playerPoints = 0;
                        cpuPoints = 0;
                        gameResult = 1;
                    } else if (cpuPoints == 4 && playerPoints < 3) {
                        sound = !sound;
                        cpuGames++;
                        playerPoints = 0;
                        cpuPoints = 0;
                        gameResult = 2;
                    } else if (playerPoints == 5 && cpuPoints == 3) {
                        sound = !sound;
                        playerGames++;
                        playerPoints = 0;
                        cpuPoints = 0;
                        gameResult = 1;
                    } else if (cpuPoints == 5 && playerPoints == 3) {
                        sound = !sound;
                        cpuGames++;
                        playerPoints = 0;
                        cpuPoints = 0;
                        gameResult = 2;
                    } else if (cpuPoints == 4 && playerPoints == 4) {
                        // Back to deuce
                        cpuPoints = 3;
                        playerPoints = 3;
                    }

                    // whole holds the player's score text and comment holds the CPU's score text.
                    // After a game is won, both counters are 0, so the scores show "0".
                    if (playerPoints == 4 && cpuPoints == 3) {
                        whole = " ADV";
                        comment = "40";
                    } else if (playerPoints == 3 && cpuPoints == 4) {
                        whole = "40";
                        comment = "ADV";
                    } else if (playerPoints <= 3 || cpuPoints <= 3) {
                        switch (playerPoints) {
                            case 0:
                                whole = "0";
                                break;
                            case 1:
                                whole = "15";
                                break;
                            case 2:
                                whole = "30";
                                break;
                            case 3:
                                whole = "40";
                                break;
                            default:
                                break;
                        }
                        switch (cpuPoints) {
                            case 0:
                                comment = "0";
                                break;
                            case 1:
                                comment = "15";
                                break;
                            case 2:
                                comment = "30";
                                break;
                            case 3:
                                comment = "40";
                                break;
                            default:
                                break;
                        }
                    }

                    // Set won: record its games
                    if (cpuGames == gamesPerSet) {
                        // The index cpuSets + playerSets is the number of sets already finished.
                        // Both arrays need at least setsPerMatch entries. gameResult 3 or 4
                        // replaces the 1 or 2 set by the game win above.
                        cpuSetGames[cpuSets + playerSets] = cpuGames;
                        playerSetGames[cpuSets + playerSets] = playerGames;
                        cpuSets++;
                        gameResult = 4;
                    } else if (playerGames == gamesPerSet) {
                        cpuSetGames[cpuSets + playerSets] = cpuGames;
                        playerSetGames[cpuSets + playerSets] = playerGames;
                        playerSets++;
                        gameResult = 3;
                    }

                    // Message for game, set or match point and deuce
                    pointMessage = 0;
                    // In positions 1 and 2, a player lead gives 2 and a CPU lead gives 1;
                    // positions 3 and 4 swap these values. A lead needs at least 3 points and a
                    // two-point gap. Value 3 is used when winning the next point would also win
                    // the set and the match. For example, with setsPerMatch 1, points 3-0 and
                    // games 1-0 give 3, because setsPerMatch / 2 is 0.
                    switch (amtRound) {
                        case 1:
                        case 2:
                            if (playerPoints - cpuPoints >= 2 && playerPoints >= 3) {
                                if ((playerPoints + 1 == 4 && cpuPoints < 3 || playerPoints + 1 == 5 && cpuPoints == 3)
                                        && playerGames + 1 >= gamesPerSet
                                        && (playerSets + 1 == setsPerMatch || playerSets + 1 >= setsPerMatch / 2)) {
                                    pointMessage = 3;
                                }
                                if (pointMessage != 3) {
                                    pointMessage = 2;
                                }
                                break;
                            }
                            if (cpuPoints - playerPoints >= 2 && cpuPoints >= 3) {
                                if ((cpuPoints + 1 == 4 && playerPoints < 3 || cpuPoints + 1 == 5 && playerPoints == 3)
                                        && cpuGames + 1 >= gamesPerSet) {
                                    if (cpuSets + 1 != setsPerMatch && cpuSets + 1 < setsPerMatch / 2) {
                                        pointMessage = 1;
                                    } else {
                                        pointMessage = 3;
                                    }
                                }
                                if (pointMessage != 3) {
                                    pointMessage = 1;
                                }
                                break;
                            }
                            if (cpuPoints == playerPoints && playerPoints == 3) {
                                pointMessage = 4;
                            }
                            break;
                        case 3:
                        case 4:
                            if (playerPoints - cpuPoints >= 2 && playerPoints >= 3) {
                                if ((playerPoints + 1 == 4 && cpuPoints < 3 || playerPoints + 1 == 5 && cpuPoints == 3)
                                        && playerGames + 1 >= gamesPerSet
                                        && (playerSets + 1 == setsPerMatch || playerSets + 1 >= setsPerMatch / 2)) {
                                    pointMessage = 3;
                                }
                                if (pointMessage != 3) {
                                    pointMessage = 1;
                                }
                                break;
                            }
                            if (cpuPoints - playerPoints >= 2 && cpuPoints >= 3) {
                                if ((cpuPoints + 1 == 4 && playerPoints < 3 || cpuPoints + 1 == 5 && playerPoints == 3)
                                        && cpuGames + 1 >= gamesPerSet
                                        && (cpuSets + 1 == setsPerMatch || cpuSets + 1 >= setsPerMatch / 2)) {
                                    pointMessage = 3;
                                }
                                if (pointMessage != 3) {
                                    pointMessage = 2;
                                }
                                break;
                            }
                            if (cpuPoints == playerPoints && playerPoints == 3) {
                                pointMessage = 4;
                            }
                            break;
                        default:
                            break;
                    }

                    // Match over
                    if (cpuSets > setsPerMatch / 2) {
                        gameOverText = "GAME OVER \n YOU LOSE";
                        screenState = 6;
                        this.phase = 7;
                        // The nested call only sets the end-of-match animations and positions.
                        // pointMessage is assigned afterwards, so 5 or 6 is kept.
                        setPhase(this.phase);
                        pointMessage = 5;
                    } else if (playerSets > setsPerMatch / 2) {
                        gameOverText = "GAME OVER \n YOU WON THE MATCH";
                        screenState = 6;
                        this.phase = 7;
                        setPhase(this.phase);
                        pointMessage = 6;
                    } else if (cpuSets + playerSets >= setsPerMatch) {
                        if (cpuSets > playerSets) {
                            gameOverText = "GAME OVER \n YOU LOSE";
                            screenState = 6;
                            this.phase = 7;
                            setPhase(this.phase);
                            pointMessage = 5;
                        } else {
                            gameOverText = "GAME OVER \n YOU WON THE MATCH";
                            screenState = 6;
                            this.phase = 7;
                            setPhase(this.phase);
                            pointMessage = 6;
                        }
                    }

                    // Games are cleared only after a set has been won. The match-over checks above
                    // still run before this point.
                    if (cpuGames < gamesPerSet && playerGames < gamesPerSet) {
                        break;
                    }
                    cpuGames = 0;
                    playerGames = 0;
                    break;
                }

            // At match end both figures use animation 9 and are moved to x = 115.
            case 7:
                cpuAnim = 9;
                playerAnim = 9;
                bottomX = 115;
                topX = 115;
                break;

            case 8:
                {
                    last_press = -111;
                    playerAction = 0;
                    cpuAction = 0;
                    advanceToNextStage();
                    // Only positions 3 and 4 also move the player. Positions 1 and 2 only move the
                    // bottom and top anchors. Unlike phase 4, this phase does not set pointEnd
                    // again.
                    switch (amtRound) {
                        case 1:
                            bottomX = 58;
                            bottomY = 258;
                            topX = 140;
                            topY = 95;
                            break;

                        case 2:
                            bottomX = 155;
                            bottomY = 258;
                            topX = 60;
                            topY = 95;
                            break;

                        case 3:
                            playerStartX = 62;
                            playerX = 62;
                            playerStartY = 84;
                            playerY = 84;
                            topX = playerX + 25;
                            topY = 95;
                            bottomX = 195;
                            bottomY = 258;
                            break;

                        case 4:
                            playerStartX = 160;
                            playerX = 160;
                            playerStartY = 84;
                            playerY = 84;
                            topX = playerX + 25;
                            topY = 95;
                            bottomX = 115;
                            bottomY = 258;
                            break;

                        default:
                            break;
                    }
                    replayStep = 0;
                    bounceCount = 0;
                    break;
                }

            default:
                break;
        }
    }

    /**
     * The game loop keeps running until gameThread no longer refers to this thread. An interrupt
     * is only printed and does not end the loop. Each frame applies input before update and
     * repaint, then sleeps 45 ms, so it runs at most about 22 frames per second.
     */
    public final void run() {
        Thread thread = Thread.currentThread();
        while (thread == gameThread) {
            frames++;
            try {
                applyAction();
                update();
                repaint();
                Thread.sleep(45L);
            } catch (InterruptedException interruptedexception) {
                interruptedexception.printStackTrace();
            }
        }
    }

    // Awards a point when the ball landed out or past a baseline
    private boolean checkPointScored() {
        // Both angles are computed on every call, even when neither is used. The left sideline is
        // measured from (53, 105) and the right sideline from (184, 105).
        int leftAngle = angleBetweenSafe(53, 105, landX, landY);
        int rightAngle = angleBetweenSafe(184, 105, landX, landY);
        boolean scored = false;
        // A zero coordinate means no landing has been recorded, and setPhase(6) resets both
        // coordinates to 0. Past 290 the player scores and above 34 the CPU scores, with no angle
        // test. In the 165..190 band, and when landX is exactly 120, nothing is scored.
        if (landX > 0 && landY > 0) {
            if (landY > 290) {
                playerPoints++;
                pointWinner = 2;
                scored = true;
            } else if (landY < 34) {
                cpuPoints++;
                pointWinner = 1;
                scored = true;
            } else if (landY < 165) {
                if (landX < 120 && leftAngle > leftAngleLimit) {
                    cpuPoints++;
                    pointWinner = 1;
                    scored = true;
                } else if (landX > 120 && rightAngle < rightAngleLimit) {
                    cpuPoints++;
                    pointWinner = 1;
                    scored = true;
                }
            } else if (landY > 190) {
                if (landX < 120 && leftAngle > leftAngleLimit) {
                    playerPoints++;
                    pointWinner = 2;
                    scored = true;
                } else if (landX > 120 && rightAngle < rightAngleLimit) {
                    playerPoints++;
                    pointWinner = 2;
                    scored = true;
                }
            }
        }
        return scored;
    }

    /**
     * The canvas is paused whenever it is hidden. showNotify leaves paused set, so resuming needs
     * an explicit action.
     */
    public final void hideNotify() {
        paused = true;
    }

    public final void showNotify() {}

    // Clamps the view offset to 0..40
    private void updateViewOffset() {
        // For example, viewX 130 gives an offset of 10.
        if (viewX < 120) {
            viewOffset = 0;
        } else if (viewX > 160) {
            viewOffset = 40;
        } else {
            viewOffset = viewX - 120;
        }
    }
}
