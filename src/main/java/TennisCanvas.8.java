import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordStore;

/**
 * Tennis game canvas. Positions are screen pixels, with the opponent's half at small y and the
 * player's half at large y. Angles are in degrees, and trig values are 14-bit fixed point.
 */
public final class TennisCanvas extends Canvas implements Runnable {

    public TennisMidlet midlet;
    public Thread gameThread;
    public Random random;
    public RecordStore recordStore;
    public int frameCount;
    public int score;
    public int opponentScore;
    public int netOffsetX;
    public int[] soundFlags = {1, 1};
    public InputStream dataStream;
    public int[] scores;
    public int lives;
    public int stepCount;
    public int ballX;
    public int ballY;
    public int aimAngle;
    public int ballX2;
    public int ballY3;
    public int targetX2;
    public int targetY2;
    public int ballRadius2;
    public int aiTargetX;
    public int aiTargetY;
    public int matchStage;
    public int playerX = 155;
    public int playerY = 258;
    public int targetX;
    public int targetY;
    public int anchorX;
    public int anchorY;
    public int phase;
    public int menuSelection;
    public int homeX;
    public int homeY;
    public int difficultyLevel;
    public int hitFlag = -1;
    public boolean active = false;
    public byte missCount;
    public byte courtTypeCode;
    public byte ballShotKind;
    public byte idleTicks;
    public byte difficulty2;
    public byte aiAggression = 50;
    public byte lastAction2 = -1;
    public byte moveDirection;
    public byte hitPending;
    public byte bounceDirection;
    public byte aiZone;
    public byte ballZone;
    public byte ballBounces;
    public byte chipState;
    public byte aiLevel;
    public byte endingCode;
    public byte aiSetCount;
    public byte difficulty = 0;
    public int aimMin;
    public int aimMax;
    public int opponentX = 100;
    public int opponentY = 95;
    public int landingX;
    public int accuracyValue;
    public int lastHitX;
    public int lastHitY;
    public byte screenState = 0;
    /**
     * This must hold at least four {x, y} rows before updateBall runs.
     */
    public int[][] ballTrail;
    public byte drawOrder;
    public byte nextMode;
    public byte ballBounced;
    public int autoPlay;

