import javax.microedition.lcdui.Canvas;

/**
 * 网球游戏主画面，负责按键输入与画面状态的切换。
 */
public final class TennisCanvas extends Canvas implements Runnable {
    public TennisMidlet midlet;
    public Thread gameThread;
    // 设置切换的防抖标记，置 1 后需等待其他部分复位
    public int toggleLock;
    /**
     * Holds the last handled key code, or -111 when the key produced no digit result.
     */
    public int inputCount;
    public int playerWins;
    public int cpuWins;
    // 设置开关：[0] 控制音乐
    public int[] soundFlags = {1, 1};
    public int frameCounter;
    public int menuIndex;
    public int pauseTicks;
    public int ballX;
    public int ballY;
    public int ballLastX;
    public int ballLastY;
    public int playerX = 155;
    public int playerY = 258;
    public int bounceX;
    public int bounceY;
    public int hitFlag = -1;
    public int menuLevel = -1;
    public boolean paused;
    public int netOffsetX = 0;
    public byte playerPoints;
    public byte cpuPoints;
    public byte playerGames;
    public byte cpuGames;
    public byte playerSets;
    public byte cpuSets;
    /**
     * The settings keys keep gameCount within 2..4, and setCount at 1, 3 or 5 when it starts odd.
     */
    public byte gameCount = 2;
    public byte setCount = 1;
    public byte pointOver;
    public int layoutIndex;
    /**
     * The key handlers never raise this past 15.
     */
    public byte shotPower;
    public byte moveSpeed;
    public byte serveStage = 1;
    public byte direction = -1;
    /**
     * Digit waiting for the serve. -1 and -111 both mean empty.
     */
    public byte queuedKey = -1;
    public byte servePhase;
    public byte bounceFlag;
    public byte bounceCount;
    public byte serveBlocked;
    public byte bounceState;
    public byte chargeMode;
    public byte messageId;
    public byte serveSide;
    public byte courtType = 0;
    public byte introShown;
    public int difficulty = 1;
    public int pathLength;
    public int serveTimer;
    public int opponentX = 100;
    public int pageIndex;
    public int animState = -1;
    public int animFrame = -1;
    public byte transitionStep;
    public int transitionTicks;
    public byte screenState = 0;
    public int[][] ballPositions;
    public static final int[][] courtLayouts;
    /**
     * startTime is moved later by each pause. elapsedTime holds the pause start while paused and 0
     * otherwise.
     */
    public long startTime;
    public long elapsedTime;
    public byte hours;
    public byte minutes;