    private void playShot(int shotType) {
        ballBounced = 1;
        drawOrder = 0;
        triggerHit();
        classifyBallZone(opponentX, opponentY);
        classifyAiZone(playerX, playerY);
        // Only a ball below y 160 whose ballBounces is not 3 is played. Otherwise only the resets
        // at the end run.
        if (ballBounces != 3 && this.ballY > 160) {
            active = true;
            int lobX = 0, lobY = 0;
            int maxDist = 150;
            if (difficulty == 1) {
                maxDist = 155;
            } else if (difficulty == 2) {
                maxDist = 160;
            }
            // A lastHitX or lastHitY of 0 means no recorded hit. If the player is more than
            // maxDist (150, 155 or 160 by difficulty) from it, the shot becomes 10 left of x 120
            // or 11 right of it, and stays unchanged at exactly 120. The record is then cleared,
            // so this applies once.
            if (lastHitX != 0 && lastHitY != 0) {
                int lastAngle = angleBetweenSafe(lastHitX, lastHitY, playerX, playerY);
                int lastRay = rayLengthCheck(lastHitX, lastHitY, playerX, playerY, lastAngle);
                if (lastRay > maxDist) {
                    if (playerX < 120) {
                        shotType = 10;
                    } else if (playerX > 120) {
                        shotType = 11;
                    }
                    lastHitX = 0;
                    lastHitY = 0;
                }
            }
            switch (shotType) {
                case 0:
                    // Math.abs of a remainder stays below the modulus, so here lobX is 48..195 and
                    // lobY is 105..130. Unknown shot types leave the target at (0, 0).
                    lobX = 48 + Math.abs(random.nextInt() % 148);
                    lobY = 105 + Math.abs(random.nextInt() % 26);
                    break;
                case 1:
                    lobX = 48 + Math.abs(random.nextInt() % 32);
                    lobY = 105 + Math.abs(random.nextInt() % 15);
                    break;
                case 2:
                    lobX = 95 + Math.abs(random.nextInt() % 47);
                    lobY = 105 + Math.abs(random.nextInt() % 15);
                    break;
                case 3:
                    lobX = 157 + Math.abs(random.nextInt() % 32);
                    lobY = 105 + Math.abs(random.nextInt() % 15);
                    break;
                case 4:
                    lobX = 48 + Math.abs(random.nextInt() % 32);
                    lobY = 124 + Math.abs(random.nextInt() % 15);
                    break;
                case 5:
                    lobX = 95 + Math.abs(random.nextInt() % 47);
                    lobY = 124 + Math.abs(random.nextInt() % 15);
                    break;
                case 6:
                    lobX = 157 + Math.abs(random.nextInt() % 32);
                    lobY = 124 + Math.abs(random.nextInt() % 15);
                    break;
                case 7:
                    lobX = 48 + Math.abs(random.nextInt() % 30);
                    lobY = 154 + Math.abs(random.nextInt() % 10);
                    break;
                case 8:
                    lobX = 95 + Math.abs(random.nextInt() % 47);
                    lobY = 154 + Math.abs(random.nextInt() % 10);
                    break;
                case 9:
                    lobX = 159 + Math.abs(random.nextInt() % 30);
                    lobY = 154 + Math.abs(random.nextInt() % 10);
                    break;
                case 10:
                    lobX = 10 + Math.abs(random.nextInt() % 35);
                    lobY = 100 + Math.abs(random.nextInt() % 50);
                    break;
                case 11:
                    lobX = 190 + Math.abs(random.nextInt() % 40);
                    lobY = 100 + Math.abs(random.nextInt() % 50);
                    break;
                default:
                    break;
            }
            aiLevel = 0;
            // Every new flight starts from the ball's current position, with leg origin, drawn
            // position and anchor reset together.
            targetX2 = ballX2 = anchorX = this.ballX;
            targetY2 = ballY3 = anchorY = this.ballY;
            ballRadius2 = 5;
            aimAngle = angleBetween(this.ballX, this.ballY, lobX, lobY);
            aiTargetY = rayLength(this.ballX, this.ballY, lobX, lobY, aimAngle);
            ballBounces = 1;
            // The flight has two legs: aiTargetY to the bounce at (lobX, lobY), then 66 more along
            // the same angle. aiTargetX is the total, so endX, endY and landingX mark where the
            // second leg stops.
            menuSelection = aiTargetX = aiTargetY + 66;
            homeX = opponentX;
            homeY = opponentY;
            targetX = lobX;
            targetY = lobY;
            // trig values are 14-bit fixed point
            int endX = ballX2 + ((aiTargetY + 66) * cosOf(aimAngle) >> 14);
            int endY = ballY3 + ((aiTargetY + 66) * sinOf(aimAngle) >> 14);
            phase = 0;
            difficultyLevel = angleBetween(opponentX, opponentY, endX, endY);
            menuSelection = rayLength(opponentX, opponentY, endX, endY, difficultyLevel);
            if (difficultyLevel > 350) {
                difficultyLevel = 360 - difficultyLevel;
            }
            landingX = ballX2 + (aiTargetX * cosOf(aimAngle) >> 14);
            // chipState records which side of the landing x the opponent stands on: 1 to its
            // right, 2 to its left, 0 level with it.
            if (opponentX > landingX) {
                chipState = 1;
            } else if (opponentX < landingX) {
                chipState = 2;
            } else {
                chipState = 0;
            }
            // handleTouch() runs on every shot here. A true result sets endingCode 1; otherwise
            // only shots 10 and 11 set it, also incrementing courtTypeCode.
            if (endingCode == 4 && endingCode == 5 || !handleTouch()) {
                if (shotType == 10 || shotType == 11) {
                    endingCode = 1;
                    courtTypeCode++;
                    ballShotKind = 1;
                }
            } else {
                endingCode = 1;
            }
            aimMax = idleTicks;
            // Shot 0 gets a higher arc, half the leg length instead of a quarter, e.g. 60 instead
            // of 30 on a 120 leg.
            if (shotType == 0) {
                matchStage = aiTargetY / 2;
            } else {
                matchStage = aiTargetY / 4;
            }
            moveDirection = 0;
            int s4 = 0;
            int sx = 0;
            int sy = 0;
            ballRadius2 += aimMax + aiTargetY / 25;
            // find where the ball path crosses the net band
            do {
                s4 += 5;
                s4 = s4 > aiTargetX ? aiTargetX : s4;
                sx = ballX2 + (s4 * cosOf(aimAngle) >> 14);
                sy = ballY3 + (s4 * sinOf(aimAngle) >> 14);
                if (sy <= 83 || sy >= 100) {
                    continue;
                }
                difficultyLevel = angleBetween(opponentX, opponentY, sx, sy);
                menuSelection = rayLength(opponentX, opponentY, sx, sy, difficultyLevel);
                if (difficultyLevel > 350) {
                    difficultyLevel = 360 - difficultyLevel;
                }
                break;
            } while (s4 < aiTargetX);
        }
        lastAction2 = -1;
        nextMode = 2;
        score = -111;
    }

    private void setupLob(int shotType) {
        triggerHit();
        ballX2 = ballX;
        ballY3 = ballY;
        ballRadius2 = 0;
        targetY2 = ballY + 10;
        int lobX = Math.abs(random.nextInt() % 25);
        int lobY = Math.abs(random.nextInt() % 8);
        switch (shotType) {
            // Codes 49 to 57 equal Canvas.KEY_NUM1 to KEY_NUM9, mapped row by row to a 3x3 grid of
            // 25 by 8 cells starting at (44, 140). Other codes keep the raw offsets 0..24 and
            // 0..7.
            case 49:
                lobX = 44 + lobX;
                lobY = 140 + lobY;
                break;
            case 50:
                lobX = 69 + lobX;
                lobY = 140 + lobY;
                break;
            case 51:
                lobX = 94 + lobX;
                lobY = 140 + lobY;
                break;
            case 52:
                lobX = 44 + lobX;
                lobY = 148 + lobY;
                break;
            case 53:
                lobX = 69 + lobX;
                lobY = 148 + lobY;
                break;
            case 54:
                lobX = 94 + lobX;
                lobY = 148 + lobY;
                break;
            case 55:
                lobX = 44 + lobX;
                lobY = 156 + lobY;
                break;
            case 56:
                lobX = 69 + lobX;
                lobY = 156 + lobY;
                break;
            case 57:
                lobX = 94 + lobX;
                lobY = 156 + lobY;
                break;
            default:
                break;
        }
        // aiSetCount 1 moves the target 76 pixels right and puts the opponent at x 140 instead of
        // 60.
        if (aiSetCount == 1) {
            lobX += 76;
        }
        aiLevel = 0;
        aimAngle = angleBetween(ballX, ballY, lobX, lobY);
        aiTargetY = rayLength(ballX, ballY, lobX, lobY, aimAngle);
        // An aiAggression of 50 gives 4, 0 gives 14, and 70 gives 0.
        aimMax = 4 + (50 - aiAggression) / 5;
        matchStage = aiTargetY / 4;
        menuSelection = aiTargetX = aiTargetY + 66;
        ballBounces = 1;
        phase = 0;
        if (aiSetCount == 1) {
            homeX = opponentX = 140;
        } else {
            homeX = opponentX = 60;
        }
        homeY = opponentY;
        targetX = lobX;
        targetY = lobY;
        int endX = ballX2 + ((aiTargetY + 66) * cosOf(aimAngle) >> 14);
        int endY = ballY3 + ((aiTargetY + 66) * sinOf(aimAngle) >> 14);
        phase = 0;
        difficultyLevel = angleBetween(opponentX, opponentY, endX, endY);
        menuSelection = rayLength(opponentX, opponentY, endX, endY, difficultyLevel);
        landingX = ballX2 + (aiTargetX * cosOf(aimAngle) >> 14);
        if (opponentX > landingX) {
            chipState = 1;
        } else if (opponentX < landingX) {
            chipState = 2;
        } else {
            chipState = 0;
        }
        boolean value = handleTouch();
        if (value) {
            endingCode = 1;
        }
    }