    /**
     * Handles keys for every screen. screenState picks the screen, and paused plus menuLevel pick
     * the in-match pause menu. Several keys are answered by calling this method again with another
     * code, which runs the whole dispatch again.
     */
    public final void keyPressed(int keyCode) {
        // Every entry starts inputCount at -111. Keys with no mapping leave it there, and branches
        // that re-enter overwrite the inner result afterwards.
        this.inputCount = -111;
        if (Math.abs(keyCode) == 6) {
            if (screenState == 1) {
                // On screen 1 the key works only after menuLevel passes 50 while the intro is not
                // yet marked shown. It then marks the intro shown, forces music on and returns to
                // screen 0.
                if (introShown == 0 && menuLevel > 50) {
                    introShown = 1;
                    // On screen 0, menuLevel -1 makes the first key 5 open the top menu instead of
                    // picking an entry.
                    menuLevel = -1;
                    soundFlags[0] = 1;
                    updateMusic();
                    screenState = 0;
                }
            } else if (screenState != 5 && screenState != 4) {
                // Outside screens 1, 4 and 5 this key acts exactly like key 5. While paused on 4
                // or 5 it confirms the highlighted pause entry.
                keyPressed(53);
            } else if (!paused) {
                paused = true;
                // elapsedTime keeps the moment of pausing. Resuming turns it into the pause length
                // and adds that to startTime, so the match clock skips the pause. Paused at 10 000
                // ms and resumed at 13 000 ms, startTime moves 3 000 ms later.
                elapsedTime = System.currentTimeMillis();
                menuLevel = 0;
                pauseTicks = 0;
            } else {
                keyPressed(53);
            }
            // This is written after the re-entrant call, so it replaces whatever that call stored.
            this.inputCount = 6;
            return;
        }

        if (Math.abs(keyCode) == 7) {
            if (screenState == 0) {
                // Back from a submenu returns to the top menu, and back from the top menu exits.
                // With menuLevel -1 nothing happens.
                if (menuLevel >= 1) {
                    menuLevel = 0;
                    menuIndex = 0;
                } else if (menuLevel == 0) {
                    if (gameThread != null) {
                        gameThread = null;
                    }
                    ballPositions = null;
                    midlet.exit();
                }
            } else if (screenState == 7) {
                screenState = 0;
                setPhase(screenState);
            } else if (screenState != 5 && screenState != 4) {
                if (screenState == 2) {
                    screenState = 0;
                    setPhase(screenState);
                } else if (screenState == 9) {
                    screenState = 2;
                    setPhase(screenState);
                } else if (screenState == 1 && introShown == 0 && menuLevel > 50) {
                    introShown = 1;
                    menuLevel = -1;
                    soundFlags[0] = 1;
                    screenState = 0;
                    updateMusic();
                }
            } else if (!paused) {
                pauseTicks = 0;
                elapsedTime = System.currentTimeMillis();
                paused = true;
                menuLevel = 0;
            } else {
                // Key 7 resumes directly whatever entry is highlighted. Key 6 instead confirms the
                // highlighted pause entry through key 5.
                paused = false;
                // elapsedTime 0 means no pause start was stored, so the clock is left alone.
                if (elapsedTime != 0L) {
                    elapsedTime = System.currentTimeMillis() - elapsedTime;
                    startTime += elapsedTime;
                    elapsedTime = 0L;
                }
                pauseTicks = 0;
            }
            this.inputCount = 7;
            return;
        }

        // Star acts on every screen. It cycles the court layout and restarts the transition at 8.
        // courtLayouts must not be empty or the modulo throws ArithmeticException.
        if (keyCode == 42) {
            animState = 0;
            animFrame = 0;
            layoutIndex = (layoutIndex + 1) % courtLayouts.length;
            transitionStep = 8;
            transitionTicks = 8;
            setPhase(screenState);
            return;
        }

        if (keyCode == 53) {
            boolean inReach = checkHitZone(ballX, ballY, playerX, playerY);
            // Key 5 screen flow: 2 to 1, 3 starts a fresh match on 4, 6 to 8, 7 restarts on 4
            // (also clearing hours and minutes), 8 to 4, 9 to 11, 11 to 1.
            switch (screenState) {
                case 0:
                    if (menuLevel == 0) {
                        switch (menuIndex) {
                            case 0:
                                screenState = 2;
                                setPhase(screenState);
                                break;
                            case 1:
                                menuIndex = 0;
                                menuLevel = 1;
                                break;
                            case 2:
                                menuIndex = 0;
                                menuLevel = 2;
                                break;
                            case 3:
                                menuIndex = 0;
                                menuLevel = 3;
                                break;
                            case 4:
                                menuIndex = 0;
                                menuLevel = 3;
                                break;
                            default:
                                break;
                        }
                        break;
                    }
                    // A level below 0 is raised to the top menu. Submenu levels 1–3 ignore key 5.
                    if (menuLevel < 0) {
                        menuLevel = 0;
                    }
                    break;
                case 2:
                    screenState = 1;
                    setPhase(screenState);
                    inputCount = -111;
                    break;
                case 3:
                    playerWins = 0;
                    cpuWins = 0;
                    startTime = System.currentTimeMillis();
                    screenState = 4;
                    cpuGames = 0;
                    cpuSets = 0;
                    playerGames = 0;
                    playerSets = 0;
                    cpuPoints = 0;
                    playerPoints = 0;
                    setPhase(screenState);
                    inputCount = -111;
                    break;
                case 4:
                    if (!paused) {
                        // The serve takes two presses. At servePhase 0 the ball is placed beside
                        // the player, and at servePhase 1 the flight path is built. A serveSide
                        // above 2 never starts the first phase from here.
                        if (servePhase == 0 && serveSide <= 2) {
                            servePhase = 1;
                            animState = 0;
                            ballX = ballLastX = playerX + 10;
                        } else if (servePhase == 1 && serveBlocked == 0 && (serveStage == 0 || serveStage == 1)) {
                            // Sides 1 and 2 anchor the path at playerX, sides 3 and 4 at
                            // opponentX. Only sides 3 and 4 move the ball onto the first path
                            // point. Sides 1 and 2 keep the ballX set when servePhase became 1
                            // (playerX + 10).
                            switch (serveSide) {
                                case 1:
                                case 2:
                                    if (ballPositions != null) {
                                        ballPositions = null;
                                    }
                                    ballPositions = new int[][]{{0, 0}, {6, 10}, {18, -10}, {5, -25}, {-1, -50}, {3, -65}, {3, -40}, {4, -40}, {4, -40}, {4, -25}};

                                    pathLength = ballPositions.length;

                                    // The step counter is a byte, so it wraps negative after 127
                                    // and a path longer than 127 entries would never end the loop.
                                    // Offsets become screen coordinates in place: with playerX 155
                                    // and ballY 258, entry {6, 10} becomes {161, 268}.
                                    for (byte step = 0; step < pathLength; ++step) {
                                        ballPositions[step][0] = playerX + ballPositions[step][0];
                                        ballPositions[step][1] = ballY + ballPositions[step][1];
                                    }
                                    break;
                                case 3:
                                case 4:
                                    if (ballPositions != null) {
                                        ballPositions = null;
                                    }

                                    ballPositions = new int[][]{{-9, -2}, {-11, -10}, {-10, -15}, {-10, -35}, {-10, -55}, {-10, -60}, {-10, -60}, {-10, -45}, {-10, -25}};

                                    pathLength = ballPositions.length;

                                    for (byte step = 0; step < pathLength; ++step) {
                                        ballPositions[step][0] = opponentX + ballPositions[step][0];
                                        ballPositions[step][1] = ballY + ballPositions[step][1];
                                    }

                                    ballLastX = ballX = ballPositions[0][0];
                                    ballLastY = ballY = ballPositions[0][1];
                                    break;
                                default:
                                    break;
                            }

                            // serveStage 2 fails the check above, so further presses cannot
                            // rebuild the path until serveStage is lowered again.
                            serveTimer = 15;
                            servePhase = 2;
                            serveStage = 2;
                            animState = 0;
                            animFrame = 0;
                        }

                        // -1 and -111 both count as an empty queue. A digit queued by keys 1–4 or
                        // 6–9 before re-entry survives here. Only a direct 5 press fills an empty
                        // slot with 53.
                        if (queuedKey == -111 || queuedKey == -1) {
                            queuedKey = 53;
                        }
                    } else {
                        // Paused entries by menuLevel: 0 resumes and moves startTime past the
                        // pause, 1 toggles music, 2 unpauses and leaves to screen 0, 3 exits.
                        switch (menuLevel) {
                            case 0:
                                paused = !paused;
                                if (elapsedTime != 0L) {
                                    elapsedTime = System.currentTimeMillis() - elapsedTime;
                                    startTime += elapsedTime;
                                    elapsedTime = 0L;
                                }
                                pauseTicks = 0;
                                break;
                            case 1:
                                // toggleLock is set here and never cleared in this method, so a
                                // further press cannot flip music back until the lock returns to
                                // 0.
                                if (toggleLock == 0) {
                                    toggleLock = 1;
                                    soundFlags[0] = (byte) (soundFlags[0] == 0 ? 1 : 0);
                                    saveSettings();
                                    updateMusic();
                                }
                                break;
                            case 2:
                                paused = !paused;
                                pauseTicks = 0;
                                screenState = 0;
                                setPhase(screenState);
                                break;
                            case 3:
                                if (gameThread != null) {
                                    gameThread = null;
                                }
                                ballPositions = null;
                                midlet.exit();
                                break;
                            default:
                                break;
                        }
                    }
                    break;
                case 5:
                    if (!paused) {
                        if (!inReach) {
                            // Out of reach, key 5 never moves the player. It only adds power when
                            // the ball is below y 191 and nearer than 30, while power is under 15.
                            if (ballY > 191 && distance(ballX, ballY, playerX, playerY, angleBetween(ballX, ballY, playerX, playerY)) < 30 && shotPower < 15) {
                                ++shotPower;
                            }

                            direction = 5;
                            break;
                        }
                        // A bounce counts only when one is recorded (bounceY not 0, the value
                        // written when leaving screen 6) and it lies above the ball on screen. The
                        // first counted bounce shows message 4. A second one before a hit gives
                        // the CPU the point and restarts the count. A hit with no new bounce
                        // clears the count.
                        if (bounceFlag == 1 && bounceY != 0 && bounceY < ballY) {
                            bounceFlag = 0;
                            ++bounceCount;
                            if (bounceCount == 1) {
                                messageId = 4;
                            } else if (bounceCount == 2) {
                                ++cpuPoints;
                                pointOver = 1;
                                messageId = 5;
                                bounceCount = 0;
                            }

                            hitFlag = 1;
                        } else {
                            bounceCount = 0;
                        }

                        // direction always holds the keypad digit of the last move or swing (0–9).
                        // The move-only path and the swing path set the same value.
                        direction = 5;
                        swing(direction);
                        break;
                    }
                    switch (menuLevel) {
                        case 0:
                            paused = !paused;
                            if (elapsedTime != 0L) {
                                elapsedTime = System.currentTimeMillis() - elapsedTime;
                                startTime += elapsedTime;
                                elapsedTime = 0L;
                            }
                            pauseTicks = 0;
                            break;
                        case 1:
                            if (toggleLock == 0) {
                                toggleLock = 1;
                                soundFlags[0] = (byte) (soundFlags[0] == 0 ? 1 : 0);
                                updateMusic();
                                saveSettings();
                            }
                            break;
                        case 2:
                            paused = !paused;
                            pauseTicks = 0;
                            screenState = 0;
                            setPhase(screenState);
                            break;
                        case 3:
                            if (gameThread != null) {
                                gameThread = null;
                            }
                            ballPositions = null;
                            midlet.exit();
                            break;
                        default:
                            break;
                    }
                    break;
                case 6:
                    System.gc();
                    if (elapsedTime != 0L) {
                        elapsedTime = System.currentTimeMillis() - elapsedTime;
                        startTime += elapsedTime;
                        elapsedTime = 0L;
                    }
                    screenState = 8;

                    // Pause time is settled before the reset, so startTime stays consistent.
                    // Clearing bounceY leaves no recorded bounce for the bounce checks.
                    layoutIndex = 0;
                    animState = 0;
                    animFrame = 0;
                    transitionStep = 8;
                    transitionTicks = 8;

                    setPhase(screenState);
                    bounceX = 0;
                    bounceY = 0;
                    netOffsetX = 0;
                    playerWins = 0;
                    cpuWins = 0;
                    inputCount = -111;
                    break;
                case 7:
                    screenState = 4;
                    setPhase(screenState);
                    cpuGames = 0;
                    cpuSets = 0;
                    playerGames = 0;
                    playerSets = 0;
                    cpuPoints = 0;
                    playerPoints = 0;
                    playerWins = 0;
                    cpuWins = 0;
                    hours = 0;
                    minutes = 0;
                    startTime = System.currentTimeMillis();
                    break;
                case 8:
                    screenState = 4;
                    setPhase(screenState);
                    break;
                case 9:
                    screenState = 11;
                    setPhase(screenState);
                    break;
                case 11:
                    screenState = 1;
                    setPhase(screenState);
                    break;
                default:
                    break;
            }

            inputCount = -111;
            return;
        }

        if (keyCode == 35) {
            return;
        }

        if (keyCode == 48) {
            boolean inReach = checkHitZone(ballX, ballY, playerX, playerY);
            // This check does not look at screenState, so key 0 acts on any screen when not paused
            // and playerY is above 270.
            if (!paused && playerY > 270) {
                if (!inReach) {
                    direction = 0;
                } else {
                    direction = 0;
                    swing(direction);
                }
            }

            inputCount = 48;
            return;
        }

        if (keyCode == 49) {
            boolean inReach = checkHitZone(ballX, ballY, playerX, playerY);
            switch (screenState) {
                case 4:
                    if (!paused && servePhase != 0) {
                        queuedKey = 49;
                        // Before re-entering with -5, the digit is parked in queuedKey. -5 matches
                        // none of the branches above, so it reaches getGameAction. It lands in the
                        // key-5 serve logic only when the device reports it as FIRE (8). That
                        // logic keeps the parked digit because it writes 53 only into an empty
                        // queue.
                        keyPressed(-5);
                    }
                    break;
                case 5:
                    if (!paused) {
                        if (!inReach) {
                            if (chargeMode == 0 && canMove()) {
                                if (playerY > 191) {
                                    playerY -= moveSpeed;
                                }

                                // The player stays between x -10 and 260. The only exception is
                                // when the ball is itself past x 20 or 220 and bounceState is at
                                // most 1; then the player may follow it beyond the edge. Upward
                                // moves stop at y 191.
                                if (playerX > -10 || ballX < 20 && bounceState <= 1) {
                                    playerX -= moveSpeed;
                                }
                            } else if (chargeMode == 1 && shotPower < 15 && (frameCounter & 2) == 0) {
                                ++shotPower;
                            }

                            direction = 1;
                            break;
                        }
                        if (bounceFlag == 1 && bounceY != 0 && bounceY < ballY) {
                            bounceFlag = 0;
                            ++bounceCount;
                            if (bounceCount == 1) {
                                messageId = 4;
                            } else if (bounceCount == 2) {
                                ++cpuPoints;
                                pointOver = 1;
                                messageId = 5;
                                bounceCount = 0;
                            }

                            hitFlag = 1;
                        } else {
                            bounceCount = 0;
                        }

                        direction = 1;
                        swing(direction);
                    }
                    break;
                default:
                    break;
            }

            inputCount = 49;
            return;
        }

        if (keyCode == 50) {
            boolean inReach = checkHitZone(ballX, ballY, playerX, playerY);
            switch (screenState) {
                case 0:
                    if (menuLevel == 0) {
                        // Adding 3 modulo 4 steps back one with wrap: 0 goes to 3.
                        menuIndex = (byte) ((menuIndex + 3) % 4);
                    } else if (menuLevel == 1) {
                        menuIndex = (menuIndex + 1) % 2;
                    }
                    inputCount = -111;
                    break;
                case 2:
                    menuIndex = (menuIndex + 3) % 4;
                    break;
                case 4:
                    if (!paused) {
                        if (servePhase != 0) {
                            queuedKey = 50;
                            keyPressed(-5);
                        }
                        break;
                    }

                    // Adding 3 modulo 4 steps back one entry with wrap, so 0 goes to 3. The paused
                    // menu therefore cycles through levels 0–3.
                    menuLevel = (menuLevel + 3) % 4;
                    inputCount = -111;
                    break;
                case 5:
                    if (!paused) {
                        if (!inReach) {
                            if (playerY > 191 && chargeMode == 0 && canMove()) {
                                playerY -= moveSpeed;
                            } else if (chargeMode == 1 && shotPower < 15 && (frameCounter & 2) == 0) {
                                ++shotPower;
                            }

                            direction = 2;
                            break;
                        }
                        if (bounceFlag == 1 && bounceY != 0 && bounceY < ballY) {
                            bounceFlag = 0;
                            ++bounceCount;
                            if (bounceCount == 1) {
                                messageId = 4;
                            } else if (bounceCount == 2) {
                                messageId = 5;
                                bounceCount = 0;
                                ++cpuPoints;
                                pointOver = 1;
                            }

                            hitFlag = 1;
                        } else {
                            bounceCount = 0;
                        }

                        direction = 2;
                        swing(direction);
                        break;
                    }

                    menuLevel = (menuLevel + 3) % 4;
                    inputCount = -111;
                    break;
                default:
                    break;
            }

            inputCount = 50;
            return;
        }

        if (keyCode == 51) {
            boolean inReach = checkHitZone(ballX, ballY, playerX, playerY);
            switch (screenState) {
                case 4:
                    if (!paused && servePhase != 0) {
                        queuedKey = 51;
                        keyPressed(-5);
                    }
                    break;
                case 5:
                    if (!paused) {
                        if (!inReach) {
                            if (chargeMode == 0 && canMove()) {
                                if (playerY > 191) {
                                    playerY -= moveSpeed;
                                }

                                if (playerX < 260 || ballX > 220 && bounceState <= 1) {
                                    playerX += moveSpeed;
                                }
                            } else if (chargeMode == 1 && shotPower < 15 && (frameCounter & 2) == 0) {
                                ++shotPower;
                            }

                            direction = 3;
                            break;
                        }
                        if (bounceFlag == 1 && bounceY != 0 && bounceY < ballY) {
                            bounceFlag = 0;
                            ++bounceCount;
                            if (bounceCount == 1) {
                                messageId = 4;
                            } else if (bounceCount == 2) {
                                messageId = 5;
                                ++cpuPoints;
                                pointOver = 1;
                                bounceCount = 0;
                            }

                            hitFlag = 1;
                        } else {
                            bounceCount = 0;
                        }

                        direction = 3;
                        swing(direction);
                    }
                    break;
                default:
                    break;
            }

            inputCount = 51;
            return;
        }

        if (keyCode == 52) {
            boolean inReach = checkHitZone(ballX, ballY, playerX, playerY);
            switch (screenState) {
                case 0:
                    if (menuLevel == 1) {
                        // In the settings submenu keys 4 and 6 both just toggle. Entry 0 flips
                        // soundFlags[0] and calls updateMusic, and entry 1 flips soundFlags[1] and
                        // only saves.
                        if (menuIndex == 0) {
                            if (toggleLock == 0) {
                                toggleLock = 1;
                                soundFlags[0] = soundFlags[0] == 0 ? 1 : 0;
                                updateMusic();
                                saveSettings();
                            }
                            break;
                        }
                        if (toggleLock == 0) {
                            toggleLock = 1;
                            soundFlags[1] = soundFlags[1] == 0 ? 1 : 0;
                            saveSettings();
                        }
                        break;
                    }
                    if (menuLevel == 2 && menuIndex > 0) {
                        --menuIndex;
                    }
                    break;
                case 2:
                    if (menuIndex == 0) {
                        difficulty = (difficulty + 2) % 3;
                    } else if (menuIndex == 1) {
                        courtType = (byte) ((courtType + 2) % 3);
                    } else if (menuIndex == 2) {
                        // setCount moves in steps of two modulo 6, so starting from 1 it stays
                        // odd. Backward (+4) gives 1, 5, 3, 1, and forward (+2) gives 1, 3, 5, 1.
                        // An even value would cycle 0, 2, 4 instead.
                        setCount = (byte) ((setCount + 4) % 6);
                    } else if (menuIndex == 3) {
                        // Going backward, 4 becomes 3 and 3 becomes 2. From 2 the result is 1,
                        // which is remapped to 4, so gameCount stays within 2..4.
                        gameCount = (byte) ((gameCount + 3) % 4);
                        gameCount = gameCount == 1 ? (byte) 4 : gameCount;
                    }
                    break;
                case 4:
                    if (!paused) {
                        if (servePhase == 0) {
                            boolean canShift = false;
                            // Before the serve the player slides 5 px inside a band per side: side
                            // 1 between 35 and 105, side 2 between 135 and 205. The bound is
                            // checked before moving, so a start off the 5-px grid can end up to 4
                            // px past it.
                            if (serveSide == 1) {
                                if (playerX > 35) {
                                    canShift = true;
                                }
                            } else if (serveSide == 2 && playerX > 135) {
                                canShift = true;
                            }

                            if (canShift) {
                                playerX -= 5;
                            }
                            break;
                        }

                        queuedKey = 52;
                        keyPressed(-5);
                        break;
                    }
                    if (menuLevel == 1 && toggleLock == 0) {
                        toggleLock = 1;
                        soundFlags[0] = (byte) (soundFlags[0] == 0 ? 1 : 0);
                        saveSettings();
                        updateMusic();
                    }
                    break;
                case 5:
                    if (!paused) {
                        if (!inReach) {
                            if (playerX <= -10 && (ballX >= 20 || bounceState > 1) || chargeMode != 0 || !canMove()) {
                                if (chargeMode == 1 && shotPower < 15 && (frameCounter & 2) == 0) {
                                    ++shotPower;
                                }
                            } else {
                                playerX -= moveSpeed;
                            }

                            direction = 4;
                            break;
                        }
                        if (bounceFlag == 1 && bounceY != 0 && bounceY < ballY) {
                            bounceFlag = 0;
                            ++bounceCount;
                            if (bounceCount == 1) {
                                messageId = 4;
                            } else if (bounceCount == 2) {
                                ++cpuPoints;
                                pointOver = 1;
                                messageId = 5;
                                bounceCount = 0;
                            }

                            hitFlag = 1;
                        } else {
                            bounceCount = 0;
                        }

                        direction = 4;
                        swing(direction);
                        break;
                    }
                    if (menuLevel == 1 && toggleLock == 0) {
                        toggleLock = 1;
                        soundFlags[0] = (byte) (soundFlags[0] == 0 ? 1 : 0);
                        updateMusic();
                        saveSettings();
                    }
                    break;
                case 9:
                    if (pageIndex > 0) {
                        --pageIndex;
                    }
                    break;
                default:
                    break;
            }

            inputCount = 52;
            return;
        }

        if (keyCode == 54) {
            boolean inReach = checkHitZone(ballX, ballY, playerX, playerY);
            // 状态 4 与 9 结束后都会走到下方的翻页递增
            pageStep:
            {
                switch (screenState) {
                    case 0:
                        if (menuLevel == 1) {
                            if (menuIndex == 0) {
                                if (toggleLock == 0) {
                                    toggleLock = 1;
                                    soundFlags[0] = soundFlags[0] == 0 ? 1 : 0;
                                    saveSettings();
                                    updateMusic();
                                }
                                break pageStep;
                            }
                            if (toggleLock == 0) {
                                toggleLock = 1;
                                soundFlags[1] = soundFlags[1] == 0 ? 1 : 0;
                                saveSettings();
                            }
                            break pageStep;
                        }
                        // menuLevel 2 pages menuIndex within 0..5.
                        if (menuLevel == 2 && menuIndex < 5) {
                            ++menuIndex;
                        }
                        break pageStep;
                    case 2:
                        if (menuIndex == 0) {
                            difficulty = (difficulty + 1) % 3;
                        } else if (menuIndex == 1) {
                            courtType = (byte) ((courtType + 1) % 3);
                        } else if (menuIndex == 2) {
                            setCount = (byte) ((setCount + 2) % 6);
                        } else if (menuIndex == 3) {
                            // Going forward, 2 becomes 3 and 3 becomes 4. From 4 the result is 0,
                            // which is remapped to 2.
                            gameCount = (byte) ((gameCount + 1) % 5);
                            gameCount = gameCount == 0 ? (byte) 2 : gameCount;
                        }
                        break pageStep;
                    case 4:
                        if (!paused) {
                            if (servePhase == 0) {
                                boolean canShift = false;
                                if (serveSide == 1) {
                                    if (playerX < 105) {
                                        canShift = true;
                                    }
                                } else if (serveSide == 2 && playerX < 205) {
                                    canShift = true;
                                }

                                if (canShift) {
                                    playerX += 5;
                                }
                                break;
                            }

                            queuedKey = 54;
                            keyPressed(-5);
                            break;
                        }

                        if (menuLevel == 1 && toggleLock == 0) {
                            toggleLock = 1;
                            soundFlags[0] = (byte) (soundFlags[0] == 0 ? 1 : 0);
                            saveSettings();
                            updateMusic();
                        }
                        break;
                    case 5:
                        if (!paused) {
                            if (!inReach) {
                                if (playerX >= 260 && (ballX <= 220 || bounceState > 1) || chargeMode != 0 || !canMove()) {
                                    if (chargeMode == 1 && shotPower < 15 && (frameCounter & 2) == 0) {
                                        ++shotPower;
                                    }
                                } else {
                                    playerX += moveSpeed;
                                }

                                direction = 6;
                                break pageStep;
                            }
                            if (bounceFlag == 1 && bounceY != 0 && bounceY < ballY) {
                                bounceFlag = 0;
                                ++bounceCount;
                                if (bounceCount == 1) {
                                    messageId = 4;
                                } else if (bounceCount == 2) {
                                    ++cpuPoints;
                                    pointOver = 1;
                                    messageId = 5;
                                    bounceCount = 0;
                                }

                                hitFlag = 1;
                            } else {
                                bounceCount = 0;
                            }

                            direction = 6;
                            swing(direction);
                            break pageStep;
                        }
                        if (menuLevel == 1 && toggleLock == 0) {
                            toggleLock = 1;
                            soundFlags[0] = (byte) (soundFlags[0] == 0 ? 1 : 0);
                            updateMusic();
                            saveSettings();
                        }
                        break pageStep;
                    case 9:
                        break;
                    default:
                        break pageStep;
                }

                // pageIndex stays within 0..5: key 4 stops at 0 and this stops at 5.
                if (pageIndex < 5) {
                    ++pageIndex;
                }
            }

            inputCount = 54;
            return;
        }

        if (keyCode == 55) {
            boolean inReach = checkHitZone(ballX, ballY, playerX, playerY);
            switch (screenState) {
                case 4:
                    if (!paused && servePhase != 0) {
                        queuedKey = 55;
                        keyPressed(-5);
                    }
                    break;
                case 5:
                    if (!paused) {
                        if (!inReach) {
                            if (chargeMode == 0 && canMove()) {
                                if (playerX < 260 || ballX > 220 && bounceState <= 1) {
                                    playerY += moveSpeed;
                                }

                                if (playerX > -10 || ballX < 20 && bounceState <= 1) {
                                    playerX -= moveSpeed;
                                }
                            } else if (chargeMode == 1 && shotPower < 15 && (frameCounter & 2) == 0) {
                                ++shotPower;
                            }

                            direction = 7;
                            break;
                        }
                        if (bounceFlag == 1 && bounceY != 0 && bounceY < ballY) {
                            bounceFlag = 0;
                            ++bounceCount;
                            if (bounceCount == 1) {
                                messageId = 4;
                            } else if (bounceCount == 2) {
                                ++cpuPoints;
                                pointOver = 1;
                                messageId = 5;
                                bounceCount = 0;
                            }

                            hitFlag = 1;
                        } else {
                            bounceCount = 0;
                        }

                        direction = 7;
                        swing(direction);
                    }
                    break;
                default:
                    break;
            }

            inputCount = 55;
            return;
        }

        if (keyCode == 56) {
            boolean inReach = checkHitZone(ballX, ballY, playerX, playerY);
            switch (screenState) {
                case 0:
                    if (menuLevel == 0) {
                        menuIndex = (menuIndex + 1) % 4;
                    } else if (menuLevel == 1) {
                        menuIndex = (menuIndex + 1) % 2;
                    }
                    inputCount = -111;
                    break;
                case 2:
                    menuIndex = (menuIndex + 1) % 4;
                    break;
                case 4:
                    if (!paused) {
                        if (servePhase != 0) {
                            queuedKey = 56;
                            keyPressed(-5);
                        }
                        break;
                    }

                    menuLevel = (menuLevel + 1) % 4;
                    inputCount = -111;
                    break;
                case 5:
                    if (!paused) {
                        if (!inReach) {
                            if (playerY < 310 && chargeMode == 0 && canMove()) {
                                playerY += moveSpeed;
                            } else if (chargeMode == 1 && shotPower < 15 && (frameCounter & 2) == 0) {
                                ++shotPower;
                            }

                            direction = 8;
                            break;
                        }
                        if (bounceFlag == 1 && bounceY != 0 && bounceY < ballY) {
                            bounceFlag = 0;
                            ++bounceCount;
                            if (bounceCount == 1) {
                                messageId = 4;
                            } else if (bounceCount == 2) {
                                messageId = 5;
                                ++cpuPoints;
                                pointOver = 1;
                                bounceCount = 0;
                            }

                            hitFlag = 1;
                        } else {
                            bounceCount = 0;
                        }

                        direction = 8;
                        swing(direction);
                        break;
                    }

                    menuLevel = (menuLevel + 1) % 4;
                    inputCount = -111;
                    break;
                default:
                    break;
            }

            inputCount = 56;
            return;
        }

        if (keyCode == 57) {
            boolean inReach = checkHitZone(ballX, ballY, playerX, playerY);
            switch (screenState) {
                case 4:
                    if (!paused && servePhase != 0) {
                        queuedKey = 57;
                        keyPressed(-5);
                    }
                    break;
                case 5:
                    if (!paused) {
                        if (!inReach) {
                            if (chargeMode == 0 && canMove()) {
                                if (playerY < 320 || ballY > 300 && bounceState <= 1) {
                                    playerY += moveSpeed;
                                }

                                if (playerX < 260 || ballX > 220 && bounceState <= 1) {
                                    playerX += moveSpeed;
                                }
                            } else if (chargeMode == 1 && shotPower < 15 && (frameCounter & 2) == 0) {
                                ++shotPower;
                            }

                            direction = 9;
                            break;
                        }
                        if (bounceFlag == 1 && bounceY != 0 && bounceY < ballY) {
                            bounceFlag = 0;
                            ++bounceCount;
                            if (bounceCount == 1) {
                                messageId = 4;
                            } else if (bounceCount == 2) {
                                ++cpuPoints;
                                pointOver = 1;
                                messageId = 5;
                                bounceCount = 0;
                            }

                            hitFlag = 1;
                        } else {
                            bounceCount = 0;
                        }

                        direction = 9;
                        swing(direction);
                    }
                    break;
                default:
                    break;
            }

            inputCount = 57;
            return;
        }

        if (keyCode == 42) {
            difficulty = (difficulty + 1) % 3;
            return;
        }

        if (keyCode == 35) {
            return;
        }

        // 方向键映射为数字键
        switch (getGameAction(keyCode)) {
            case 1:
                keyPressed(50);
                break;
            case 2:
                keyPressed(52);
                break;
            case 5:
                keyPressed(54);
                break;
            case 6:
                keyPressed(56);
                break;
            case 8:
                keyPressed(53);
                break;
            default:
                return;
        }
    }
}