    private void setupReturn(int shotType) {
        triggerHit();
        classifyAiZone(playerX, playerY);
        classifyBallZone(opponentX, opponentY);
        hitPending = 1;
        ballX2 = ballX;
        ballY3 = ballY;
        ballRadius2 = 0;
        targetY2 = ballY + 10;
        int s0 = Math.abs(random.nextInt() % 28);
        int s4 = Math.abs(random.nextInt() % 14);
        switch (shotType) {
            // This uses the same key grid as setupLob, with 28 by 14 cells from (36, 192).
            // aiSetCount 3 shifts the target 84 pixels right.
            case 49:
                s0 = 36 + s0;
                s4 = 192 + s4;
                break;
            case 50:
                s0 = 64 + s0;
                s4 = 192 + s4;
                break;
            case 51:
                s0 = 92 + s0;
                s4 = 192 + s4;
                break;
            case 52:
                s0 = 36 + s0;
                s4 = 206 + s4;
                break;
            case 53:
                s0 = 64 + s0;
                s4 = 206 + s4;
                break;
            case 54:
                s0 = 92 + s0;
                s4 = 206 + s4;
                break;
            case 55:
                s0 = 36 + s0;
                s4 = 220 + s4;
                break;
            case 56:
                s0 = 64 + s0;
                s4 = 220 + s4;
                break;
            case 57:
                s0 = 92 + s0;
                s4 = 220 + s4;
                break;
            default:
                break;
        }
        aiLevel = 0;
        if (aiSetCount == 3) {
            s0 += 84;
        }
        aimAngle = angleBetween(ballX, ballY, s0, s4);
        aiTargetY = rayLength(ballX, ballY, s0, s4, aimAngle);
        aimMax = 4 + (50 - aiAggression) / 5;
        matchStage = aiTargetY / 4;
        aiTargetX = aiTargetY + 90;
        ballBounces = 1;
        landingX = ballX2 + (aiTargetX * cosOf(aimAngle) >> 14);
        chipState = 0;
        targetY = s4;
        // scale the return speed by how far each side is from the target
        if (difficulty == 1 && endingCode == 0) {
            int d1 = angleBetweenSafe(playerX, playerY, targetX, targetY);
            int closebyLob = rayLengthCheck(playerX, playerY, targetX, targetY, d1);
            int d2 = angleBetweenSafe(opponentX, opponentY, targetX, targetY);
            int durationLob = rayLengthCheck(opponentX, opponentY, targetX, targetY, d2);
            // The speed is clamped to 10..20 here and to 15..46 at difficulty 2, and it replaces
            // aimMax. For example, durationLob 120, closebyLob 60 and difficulty2 3 give ratio 20,
            // speed 6, clamped to 10. A ratio below 1 is raised to 1.
            int ratio = closebyLob / difficulty2;
            if (ratio <= 0) {
                ratio = 1;
            }
            int speed = durationLob / ratio;
            this.aimMin = speed >= 20 ? 20 : speed;
            this.aimMin = aimMin < 10 ? 10 : aimMin;
            this.aimMax = this.aimMin;
        } else if (difficulty == 2 && endingCode == 0) {
            int d1 = angleBetweenSafe(playerX, playerY, targetX, targetY);
            int closebyLob = rayLengthCheck(playerX, playerY, targetX, targetY, d1);
            int d2 = angleBetweenSafe(opponentX, opponentY, targetX, targetY);
            int durationLob = rayLengthCheck(opponentX, opponentY, targetX, targetY, d2);
            int ratio = closebyLob / difficulty2;
            if (ratio <= 0) {
                ratio = 1;
            }
            int speed = durationLob / ratio;
            this.aimMin = speed >= 46 ? 46 : speed;
            this.aimMin = aimMin < 15 ? 15 : aimMin;
            this.aimMax = this.aimMin;
        }
    }

    private void updateBall() {
        int etaSqrt, camDist;
        // Each tick moves aimMax plus one pixel per 25 of leg length. For example, aimMax 4 on a
        // 150 leg moves 10 per tick.
        ballRadius2 += aimMax + aiTargetY / 25;
        // Clamping makes the leg end exactly on aiTargetY so the equality test below fires. A
        // large step would otherwise overshoot and the leg would never end.
        ballRadius2 = ballRadius2 > aiTargetY ? aiTargetY : ballRadius2;
        ballX = targetX2 = ballX2 + (ballRadius2 * cosOf(aimAngle) >> 14);
        ballY = targetY2 = ballY3 + (ballRadius2 * sinOf(aimAngle) >> 14);
        // Beyond x 200 or below 40, netOffsetX shifts 4 per tick. Once the ball is back inside, it
        // moves 4 per tick toward 0 and stops at or past 0, e.g. -12 takes three ticks.
        if (targetX2 > 200) {
            bounceDirection = 1;
            netOffsetX = netOffsetX - 4;
        } else if (targetX2 < 40) {
            bounceDirection = 2;
            netOffsetX = netOffsetX + 4;
        } else if (bounceDirection != 0) {
            if (bounceDirection == 1) {
                netOffsetX += 4;
                if (netOffsetX >= 0) {
                    bounceDirection = 0;
                }
            } else if (bounceDirection == 2) {
                netOffsetX -= 4;
                if (netOffsetX <= 0) {
                    bounceDirection = 0;
                }
            }
        }
        // height of the arc along the flight
        etaSqrt = 180 + ballRadius2 * 180 / aiTargetY;
        accuracyValue = matchStage * sinOf(etaSqrt) >> 14;
        ballY += accuracyValue;
        // The four trail points sit 3, 5, 7 and 9 units behind the ball on the same path and arc.
        camDist = ballRadius2 - 3;
        ballTrail[0][0] = ballX2 + (camDist * cosOf(aimAngle) >> 14);
        ballTrail[0][1] = ballY3 + (camDist * sinOf(aimAngle) >> 14);
        etaSqrt = 180 + camDist * 180 / aiTargetY;
        accuracyValue = matchStage * sinOf(etaSqrt) >> 14;
        ballTrail[0][1] += accuracyValue;
        camDist = ballRadius2 - 5;
        ballTrail[1][0] = ballX2 + (camDist * cosOf(aimAngle) >> 14);
        ballTrail[1][1] = ballY3 + (camDist * sinOf(aimAngle) >> 14);
        etaSqrt = 180 + camDist * 180 / aiTargetY;
        accuracyValue = matchStage * sinOf(etaSqrt) >> 14;
        ballTrail[1][1] += accuracyValue;
        camDist = ballRadius2 - 7;
        ballTrail[2][0] = ballX2 + (camDist * cosOf(aimAngle) >> 14);
        ballTrail[2][1] = ballY3 + (camDist * sinOf(aimAngle) >> 14);
        etaSqrt = 180 + camDist * 180 / aiTargetY;
        accuracyValue = matchStage * sinOf(etaSqrt) >> 14;
        ballTrail[2][1] += accuracyValue;
        camDist = ballRadius2 - 9;
        ballTrail[3][0] = ballX2 + (camDist * cosOf(aimAngle) >> 14);
        ballTrail[3][1] = ballY3 + (camDist * sinOf(aimAngle) >> 14);
        etaSqrt = 180 + camDist * 180 / aiTargetY;
        accuracyValue = matchStage * sinOf(etaSqrt) >> 14;
        ballTrail[3][1] += accuracyValue;
        // aimMax drops by one per tick down to 6, so the ball slows after the hit. Values of 6 or
        // less stay as they are.
        if (aimMax > 6) {
            aimMax--;
        }
        if (ballRadius2 == aiTargetY) {
            targetY2 = ballY3 = ballY;
            ballX2 = targetX2 = ballX;
            ballRadius2 = 0;
            // At the end of the first leg, the second leg starts here with length aiTargetX -
            // aiTargetY (66 after playShot) and a quarter of that as arc height.
            if (ballBounces == 1) {
                aiTargetY = aiTargetX - aiTargetY;
                matchStage = aiTargetY / 4;
                hitPending = 0;
                ballBounces = 2;
            } else {
                // After the second leg with endingCode 0, a ball ending below y 160 records
                // endingCode 2 and increments courtTypeCode. Otherwise it records endingCode 3 and
                // a miss, unless the ball ends inside the opponent's hit zone.
                if (ballBounces == 2 && endingCode == 0) {
                    if (ballY > 160) {
                        Math.abs(random.nextInt() % 9);
                        ballBounces = 3;
                        endingCode = 2;
                        courtTypeCode++;
                        ballShotKind = 1;
                    } else {
                        int frontHitRange = angleBetweenSafe(opponentX, opponentY, targetX2, targetY2);
                        rayLengthCheck(opponentX, opponentY, targetX2, targetY2, frontHitRange);
                        if (!(checkHitZone(ballX, ballY, opponentX, opponentY))) {
                            ballBounces = 3;
                            endingCode = 3;
                            missCount++;
                            ballShotKind = 2;
                        }
                    }

                    matchStage = aiTargetY / 4;
                }
            }
        }
        int playerRange = angleBetweenSafe(playerX, playerY, targetX2, targetY2);
        rayLengthCheck(playerX, playerY, targetX2, targetY2, playerRange);
        // A queued player shot in lastAction2 is played once the ball enters the player's hit
        // zone, then cleared.
        if (endingCode == 0 && checkHitZone(ballX, ballY, playerX, playerY) && lastAction2 != -1) {
            playShot(lastAction2);
            lastAction2 = -1;
        }
        int opponentRange = angleBetweenSafe(opponentX, opponentY, targetX2, targetY2);
        rayLengthCheck(opponentX, opponentY, targetX2, targetY2, opponentRange);
        boolean aiIsHit = checkHitZone(ballX, ballY, opponentX, opponentY);

        // The opponent returns only with autoPlay 1 and after playShot has set active. The new
        // flight is advanced 20 units at once.
        if (endingCode == 0 && (aiIsHit && this.active && autoPlay == 1) && (aiIsHit)) {
                nextMode = 1;
                classifyAiZone(playerX, playerY);
                classifyBallZone(opponentX, opponentY);
                resetBall(aiZone, ballZone);
                int lob_h = angleBetweenSafe(opponentX, opponentY, targetX2, targetY2);
                rayLengthCheck(opponentX, opponentY, targetX2, targetY2, lob_h);
                ballRadius2 = 20;
                ballX = targetX2 = ballX2 + (ballRadius2 * cosOf(aimAngle) >> 14);
                ballY = targetY2 = ballY3 + (ballRadius2 * sinOf(aimAngle) >> 14);
                etaSqrt = 180 + ballRadius2 * 180 / aiTargetY;
                accuracyValue = matchStage * sinOf(etaSqrt) >> 14;
                ballY += accuracyValue;
                ballBounces = 1;
        }
        // Outside x -5..245 or y 15..325, an open rally with more than two bounces is scored by
        // where it left. Below y 166 is a miss and above 191 is endingCode 2, with nothing
        // recorded in between. Other ending codes switch to screen state 6.
        if (ballY > 325 || ballY < 15 || (ballX + 5) < 0 || ballX > 245) {
            if (endingCode == 0) {
                if (ballBounces > 2) {
                    if (ballY < 166) {
                        if (endingCode != 3) {
                            endingCode = 3;
                            missCount++;
                            ballShotKind = 2;
                        }
                    } else if (ballY > 191) {
                        endingCode = 2;
                        courtTypeCode++;
                        ballShotKind = 1;
                    }
                    hitFlag = -1;
                }
            } else if (endingCode == 1 || endingCode == 4 || endingCode == 5) {
                screenState = 6;
                setPhase(screenState);
                hitFlag = -1;
                // Vibrating for 300 ms needs soundFlags[1] equal to 1 and endingCode 1.
                if (soundFlags[1] == 1) {
                    if (endingCode == 1) {
                        midlet.display.vibrate(300);
                        System.out.println("virateing....");
                    }
                }
            } else if (endingCode == 2 || endingCode == 3) {
                if (ballBounces >= 2) {
                    screenState = 6;
                    setPhase(screenState);
                    hitFlag = -1;
                }
            }
        }
        // Setting moveDirection to 4 makes one input move the player 5 pixels only once.
        if (moveDirection == 1) {
            playerX = playerX+5;
            moveDirection = 4;
        } else if (moveDirection == 2) {
            playerX = playerX-5;
            moveDirection = 4;
        }
        // hitFlag counts ticks from 1, and screen state 6 follows ten ticks later. A value of -1
        // stops the count.
        if (hitFlag >= 1) {
            hitFlag++;
            if (hitFlag > 10) {
                screenState = 6;
                setPhase(screenState);
                hitFlag = -1;
            }
        }
    }

    /**
     * Cells are three columns (30..95, 95..142, 142..202) by three rows (90..124, 124..144,
     * 144..164). A shared x edge goes to the left column because earlier branches win. A y of
     * exactly 90, 124, 144 or 164 matches no row, so ballZone keeps its old value.
     */
    private void classifyBallZone(int ballX, int ballY) {
        if (ballX >= 30 && ballX <= 95 && ballY > 90 && ballY < 124) {
            this.ballZone = 1;
        } else if (ballX >= 95 && ballX <= 142 && ballY > 90 && ballY < 124) {
            this.ballZone = 2;
        } else if (ballX >= 142 && ballX <= 202 && ballY > 90 && ballY < 124) {
            this.ballZone = 3;
        } else if (ballX >= 30 && ballX <= 95 && ballY > 124 && ballY < 144) {
            this.ballZone = 4;
        } else if (ballX >= 95 && ballX <= 142 && ballY > 124 && ballY < 144) {
            this.ballZone = 5;
        } else if (ballX >= 142 && ballX <= 202 && ballY > 124 && ballY < 144) {
            this.ballZone = 6;
        } else if (ballX >= 30 && ballX <= 95 && ballY > 144 && ballY < 164) {
            this.ballZone = 7;
        } else if (ballX >= 95 && ballX <= 142 && ballY > 144 && ballY < 164) {
            this.ballZone = 8;
        } else if (ballX >= 142 && ballX <= 202 && ballY > 144 && ballY < 164) {
            this.ballZone = 9;
        }
    }

    /**
     * This uses the same 3x3 layout on the near side, with columns 15..89, 89..147, 147..225 and
     * rows 191..224, 224..257, 257..320. Unlike classifyBallZone, a point outside every cell still
     * sets aiZone, to a random value.
     */
    private void classifyAiZone(int ballX, int ballY) {
        if (ballX >= 15 && ballX <= 89 && ballY > 191 && ballY < 224) {
            this.aiZone = 1;
        } else if (ballX >= 89 && ballX <= 147 && ballY > 191 && ballY < 224) {
            this.aiZone = 2;
        } else if (ballX >= 147 && ballX <= 225 && ballY > 191 && ballY < 224) {
            this.aiZone = 3;
        } else if (ballX >= 15 && ballX <= 89 && ballY > 224 && ballY < 257) {
            this.aiZone = 4;
        } else if (ballX >= 89 && ballX <= 147 && ballY > 224 && ballY < 257) {
            this.aiZone = 5;
        } else if (ballX >= 147 && ballX <= 225 && ballY > 224 && ballY < 257) {
            this.aiZone = 6;
        } else if (ballX >= 15 && ballX <= 89 && ballY > 257 && ballY < 320) {
            this.aiZone = 7;
        } else if (ballX >= 89 && ballX <= 147 && ballY > 257 && ballY < 320) {
            this.aiZone = 8;
        } else if (ballX >= 147 && ballX <= 225 && ballY > 257 && ballY < 320) {
            this.aiZone = 9;
        }else
        this.aiZone = (byte)((1+(Math.abs(random.nextInt()))) % 9);
    }

}
