/*
 * Runs a whole tennis game on one full-screen MIDP canvas: menus, match setup, a staged resource
 * load, serves, rallies, scoring and the end-of-match table. The constructor loads the saved sound
 * settings and starts run(), which every 45 ms repeats the held key through applyAction, advances
 * the current screen in update and requests a repaint. keyPressed moves between screens and turns
 * keys into moves and shots. swing, setupCpuShot and the two serve setups plan a two-leg ball
 * flight, and updateBall walks that flight using the fixed-point sinOf, cosOf and angleBetween
 * helpers. Almost all state sits in public fields shared by the key callbacks, the loop thread and
 * paint. screenState chooses which branch of update, paint and keyPressed runs, and setPhase
 * resets the fields a screen needs when it is entered.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

public final class TennisCanvas extends Canvas
    implements Runnable
{

    public TennisMidlet midlet; // Reference to parent MIDlet
    public Thread gameThread; // The game loop thread
    public Random random; // Random number generator
    public RecordStore recordStore; // J2ME persistent storage
    // 设置切换的防抖标记，置 1 后需等待其他部分复位
    public int toggleLock;
    public int pendingKey; // Key code waiting to be handled, -111 = none
    /**
     * Display width and height are read once in the constructor, after full-screen mode is set,
     * and are never updated. paint fills this whole area black before clipping to the 240x320
     * court area, so a larger display shows a black border around the court.
     */
    public int screenWidth;
    public int screenHeight;
    public int courtX; // Court X offset (centers the court on screen)
    public int courtY; // Court Y offset (centers the court on screen)
    /**
     * Horizontal pan of the play screens: paint translates by cameraX and cameraY on screens 3 to
     * 8. The screen-3 intro walks it out to -41 and back. updateBall shifts it by 4 per tick while
     * the ball is near a side, and scrollDirection records which way it still has to return.
     */
    public int cameraX;
    /**
     * Vertical pan, moved only by the screen-3 intro (down to -41 and back to 0) and reset to 0
     * when a match or a new point starts.
     */
    public int cameraY;
    /**
     * Extra leftward shift of the whole court drawing, in the range 0..40, derived from cameraX by
     * updateViewOffset. It is subtracted from courtX in paint's first translate.
     */
    public int viewOffset;
    /**
     * Subtracted from courtY in paint's first translate. This class never assigns it, so it keeps
     * its default of 0 unless other code writes the public field.
     */
    public int scrollY;
    /**
     * Advance width of each font character, indexed by character code minus 33, with one row of 96
     * entries per font. drawText reads row font and only draws codes 33 to 125, so it never reads
     * past entry 92. Example: 'A' is code 65, entry 32, which is 11 pixels wide in font 0 and 12
     * in font 1.
     */
    public static final byte glyphWidths[][] = {
        {
            3, 5, 10, 9, 12, 10, 3, 5, 5, 7, 
            9, 3, 6, 3, 6, 8, 5, 8, 8, 9, 
            8, 8, 8, 8, 8, 3, 3, 8, 8, 8, 
            8, 14, 11, 9, 10, 10, 9, 9, 11, 9, 
            3, 7, 10, 9, 11, 9, 11, 9, 11, 10, 
            9, 9, 9, 11, 14, 10, 11, 10, 4, 6, 
            4, 7, 10, 4, 8, 8, 7, 8, 8, 6, 
            8, 8, 3, 5, 8, 3, 11, 8, 8, 8, 
            8, 6, 7, 6, 8, 9, 11, 8, 9, 8, 
            6, 3, 5, 9, 0, 0
        }, {
            4, 7, 13, 9, 10, 11, 4, 6, 6, 6, 
            10, 4, 8, 4, 10, 11, 4, 10, 10, 10, 
            10, 10, 11, 10, 11, 4, 4, 9, 7, 9, 
            10, 12, 12, 12, 11, 12, 11, 11, 12, 11, 
            4, 7, 11, 10, 14, 13, 13, 11, 13, 11, 
            11, 12, 11, 11, 14, 13, 13, 11, 7, 10, 
            15, 12, 9, 5, 10, 9, 9, 9, 9, 8, 
            9, 9, 4, 6, 9, 4, 12, 9, 10, 9, 
            9, 7, 9, 8, 9, 9, 13, 10, 9, 9, 
            7, 4, 7, 9, 0, 0
        }
    };
    // glyph cell width and height for each font
    public static final byte glyphCellSizes[] = {
        14, 16, 15, 18
    };
    /**
     * Index 0 is read by the pause menu as the sound on/off switch; 1 means on.
     *
     * the array holds sound settings that is sound = on/off and vibration =
     * on/off
     */
    // 设置开关：[0] 控制音乐
    public int soundFlags[] = {
        1, 1
    };
    /**
     * MIDI player for the looping background music. updateMusic creates it the first time music is
     * switched on and keeps it for all later starts and stops.
     */
    public Player musicSound;
    public Player hitSound; // Currently playing sound
    /**
     * Resource stream behind musicSound. updateMusic treats a non-null stream as proof that the
     * player exists, both before reusing it and before stopping it.
     */
    public InputStream musicStream;
    /**
     * Resource stream behind hitSound. playHit opens a fresh one whenever it has to rebuild the
     * hit player.
     */
    public InputStream hitStream;
    /**
     * Ten general counters whose meaning depends on the screen. On screen 3 they drift by the
     * steps in ballPathY and wrap once they pass 350. On screen 4 the first three entries are set
     * by setPhase(4). setPhase(3) allocates the array, so screens 3 and 4 rely on that call having
     * run first.
     */
    public int scrnBonus[];
    /**
     * Per-entry step that update adds to scrnBonus on screen 3. An entry that wraps takes over a
     * neighbour's step, so the steps get shuffled over time.
     */
    public int ballPathY[];
    public int frameCount; // Frame counter
    /**
     * Selected row on menu screens, reused on play screens as a slow timer. paint adds one on
     * every repaint of screens 4 to 8, and the serve and end-of-point animations in update advance
     * only when menuRow is divisible by 2, 3, 4 or 5, so their pace follows repaints. The screen-3
     * pan keeps its current leg number here.
     */
    public int menuRow;
    /**
     * Short counter reused by several screens. It delays the screen-3 pan and is zeroed on pause
     * and resume. In setupCpuShot it counts consecutive returns to a player standing in the front
     * row of his half, so that every second or third such return can be replaced by a deep ball.
     */
    public int pauseTicks;
    /**
     * Holds the splash for 50 ticks while menuLevel is -1. On screens 6 and 7 it cycles 0..9 and
     * blinks the continue prompt.
     */
    public int animTimer;
    /**
     * Loop counter for the serve stance and end-of-point animations. On screen 7 it becomes 1 once
     * both players have walked to the net, and paint shows the result table only then.
     */
    public int cycleCount;
    public int ballX; // Ball X position
    public int ballY; // Ball Y position
    public int aimAngle; // Angle of the ball's flight
    /**
     * Start point of the current flight leg. updateBall places the ball legDistance along aimAngle
     * from here. When a leg ends it moves this point to the bounce, so the second leg starts where
     * the first one stopped.
     */
    public int legStartX;
    public int legStartY;
    /**
     * Ground point of the ball. updateBall sets it to the leg position before the arc lift is
     * added to ballY, so paint can draw the shadow on the court while the ball itself is raised.
     */
    public int shadowX;
    public int shadowY;
    /**
     * Distance already travelled along the current leg. updateBall clamps it to legLength so that
     * the leg ends exactly there.
     */
    public int legDistance;
    /**
     * Combined length of both legs of the current shot. The first leg ends at the bounce after
     * legLength, and the second leg then gets flightLength - legLength.
     */
    public int flightLength;
    /**
     * Length of the current leg, from rayLength between the leg's start and end along aimAngle. It
     * is also the divisor in updateBall's arc formula, so a 0 here makes that division throw, and
     * update's catch then skips the rest of the tick.
     */
    public int legLength;
    /**
     * Height of the current leg's arc in pixels. updateBall lifts the ball by arcHeight times the
     * sine of an angle running from 180 to 360, so the ball is highest at mid-leg.
     */
    public int arcHeight;
    /**
     * Player position in court pixels (the 240x320 area). His half lies below the net band at y
     * 165, and most movement checks keep him between y 191 and 310.
     */
    public int playerX = 155; // 0x009B
    public int playerY = 258; // 0x0102
    /**
     * Landing point of the current shot or serve. (0, 0) means nothing is recorded: scoreLanding
     * skips it, paint hides the bounce marker and the fault test in keyPressed ignores it.
     */
    public int targetX;
    public int targetY;
    /**
     * Ball position when the current shot began. canMove compares the player's bearing from here
     * with aimAngle to decide whether to snap him onto the aiming line.
     */
    public int shotStartX;
    public int shotStartY;
    /**
     * How far the opponent has run along opponentRunAngle from his home point. updateOpponentRun
     * caps it at opponentRunLength, and reaching the cap sets opponentArrived.
     */
    public int opponentRunProgress;
    /**
     * Length of the opponent's planned run, from rayLength between his home point and the spot
     * swing chose for him.
     */
    public int opponentRunLength;
    /**
     * Opponent position when the current run was planned. During the run his position is this
     * point plus the progress along opponentRunAngle.
     */
    public int opponentHomeX;
    public int opponentHomeY;
    /**
     * Bearing of the opponent's run in degrees. Screen y grows downward, so 90 points toward the
     * net. The bearing also picks his running animation.
     */
    public int opponentRunAngle;
    /**
     * Both start at -1.
     */
    public int faultTimer = -1;
    /**
     * Sub-screen on menus (-1 splash, 0 main, 1 options, 2 help, 3 about). It is also the
     * highlighted row of the pause menu (0..3), the step counter of the loading screen, and a
     * cycling counter on screen 3.
     */
    public int menuLevel = -1;
    public boolean paused; // True = game is paused
    /**
     * True while the player serves the current game. setPhase(6) flips it whenever a game is won,
     * and nextServePosition adds 2 to the serve position while it is false.
     */
    public boolean playerServing = true;
    public boolean ballToOpponent = false; // True while the ball travels to the opponent's side
    /**
     * Last scoring event, read by the point board: 0 a plain point, 1 or 2 a game to the player or
     * the CPU, 3 or 4 a set to the player or the CPU. Any nonzero value makes paint draw the
     * per-set columns instead of the point score.
     */
    public int gameResult = 0;
    /**
     * Points in the current game, where 0, 1, 2 and 3 stand for 0, 15, 30 and 40. 4 is advantage
     * or game, and 5 against 3 is a game won from advantage. setPhase(6) turns these counts into
     * text and games.
     */
    public byte playerPoints;
    public byte cpuPoints;
    /**
     * Sets won so far. The sum of both sides' counts is the index of the set being played in the
     * per-set arrays.
     */
    public byte playerSets;
    public byte cpuSets;
    /**
     * Games in the current set. setPhase(6) stores them in the per-set arrays and zeroes them when
     * one side reaches gamesPerSet.
     */
    public byte playerGames;
    public byte cpuGames;
    /**
     * A set is won by the first side to reach this many games.
     *
     * The settings keys keep gamesPerSet within 2..4, and setsPerMatch at 1, 3 or 5 when it starts odd.
     */
    public byte gamesPerSet = 2;
    /**
     * Number of sets in the match. A side that wins more than setsPerMatch / 2 sets wins the
     * match, which is 2 sets when setsPerMatch is 3.
     */
    public byte setsPerMatch = 1;
    /**
     * Games the CPU won in each finished set, indexed by set number. The match load allocates ten
     * slots, more than the five sets the setup screen allows.
     */
    public byte[] cpuSetGames;
    /**
     * Games the player won in each finished set, filled into the same slot as cpuSetGames.
     */
    public byte[] playerSetGames;
    /**
     * Flipped between 0 and 1 by each setPhase(6). On screen 6, 0 shows the opponent's win or lose
     * frames and 1 shows his walk frames, and update moves opponentY up one pixel per frame while
     * it is 1.
     */
    public int animStep;
    /**
     * Who won the last point: 1 the CPU, 2 the player, 0 none pending. It selects the end-of-point
     * animations, and update clears it once they have looped three times.
     */
    public byte pointWinner;
    /**
     * Row of the warm-up tables shown on screen 8. The star key cycles it through the four rows.
     */
    public int warmUpIndex;
    /**
     * Latch for nextServePosition: a call picks a new serve position only while this is true, and
     * the call clears it.
     */
    public boolean pointEnd = true;
    public byte shotPower; // Speed of the player's next shot, grows while aiming
    /**
     * Opponent step in pixels, set by applyDifficulty to 6, 7 or 8. His run toward the ball
     * advances opponentSpeed - 1 per move and his sideways slide opponentSpeed. The CPU shot and
     * serve code also divide by it, so it must not be 0.
     */
    public byte opponentSpeed;
    /**
     * Pixels the player moves per tick while a direction key is held; applyDifficulty sets it to
     * 6.
     */
    public byte playerSpeed;
    /**
     * State of the serve meter: 1 while powerLevel falls, 0 while it rises again, 2 once the serve
     * motion has started, and 3 as sendServe launches the ball.
     */
    public byte serveStage = 1;
    /**
     * Serve meter reading from 0 to 50, where lower means a stronger serve. Both serve setups use
     * 4 + (50 - powerLevel) / 5 as the ball's speed.
     */
    public byte powerLevel = 50;
    public byte direction = -1; // Last input action performed
    public byte swingSide; // Side the player swings from: 1 or 2
    /**
     * Digit key chosen during the serve motion. setupPlayerServe maps it to one of nine target
     * cells, and key 5 fills in KEY_NUM5, the centre cell, when no digit was chosen.
     */
    public byte queuedKey = -1;
    /**
     * Serve progress: 0 before the toss, 1 while the power meter runs or the CPU prepares, 2 once
     * the ball is in flight. paint draws the ball only in phase 2.
     */
    public byte servePhase;
    /**
     * Set to 1 by setupCpuServe and cleared by updateBall when the first leg ends, so the fault
     * test in keyPressed applies only during the serve's first leg.
     */
    public byte bounceFlag;
    public byte faultCount;
    public byte[] shotTable;
    public byte scrollDirection;
    public byte aiZone;
    public byte ballZone;
    public byte ballBounces;
    public byte opponentMoveDirection; // 1 = moving left, 2 = moving right
    public byte aimMode; // 0 = moving, 1 = aiming
    public byte endingCode;
    public byte servePosition; // 1, 2: the player serves (left, right half); 3, 4: the CPU
    public byte difficulty = 0;
    public byte pointMessage;
    public byte introShown;
    public int servePathIndex;
    public int groundIndex = 1;
    public int cpuBallSpeed;
    public int ballSpeed;
    public int baseSpeed;
    public int opponentX = 100;
    public int opponentY = 95;
    public int landingX;
    public int arcOffset;
    public int leftAngleLimit;
    public int rightAngleLimit;
    public int lastHitX;
    public int lastHitY;
    public Image[] fontImages;
    public Image arrowImage;
    public Image logoImage;
    public Image ballImage;
    public Image aboutImage;
    public Image ballShadowImage;
    public Image groundImage;
    public Image itemBar;
    public Image menuTextImage;
    public Image optionBarImage;
    public Image digitsImage;
    public Image splashImage;
    public Image arrowsImage;
    public Image[] bgImages;
    public Image bottomBarImage;
    public Image barImage3;
    public Image barImage4;
    public Image menuBackgroundImage;
    public Image headerImage;
    public Image playerSwingImage;
    public Image playerWaitImage;
    public Image playerLeftStrikeImage;
    public Image playerRightStrikeImage;
    public Image playerRunRightImage;
    public Image playerRunFrontImage;
    public Sprite playerRunRightSprite;
    public Sprite playerRunFrontSprite;
    public Image pointBoardImage;
    public Image aiRunForwardImage;
    public Sprite aiRunForwardSprite;
    public Image courtBannerImage;
    public Image diffSelectImage;
    public Image[] playerImages;
    public Image[] prSelectionAltImages;
    public int playerChoice;
    public String playerNames[] = {
        "NADAL", "FEDERER", "Roddik", "Agasi"
    };
    public String playerCountries[] = {
        "INDIA", "US", "Sweden", "Swis", "France"
    };
    public String playerHeights[] = {
        "170CM", "150CM", "160CM", "150CM", "175CM"
    };
    public String playerWeights[] = {
        "68KG", "70KG", "80KG", "60KG", "75KG"
    };
    public String playerStars[] = {
        "5", "4", "3", "8", "7"
    };
    public Image playerWinImage;
    public Image playerLoseImage;
    public Image playerMatchEndImage;
    public Image backswingImage;
    public Image aiHitBeforeServiceImage;
    public Image aiLoseImage;
    public Image aiWinImage;
    public Image aiWalkImage;
    public Image aiWalkFrontImage;
    public Image[] playerWarmUpImages;
    public Image[] aiWarmUpImages;
    public Image aiSwingImage;
    public Image aiWaitingImage;
    public Image aiLeftStrikeImage;
    public Image aiRightStrikeImage;
    public Image aiRunRightImage;
    public Image hitEffectImage;
    public Image bounceImage;
    public Sprite aiRunRightSprite;
    /**
     * Same -1 starting value as faultTimer and menuLevel.
     *
     * Animation frames start at -1, which the drawing code treats like frame 0 where it clamps at
     * 0.
     */
    public int animFrameA = -1;
    public int animFrameB = -1;
    public byte playerAnimState;
    public int opponentAnimState;
    /**
     * 0 draws via paintMenu, 1 is loading and logo, 2 is the match setup menu, 3 is the court
     * only, 4 to 8 are play, 9 is player info, and 11 is the bracket. Any other value leaves only
     * the green fill.
     */
    public byte screenState = 0; // Current screen state, 5 = playing
    public int[][] ballPositions;
    public int[][] ballTrail;
    // per-frame clip widths, strip offsets and vertical raises of the player's swing animation
    public static final int playerSwingWidths[] = {
        18, 22, 30, 24, 28, 21, 24, 22, 23, 18
    };
    public static final int playerSwingOffsets[] = {
        0, 18, 40, 70, 96, 124, 145, 169, 191, 214, 
        232
    };
    public static final int playerSwingRaises[] = {
        5, 5, 5, 5, 5, 5, 9, 8, 6, 5
    };
    public static final int playerLeftStrikeWidths[] = {
        30, 25, 26, 43, 28, 24, 19, 24, 27, 27
    };
    /**
     * Entry i is the sum of playerLeftStrikeWidths[0..i-1]: 0, 30, 30+25=55, 55+26=81. Changing one width
     * shifts every later offset, so edit both tables together.
     */
    public static final int playerLeftStrikeOffsets[] = {
        0, 30, 55, 81, 124, 152, 176, 195, 219, 246
    };
    public static final int playerLeftStrikeRaises[] = {
        4, 4, 5, 6, 7, 4, -1, 0, 2, 2
    };
    public static final int playerRightStrikeWidths[] = {
        31, 24, 22, 26, 31, 37, 25, 29, 23
    };
    /**
     * Running sums of playerRightStrikeWidths: 0, 31, 31+24=55, 55+22=77. Both tables have nine entries.
     */
    public static final int playerRightStrikeOffsets[] = {
        0, 31, 55, 77, 103, 134, 171, 196, 225
    };
    public static final int playerRightStrikeRaises[] = {
        9, 9, 9, 9, 14, 18, 17, 16, 18
    };
    public static final int playerRunRightWidths[] = {
        43, 33, 26, 33, 38, 32, 26, 36
    };
    /**
     * Running sums of playerRunRightWidths: 0, 43, 43+33=76. Same length as playerRunRightWidths.
     */
    public static final int playerRunRightOffsets[] = {
        0, 43, 76, 102, 135, 173, 205, 231
    };
    public static final int playerRunRightRaises[] = {
        -5, -5, -5, -5, -5, -5, -5, -5
    };
    public static final int playerRunRightShifts[] = {
        10, 3, 0, 3, 6, 1, 2, 3
    };
    public static final int playerRunRightSpriteWidths[] = {
        36, 26, 32, 38, 33, 26, 33, 43
    };
    /**
     * Running sums of playerRunRightSpriteWidths, with one extra entry: the final 267 is the total of all eight
     * values.
     */
    public static final int playerRunRightSpriteOffsets[] = {
        0, 36, 62, 94, 132, 165, 191, 224, 267
    };
    public static final int playerRunRightSpriteRaises[] = {
        -5, -7, -6, -5, -6, -7, -5
    };
    public static final int playerRunFrontWidths[] = {
        18, 20, 21, 18, 18
    };
    /**
     * Running sums of playerRunFrontWidths: 0, 18, 38, 59, 77. The extra last entry, 95, is the total.
     */
    public static final int playerRunFrontOffsets[] = {
        0, 18, 38, 59, 77, 95
    };
    public static final int playerRunFrontRaises[] = {
        0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 
        0, 0
    };
    public static final int playerRunFrontShifts[] = {
        0, 1, 1, 4, 1
    };
    public static final int playerRunFrontSpriteWidths[] = {
        18, 18, 21, 20, 18
    };
    /**
     * Running sums of playerRunFrontSpriteWidths: 0, 18, 36, 57, 77. The extra last entry, 95, is the total.
     */
    public static final int playerRunFrontSpriteOffsets[] = {
        0, 18, 36, 57, 77, 95
    };
    public static final int playerRunFrontSpriteRaises[] = {
        0, 0, 0, 0, 0
    };
    public static final int playerRunFrontSpriteShifts[] = {
        1, 4, 1, 1, 0
    };
    public static final int playerLoseWidths[] = {
        22, 24, 26, 29, 30, 33
    };
    /**
     * Running sums of playerLoseWidths. The extra last entry, 164, is the total of all six.
     */
    public static final int playerLoseOffsets[] = {
        0, 22, 46, 72, 101, 131, 164
    };
    public static final int playerLoseRaises[] = {
        0, 0, 0, 0, 0, 0
    };
    public static final int playerLoseShifts[] = {
        0, -1, -7, -7, 0, -2
    };
    public static final int playerWinWidths[] = {
        32, 32, 33, 31, 32, 32, 32, 30, 31, 31, 
        31, 31, 31
    };
    public static final int playerWinOffsets[] = {
        0, 32, 64, 97, 128, 160, 192, 224, 254, 285, 
        316, 347, 378
    };
    public static final int playerWinRaises[] = {
        0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 
        0, 0, 0, 0
    };
    public static final int playerWinShifts[] = {
        0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 
        0, 0, 0, 0
    };
    public static final int playerServeWidths[] = {
        29, 31, 30
    };
    /**
     * Running sums of playerServeWidths: 0, 29, 29+31=60. The extra last entry, 90, is the total.
     */
    public static final int playerServeOffsets[] = {
        0, 29, 60, 90
    };
    public static final int playerServeRaises[] = {
        0, 0, 0
    };
    public static final int playerServeShifts[] = {
        -2, 0, -1
    };
    public static final int playerMatchEndWidths[] = {
        19, 21, 21, 20, 20, 20, 20, 21, 22, 20, 
        20, 20, 21, 21, 21
    };
    /**
     * Running sums of playerMatchEndWidths: 0, 19, 19+21=40. Same length, with no total entry.
     */
    public static final int playerMatchEndOffsets[] = {
        0, 19, 40, 61, 81, 101, 121, 141, 162, 184, 
        204, 224, 245, 266, 287
    };
    public static final int playerWarmUpWidths[][] = {
        {
            26, 21, 25, 25, 23, 25, 25, 24, 23, 24, 
            26
        }, {
            34, 36, 18, 20, 18, 20, 17, 14
        }, {
            20, 19, 18, 18, 17, 19, 18, 19
        }, {
            19, 19, 18, 18, 19, 19, 19, 20
        }
    };
    /**
     * Row r holds the running sums of playerWarmUpWidths row r. Rows 0, 1 and 3 carry one extra entry,
     * the row total (267, 177, 151). Row 2 has the same length as its source and stops at 129.
     */
    public static final int playerWarmUpOffsets[][] = {
        {
            0, 26, 47, 72, 97, 120, 145, 170, 194, 217, 
            241, 267
        }, {
            0, 34, 70, 88, 108, 126, 146, 163, 177
        }, {
            0, 20, 39, 57, 75, 92, 111, 129
        }, {
            0, 19, 38, 56, 74, 93, 112, 131, 151
        }
    };
    public static final int aiSwingWidths[] = {
        9, 10, 15, 15, 17, 14, 15, 16, 22, 14, 
        16
    };
    /**
     * Running sums of aiSwingWidths: 0, 9, 9+10=19. Same length, with no total entry.
     */
    public static final int aiSwingOffsets[] = {
        0, 9, 19, 34, 49, 66, 80, 95, 111, 133, 
        147
    };
    public static final int aiSwingRaises[] = {
        -5, -5, -5, -5, -5, -5, -5, -5, -5, -5, 
        -5
    };
    public static final int aiLeftStrikeWidths[] = {
        13, 16, 18, 24, 36, 25, 18, 18, 16, 20
    };
    /**
     * Running sums of aiLeftStrikeWidths. The extra last entry, 204, is the total.
     */
    public static final int aiLeftStrikeOffsets[] = {
        0, 13, 29, 47, 71, 107, 132, 150, 168, 184, 
        204
    };
    public static final int aiLeftStrikeRaises[] = {
        4, 4, 4, 4, 4, 4, 4, 4, 4, 4
    };
    public static final int aiRightStrikeWidths[] = {
        14, 16, 18, 20, 23, 17, 19, 18, 25, 22
    };
    /**
     * Running sums of aiRightStrikeWidths: 0, 14, 30, 48. The extra last entry, 192, is the total.
     */
    public static final int aiRightStrikeOffsets[] = {
        0, 14, 30, 48, 68, 91, 108, 127, 145, 170, 
        192
    };
    public static final int aiRightStrikeRaises[] = {
        10, 10, 10, 10, 10, 10, 10, 10, 10, 10
    };
    public static final int aiRunRightWidths[] = {
        37, 33, 29, 29, 35, 30, 25, 30
    };
    /**
     * Running sums of aiRunRightWidths. The extra last entry, 248, is the total.
     */
    public static final int aiRunRightOffsets[] = {
        0, 37, 70, 99, 128, 163, 193, 218, 248
    };
    public static final int aiRunRightRaises[] = {
        -3, -3, -3, -2, 0, -2, -4, -2
    };
    public static final int aiRunRightSpriteWidths[] = {
        30, 25, 30, 35, 29, 29, 33, 37
    };
    /**
     * Running sums of aiRunRightSpriteWidths: 0, 30, 55, 85. The extra last entry, 248, is the total.
     */
    public static final int aiRunRightSpriteOffsets[] = {
        0, 30, 55, 85, 120, 149, 178, 211, 248
    };
    public static final int aiRunRightSpriteRaises[] = {
        -1, -3, -1, 1, -1, -2, -2, -2
    };
    public static final int aiLoseWidths[] = {
        28, 21, 33, 31, 30, 32, 31, 29, 29, 27
    };
    /**
     * Running sums of aiLoseWidths: 0, 28, 28+21=49. Same length, with no total entry.
     */
    public static final int aiLoseOffsets[] = {
        0, 28, 49, 82, 113, 143, 175, 206, 235, 264
    };
    public static final int aiWinWidths[] = {
        24, 24, 22, 22, 24, 24, 22, 24, 22, 24, 
        25, 22, 23
    };
    /**
     * Running sums of aiWinWidths. The extra last entry, 302, is the total of all 13.
     */
    public static final int aiWinOffsets[] = {
        0, 24, 48, 70, 92, 116, 140, 162, 186, 208, 
        232, 257, 279, 302
    };
    public static final int aiWalkWidths[] = {
        12, 14, 15, 14, 15, 15, 15, 15, 15, 14, 
        14, 14, 15, 14, 15, 14, 15, 14, 14, 14, 
        15, 14, 15, 14
    };
    public static final int aiWalkOffsets[] = {
        0, 13, 27, 42, 56, 71, 86, 101, 116, 131, 
        145, 159, 173, 188, 202, 217, 231, 246, 260, 274, 
        288, 303, 317, 332
    };
    public static final int aiWalkFrontWidths[] = {
        13, 14, 14, 15, 14, 14, 14, 14, 16, 15, 
        15, 14, 15, 14, 14, 14, 14, 15, 15, 15, 
        15, 16, 14
    };
    /**
     * Running sums of aiWalkFrontWidths: 0, 13, 13+14=27. Same length, with no total entry.
     */
    public static final int aiWalkFrontOffsets[] = {
        0, 13, 27, 41, 56, 70, 84, 98, 112, 128, 
        143, 158, 172, 187, 201, 215, 229, 243, 258, 273, 
        288, 303, 319
    };
    public static final int aiRunForwardWidths[] = {
        19, 19, 18, 18
    };
    /**
     * Running sums of aiRunForwardWidths: 0, 19, 38, 56.
     */
    public static final int aiRunForwardOffsets[] = {
        0, 19, 38, 56
    };
    public static final int aiRunForwardRaises[] = {
        0, 0, 0, 0
    };
    public static final int aiRunForwardShifts[] = {
        0, 0, 0, 0
    };
    public static final int aiRunForwardSpriteWidths[] = {
        18, 18, 19, 19
    };
    /**
     * Running sums of aiRunForwardSpriteWidths. The extra last entry, 74, is the total.
     */
    public static final int aiRunForwardSpriteOffsets[] = {
        0, 18, 36, 55, 74
    };
    public static final int aiRunForwardSpriteRaises[] = {
        0, 0, 0, 0
    };
    public static final int aiRunForwardSpriteShifts[] = {
        0, 0, 0, 0
    };
    public static final int aiServeWidths[] = {
        11, 11, 15, 15, 15, 15, 15, 15, 15, 15, 
        16, 15, 11
    };
    /**
     * Running sums of aiServeWidths: 0, 11, 22, 22+15=37. The extra last entry, 184, is the
     * total.
     */
    public static final int aiServeOffsets[] = {
        0, 11, 22, 37, 52, 67, 82, 97, 112, 127, 
        142, 158, 173, 184
    };
    public static final int aiWarmUpWidths[][] = {
        {
            19, 23, 25, 29, 15, 14, 19, 16
        }, {
            17, 17, 17, 16, 14, 15, 14, 15, 15, 18, 
            16
        }, {
            15, 15, 15, 16, 18, 16, 17, 14, 14, 15, 
            15, 15, 16, 18, 16, 17, 15
        }, {
            19, 22, 26, 30, 30, 30, 16, 31, 16, 23, 
            17, 16
        }
    };
    public static final int aiWarmUpShifts[][] = {
        {
            0, 5, 9, 13, 0, 0, 0, 0, 0, 0, 
            0, 0, 0
        }, {
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 
            0, 0, 0
        }, {
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 
            0, 0, 0
        }, {
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 
            0, 0, 0
        }
    };
    /**
     * Row r holds the running sums of aiWarmUpWidths row r, e.g. row 0: 0, 19, 19+23=42. Rows 1 to 3
     * end with the row total; row 0 has the same length as its source.
     */
    public static final int aiWarmUpOffsets[][] = {
        {
            0, 19, 42, 67, 96, 111, 125, 144
        }, {
            0, 17, 34, 51, 67, 81, 96, 110, 125, 140, 
            158, 174
        }, {
            0, 15, 30, 45, 61, 79, 95, 112, 126, 140, 
            155, 170, 185, 201, 219, 235, 252, 267
        }, {
            0, 19, 41, 67, 97, 127, 157, 173, 204, 220, 
            243, 260, 276
        }
    };
    public StringBuffer scoreBuffer;
    public String playerPointsText = "0";
    public String cpuPointsText = "0";
    public String gameOverText;
    public long startTime;
    public long elapsedSeconds;
    public long elapsedTime;
    public byte elapsedMinutes;
    public byte elapsedHours;
    /**
     * The four rows are equal but are separate arrays, so writing into one row leaves the others
     * unchanged.
     *
     * Each row ends with 0, and the intro scan in update() stops on that 0. A row must keep a
     * trailing 0, or its counter would run off the end of the row.
     */
    public int[][] introRows = {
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
    /**
     * Entry i equals -2*i, from 0 down to -10.
     *
     * These are the starting counters for the intro rows. A negative value delays a row by that
     * many steps before it starts moving.
     */
    public byte[] introCounters = {
        0, -2, -4, -6, -8, -10
    };
    public byte introState = 0;
    public byte blinkTick = 0;
    public byte playerSwingPhase;
    public byte opponentSwingPhase;
    public int playerBallDistance;
    public int opponentBallDistance;
    public byte swingTrigger; // 1 = opponent swings, 2 = player swings
    public byte hitEffectVisible;
    public byte hitEffectFrame;
    public byte bounceMarkFrame;
    public int opponentArrived; // 1 once the opponent has reached the ball line
    public int[] courtTimings;
    public int[] courtSpeeds;
    public int[] courtBounces;
    public int[] courtWinds;
    /**
     * Blank finals: every constructor must assign sineTable and angles exactly once, and
     * neither can be reassigned afterwards. Their elements can still be written.
     */
    // Sine of 0..90 degrees, scaled by 16384
    public final short[] sineTable;
    // Tangent of 0..45 degrees, scaled by 1024
    public final short[] angles;

    // Unused frame tables and about-screen lines
    static
    {
        int zeroTable12[] = {
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 
            0, 0
        };
        int extraWidthsA[] = {
            20, 23, 21, 19, 20, 21, 22, 22, 22, 21, 
            22, 21, 22, 21, 20
        };
        int extraOffsetsA[] = {
            0, 20, 43, 64, 83, 103, 124, 146, 168, 190, 
            211, 233, 254, 276, 297
        };
        int extraWidthsB[] = {
            26, 26, 26, 26, 26, 26, 26, 26, 26, 26
        };
        int extraOffsetsB[] = {
            0, 26, 52, 78, 104, 130, 156, 177, 203, 229
        };
        int extraShiftsB[] = {
            -15, -14, -14, -14, -14, -15, -15, -15, -14, -15
        };
        int zeroTable10[] = {
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0
        };
        int zeroTable14[] = {
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 
            0, 0, 0, 0
        };
        int zeroTable42A[] = {
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 
            0, 0
        };
        int zeroTable42B[] = {
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 
            0, 0
        };
        String aboutLines[] = {
            "ABOUT", "DESIGN AND ", "DEVELOPED BY ", "SAMPLE GAMES STUDIO ", "HELP & SUPPORT AT ", " www.gamestudio.example"
        };
    }

    public TennisCanvas(TennisMidlet midlet) {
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

        angles = new short[] {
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

        try {
            logoImage = Image.createImage( "/res/logo.png");
            ballImage = Image.createImage( "/res/ball.png");
        } catch ( IOException ioexception) {
            ioexception.printStackTrace();
        }

        loadSettings();
        shadowX = 20;
        legStartX = 100;
        legStartY = 300;
        aimAngle = 180;

        updateViewOffset();

        // Set initial game state
        screenState = 1;

        // Start game loop thread
        gameThread = new Thread( this);
        // The loop thread starts last, so run() sees every field set above, including screenState 1.
        gameThread.start();

    }


    /**
     * Returns false after snapping the player onto the aiming line when the
     * player already stands roughly in the aimed direction and close to the
     * target; returns true when the player may keep moving freely.
     */
    private boolean canMove() {
        int aimedAngle = angleBetweenSafe(shotStartX, shotStartY,
                                            playerX, playerY);
        int targetAngle = angleBetweenSafe(playerX, playerY,
                                               targetX, targetY);
        int computedDistance = rayLengthCheck(playerX, playerY,
                                              targetX, targetY,
                                              targetAngle);
        int angleDiff = Math.abs(aimedAngle - aimAngle);
        
        if (angleDiff > 8 || ballToOpponent || computedDistance >= 30) {
            return true;
        }
        
        aimedAngle = angleBetweenSafe(shotStartX, shotStartY,
                                        playerX, playerY);
        int adjustedDist = rayLengthCheck(shotStartX, shotStartY,
                                                  playerX, playerY,
                                                  aimedAngle);
        // Place the player on the aiming line at the same distance from home
        playerX = shotStartX + (adjustedDist * cosOf(aimAngle) >> 14);
        playerY = shotStartY + (adjustedDist * sinOf(aimAngle) >> 14);
        aimMode = 1;
        return false;
    }


    /**
     * Distance from the ball to the player.
     */
    private int distanceToPlayer() {
        int ballAngle = angleBetweenSafe(ballX, ballY, playerX, playerY);
        return Math.abs(rayLengthCheck(ballX, ballY, playerX, playerY, ballAngle));
    }


    /**
     * Distance from the ball to the opponent.
     */
    private int distanceToOpponent() {
        int aimedAngle = angleBetweenSafe(ballX, ballY, opponentX, opponentY);
        return Math.abs(rayLengthCheck(ballX, ballY, opponentX, opponentY, aimedAngle));
    }


    /**
     * Compares the given angle with the angle from the given point to the player.
     *
     * @return false if the angle is greater than the angle to the player
     */
    private boolean isInReach(int x, int y, int angle) {
        // True when angle is less than or equal to the angle from (x, y) to the player.
        if (angle > angleBetweenSafe(x, y, playerX, playerY)) {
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

        if (ballToOpponent && ballY < 165) {
            hitSide = Math.abs(ballPosX - hitterX) < 30 && Math.abs(ballPosY - (hitterY - 15)) < 20 ? 2 : 0;
        } else if (!ballToOpponent && ballY > 165) {
            hitSide = Math.abs(ballPosX - hitterX) < 30 && Math.abs(ballPosY - hitterY) < 20 ? 1 : 0;
        }

        switch (hitSide) {
        case 0:
            return false;
        case 1:
            // The swing side is chosen only once while swingSide is 0: 1 when the ball is
            // right of the hitter, else 2.
            if (ballY > 165 && swingSide == 0) {
                swingSide = (byte)((ballPosX > hitterX) ? 1 : 2);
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
    private void applyAction() {
        // Only 6, 7 and KEY_NUM5 clear pendingKey here; any other key is still pending after it
        // is handled.
        switch (pendingKey) {
        case -111: // No key pending
            return;

        case 6:
        case 7:
            pendingKey = -111;
            break;

        default:
            boolean inHitZone = checkHitZone(ballX, ballY, playerX, playerY);

            switch (pendingKey) {
            case KEY_NUM0:
                // A shot is played only from below Y 270 and inside the hit box; direction
                // becomes 0 either way.
                if (!paused && playerY > 270) {
                    if (!inHitZone) {
                        direction = 0;
                        break;
                    }
                    direction = 0;
                    swing(direction);
                }
                break;

            case KEY_NUM1: // Up-left
                if (screenState != 5 || paused || inHitZone) break;
                if (aimMode == 0 && canMove()) {
                    if (playerY > 191) playerY -= playerSpeed;
                    // The side walls at X 0 and 230 may be crossed only while the ball is beyond
                    // them (X under 20 or over 220) and ballBounces is 1 or less.
                    if (playerX > 0 || (ballX < 20 && ballBounces <= 1))
                        playerX -= playerSpeed;
                } else if (aimMode == 1 && shotPower < 15 && (frameCount & 2) == 0)
                    shotPower++;
                direction = 1;
                break;

            case KEY_NUM2: // Up
                if (screenState == 5 && !paused) {
                    playerBallDistance = distanceToPlayer();
                    if (playerBallDistance > 60) playerAnimState = 6;

                    if (!inHitZone) {
                        if (playerY > 191 && aimMode == 0 && canMove())
                            playerY -= playerSpeed;
                        else if (aimMode == 1 && shotPower < 15 && (frameCount & 2) == 0)
                            shotPower++;
                        direction = 2;
                    }
                }
                break;

            case KEY_NUM3: // Up-right
                if (screenState != 5 || paused || inHitZone) break;
                if (aimMode == 0 && canMove()) {
                    if (playerY > 191) playerY -= playerSpeed;
                    if (playerX < 230 || (ballX > 220 && ballBounces <= 1))
                        playerX += playerSpeed;
                } else if (aimMode == 1 && shotPower < 15 && (frameCount & 2) == 0)
                    shotPower++;
                direction = 3;
                break;

            case KEY_NUM4: // Left
                if (screenState == 4 && !paused) {
                    if (servePhase == 0) {
                        boolean canMoveLeft = false;
                        switch (servePosition) {
                        case 1: if (playerX > 35)  canMoveLeft = true; break;
                        case 2: if (playerX > 135) canMoveLeft = true; break;
                        }
                        if (canMoveLeft) playerX -= 5;
                    } else {
                        // In state 4 with servePhase not 0, left and right are passed on as
                        // keyPressed(-5) with queuedKey KEY_NUM4.
                        queuedKey = KEY_NUM4;
                        keyPressed(-5);
                    }
                } else if (screenState == 5 && !paused) {
                    playerBallDistance = distanceToPlayer();
                    if (playerBallDistance > 60) playerAnimState = 4;
                    if (!inHitZone) {
                        // The left limit is X -10, the right limit X 260 and the bottom Y 310,
                        // except while the ball is beyond that limit and ballBounces is 1 or less.
                        if (playerX <= -10 && (ballX >= 20 || ballBounces > 1) ||
                            aimMode != 0 || !canMove()) {
                            if (aimMode == 1 && shotPower < 15 && (frameCount & 2) == 0)
                                shotPower++;
                        } else
                            playerX -= playerSpeed;
                        direction = 4;
                    }
                }
                break;

            case KEY_NUM5:
                pendingKey = -111;
                break;

            case KEY_NUM6: // Right
                if (screenState == 4 && !paused) {
                    if (servePhase == 0) {
                        boolean canMoveRight = false;
                        switch (servePosition) {
                        case 1: if (playerX < 105) canMoveRight = true; break;
                        case 2: if (playerX < 205) canMoveRight = true; break;
                        }
                        if (canMoveRight) playerX += 5;
                    } else {
                        queuedKey = KEY_NUM4;
                        keyPressed(-5);
                    }
                } else if (screenState == 5 && !paused) {
                    playerBallDistance = distanceToPlayer();
                    if (playerBallDistance > 60) playerAnimState = 5;
                    if (!inHitZone) {
                        if (playerX >= 260 && (ballX <= 220 || ballBounces > 1) ||
                            aimMode != 0 || !canMove()) {
                            if (aimMode == 1 && shotPower < 15 && (frameCount & 2) == 0)
                                shotPower++;
                        } else
                            playerX += playerSpeed;
                        direction = 6;
                    }
                }
                break;

            case KEY_NUM7: // Down-left
                if (screenState != 5 || paused || inHitZone) break;
                if (aimMode == 0 && canMove()) {
                    if (playerY < 310 || (ballX > 220 && ballBounces <= 1))
                        playerY += playerSpeed;
                    if (playerX > 0 || (ballX < 20 && ballBounces <= 1))
                        playerX -= playerSpeed;
                } else if (aimMode == 1 && shotPower < 15 && (frameCount & 2) == 0)
                    shotPower++;
                direction = 7;
                break;

            case KEY_NUM8: // Down
                if (screenState == 5 && !paused) {
                    playerBallDistance = distanceToPlayer();
                    if (playerBallDistance > 60) playerAnimState = 7;
                    if (!inHitZone) {
                        if (playerY >= 310 && (ballY <= 300 || ballBounces > 1) ||
                            aimMode != 0 || !canMove()) {
                            if (aimMode == 1 && shotPower < 15 && (frameCount & 2) == 0)
                                shotPower++;
                        } else
                            playerY += playerSpeed;
                        direction = 8;
                    }
                }
                break;

            case KEY_NUM9: // Down-right
                if (screenState != 5 || paused || inHitZone) break;
                if (aimMode == 0 && canMove()) {
                    if (playerY < 310 || (ballY > 300 && ballBounces <= 1))
                        playerY += playerSpeed;
                    if (playerX < 230 || (ballX > 220 && ballBounces <= 1))
                        playerX += playerSpeed;
                } else if (aimMode == 1 && shotPower < 15 && (frameCount & 2) == 0)
                    shotPower++;
                direction = 9;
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
    private void updateOpponentRun() {
        // Only update on even frames
        if ((frameCount & 1) != 0) return;

        if (ballToOpponent) {
            if (ballY >= 165 || opponentY - 10 + 15 >= 165) {
                return;
            }
            if (targetX < 190 && targetX >= 48 && targetY > 102
                    && (opponentArrived == 0 || opponentArrived == 1)) {
                opponentRunProgress += opponentSpeed - 1;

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

                opponentRunProgress = (opponentRunProgress > opponentRunLength) ? opponentRunLength : opponentRunProgress;

                opponentX = opponentHomeX + (opponentRunProgress * cosOf(opponentRunAngle) >> 14);
                opponentY = opponentHomeY + (opponentRunProgress * sinOf(opponentRunAngle) >> 14);
                return;
            }
            return;
        }

        if (opponentArrived != 0) return;

        if (opponentMoveDirection == 1) {
            opponentX -= opponentSpeed;
            if (opponentX >= landingX) return;

            opponentX = landingX;
            opponentMoveDirection = 0;
            landingX = 0;

            if (opponentAnimState == 4 || opponentAnimState == 5 || opponentAnimState == 7 || opponentAnimState == 6)
                opponentAnimState = 0;
        } else if (opponentMoveDirection == 2) {
            opponentX += opponentSpeed;
            if (opponentX <= landingX) return;

            opponentX = landingX;
            opponentMoveDirection = 0;
            landingX = 0;

            if (opponentAnimState == 4 || opponentAnimState == 5 || opponentAnimState == 7 || opponentAnimState == 6)
                opponentAnimState = 0;
        }
    }


    /**
     * Starts the opponent's swing once he has reached the ball on his side,
     * then advances his animation.
     */
    private void updateOpponentSwing() {
        if (opponentArrived == 1 && ballY < 160) {
            if (playerSwingPhase == 2 && opponentSwingPhase == 2 && !ballToOpponent) {
                opponentSwingPhase = 3;
                playerSwingPhase = 0;
                animFrameB = 0;
                animFrameA = 0;
            }
            
            opponentBallDistance = distanceToOpponent();

            if (opponentRunLength - opponentRunProgress < 35 && opponentSwingPhase == 0) {
                opponentAnimState = (isInReach(ballX, ballY, aimAngle) ? 3 : 2);
                opponentSwingPhase = 1;
                animFrameB = 0;
            } else if (swingTrigger == 1) {
                swingTrigger = 0;

                if (opponentSwingPhase == 0) {
                    animFrameB = 0;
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
                animFrameB = (animFrameB + 1) % 9;
                return;
            }
            break;

        case 1:
            if (animFrameB >= 0 && animFrameB < 9) {
                if (frameCount % 3 == 0 &&
                    (animFrameB != 6 || animFrameB == 6 && frameCount % 5 == 0)) {
                    animFrameB++;
                    return;
                }
                break;
            }
            animFrameB = 0;
            opponentAnimState = 0;
            playerAnimState = 0;
            return;

        // --- Swings ---
        case 2:
            if (opponentBallDistance < 60 && animFrameB < 3 && opponentSwingPhase == 1 ||
                opponentSwingPhase == 2) {
                if (animFrameB >= 0 && animFrameB < 9) {
                    animFrameB++;
                    return;
                }
                // Swing finished: go on moving the way he was moving
                switch (opponentMoveDirection) {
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
                animFrameB = 0;
                animFrameA = 0;
                opponentArrived = 0;
                playerSwingPhase = 0;
                opponentSwingPhase = 3;
                return;
            }
            break;

        case 3:
            if (opponentBallDistance < 60 && animFrameB < 3 && opponentSwingPhase == 1 ||
                opponentSwingPhase == 2) {
                if (animFrameB >= 0 && animFrameB < 9) {
                    animFrameB++;
                    return;
                }
                opponentAnimState = 0;
                switch (opponentMoveDirection) {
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
                animFrameB = 0;
                animFrameA = 0;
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
                animFrameB = (animFrameB + 1) % 7;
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
                animFrameB = (animFrameB + 1) % 3;
                return;
            }
            break;
        }
    }


    /**
     * Starts the player's swing once the ball is on his side and close,
     * then advances his animation.
     */
    private void updatePlayerSwing() {
        if (ballY > 160) {
            if (playerSwingPhase == 2 && opponentSwingPhase == 2 && ballToOpponent) {
                opponentSwingPhase = 0;
                playerSwingPhase = 3;
                animFrameB = 0;
                animFrameA = 0;
            }
            
            playerBallDistance = distanceToPlayer();

            if (playerBallDistance < 60 && playerSwingPhase == 0) {
                playerAnimState = (byte)(isInReach(ballX, ballY, aimAngle) ? 3 : 2);
                playerSwingPhase = 1;
                animFrameA = 0;
            } else if (swingTrigger == 2) {
                swingTrigger = 0;

                if (playerSwingPhase == 0) {
                    animFrameA = 0;
                    playerAnimState = (byte)(isInReach(ballX, ballY, aimAngle) ? 3 : 2);
                }
                playerSwingPhase = 2;
            }
        }
        switch (playerAnimState) {

        // --- Idle ---
        case 0:
            if (frameCount % 2 == 0) {
                animFrameA = (animFrameA + 1) % 4;
            }
            return;

        case 1:
            if (animFrameA >= 0 && animFrameA < 9) {
                if (frameCount % 3 == 0) {
                    animFrameA++;
                }
                return;
            }
            animFrameA = 0;
            opponentAnimState = 0;
            playerAnimState = 0;
            return;

        // --- Swings ---
        case 2:
            if (playerBallDistance < 45 && animFrameA < 3 && playerSwingPhase == 1 ||
                playerSwingPhase == 2) {
                if (animFrameA >= 0 && animFrameA < 9) {
                    animFrameA++;
                    return;
                }
                break;
            }
            return;

        case 3:
            if (playerBallDistance < 45 && animFrameA < 3 && playerSwingPhase == 1 ||
                playerSwingPhase == 2) {
                if (animFrameA >= 0 && animFrameA < 8) {
                    animFrameA++;
                    return;
                }
                break;
            }
            return;

        // --- Running ---
        case 4:
        case 5:
            if (frameCount % 2 == 0) {
                animFrameA = (animFrameA + 1) % 7;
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
                animFrameA = (animFrameA + 1) % 5;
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
        animFrameB = 0;
        animFrameA = 0;
        playerSwingPhase = 3;
        opponentSwingPhase = 0;
    }


    /**
     * Updates the elapsed game time (seconds, minutes, hours).
     */
    private void updateElapsedTime() {
        elapsedSeconds = (System.currentTimeMillis() - startTime) / 1000L;
        elapsedMinutes = (byte)(elapsedSeconds / 60L % 60L);
        elapsedHours = (byte)(elapsedSeconds / 3600L);
    }


    private void update() {
        try {
            switch (screenState) {
                case 0:
                    switch (menuLevel) {
                        case -1:
                            // menuLevel -1 is a 50-tick hold before the intro scan starts.
                            if (animTimer < 50) {
                                animTimer++;
                                break;
                            } else {
                                animTimer = 0;
                                menuLevel = 0;
                                break;
                            }
                        case 0:
                            if (introState != 0) {
                                break;
                            } else {
                                if (frameCount % 3 != 0) {
                                    break;
                                } else {
                                    // Each row's counter in introCounters starts at 0 or below. A
                                    // negative counter is a delay that counts up to 0 first. A
                                    // counter at 0 or above moves forward until it reaches the 0
                                    // that ends its introRows row. This runs on every third
                                    // frame, so row 3, which starts at -6, begins moving 18 frames
                                    // after row 0.
                                    if (introCounters[0] >= 0) {
                                        if (introCounters[0] < introRows[0].length && introRows[0][introCounters[0]] != 0) {
                                            introCounters[0]++;
                                        }
                                    } else {
                                        introCounters[0]++;
                                    }
                                    if (introCounters[1] >= 0) {
                                        if (introCounters[1] < introRows[1].length && introRows[1][introCounters[1]] != 0) {
                                            introCounters[1]++;
                                        }
                                    } else {
                                        introCounters[1]++;
                                    }
                                    if (introCounters[2] >= 0) {
                                        if (introCounters[2] < introRows[2].length && introRows[2][introCounters[2]] != 0) {
                                            introCounters[2]++;
                                        }
                                    } else {
                                        introCounters[2]++;
                                    }
                                    if (introCounters[3] >= 0) {
                                        // When row 3 can no longer move, the intro cue is done and
                                        // introState becomes 1. This stops all the row counters.
                                        if (introCounters[2] < introRows[2].length && introRows[3][introCounters[3]] != 0) {
                                            introCounters[3]++;
                                            break;
                                        } else {
                                            introState = 1;
                                            break;
                                        }
                                    } else {
                                        introCounters[3]++;
                                        break;
                                    }
                                }
                            }
                        case 1:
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
                    if (introShown == 1) {
                        // match resources are set up one step per tick
                        menuRow++;
                        switch (menuLevel) {
                            case 1:
                                if (ballTrail != null) {
                                    ballTrail = null;
                                }
                                if (cpuSetGames != null) {
                                    cpuSetGames = null;
                                }
                                if (playerSetGames != null) {
                                    playerSetGames = null;
                                }
                                ballTrail = new int[4][2];
                                cpuSetGames = new byte[10];
                                playerSetGames = new byte[10];
                                shotTable = new byte[10];
                                leftAngleLimit = angleBetweenSafe(53, 105, 20, 290);
                                rightAngleLimit = angleBetweenSafe(184, 105, 216, 290);
                                ballSpeed = 0;
                                applyDifficulty();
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
                                    aiSwingImage = Image.createImage("/res/AI/AIService.png");
                                    aiLeftStrikeImage = Image.createImage("/res/AI/AI_Left_Strike.png");
                                    aiRightStrikeImage = Image.createImage("/res/AI/AI_Right_Strike.png");
                                    aiRunRightImage = Image.createImage("/res/AI/AI_Right_Running.png");
                                    aiRunRightSprite = new Sprite(aiRunRightImage);
                                    // These running sprites are drawn flipped left to right.
                                    aiRunRightSprite.setTransform(Sprite.TRANS_MIRROR);
                                    aiWalkImage = Image.createImage("/res/AI/AI_Walk.png");
                                    aiWalkFrontImage = Image.createImage("/res/AI/AI_Walk_Front.png");
                                    aiRunForwardImage = Image.createImage("/res/AI/Ai_RunningForward.png");
                                    aiRunForwardSprite = new Sprite(aiRunForwardImage);
                                    aiRunForwardSprite.setTransform(Sprite.TRANS_MIRROR);
                                    playerSwingImage = Image.createImage("/res/Player/PrService.png");
                                    playerWaitImage = Image.createImage("/res/Player/PRWaiting.png");
                                    playerLeftStrikeImage = Image.createImage("/res/Player/PR_Left_Strike.png");
                                    playerRightStrikeImage = Image.createImage("/res/Player/PR_Right_Strike.png");
                                    playerRunRightImage = Image.createImage("/res/Player/PR_Right_Running.png");
                                    playerRunRightSprite = new Sprite(playerRunRightImage);
                                    playerRunRightSprite.setTransform(Sprite.TRANS_MIRROR);
                                    playerRunFrontImage = Image.createImage("/res/Player/PR_Front_Running.png");
                                    playerRunFrontSprite = new Sprite(playerRunFrontImage);
                                    playerRunFrontSprite.setTransform(Sprite.TRANS_MIRROR);
                                    playerWinImage = Image.createImage("/res/Player/PR_Win_Clap.png");
                                    backswingImage = Image.createImage("/res/Player/Player_hitBatWithBall.png");
                                    aiHitBeforeServiceImage = Image.createImage("/res/AI/AI_HITBAT_WITH_BALL_BeforeSERVICE.png");
                                    playerLoseImage = Image.createImage("/res/Player/PR_Lose_BatDown.png");
                                    playerMatchEndImage = Image.createImage("/res/Player/PR_Walk.png");
                                    Image.createImage("/res/Player/PR_Walk_Front.png");
                                }
                                break;
                            case 3:
                                if (aiWarmUpImages == null) {
                                    aiWarmUpImages = new Image[4];
                                    playerWarmUpImages = new Image[4];
                                    aiWarmUpImages[0] = Image.createImage("/res/AI/Ai_WarmUps0.png");
                                    aiWarmUpImages[1] = Image.createImage("/res/AI/Ai_WarmUps1.png");
                                    aiWarmUpImages[2] = Image.createImage("/res/AI/Ai_WarmUps2.png");
                                    aiWarmUpImages[3] = Image.createImage("/res/AI/Ai_WarmUps0.png");
                                    playerWarmUpImages[0] = Image.createImage("/res/Player/PR_WarmUps0.png");
                                    playerWarmUpImages[1] = Image.createImage("/res/Player/PR_WarmUps1.png");
                                    playerWarmUpImages[2] = Image.createImage("/res/Player/PR_WarmUps2.png");
                                    playerWarmUpImages[3] = Image.createImage("/res/Player/PR_WarmUps3.png");
                                    Image.createImage("/res/pitch.png");
                                    Image.createImage("/res/ballPitch.png");
                                    arrowImage = Image.createImage("/res/arrow.png");
                                }
                                if (groundImage != null) {
                                    groundImage = null;
                                }
                                groundImage = Image.createImage(new StringBuffer().append("/res/ground").append(groundIndex)
                                        .append(".png").toString());
                                break;
                            default:
                                break;
                        }
                        // The match load leaves for screen 3 on the tick menuLevel reaches 16.
                        // After step 3 the ticks only count up, and step 3 happens on the tick
                        // menuLevel is 3.
                        if (menuLevel == 16) {
                            screenState = 3;
                            setPhase(screenState);
                        }
                        menuLevel++;
                        break;
                    }
                    if (menuLevel <= 20) {
                        // menu resources are loaded in stages, every other tick
                        menuLevel++;
                        if (menuLevel % 2 != 0) {
                            return;
                        } else {
                            // Only even menuLevel values get here, so each stage runs on more
                            // than one tick: 6 and 8 give stage 1, 10, 12 and 14 give stage 2, 16
                            // and 18 give stage 3, and 2, 4 and 20 match no stage. The null checks
                            // keep each stage's images from being loaded twice.
                            switch (menuLevel / 5) {
                                case 1:
                                    if (fontImages == null) {
                                        courtTimings = new int[8];
                                        courtSpeeds = new int[8];
                                        courtBounces = new int[8];
                                        courtWinds = new int[8];
                                        courtTimings[0] = 120;
                                        courtSpeeds[0] = 100 + Math.abs(random.nextInt() % 164);
                                        for (byte i = 0; i < courtTimings.length; i++) {
                                            courtTimings[i] = courtTimings[0];
                                            courtSpeeds[i] = courtSpeeds[0];
                                        }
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
                                            splashImage = Image.createImage("/res/splash.png");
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
                                            menuBackgroundImage = Image.createImage("/res/bgMenu.png");
                                            headerImage = Image.createImage("/res/bar1.png");
                                            bottomBarImage = Image.createImage("/res/bar2.png");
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
                                            menuTextImage = Image.createImage("/res/text1.png");
                                            optionBarImage = Image.createImage("/res/text2.png");
                                            digitsImage = Image.createImage("/res/nums.png");
                                            hitEffectImage = Image.createImage("/res/rings1.png");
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
                    // This is reached once menuLevel passes 20, so the menu load is finished.
                    // Setting introShown to 1 makes the next entry into screen 1 run the match load
                    // instead.
                    introShown = 1;
                    menuLevel = -1;
                    screenState = 0;
                    updateMusic();
                    break;
                case 2:
                    if (frameCount % 4 != 0) {
                        break;
                    } else {
                        blinkTick++;
                        break;
                    }
                case 3:
                    // menuLevel cycles from 0 to 449 on this screen.
                    menuLevel = (menuLevel + 1) % 450;
                    // scrnBonus and ballPathY must both hold at least 10 entries. An entry that
                    // passes 350 wraps back to its own index and takes its step from a neighbour:
                    // entry 0 takes entry 2's step, and every other entry takes the step of the
                    // one before it.
                    for (int i = 0; i < 10; i++) {
                        scrnBonus[i] += ballPathY[i];
                        if (scrnBonus[i] > 350) {
                            scrnBonus[i] = i;
                            ballPathY[i] = ballPathY[i > 0 ? i - 1 : i + 2];
                        }
                    }
                    pauseTicks += 4;
                    if (pauseTicks > 120) {
                        // The pan moves one pixel per tick in four legs, with menuRow holding the
                        // current leg. First cameraX goes down to -41, then cameraY goes
                        // down to -41, then cameraX goes up to 41. Last, both return to 0 and
                        // the rally screen starts its clock.
                        if (menuRow == 0) {
                            cameraX--;
                            if (cameraX < -40) {
                                menuRow = 1;
                                break;
                            } else {
                                return;
                            }
                        } else if (menuRow == 1) {
                            cameraY--;
                            if (cameraY < -40) {
                                menuRow = 2;
                                break;
                            } else {
                                return;
                            }
                        } else if (menuRow == 2) {
                            cameraX++;
                            if (cameraX > 40) {
                                menuRow = 3;
                                break;
                            } else {
                                return;
                            }
                        } else if (menuRow == 3) {
                            if (cameraY < 0) {
                                cameraY++;
                            }
                            if (cameraX > 0) {
                                cameraX--;
                            }
                            if (cameraY < 0 || cameraX > 0) {
                                return;
                            } else {
                                menuRow = 4;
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
                        // The clock text is rebuilt as "elapsedHours:minutes", with minutes padded
                        // to two digits. For example, 3 and 7 give "3:07", and 0 minutes gives
                        // "00".
                        scoreBuffer = scoreBuffer.delete(0, scoreBuffer.length());
                        scoreBuffer = scoreBuffer.append(new StringBuffer().append("").append(elapsedHours).append(":").toString());
                        scoreBuffer = scoreBuffer.append(elapsedMinutes == 0 ? "00" : elapsedMinutes < 10 ? new StringBuffer().append("0").append(elapsedMinutes).toString() : new StringBuffer().append("").append(elapsedMinutes).toString());
                        if (opponentAnimState == 0) {
                            if (frameCount % 2 == 0) {
                                animFrameB = (animFrameB + 1) % 9;
                            }
                        } else if (playerAnimState == 0 && frameCount % 2 == 0) {
                            animFrameA = (animFrameA + 1) % 9;
                        }
                    }
                    if (playerAnimState == 1) {
                        if (servePhase == 0) {
                            if (menuRow % 3 == 0 && animFrameA < 2) {
                                animFrameA++;
                                cycleCount++;
                            } else {
                                cycleCount++;
                                if (cycleCount > 20) {
                                    animFrameA = 0;
                                    cycleCount = 0;
                                }
                            }
                        }
                    } else if (opponentAnimState == 1 && servePhase == 1) {
                        if (menuRow % 4 == 0 && animFrameB < 12) {
                            animFrameB++;
                            cycleCount++;
                        } else {
                            cycleCount++;
                            if (cycleCount > 60) {
                                animFrameB = 0;
                                cycleCount = 0;
                            }
                        }
                    }
                    if (!paused && frameCount % 2 == 0 && (servePhase == 1 || servePhase == 2)) {
                        scrollDirection = 0;
                        if (serveStage == 0) {
                            // powerLevel swings between 50 and 0 in steps of 2, but it skips the
                            // values from 2 to 8. Counting down, 10 goes straight to 0. Counting
                            // up, 0 goes straight to 10. A start value that is not even and above
                            // 10 would never meet 50 or 0, and the phase would never flip.
                            powerLevel = (byte) (powerLevel == 0 ? 10 : powerLevel + 2);
                            if (powerLevel == 50) {
                                serveStage = 1;
                                if (playerAnimState == 1) {
                                    servePhase = 0;
                                    animFrameA = 0;
                                }
                                animFrameA = 0;
                                animFrameB = 0;
                            }
                        } else if (serveStage == 1) {
                            powerLevel = (byte) (powerLevel == 10 ? 0 : powerLevel - 2);
                            if (powerLevel == 0) {
                                serveStage = 0;
                            }
                        } else if (serveStage == 3 || serveStage == 2) {
                            if (servePosition > 2) {
                                if (animFrameB != 4 || frameCount % 10 == 0) {
                                    animFrameB++;
                                }
                                if (ballPositions != null && animFrameB < ballPositions.length) {
                                    ballX = ballPositions[animFrameB][0];
                                    ballY = ballPositions[animFrameB][1];
                                    shadowX = ballX;
                                    shadowY = ballY;
                                }
                                if (animFrameB > 6) {
                                    menuRow++;
                                    sendServe();
                                }
                            } else {
                                if (animFrameA == 5) {
                                    if (frameCount % 10 == 0) {
                                        animFrameA++;
                                    }
                                } else {
                                    animFrameA++;
                                }
                                servePathIndex++;
                                if (ballPositions != null && servePathIndex < ballPositions.length) {
                                    ballX = ballPositions[servePathIndex][0];
                                    ballY = ballPositions[servePathIndex][1];
                                    shadowX = ballX;
                                    shadowY = ballY;
                                }
                                if (animFrameA > 5) {
                                    menuRow++;
                                    sendServe();
                                }
                            }
                        }
                    }
                    // scrnBonus[2] selects which side's value is lowered by 10 on each tick.
                    if (scrnBonus[2] == 0) {
                        scrnBonus[0] -= 10;
                    } else {
                        scrnBonus[1] -= 10;
                    }
                    break;
                case 5:
                    if (paused) {
                        return;
                    }
                    updateElapsedTime();
                    updatePlayerSwing();
                    updateOpponentSwing();
                    if ((frameCount & 1) != 0) {
                        return;
                    } else {
                        updateOpponentRun();
                        updateBall();
                        if (hitEffectVisible == 1) {
                            if (hitEffectFrame < 5) {
                                hitEffectFrame++;
                            } else {
                                hitEffectVisible = 0;
                                hitEffectFrame = 0;
                            }
                        }
                        if (ballBounces == 1 && targetX != 0 && targetY != 0) {
                            // bounceMarkFrame keeps cycling from 0 to 5 while the ball is in play and a
                            // target is set.
                            if (bounceMarkFrame < 5) {
                                bounceMarkFrame++;
                            } else {
                                bounceMarkFrame = 0;
                            }
                        }
                        break;
                    }
                case 6:
                case 7:
                    if (screenState == 6) {
                        // The end-of-point animation advances only on even values of menuRow.
                        if (menuRow % 2 == 0) {
                            if (pointWinner == 1) {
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
                                    // sends KEY_NUM5, as if the player had
                                    // pressed '5' to go on.
                                    if (cycleCount > 2) {
                                        animFrameB = 0;
                                        cycleCount = 0;
                                        pointWinner = 0;
                                        keyPressed(KEY_NUM5);
                                    }
                                }
                            } else if (pointWinner == 2) {
                                if (animFrameA < 12) {
                                    animFrameA++;
                                } else {
                                    animFrameA = 0;
                                    cycleCount++;
                                    if (cycleCount > 2) {
                                        animFrameB = 0;
                                        cycleCount = 0;
                                        pointWinner = 0;
                                        keyPressed(KEY_NUM5);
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
                        if (menuRow % 4 == 0) {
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
                    animTimer = (animTimer + 1) % 10;
                    ballTrail[0][0] = (ballTrail[0][0] + 1) % 1000;
                    // scrollDirection 1 scrolls cameraX up by 3 until it reaches 0 or more.
                    // scrollDirection 2 scrolls it down by 3 until it reaches 0 or less. Either
                    // way, the scroll then stops.
                    if (scrollDirection == 0) {
                        return;
                    } else if (scrollDirection == 1) {
                        cameraX += 3;
                        if (cameraX < 0) {
                            return;
                        } else {
                            scrollDirection = 0;
                            break;
                        }
                    } else if (scrollDirection != 2) {
                        return;
                    } else {
                        cameraX -= 3;
                        if (cameraX > 0) {
                            return;
                        } else {
                            scrollDirection = 0;
                            break;
                        }
                    }
                case 8:
                    // warmUpIndex must be a valid row of both playerWarmUpWidths and aiWarmUpWidths. Each
                    // frame counter wraps at the length of its own row. The counters advance only
                    // while cycleCount is below 6, and only on ticks where menuRow is a multiple of
                    // 5.
                    if (menuRow % 5 == 0 && cycleCount < 6) {
                        animFrameA = (animFrameA + 1) % playerWarmUpWidths[warmUpIndex].length;
                        animFrameB = (animFrameB + 1) % aiWarmUpWidths[warmUpIndex].length;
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


    // Sets the CPU parameters for the chosen difficulty
    private void applyDifficulty() {
        if (difficulty == 0) {
            baseSpeed = 12;
            shotPower = 7;
            opponentSpeed = 6;
        } else if (difficulty == 1) {
            baseSpeed = 12;
            shotPower = 7;
            opponentSpeed = 7;
        } else if (difficulty == 2) {
            baseSpeed = 12;
            shotPower = 9;
            opponentSpeed = 8;
        } else {
            // Any other value leaves baseSpeed, shotPower, opponentSpeed and playerSpeed unchanged.
            return;
        }
        playerSpeed = 6;
    }


    // Picks the next serve position (1..4) once a point has ended
    private void nextServePosition() {
        // A second call does nothing until pointEnd is true again. A nonzero servePosition is first cut
        // to its parity and then incremented, so successive points alternate between 1 and 2. For
        // example, 2 becomes 0 and then 1, and 3 becomes 1 and then 2. When playerServing is false, 2 is
        // added, giving 3 or 4, and servePhase becomes 1.
        if (pointEnd) {
            if (servePosition != 0) {
                servePosition = (byte) (servePosition % 2 == 0 ? 0 : 1);
            }
            servePosition++;
            if (!playerServing) {
                servePosition += 2;
            }
            if (servePosition > 2) {
                servePhase = 1;
            } else {
                servePhase = 0;
            }
            pointEnd = false;
        }
    }


    /**
     * Applies the state changes for the given phase. The parameter shadows the field, and only
     * phase 6 writes this.screenState, through its nested call with 7.
     */
    private void setPhase(byte phase) {
        switch (phase) {
            case 0:
                menuRow = 0;
                menuLevel = 0;
                cpuPoints = 0;
                playerPoints = 0;
                cpuGames = 0;
                playerGames = 0;
                cpuSets = 0;
                playerSets = 0;
                cpuPointsText = "0";
                playerPointsText = "0";
                introRows = new int[][]{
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
                introCounters = new byte[]{
                    0, -2, -4, -6
                };
                introState = 0;
                updateMusic();
                break;
            case 1:
                menuRow = 0;
                playerPoints = 0;
                cpuPoints = 0;
                playerSets = 0;
                cpuSets = 0;
                playerGames = 0;
                cpuGames = 0;
                menuLevel = 0;
                break;
            case 2:
                pauseTicks = 0;
                menuRow = 0;
                menuLevel = 0;
                cameraX = 0;
                cameraY = 0;
                animFrameA = 0;
                animFrameB = 0;
                ballToOpponent = false;
                break;
            case 3:
                {
                    // Unused values; drawing them still advances the random generator
                    int[] randomValues = {
                        Math.abs(random.nextInt() % 240), Math.abs(random.nextInt() % 240),
                        Math.abs(random.nextInt() % 240), Math.abs(random.nextInt() % 240),
                        Math.abs(random.nextInt() % 240), Math.abs(random.nextInt() % 240),
                        Math.abs(random.nextInt() % 240), Math.abs(random.nextInt() % 240),
                        Math.abs(random.nextInt() % 240), Math.abs(random.nextInt() % 240)
                    };
                    scrnBonus = new int[]{
                        10, 5, 0, 2, 9, 5, 20, 7, 20, 0
                    };
                    ballPathY = new int[]{
                        2, 1, 3, 1, 2, 3, 2, 1, 1, 3
                    };
                    elapsedHours = 0;
                    elapsedMinutes = 0;
                    elapsedSeconds = 0L;
                    startTime = 0L;
                    elapsedTime = 0L;
                    menuRow = 0;
                    // scoreBuffer must be non-null here; the call empties the existing buffer rather
                    // than making a new one.
                    scoreBuffer = scoreBuffer.delete(0, scoreBuffer.length());
                    break;
                }

            case 4:
                {
                    pendingKey = -111;
                    queuedKey = -1;
                    animFrameA = 0;
                    servePathIndex = 0;
                    animFrameB = 0;
                    scrnBonus[0] = 240;
                    scrnBonus[1] = 320;
                    // random.nextInt() % 2 lies in -1..1, so its absolute value is always 0 or 1.
                    scrnBonus[2] = Math.abs(random.nextInt() % 2);
                    menuLevel = 0;
                    menuRow = 0;
                    bounceFlag = 0;
                    endingCode = 0;
                    swingSide = 0;
                    ballPositions = new int[10][2];
                    nextServePosition();
                    // This is set straight after the advance, so the next nextServePosition call,
                    // from here or from phase 8, picks a new position.
                    pointEnd = true;
                    switch (servePosition) {
                        case 1:
                            shadowX = 85;
                            ballX = 85;
                            shadowY = 253;
                            ballY = 253;
                            playerX = 58;
                            playerY = 258;
                            opponentX = 140;
                            opponentY = 95;
                            ballToOpponent = true;
                            lastHitX = playerX;
                            lastHitY = playerY;
                            legStartX = ballX;
                            legStartY = ballY;
                            aimAngle = 230;
                            ballSpeed = ballPositions.length;
                            for (byte idx = 0; idx < ballSpeed; idx++) {
                                ballPositions[idx][0] = 27 + playerX + ballPositions[idx][0];
                                ballPositions[idx][1] = ballY + ballPositions[idx][1];
                            }

                            opponentAnimState = 0;
                            playerAnimState = 1;
                            opponentSwingPhase = 0;
                            playerSwingPhase = 3;
                            powerLevel = 50;
                            serveStage = 1;
                            break;

                        case 2:
                            shadowX = 185;
                            ballX = 185;
                            shadowY = 253;
                            ballY = 253;
                            playerX = 155;
                            playerY = 258;
                            opponentX = 60;
                            opponentY = 95;
                            ballToOpponent = true;
                            lastHitX = playerX;
                            lastHitY = playerY;
                            legStartX = ballX;
                            legStartY = ballY;
                            aimAngle = 230;
                            ballSpeed = ballPositions.length;
                            for (byte idx = 0; idx < ballSpeed; idx++) {
                                ballPositions[idx][0] = 27 + playerX + ballPositions[idx][0];
                                ballPositions[idx][1] = ballY + ballPositions[idx][1];
                            }

                            opponentAnimState = 0;
                            playerAnimState = 1;
                            opponentSwingPhase = 0;
                            playerSwingPhase = 3;
                            powerLevel = 50;
                            serveStage = 1;
                            break;

                        case 3:
                            shadowX = 62;
                            ballX = 62;
                            shadowY = 84;
                            ballY = 84;
                            opponentX = ballX + 25;
                            opponentY = 95;
                            playerX = 195;
                            playerY = 258;
                            ballToOpponent = false;
                            legStartX = ballX;
                            legStartY = ballY;
                            aimAngle = 230;
                            ballSpeed = ballPositions.length;
                            for (byte idx = 0; idx < ballSpeed; idx++) {
                                ballPositions[idx][0] = 27 + opponentX + ballPositions[idx][0];
                                ballPositions[idx][1] = ballY + ballPositions[idx][1];
                            }

                            opponentAnimState = 1;
                            playerAnimState = 0;
                            opponentSwingPhase = 3;
                            playerSwingPhase = 0;
                            powerLevel = 50;
                            serveStage = 1;
                            break;

                        case 4:
                            shadowX = 160;
                            ballX = 160;
                            shadowY = 84;
                            ballY = 84;
                            opponentX = ballX + 25;
                            opponentY = 95;
                            playerX = 115;
                            playerY = 258;
                            ballToOpponent = false;
                            legStartX = ballX;
                            legStartY = ballY;
                            aimAngle = 230;
                            ballSpeed = ballPositions.length;
                            for (byte idx = 0; idx < ballSpeed; idx++) {
                                ballPositions[idx][0] = 27 + opponentX + ballPositions[idx][0];
                                ballPositions[idx][1] = ballY + ballPositions[idx][1];
                            }

                            opponentAnimState = 1;
                            playerAnimState = 0;
                            opponentSwingPhase = 3;
                            playerSwingPhase = 0;
                            powerLevel = 50;
                            serveStage = 1;
                            break;

                        default:
                            powerLevel = 50;
                            serveStage = 1;
                            break;
                    }
                }
                break;

            case 5:
                menuLevel = 0;
                pauseTicks = 0;
                scrnBonus[0] = 0;
                scrnBonus[1] = 0;
                scrnBonus[2] = 0;
                break;

            case 6:
                {
                    animStep = (animStep + 1) % 2;
                    animFrameB = 0;
                    cycleCount = 0;
                    animFrameA = 0;
                    opponentAnimState = 0;
                    playerAnimState = 0;
                    targetX = 0;
                    targetY = 0;
                    elapsedTime = System.currentTimeMillis();
                    applyDifficulty();
                    // ballTrail must already be allocated, or this line throws.
                    ballTrail[0][0] = 0;

                    // Game won: the server changes and the points restart
                    if (playerPoints == 4 && cpuPoints < 3) {
                        // Each won game flips playerServing, and that moves later serve positions between
                        // the 1..2 pair and the 3..4 pair in nextServePosition.
                        playerServing = !playerServing;
                        playerGames++;
                        playerPoints = 0;
                        cpuPoints = 0;
                        gameResult = 1;
                    } else if (cpuPoints == 4 && playerPoints < 3) {
                        playerServing = !playerServing;
                        cpuGames++;
                        playerPoints = 0;
                        cpuPoints = 0;
                        gameResult = 2;
                    } else if (playerPoints == 5 && cpuPoints == 3) {
                        playerServing = !playerServing;
                        playerGames++;
                        playerPoints = 0;
                        cpuPoints = 0;
                        gameResult = 1;
                    } else if (cpuPoints == 5 && playerPoints == 3) {
                        playerServing = !playerServing;
                        cpuGames++;
                        playerPoints = 0;
                        cpuPoints = 0;
                        gameResult = 2;
                    } else if (cpuPoints == 4 && playerPoints == 4) {
                        // Back to deuce
                        cpuPoints = 3;
                        playerPoints = 3;
                    }

                    // playerPointsText holds the player's score text and cpuPointsText holds the CPU's score text.
                    // After a game is won, both counters are 0, so the scores show "0".
                    if (playerPoints == 4 && cpuPoints == 3) {
                        playerPointsText = " ADV";
                        cpuPointsText = "40";
                    } else if (playerPoints == 3 && cpuPoints == 4) {
                        playerPointsText = "40";
                        cpuPointsText = "ADV";
                    } else if (playerPoints <= 3 || cpuPoints <= 3) {
                        switch (playerPoints) {
                            case 0:
                                playerPointsText = "0";
                                break;
                            case 1:
                                playerPointsText = "15";
                                break;
                            case 2:
                                playerPointsText = "30";
                                break;
                            case 3:
                                playerPointsText = "40";
                                break;
                            default:
                                break;
                        }
                        switch (cpuPoints) {
                            case 0:
                                cpuPointsText = "0";
                                break;
                            case 1:
                                cpuPointsText = "15";
                                break;
                            case 2:
                                cpuPointsText = "30";
                                break;
                            case 3:
                                cpuPointsText = "40";
                                break;
                            default:
                                break;
                        }
                    }

                    // Set won: record its games
                    if (cpuGames == gamesPerSet) {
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
                    switch (servePosition) {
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
                        endingCode = 6;
                        this.screenState = 7;
                        setPhase(this.screenState);
                        pointMessage = 5;
                    } else if (playerSets > setsPerMatch / 2) {
                        gameOverText = "GAME OVER \n YOU WON THE MATCH";
                        endingCode = 6;
                        this.screenState = 7;
                        setPhase(this.screenState);
                        pointMessage = 6;
                    } else if (cpuSets + playerSets >= setsPerMatch) {
                        if (cpuSets > playerSets) {
                            gameOverText = "GAME OVER \n YOU LOSE";
                            endingCode = 6;
                            this.screenState = 7;
                            setPhase(this.screenState);
                            pointMessage = 5;
                        } else {
                            gameOverText = "GAME OVER \n YOU WON THE MATCH";
                            endingCode = 6;
                            this.screenState = 7;
                            setPhase(this.screenState);
                            pointMessage = 6;
                        }
                    }

                    if (cpuGames < gamesPerSet && playerGames < gamesPerSet) {
                        break;
                    }
                    cpuGames = 0;
                    playerGames = 0;
                    break;
                }

            case 7:
                playerAnimState = 9;
                opponentAnimState = 9;
                playerX = 115;
                opponentX = 115;
                break;

            case 8:
                {
                    pendingKey = -111;
                    animFrameA = 0;
                    animFrameB = 0;
                    nextServePosition();
                    switch (servePosition) {
                        case 1:
                            playerX = 58;
                            playerY = 258;
                            opponentX = 140;
                            opponentY = 95;
                            break;

                        case 2:
                            playerX = 155;
                            playerY = 258;
                            opponentX = 60;
                            opponentY = 95;
                            break;

                        case 3:
                            shadowX = 62;
                            ballX = 62;
                            shadowY = 84;
                            ballY = 84;
                            opponentX = ballX + 25;
                            opponentY = 95;
                            playerX = 195;
                            playerY = 258;
                            break;

                        case 4:
                            shadowX = 160;
                            ballX = 160;
                            shadowY = 84;
                            ballY = 84;
                            opponentX = ballX + 25;
                            opponentY = 95;
                            playerX = 115;
                            playerY = 258;
                            break;

                        default:
                            break;
                    }
                    swingTrigger = 0;
                    faultCount = 0;
                    break;
                }

            default:
                break;
        }
    }


    public final void run() {
        Thread thread = Thread.currentThread();
        while (thread == gameThread) {
            frameCount++;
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
    private boolean scoreLanding() {
        int leftAngle = angleBetweenSafe(53, 105, targetX, targetY);
        int rightAngle = angleBetweenSafe(184, 105, targetX, targetY);
        boolean scored = false;
        // A zero coordinate means no landing has been recorded, and setPhase(6) resets both
        // coordinates to 0. Past 290 the player scores and above 34 the CPU scores, with no angle
        // test. In the 165..190 band, and when targetX is exactly 120, nothing is scored.
        if (targetX > 0 && targetY > 0) {
            if (targetY > 290) {
                playerPoints++;
                pointWinner = 2;
                scored = true;
            } else if (targetY < 34) {
                cpuPoints++;
                pointWinner = 1;
                scored = true;
            } else if (targetY < 165) {
                if (targetX < 120 && leftAngle > leftAngleLimit) {
                    cpuPoints++;
                    pointWinner = 1;
                    scored = true;
                } else if (targetX > 120 && rightAngle < rightAngleLimit) {
                    cpuPoints++;
                    pointWinner = 1;
                    scored = true;
                }
            } else if (targetY > 190) {
                if (targetX < 120 && leftAngle > leftAngleLimit) {
                    playerPoints++;
                    pointWinner = 2;
                    scored = true;
                } else if (targetX > 120 && rightAngle < rightAngleLimit) {
                    playerPoints++;
                    pointWinner = 2;
                    scored = true;
                }
            }
        }
        return scored;
    }


    public final void hideNotify() {
        // As with the soft keys, the pause start is kept so the match clock leaves it out.
        if (!paused) {
            elapsedTime = System.currentTimeMillis();
        }
        paused = true;
    }


    public final void showNotify() {}


    // Clamps the view offset to 0..40
    private void updateViewOffset() {
        // For example, cameraX 130 gives an offset of 10.
        if (cameraX < 120) {
            viewOffset = 0;
        } else if (cameraX > 160) {
            viewOffset = 40;
        } else {
            viewOffset = cameraX - 120;
        }
    }


	public final void paint(Graphics g)
	{
		g.setColor(0);
		g.fillRect(0, 0, screenWidth, screenHeight);
		g.translate(this.courtX - this.viewOffset, courtY - scrollY);
		g.setClip(0, 0, 240, 320);

		g.setColor(0x61AD1C);
		g.fillRect(0, 0, 240, 320);

		switch(screenState)
		{
		case 0:
			this.paintMenu(g);
			return;

		case 1:
			// loading screen with progress bar
			if(introShown == 1)
			{
				g.drawImage(menuBackgroundImage, 0, 53, 20);
				g.drawImage(headerImage, 0, 0, 20);
				g.drawImage(bottomBarImage, 0, 295, 20);
				g.setClip(0, 0, 240, 320);
				drawText("...", g, 45, 305, 0, 240, 1);
				g.setClip(74, 305, 92, 15);
				g.drawImage(this.menuTextImage, 74, 245, 20);
				g.setClip(0, 0, 240, 320);
				g.setColor(0);
				g.fillRect(48, 283, 128, 8);
				g.setColor(14682121);
				// The black track is 128 px wide, and the fill grows 8 px per step after a 2-px
				// start, so menuLevel 15 gives 122 px.
				g.fillRect(48, 283, 2 + menuLevel * 8, 8);
				g.setColor(15962175);
				g.fillRect(48, 284, 2 + menuLevel * 8, 6);
				g.setColor(16568177);
				g.fillRect(48, 285, 2 + menuLevel * 8, 4);
				return;
			}

			// In this state menuLevel is a loading counter. Past 52 the sound prompt replaces
			// the logo.
			if(menuLevel > 52)
			{
				g.setColor(0);
				g.fillRect(0, 0, 240, 320);
				drawText(" Do u wana sound?", g, 0, 160, 0, 240, 1);
				drawText("YES", g, 0, 305, 0, 240, 0);
				drawText("NO", g, 215, 305, 0, 240, 0);
				return;
			}

			g.setColor(0xffffff);
			g.fillRect(0, 0, 240, 320);
			g.drawImage(logoImage, 240 - logoImage.getWidth() >> 1, 320 - logoImage.getHeight() >> 1, 20);
			return;

		case 2:
			g.drawImage(menuBackgroundImage, 0, 53, 20);
			g.drawImage(headerImage, 0, 0, 20);
			g.drawImage(bottomBarImage, 0, 295, 20);
			g.drawImage(courtBannerImage, 240 - courtBannerImage.getWidth() >> 1, 80, 20);
			g.drawImage(diffSelectImage, 240 - diffSelectImage.getWidth() >> 1, 184, 20);
			g.drawImage(bgImages[groundIndex], 30, 93, 20);
			g.setClip(122, 121, 92, 15);
			// Shows text row 11 + groundIndex of the strip. For groundIndex 1 the strip is
			// drawn at 121 - 180 = -59, so the clip shows strip rows 180 to 195.
			g.drawImage(this.menuTextImage, 122, 121 - 15 * (11 + groundIndex), 20);
			g.setClip(25, 202, 136, 16);
			g.drawImage(optionBarImage, 25, 202, 20);
			g.setClip(25, 230, 136, 16);
			g.drawImage(optionBarImage, 25, 214, 20);
			g.setClip(25, 258, 136, 16);
			g.drawImage(optionBarImage, 25, 226, 20);
			g.setClip(0, 0, 240, 320);

			switch(difficulty)
			{
			case 0:
				g.setClip(124, 206, 100, 15);
				g.drawImage(this.menuTextImage, 124, 86, 20);
				break;

			case 1:
				g.setClip(124, 206, 100, 15);
				g.drawImage(this.menuTextImage, 124, 71, 20);
				break;

			case 2:
				g.setClip(124, 206, 100, 15);
				g.drawImage(this.menuTextImage, 124, 56, 20);
				break;

			default:
				break;
			}

			this.drawNumber(setsPerMatch, 163, 233, g);
			this.drawNumber(gamesPerSet, 163, 259, g);

			// blinking selection arrows around the current menu row
			switch(menuRow)
			{
			case 0:
				if(blinkTick % 2 == 0)
				{
					g.setClip(114, 119, 12, 18);
					g.drawImage(this.arrowsImage, 114, 119, 20);
					g.setClip(211, 119, 12, 18);
					g.drawImage(this.arrowsImage, 199, 119, 20);
				}
				else
				{
					g.setClip(112, 119, 12, 18);
					g.drawImage(this.arrowsImage, 112, 119, 20);
					g.setClip(213, 119, 12, 18);
					g.drawImage(this.arrowsImage, 201, 119, 20);
				}
				break;

			case 1:
				if(blinkTick % 2 == 0)
				{
					g.setClip(124, 203 + (menuRow - 1) * 35, 12, 18);
					g.drawImage(this.arrowsImage, 124, 203 + (menuRow - 1) * 35, 20);
					g.setClip(205, 203 + (menuRow - 1) * 35, 12, 18);
					g.drawImage(this.arrowsImage, 193, 203 + (menuRow - 1) * 35, 20);
				}
				else
				{
					g.setClip(122, 203 + (menuRow - 1) * 35, 12, 18);
					g.drawImage(this.arrowsImage, 122, 203 + (menuRow - 1) * 35, 20);
					g.setClip(208, 203 + (menuRow - 1) * 35, 12, 18);
					g.drawImage(this.arrowsImage, 196, 203 + (menuRow - 1) * 35, 20);
				}
				break;

			case 2:
				if(blinkTick % 2 == 0)
				{
					g.setClip(134, 194 + (menuRow - 1) * 35, 12, 18);
					g.drawImage(this.arrowsImage, 134, 194 + (menuRow - 1) * 35, 20);
					g.setClip(191, 194 + (menuRow - 1) * 35, 12, 18);
					g.drawImage(this.arrowsImage, 179, 194 + (menuRow - 1) * 35, 20);
				}
				else
				{
					g.setClip(132, 194 + (menuRow - 1) * 35, 12, 18);
					g.drawImage(this.arrowsImage, 132, 194 + (menuRow - 1) * 35, 20);
					g.setClip(193, 194 + (menuRow - 1) * 35, 12, 18);
					g.drawImage(this.arrowsImage, 181, 194 + (menuRow - 1) * 35, 20);
				}
				break;

			case 3:
				if(blinkTick % 2 == 0)
				{
					g.setClip(134, 188 + (menuRow - 1) * 35, 12, 18);
					g.drawImage(this.arrowsImage, 134, 188 + (menuRow - 1) * 35, 20);
					g.setClip(191, 188 + (menuRow - 1) * 35, 12, 18);
					g.drawImage(this.arrowsImage, 179, 188 + (menuRow - 1) * 35, 20);
				}
				else
				{
					g.setClip(132, 188 + (menuRow - 1) * 35, 12, 18);
					g.drawImage(this.arrowsImage, 132, 188 + (menuRow - 1) * 35, 20);
					g.setClip(193, 188 + (menuRow - 1) * 35, 12, 18);
					g.drawImage(this.arrowsImage, 181, 188 + (menuRow - 1) * 35, 20);
				}
				break;

			default:
				break;
			}

			g.setClip(-10, 305, 92, 15);
			g.drawImage(this.menuTextImage, -10, 230, 20);
			g.setClip(170, 305, 92, 15);
			g.drawImage(this.menuTextImage, 170, 200, 20);
			break;

		case 3:
			g.translate(cameraX, cameraY);
			g.setColor(0x61AD1C);
			g.fillRect(cameraX, cameraY, 240, 320);
			this.paintBackground(g);
			g.translate(-cameraX, -cameraY);
			break;

		case 4:
		case 5:
		case 6:
		case 7:
		case 8:
			g.translate(cameraX, cameraY);
			this.paintBackground(g);
			drawText(new StringBuffer().append("").append(50 + (50 - powerLevel) * 15 / 10).toString(), g, 7, 35, 0, 240, 0);
			g.setClip(0, 0, 240, 320);
			drawText(this.scoreBuffer.toString(), g, 195, 37, 0, 240, 0);

			// ball and its shadow
			if(servePhase == 2 && screenState != 6 && screenState != 7)
			{
				g.drawImage(this.ballShadowImage, shadowX - 2, shadowY + 2, 20);
				g.drawImage(this.ballImage, ballX, ballY, 20);
			}

			// hit effect at the ball
			if(hitEffectVisible == 1)
			{
				g.setClip(ballX + 2 - 7, ballY - 3, 14, 14);
				g.drawImage(this.hitEffectImage, ballX + 2 - hitEffectFrame * 14 - 7, ballY - 3, 20);
			}

			// bounce position
			if(ballBounces == 1 && targetX != 0 && targetY != 0)
			{
				g.setClip(targetX - 9, targetY - 8, 18, 16);
				g.drawImage(this.bounceImage, targetX - bounceMarkFrame * 18 - 9, targetY - 8, 20);
			}

			// player
			if(screenState == 6 && pointWinner > 0 || screenState == 7)
			{
				if(screenState != 7)
				{
					if(pointWinner == 1)
					{
						g.setClip(playerX - 13 - playerLoseShifts[animFrameA], playerY - 24 - playerLoseRaises[animFrameA], playerLoseWidths[animFrameA], 63);
						g.drawImage(this.playerLoseImage, playerX - playerLoseShifts[animFrameA] - 13 - playerLoseOffsets[animFrameA], playerY - 24 - playerLoseRaises[animFrameA], 20);
					}
					else if(pointWinner == 2)
					{
						g.setClip(playerX - 13 - playerWinShifts[animFrameA], playerY - 30 - playerWinRaises[animFrameA], playerWinWidths[animFrameA], 63);
						g.drawImage(this.playerWinImage, playerX - playerWinShifts[animFrameA] - 13 - playerWinOffsets[animFrameA], playerY - 30 - playerWinRaises[animFrameA], 20);
					}
				}
				else
				{
					g.setClip(115, opponentY - 24, aiWalkFrontWidths[animFrameB], 63);
					g.drawImage(this.aiWalkFrontImage, 115 - aiWalkFrontOffsets[animFrameB], opponentY - 24, 20);
					g.setClip(115, playerY - 14, playerMatchEndWidths[animFrameA], 63);
					g.drawImage(this.playerMatchEndImage, 115 - playerMatchEndOffsets[animFrameA], playerY - 14, 20);
				}
			}
			else
			{
				switch(playerAnimState)
				{
				case 0:
					g.setClip(playerX - 13, playerY - 24, 26, 63);
					g.drawImage(this.playerWaitImage, playerX - 13 - 26 * animFrameA, playerY - 24 + 11, 20);
					break;

				case 1:
					if(servePhase == 0)
					{
						g.setClip(playerX - 18 - playerServeShifts[animFrameA], playerY - 22 - playerServeRaises[animFrameA], playerServeWidths[animFrameA], 63);
						g.drawImage(this.backswingImage, playerX - playerServeShifts[animFrameA] - 18 - playerServeOffsets[animFrameA], playerY - 22 - playerServeRaises[animFrameA], 20);
					}
					else if(animFrameA <= 0)
					{
						g.setClip(playerX - 13, playerY - 24 - playerSwingRaises[0], playerSwingWidths[0], 63);
						g.drawImage(this.playerSwingImage, playerX - 13, playerY - 24 - playerSwingRaises[0], 20);
					}
					else if(animFrameA <= 9)
					{
						g.setClip(playerX - 13, playerY - 24 - playerSwingRaises[animFrameA], playerSwingWidths[animFrameA], 63);
						g.drawImage(this.playerSwingImage, playerX - 13 - playerSwingOffsets[animFrameA], playerY - 24 - playerSwingRaises[animFrameA], 20);
					}
					break;

				case 2:
					if(animFrameA <= 0)
					{
						g.setClip(playerX - 13, playerY - 20 - playerLeftStrikeRaises[0], playerLeftStrikeWidths[0], 63);
						g.drawImage(this.playerLeftStrikeImage, playerX - 13, playerY - 20 - playerLeftStrikeRaises[0], 20);
					}
					else if(animFrameA <= 9)
					{
						g.setClip(playerX - 13, playerY - 20 - playerLeftStrikeRaises[animFrameA], playerLeftStrikeWidths[animFrameA], 63);
						g.drawImage(this.playerLeftStrikeImage, playerX - 13 - playerLeftStrikeOffsets[animFrameA], playerY - 20 - playerLeftStrikeRaises[animFrameA], 20);
					}
					break;

				case 3:
					if(animFrameA <= 0)
					{
						g.setClip(playerX - 13, playerY - 20 - playerRightStrikeRaises[0], playerRightStrikeWidths[0], 63);
						g.drawImage(this.playerRightStrikeImage, playerX - 13, playerY - 20 - playerRightStrikeRaises[0], 20);
					}
					else if(animFrameA <= 8)
					{
						g.setClip(playerX - 13, playerY - 20 - playerRightStrikeRaises[animFrameA], playerRightStrikeWidths[animFrameA], 63);
						g.drawImage(this.playerRightStrikeImage, playerX - 13 - playerRightStrikeOffsets[animFrameA], playerY - 20 - playerRightStrikeRaises[animFrameA], 20);
					}
					break;

				case 4:
					if(animFrameA <= 0)
					{
						g.setClip(playerX - 13, playerY - 14 - playerRunRightSpriteRaises[0], playerRunRightSpriteWidths[0], 63);
						this.playerRunRightSprite.setPosition(playerX - 13, playerY - 14 - playerRunRightSpriteRaises[0]);
						this.playerRunRightSprite.paint(g);
					}
					else if(animFrameA <= 6)
					{
						g.setClip(playerX - 13, playerY - 14 - playerRunRightSpriteRaises[animFrameA], playerRunRightSpriteWidths[animFrameA], 63);
						this.playerRunRightSprite.setPosition(playerX - 13 - playerRunRightSpriteOffsets[animFrameA], playerY - 14 - playerRunRightSpriteRaises[animFrameA]);
						this.playerRunRightSprite.paint(g);
					}
					break;

				case 5:
					if(animFrameA <= 0)
					{
						g.setClip(playerX - 13, playerY - 14 - playerRunRightRaises[0], playerRunRightWidths[0], 63);
						g.drawImage(this.playerRunRightImage, playerX - 13, playerY - 14 - playerRunRightRaises[0], 20);
					}
					else if(animFrameA <= 7)
					{
						g.setClip(playerX - 13 - playerRunRightShifts[animFrameA], playerY - 14 - playerRunRightRaises[animFrameA], playerRunRightWidths[animFrameA], 63);
						g.drawImage(this.playerRunRightImage, playerX - playerRunRightShifts[animFrameA] - 13 - playerRunRightOffsets[animFrameA], playerY - 14 - playerRunRightRaises[animFrameA], 20);
					}
					break;

				case 6:
					if(animFrameA <= 0)
					{
						g.setClip(playerX - 13, playerY - 14 - playerRunFrontRaises[0], playerRunFrontWidths[0], 63);
						g.drawImage(this.playerRunFrontImage, playerX - 13, playerY - 14 - playerRunFrontRaises[0], 20);
					}
					else if(animFrameA < 5)
					{
						g.setClip(playerX - 13 - playerRunFrontShifts[animFrameA], playerY - 14 - playerRunFrontRaises[animFrameA], playerRunFrontWidths[animFrameA], 63);
						g.drawImage(this.playerRunFrontImage, playerX - playerRunFrontShifts[animFrameA] - 13 - playerRunFrontOffsets[animFrameA], playerY - 14 - playerRunFrontRaises[animFrameA], 20);
					}
					break;

				case 7:
					if(animFrameA <= 0)
					{
						g.setClip(playerX - 13, playerY - 14 - playerRunFrontSpriteRaises[0], playerRunFrontSpriteWidths[0], 63);
						this.playerRunFrontSprite.setPosition(playerX - 13, playerY - 14 - playerRunFrontSpriteRaises[0]);
						this.playerRunFrontSprite.paint(g);
					}
					else if(animFrameA < 5)
					{
						g.setClip(playerX - 13 - playerRunFrontSpriteShifts[animFrameA], playerY - 14 - playerRunFrontSpriteRaises[animFrameA], playerRunFrontSpriteWidths[animFrameA], 63);
						this.playerRunFrontSprite.setPosition(playerX - playerRunFrontSpriteShifts[animFrameA] - 13 - playerRunFrontSpriteOffsets[animFrameA], playerY - 14 - playerRunFrontSpriteRaises[animFrameA]);
						this.playerRunFrontSprite.paint(g);
					}
					break;

				case 8:
					try
					{
						// Warm-up tables are indexed by warmUpIndex first, then frame. An index
						// error is printed and that frame is skipped.
						g.setClip(playerX - 13, playerY - 14, playerWarmUpWidths[warmUpIndex][animFrameA], 63);
						g.drawImage(this.playerWarmUpImages[warmUpIndex], playerX - 13 - playerWarmUpOffsets[warmUpIndex][animFrameA], playerY - 14, 20);
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
					break;

				default:
					break;
				}
			}

			g.setClip(0, 0, 240, 320);
			menuRow++;
			g.setColor(0);

			// opponent
			if(screenState == 6 && pointWinner > 0)
			{
				if(pointWinner == 1)
				{
					if(animStep == 0)
					{
						g.setClip(opponentX - 10, opponentY - 24, aiWinWidths[animFrameB], 63);
						g.drawImage(this.aiWinImage, opponentX - 10 - aiWinOffsets[animFrameB], opponentY - 24, 20);
					}
					else if(animStep == 1)
					{
						g.setClip(opponentX - 10, opponentY - 24, aiWalkWidths[animFrameB], 63);
						g.drawImage(this.aiWalkImage, opponentX - 10 - aiWalkOffsets[animFrameB], opponentY - 24, 20);
					}
					else
					{
						g.setClip(opponentX - 10, opponentY - 24, aiWalkFrontWidths[animFrameB], 63);
						g.drawImage(this.aiWalkFrontImage, opponentX - 10 - aiWalkFrontOffsets[animFrameB], opponentY - 24, 20);
					}
				}
				else if(pointWinner == 2)
				{
					try
					{
						if(animStep == 0)
						{
							g.setClip(opponentX - 10, opponentY - 24, aiLoseWidths[animFrameB], 63);
							g.drawImage(this.aiLoseImage, opponentX - 10 - aiLoseOffsets[animFrameB], opponentY - 24, 20);
						}
						else if(animStep == 1)
						{
							g.setClip(opponentX - 10, opponentY - 24, aiWalkWidths[animFrameB], 63);
							g.drawImage(this.aiWalkImage, opponentX - 10 - aiWalkOffsets[animFrameB], opponentY - 24, 20);
						}
						else
						{
							g.setClip(opponentX - 10, opponentY - 24, aiWalkFrontWidths[animFrameB], 63);
							g.drawImage(this.aiWalkFrontImage, opponentX - 10 - aiWalkFrontOffsets[animFrameB], opponentY - 24, 20);
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			}
			else switch(opponentAnimState)
			{
			case 0:
				g.setClip(opponentX - 10, opponentY - 24, 20, 38);
				g.drawImage(this.aiWaitingImage, opponentX - 10 - 20 * animFrameB, opponentY - 24, 20);
				break;

			case 1:
				if(servePhase == 1)
				{
					g.setClip(opponentX - 13, opponentY - 14, aiServeWidths[animFrameB], 63);
					g.drawImage(this.aiHitBeforeServiceImage, opponentX - 13 - aiServeOffsets[animFrameB], opponentY - 14, 20);
				}
				else if(animFrameB <= 0)
				{
					g.setClip(opponentX - 10, opponentY - 24 - aiSwingRaises[0] - 24, aiSwingWidths[0], 63);
					g.drawImage(this.aiSwingImage, opponentX - 10, opponentY - 24 - aiSwingRaises[0] - 24, 20);
				}
				else if(animFrameB <= 9)
				{
					g.setClip(opponentX - 10, opponentY - 24 - aiSwingRaises[animFrameB] - 24, aiSwingWidths[animFrameB], 63);
					g.drawImage(this.aiSwingImage, opponentX - 10 - aiSwingOffsets[animFrameB], opponentY - 24 - aiSwingRaises[animFrameB] - 24, 20);
				}
				break;

			case 2:
				if(animFrameB <= 0)
				{
					g.setClip(opponentX - 10, opponentY - 24 - aiLeftStrikeRaises[0], aiLeftStrikeWidths[0], 63);
					g.drawImage(this.aiLeftStrikeImage, opponentX - 10, opponentY - 24 - aiLeftStrikeRaises[0], 20);
				}
				else if(animFrameB <= 9)
				{
					g.setClip(opponentX - 10, opponentY - 24 - aiLeftStrikeRaises[animFrameB], aiLeftStrikeWidths[animFrameB], 63);
					g.drawImage(this.aiLeftStrikeImage, opponentX - 10 - aiLeftStrikeOffsets[animFrameB], opponentY - 24 - aiLeftStrikeRaises[animFrameB], 20);
				}
				break;

			case 3:
				if(animFrameB <= 0)
				{
					g.setClip(opponentX - 10, opponentY - 24 - aiRightStrikeRaises[0], aiRightStrikeWidths[0], 63);
					g.drawImage(this.aiRightStrikeImage, opponentX - 10, opponentY - 24 - aiRightStrikeRaises[0], 20);
				}
				else if(animFrameB <= 9)
				{
					g.setClip(opponentX - 10, opponentY - 24 - aiRightStrikeRaises[animFrameB], aiRightStrikeWidths[animFrameB], 63);
					g.drawImage(this.aiRightStrikeImage, opponentX - 10 - aiRightStrikeOffsets[animFrameB], opponentY - 24 - aiRightStrikeRaises[animFrameB], 20);
				}
				break;

			case 4:
				if(animFrameB <= 0)
				{
					g.setClip(opponentX - 10, opponentY - 24 - aiRunRightSpriteRaises[0], aiRunRightSpriteWidths[0], 63);
					this.aiRunRightSprite.setPosition(opponentX - 10, opponentY - 24 - aiRunRightSpriteRaises[0]);
					this.aiRunRightSprite.paint(g);
				}
				else if(animFrameB <= 7)
				{
					g.setClip(opponentX - 10, opponentY - 24 - aiRunRightSpriteRaises[animFrameB], aiRunRightSpriteWidths[animFrameB], 63);
					this.aiRunRightSprite.setPosition(opponentX - 10 - aiRunRightSpriteOffsets[animFrameB], opponentY - 24 - aiRunRightSpriteRaises[animFrameB]);
					this.aiRunRightSprite.paint(g);
				}
				break;

			case 5:
				if(animFrameB <= 0)
				{
					g.setClip(opponentX - 10, opponentY - 24 - aiRunRightRaises[0], aiRunRightWidths[0], 63);
					g.drawImage(this.aiRunRightImage, opponentX - 10, opponentY - 24 - aiRunRightRaises[0], 20);
				}
				else if(animFrameB <= 7)
				{
					g.setClip(opponentX - 10, opponentY - 24 - aiRunRightRaises[animFrameB], aiRunRightWidths[animFrameB], 63);
					g.drawImage(this.aiRunRightImage, opponentX - 10 - aiRunRightOffsets[animFrameB], opponentY - 24 - aiRunRightRaises[animFrameB], 20);
				}
				break;

			case 6:
				try
				{
					if(animFrameB <= 0)
					{
						g.setClip(opponentX - 13, opponentY - 24 - aiRunForwardRaises[0], aiRunForwardWidths[0], 63);
						g.drawImage(this.aiRunForwardImage, opponentX - 13, opponentY - 24 - aiRunForwardRaises[0], 20);
					}
					else if(animFrameB <= 3)
					{
						g.setClip(opponentX - 13 - aiRunForwardShifts[animFrameB], opponentY - 24 - aiRunForwardRaises[animFrameB], aiRunForwardWidths[animFrameB], 63);
						g.drawImage(this.aiRunForwardImage, opponentX - aiRunForwardShifts[animFrameB] - 13 - aiRunForwardOffsets[animFrameB], opponentY - 24 - aiRunForwardRaises[animFrameB], 20);
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				break;

			case 7:
				if(animFrameB <= 0)
				{
					g.setClip(opponentX - 13, opponentY - 24 - aiRunForwardSpriteRaises[0], aiRunForwardSpriteWidths[0], 63);
					this.aiRunForwardSprite.setPosition(opponentX - 13, opponentY - 24 - aiRunForwardSpriteRaises[0]);
				}
				else if(animFrameB <= 3)
				{
					g.setClip(opponentX - 13 - aiRunForwardSpriteShifts[animFrameB], opponentY - 24 - aiRunForwardSpriteRaises[animFrameB], aiRunForwardSpriteWidths[animFrameB], 63);
					this.aiRunForwardSprite.setPosition(opponentX - aiRunForwardSpriteShifts[animFrameB] - 13 - aiRunForwardSpriteOffsets[animFrameB], opponentY - 24 - aiRunForwardSpriteRaises[animFrameB]);
				}
				else
				{
					g.setClip(opponentX - 13 - aiRunForwardSpriteShifts[3], opponentY - 24 - aiRunForwardSpriteRaises[3], aiRunForwardSpriteWidths[3], 63);
					this.aiRunForwardSprite.setPosition(opponentX - aiRunForwardSpriteShifts[3] - 13 - aiRunForwardSpriteOffsets[3], opponentY - 24 - aiRunForwardSpriteRaises[3]);
				}
				this.aiRunForwardSprite.paint(g);
				break;

			case 8:
				g.setClip(opponentX - 13 - aiWarmUpShifts[warmUpIndex][animFrameB], opponentY - 24, aiWarmUpWidths[warmUpIndex][animFrameB], 63);
				g.drawImage(this.aiWarmUpImages[warmUpIndex], opponentX - 13 - aiWarmUpShifts[warmUpIndex][animFrameB] - aiWarmUpOffsets[warmUpIndex][animFrameB], opponentY - 24, 20);
				break;

			default:
				break;
			}

			g.setClip(0, 0, 240, 320);

			// marker above the serving side
			if(screenState == 4)
			{
				if(playerServing)
				{
					g.drawImage(this.arrowImage, playerX - 5, playerY - 35, 20);
				}
				else
				{
					g.drawImage(this.arrowImage, opponentX - 5, opponentY - 30, 20);
				}
			}

			// power meter
			if(servePhase == 1)
			{
				g.setClip(0, 0, 240, 320);
				g.setColor(0);
				if(servePosition == 2)
				{
					g.drawRect(1 + playerX + 20, 240, 10, 50);
					if(powerLevel == 0)
					{
						g.drawRect(playerX + 20, 240, 12, 50);
					}
					g.setClip(2 + playerX + 20, 240 + powerLevel, 10, 50);
				}
				else if(servePosition == 1)
				{
					g.drawRect(1 + playerX + 20, 240, 10, 50);
					if(powerLevel == 0)
					{
						g.drawRect(playerX + 20, 240, 12, 50);
					}
					g.setClip(2 + playerX + 20, 240 + powerLevel, 10, 50);
				}

				if(powerLevel > 40)
				{
					g.setColor(15973657);
				}
				else if(powerLevel <= 40 && powerLevel > 30)
				{
					g.setColor(11910638);
				}
				else if(powerLevel <= 30 && powerLevel > 20)
				{
					g.setColor(12317695);
				}
				else if(powerLevel <= 20 && powerLevel > 10)
				{
					g.setColor(16775338);
				}
				else
				{
					g.setColor(1167889);
				}

				// With a servePosition other than 1 or 2, no outline, clip or fill is drawn.
				if(servePosition == 2 || servePosition == 1)
				{
					g.fillRect(2 + playerX + 20, 240, 9, 50);
				}
			}

			if(paused)
			{
				// pause menu
				int translateX = g.getTranslateX();
				g.translate(-translateX, 0);
				g.setClip(0, 0, 240, 320);
				g.setColor(13421568);
				g.fillRect(40, 85, 160, 150);
				g.setColor(16772608);
				g.fillRect(42, 87, 154, 144);
				g.setColor(17544);
				g.fillRect(44, 89, 152, 142);
				g.setClip(50, 95, 140, 130);
				g.setClip(0, 0, 240, 320);
				g.setColor(4605510);
				g.fillRect(68, 112 + menuLevel * 25, 104, 21);
				drawText("RESUME", g, 0, 115, 1, 240, 1);
				drawText("Sound:", g, 2, 140, 1, 190, 1);
				drawText(soundFlags[0] == 1 ? "On" : "Off", g, 29, 140, 1, 240, 1);
				drawText("MENU", g, 0, 165, 1, 240, 1);
				drawText("EXIT", g, 0, 190, 1, 240, 1);
				drawText("SELECT", g, 0, 300, 0, 240, 0);
				drawText("BACK", g, 240, 300, 0, 240, 2);
				g.translate(translateX, 0);
			}
			else if(screenState == 6)
			{
				// point result and scoreboard
				g.translate(0, -40);
				g.setClip(-30, 0, 300, 320);
				g.setColor(7909868);
				if(endingCode == 1)
				{
					g.fillRect(0, 134, 240, 52);
					g.setColor(2047581);
					g.fillRect(0, 135, 240, 50);
					drawText("OUT", g, 0, 155, 0, 240, 1);
				}
				else if(endingCode == 4)
				{
					g.fillRect(0, 121, 240, 77);
					g.setColor(2047581);
					g.fillRect(0, 121, 240, 75);
					drawText("SERVICE CHANGED", g, 0, 135, 0, 240, 1);
					drawText("FAULT", g, 0, 155, 0, 240, 1);
				}
				else if(endingCode == 5)
				{
					g.fillRect(0, 121, 240, 77);
					g.setColor(2047581);
					g.fillRect(0, 121, 240, 75);
					drawText("SERVICE CHANGED", g, 0, 135, 0, 240, 1);
					drawText("DOUBLE FAULT", g, 0, 155, 0, 240, 1);
				}
				else if(endingCode == 6)
				{
					drawText(gameOverText, g, 0, 155, 0, 240, 1);
				}
				else if(endingCode > 6)
				{
					drawText("SERVICE CHANGED", g, 0, 155, 0, 240, 1);
				}

				int boardX = -g.getTranslateX();
				g.setClip(-100, 0, 340, 420);
				g.drawImage(this.pointBoardImage, boardX, 290, 20);
				g.setClip(boardX + 18 + 51, 0, 20, 420);
				g.drawImage(this.pointBoardImage, boardX + 18, 290, 20);

				switch(gameResult)
				{
				case 0:
					g.setClip(-100, 0, 340, 420);
					drawText(playerPointsText, g, boardX + 54, 292, 0, 240, 0);
					g.setClip(-100, 0, 340, 420);
					drawText(cpuPointsText, g, boardX + 54, 310, 0, 240, 0);
					break;

				case 1:
				case 2:
				case 3:
				case 4:
					// Two 15-px columns are drawn per set, each repeating the image column from x
					// 51, so the board widens with setsPerMatch.
					for(int column = 0; column < setsPerMatch * 2; column++)
					{
						g.setClip(boardX + column * 15 + 51, 0, 20, 420);
						g.drawImage(this.pointBoardImage, boardX + column * 15, 290, 20);
					}

					g.setClip(-30, 0, 300, 420);

					// Finished sets use the per-set arrays, the set at index cpuSets +
					// playerSets uses the live game counts, and later sets stay blank. The player
					// is drawn on row 292 and the CPU on row 310.
					for(int set = 0; set < setsPerMatch; set++)
					{
						if(set < cpuSets + playerSets)
						{
							drawText(new StringBuffer().append("").append(cpuSetGames[set]).toString(), g, boardX + 51 + set * 30, 310, 0, 240, 0);
							drawText(new StringBuffer().append("").append(playerSetGames[set]).toString(), g, boardX + 51 + set * 30, 292, 0, 240, 0);
						}
						else if(set == cpuSets + playerSets)
						{
							drawText(new StringBuffer().append("").append(cpuGames).toString(), g, boardX + 51 + set * 30, 310, 0, 240, 0);
							drawText(new StringBuffer().append("").append(playerGames).toString(), g, boardX + 51 + set * 30, 292, 0, 240, 0);
						}
					}
					break;

				default:
					break;
				}

				// Only announcements 1 to 6 get a banner. Cases 5 and 6 reuse gameOverText.
				if(pointMessage > 0 && pointMessage < 7)
				{
					g.setClip(-30, 0, 300, 420);
					g.setColor(0xffffff);
					g.fillRect(-30, 205, 300, 25);
					g.setColor(2047581);
					g.fillRect(-30, 206, 300, 23);
					switch(pointMessage)
					{
					case 1:
						drawText("BREAK POINT", g, 0, 210, 0, 240, 1);
						break;

					case 2:
						drawText("GAME POINT", g, 0, 210, 0, 240, 1);
						break;

					case 3:
						drawText("MATCH POINT", g, 0, 210, 0, 240, 1);
						break;

					case 4:
						drawText("DEUCE", g, 0, 210, 0, 240, 1);
						break;

					case 5:
					case 6:
						drawText(gameOverText, g, 0, 210, 0, 240, 1);
						break;

					default:
						break;
					}
				}

				g.translate(0, 40);
				// The continue prompt shows only while animTimer is below 5.
				if(animTimer < 5)
				{
					g.setColor(2047581);
					drawText("PRESS 5 TO CONTINUE", g, 0, 295, 0, 240, 1);
				}
			}
			else if(screenState == 7 && cycleCount == 1)
			{
				// match result table
				g.setColor(2047581);
				g.setClip(-30, 0, 300, 420);
				g.setColor(0xffffff);
				g.fillRect(-30, 96, 300, 127);
				g.setColor(2047581);
				g.fillRect(-30, 97, 300, 125);
				drawText(gameOverText, g, 0, 107, 0, 240, 1);
				drawText("Player", g, 40, 150, 0, 240, 0);
				drawText("Cpu", g, 40, 170, 0, 240, 0);

				for(int set = 0; set < setsPerMatch; set++)
				{
					g.setClip(0, 0, 240, 420);
					if(set < cpuSets + playerSets)
					{
						drawText(new StringBuffer().append("").append(playerSetGames[set]).toString(), g, 101 + set * 23, 150, 0, 240, 0);
						g.setClip(0, 0, 240, 420);
						drawText(new StringBuffer().append("").append(cpuSetGames[set]).toString(), g, 101 + set * 23, 170, 0, 240, 0);
					}
					else if(set == cpuSets + playerSets)
					{
						drawText(new StringBuffer().append("").append(playerGames).toString(), g, 101 + set * 23, 150, 0, 240, 0);
						g.setClip(0, 0, 240, 420);
						drawText(new StringBuffer().append("").append(cpuGames).toString(), g, 101 + set * 23, 170, 0, 240, 0);
					}
				}

				g.setClip(-30, 0, 300, 420);
				g.setColor(0xffffff);
				g.fillRect(-30, 295, 300, 25);
				g.setColor(2047581);
				g.fillRect(-30, 296, 300, 24);
				drawText("PLAY AGAIN", g, 2, 302, 0, 240, 0);
				drawText("MENU", g, 236, 302, 0, 240, 2);
			}

			g.translate(-cameraX, -cameraY);
			g.setClip(0, 0, 240, 320);
			if(!paused && screenState != 7)
			{
				// small triangle in the bottom right corner
				g.setColor(0);
				for(int row = 0; row < 7; row++)
				{
					g.drawLine(225 + row, 310 + row, 225 + (14 - row), 310 + row);
				}
			}
			return;

		case 9:
			// player info screen
			g.drawImage(this.menuBackgroundImage, 0, 53, 20);
			g.drawImage(this.headerImage, 0, 0, 20);
			g.drawImage(this.bottomBarImage, 0, 295, 20);
			g.drawImage(this.barImage3, 240 - this.barImage3.getWidth() >> 1, 80, 20);
			g.drawImage(this.courtBannerImage, 240 - this.courtBannerImage.getWidth() >> 1, 184, 20);

			for(int slot = 0; slot < 4; slot++)
			{
				g.drawImage(this.playerImages[slot], 50 + slot * 15, 90, 20);
			}

			drawText(this.playerNames[playerChoice], g, -70, 190, 0, 240, 1);
			drawText(new StringBuffer().append("Weight:").append(this.playerWeights[playerChoice]).toString(), g, -70, 210, 0, 240, 1);
			drawText(new StringBuffer().append("Height:").append(this.playerHeights[playerChoice]).toString(), g, -70, 230, 0, 240, 1);
			drawText(new StringBuffer().append("Country:").append(this.playerCountries[playerChoice]).toString(), g, -70, 250, 0, 240, 1);
			drawText(new StringBuffer().append("Star:").append(this.playerStars[playerChoice]).toString(), g, -70, 270, 0, 240, 1);
			g.setColor(0xffffff);
			g.drawRect(48 + playerChoice * 15, 85, 15, 20);
			return;

		case 11:
			// tournament bracket
			g.drawImage(this.menuBackgroundImage, 0, 53, 20);
			g.drawImage(this.headerImage, 0, 0, 20);
			g.drawImage(this.bottomBarImage, 0, 295, 20);

			for(int entry = 0; entry < 4; entry++)
			{
				drawText(playerNames[entry], g, 30, 115 + entry * 30, 0, 240, 0);
				if(entry == playerChoice)
				{
					g.setColor(0xffff00);
				}
				else
				{
					g.setColor(0xffffff);
				}

				g.drawLine(100, 118 + entry * 30, 140, 118 + entry * 30);
			}

			g.setColor(0xffffff);
			g.drawLine(140, 118, 140, 148);
			g.drawLine(140, 178, 140, 208);
			g.drawLine(140, 133, 160, 133);
			g.drawLine(140, 193, 160, 193);
			g.drawLine(160, 133, 160, 193);
			g.drawLine(160, 163, 200, 163);
			return;

		default:
			return;
		}

		g.setClip(0, 0, 240, 320);
	}


    /*--------------------------------------------------------------------*/

    /*
     * -------------------- Draws the menu screens --------------------
     */
    private void paintMenu(Graphics g) {
        g.setClip(0, 0, 240, 320);
        switch (menuLevel) {
            case -1:
                g.drawImage(splashImage, 0, 0, 20);
                return;
            case 0: // draw main menu
                g.drawImage(menuBackgroundImage, 0, 53, 20);

                g.drawImage(headerImage, 0, 0, 20);
                g.drawImage(bottomBarImage, 0, 295, 20);
                // The highlight bar steps 44 pixels per menuRow, the same spacing as the four
                // menu rows below.
                g.drawImage(barImage4, -28, 52 + 44 + menuRow * 44, 20);

                for (int i2 = 0; i2 < 4; i2++) {
                    g.setClip(0, 0, 240, 320);
                    g.drawImage(barImage3, -30, 93 + i2 * 44, 20);// elements blocks
                    g.setClip(-30, 103 + i2 * 44, 236, 16);
                    g.drawImage(itemBar, -30, 103 + i2 * 44 - (i2 + 1) * 16, 20);
                }
                // The two 92x15 clips cut single strips out of menuTextImage. Drawing at y = 230 under a
                // clip at 305 shows image rows 75 to 89.
                g.setClip(-10, 305, 92, 15);
                g.drawImage(menuTextImage, -10, 230, 20);// Menu bar

                g.setClip(170, 305, 92, 15);
                g.drawImage(menuTextImage, 170, 215, 20);// Menu bar
                g.setClip(0, 0, 240, 320);
                break;
            case 1: // options
                g.drawImage(menuBackgroundImage, 0, 53, 20);
                g.drawImage(headerImage, 0, 0, 20);
                g.drawImage(bottomBarImage, 0, 295, 20);

                drawText("OPTIONS", g, 0, 70, 1, 240,
                        1);
                drawText("Sound ", g, 50, 140,
                        0, 240, 0);
                drawText("Vibration", g, 40, 190,
                        0, 240, 0);


                drawText(soundFlags[0] == 1 ? "ON"
                        : "OFF", g, 240 - 100, 140, 0, 240, 0);

                drawText(soundFlags[1] == 1 ? "ON"
                        : "OFF", g, 240 - 100, 190, 0, 240, 0);

                // A step of 50 per menuRow matches the Sound row at 140 and the Vibration row
                // at 190.
                g.setClip(117, 139 + menuRow * 50, 12, 18);
                g.drawImage(arrowsImage, 117,
                        139 + menuRow * 50, 20);
                g.setClip(179, 139 + menuRow * 50, 12, 18);
                g.drawImage(arrowsImage, 167,
                        139 + menuRow * 50, 20);

                g.setClip(170, 305, 92, 15);
                g.drawImage(menuTextImage, 170, 200, 20);// Menu bar
                break;
            case 2: // help
                g.drawImage(menuBackgroundImage, 0, 53, 20);
                g.drawImage(headerImage, 0, 0, 20);
                g.drawImage(bottomBarImage, 0, 295, 20);

                drawText("HELP", g, 0, 70, 1, 240,
                        1);

                g.setClip(0, 100, 240, 162);
                drawText("Use joystick or 1 - 9 keys to move the player and hit the ball. To serve the ball press 5 to set your power.", g, 0, 100,
                        0, 240, 1);

                g.setClip(170, 305, 92, 15);
                g.drawImage(menuTextImage, 170, 200, 20);// Menu bar
                break;
            case 3: // about
                g.drawImage(menuBackgroundImage, 0, 53, 20);
                g.drawImage(headerImage, 0, 0, 20);
                g.drawImage(bottomBarImage, 0, 295, 20);

                drawText("Version 1.0", g, 0, 120, 0, 240, 1);
                drawText("Develoed by", g, 0, 145, 0, 240, 1);
                g.drawImage(aboutImage, 240 - aboutImage
                        .getWidth() >> 1, 175, 20);
                g.setClip(170, 305, 92, 15);
                g.drawImage(menuTextImage, 170, 200, 20);// Menu bar
                break;
        }
    }


    private void paintBackground(Graphics g) {
        int courtColors[] = { 0x6fb12a, 0xe07a30, 0x628b35 };
        // groundIndex must be 0, 1 or 2, or the lookup throws.
        g.setColor(courtColors[groundIndex]);
        g.fillRect(-100, -100, 240 + 200, 320 + 200);

        g.setColor(0x12c22);
        g.fillRect(-100, 0, 240 + 200, 25);

        g.setColor(0x54b93);
        g.fillRect(-100, 25, 240 + 200, 1);
        drawGradient(g, 0x15293e, 0x224468, -100, 26, 240 + 200, 23 + 13, 0);
        g.drawImage(groundImage, -30, 0, 20);
    }


    /*
     * Ends the serve motion: the ball leaves along the serve and the rally starts.
     */
    private void sendServe() {
        serveStage = 3;
        servePhase = 2;

        if(serveStage == 2) {
            serveStage = 3;
        } else if(serveStage == 3) {
            if(servePosition == 1 || servePosition == 2) {
                setupPlayerServe(queuedKey);
            } else {
                setupCpuServe(KEY_NUM5);
            }
            screenState = 5;
            setPhase(screenState);
        }

    }


    /**
     * Sets up the next shot. It picks a landing point from difficulty, row and power, then
     * restarts the ball's flight from its current position. In difficulty 1 and 2 it also derives
     * the ball's speed. power and row are expected in 1..9. Any other value matches no case and leaves
     * targetArea at 0, which in difficulty 1 and 2 is still a valid code (top-left quarter of the
     * first cell). A difficulty other than 0, 1 or 2 leaves the target at (0, 0).
     */
    private void setupCpuShot(int power, int row) {
        this.hitEffectVisible = 1;
        this.playerSwingPhase = 0;
        triggerHit();
        this.lastHitX = this.playerX;
        this.lastHitY = this.playerY;
        int targetAreaX = 0, targetAreaY = 0, targetArea = 0;
        if (this.difficulty == 0) {
            targetAreaX = Math.abs(this.random.nextInt() % 58);
            targetAreaY = Math.abs(this.random.nextInt() % 13);
            targetArea = 1 + Math.abs(this.random.nextInt() % 9);
            targetAreaX += 31 + ((targetArea - 1) % 3 * 58);
            targetAreaY += 191 + ((targetArea - 1) / 3 * 33);
        } else if (this.difficulty == 1) {
            switch (row) {
                case 1:
                case 3:
                case 4:
                    switch (power) {
                        case 1:
                            this.shotTable[0] = 5;
                            this.shotTable[1] = 7;
                            this.shotTable[2] = 8;
                            this.shotTable[3] = 10;
                            this.shotTable[4] = 19;
                            this.shotTable[5] = 22;
                            this.shotTable[6] = 28;
                            this.shotTable[7] = 29;
                            targetArea = this.shotTable[Math.abs(this.random.nextInt() % 8)];
                            this.pauseTicks++;
                            if (this.pauseTicks > 2) {
                                targetArea = 36;
                                this.pauseTicks = 0;
                            }
                            break;
                        case 2:
                            this.shotTable[0] = 14;
                            this.shotTable[1] = 15;
                            this.shotTable[2] = 28;
                            this.shotTable[3] = 29;
                            this.shotTable[4] = 1;
                            this.shotTable[5] = 9;
                            this.shotTable[6] = 22;
                            this.shotTable[7] = 21;
                            targetArea = this.shotTable[Math.abs(this.random.nextInt() % 8)];
                            this.pauseTicks++;
                            if (this.pauseTicks > 2) {
                                targetArea = 36;
                                this.pauseTicks = 0;
                            }
                            break;
                        case 3:
                            this.shotTable[0] = 1;
                            this.shotTable[1] = 3;
                            this.shotTable[2] = 14;
                            this.shotTable[3] = 15;
                            this.shotTable[4] = 25;
                            this.shotTable[5] = 27;
                            this.shotTable[6] = 30;
                            this.shotTable[7] = 29;
                            targetArea = this.shotTable[Math.abs(this.random.nextInt() % 8)];
                            this.pauseTicks++;
                            if (this.pauseTicks > 2) {
                                targetArea = 36;
                                this.pauseTicks = 0;
                            }
                            break;
                        case 4:
                            this.shotTable[0] = 8;
                            this.shotTable[1] = 10;
                            this.shotTable[2] = 20;
                            this.shotTable[3] = 22;
                            this.shotTable[4] = 32;
                            this.shotTable[5] = 29;
                            this.shotTable[6] = 28;
                            this.shotTable[7] = 17;
                            targetArea = this.shotTable[Math.abs(this.random.nextInt() % 8)];
                            this.pauseTicks = 0;
                            break;
                        case 5:
                            this.shotTable[0] = 1;
                            this.shotTable[1] = 11;
                            this.shotTable[2] = 35;
                            this.shotTable[3] = 26;
                            this.shotTable[4] = 30;
                            this.shotTable[5] = 21;
                            this.shotTable[6] = 30;
                            this.shotTable[7] = 7;
                            targetArea = this.shotTable[Math.abs(this.random.nextInt() % 8)];
                            this.pauseTicks = 0;
                            break;
                        case 6:
                            this.shotTable[0] = 1;
                            this.shotTable[1] = 26;
                            this.shotTable[2] = 14;
                            this.shotTable[3] = 9;
                            this.shotTable[4] = 25;
                            this.shotTable[5] = 35;
                            this.shotTable[6] = 16;
                            this.shotTable[7] = 28;
                            targetArea = this.shotTable[Math.abs(this.random.nextInt() % 8)];
                            this.pauseTicks = 0;
                            break;
                        case 7:
                            this.shotTable[0] = 8;
                            this.shotTable[1] = 3;
                            this.shotTable[2] = 1;
                            this.shotTable[3] = 17;
                            this.shotTable[4] = 22;
                            this.shotTable[5] = 34;
                            this.shotTable[6] = 19;
                            this.shotTable[7] = 29;
                            targetArea = this.shotTable[Math.abs(this.random.nextInt() % 8)];
                            this.pauseTicks = 0;
                            break;
                        case 8:
                            this.shotTable[0] = 1;
                            this.shotTable[1] = 2;
                            this.shotTable[2] = 9;
                            this.shotTable[3] = 11;
                            this.shotTable[4] = 12;
                            this.shotTable[5] = 21;
                            this.shotTable[6] = 16;
                            this.shotTable[7] = 7;
                            targetArea = this.shotTable[Math.abs(this.random.nextInt() % 8)];
                            this.pauseTicks = 0;
                            break;
                        case 9:
                            this.shotTable[0] = 1;
                            this.shotTable[1] = 3;
                            this.shotTable[2] = 13;
                            this.shotTable[3] = 15;
                            this.shotTable[4] = 25;
                            this.shotTable[5] = 27;
                            this.shotTable[6] = 6;
                            this.shotTable[7] = 18;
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
                            this.shotTable[0] = 8;
                            this.shotTable[1] = 10;
                            this.shotTable[2] = 28;
                            this.shotTable[3] = 29;
                            this.shotTable[4] = 32;
                            this.shotTable[5] = 22;
                            this.shotTable[6] = 19;
                            this.shotTable[7] = 20;
                            targetArea = this.shotTable[Math.abs(this.random.nextInt() % 8)];
                            this.pauseTicks++;
                            if (this.pauseTicks > 2) {
                                targetArea = 36;
                                this.pauseTicks = 0;
                            }
                            break;
                        case 2:
                            this.shotTable[0] = 15;
                            this.shotTable[1] = 24;
                            this.shotTable[2] = 25;
                            this.shotTable[3] = 20;
                            this.shotTable[4] = 21;
                            this.shotTable[5] = 32;
                            this.shotTable[6] = 1;
                            this.shotTable[7] = 9;
                            targetArea = this.shotTable[Math.abs(this.random.nextInt() % 8)];
                            this.pauseTicks++;
                            if (this.pauseTicks > 2) {
                                targetArea = 36;
                                this.pauseTicks = 0;
                            }
                            break;
                        case 3:
                            this.shotTable[0] = 1;
                            this.shotTable[1] = 3;
                            this.shotTable[2] = 13;
                            this.shotTable[3] = 15;
                            this.shotTable[4] = 19;
                            this.shotTable[5] = 18;
                            this.shotTable[6] = 35;
                            this.shotTable[7] = 26;
                            targetArea = this.shotTable[Math.abs(this.random.nextInt() % 8)];
                            this.pauseTicks++;
                            if (this.pauseTicks > 2) {
                                targetArea = 36;
                                this.pauseTicks = 0;
                            }
                            break;
                        case 4:
                            this.shotTable[0] = 8;
                            this.shotTable[1] = 10;
                            this.shotTable[2] = 35;
                            this.shotTable[3] = 33;
                            this.shotTable[4] = 20;
                            this.shotTable[5] = 22;
                            this.shotTable[6] = 28;
                            this.shotTable[7] = 17;
                            targetArea = this.shotTable[Math.abs(this.random.nextInt() % 8)];
                            this.pauseTicks = 0;
                            break;
                        case 5:
                            this.shotTable[0] = 0;
                            this.shotTable[1] = 11;
                            this.shotTable[2] = 35;
                            this.shotTable[3] = 26;
                            this.shotTable[4] = 30;
                            this.shotTable[5] = 20;
                            this.shotTable[6] = 12;
                            this.shotTable[7] = 14;
                            targetArea = this.shotTable[Math.abs(this.random.nextInt() % 8)];
                            this.pauseTicks = 0;
                            break;
                        case 6:
                            this.shotTable[0] = 0;
                            this.shotTable[1] = 26;
                            this.shotTable[2] = 15;
                            this.shotTable[3] = 16;
                            this.shotTable[4] = 18;
                            this.shotTable[5] = 35;
                            this.shotTable[6] = 10;
                            this.shotTable[7] = 28;
                            targetArea = this.shotTable[Math.abs(this.random.nextInt() % 8)];
                            this.pauseTicks = 0;
                            break;
                        case 7:
                            this.shotTable[0] = 8;
                            this.shotTable[1] = 6;
                            this.shotTable[2] = 1;
                            this.shotTable[3] = 20;
                            this.shotTable[4] = 32;
                            this.shotTable[5] = 29;
                            this.shotTable[6] = 19;
                            this.shotTable[7] = 17;
                            targetArea = this.shotTable[Math.abs(this.random.nextInt() % 8)];
                            this.pauseTicks = 0;
                            break;
                        case 8:
                            this.shotTable[0] = 1;
                            this.shotTable[1] = 3;
                            this.shotTable[2] = 8;
                            this.shotTable[3] = 10;
                            this.shotTable[4] = 13;
                            this.shotTable[5] = 21;
                            this.shotTable[6] = 16;
                            this.shotTable[7] = 23;
                            targetArea = this.shotTable[Math.abs(this.random.nextInt() % 8)];
                            this.pauseTicks = 0;
                            break;
                        case 9:
                            this.shotTable[0] = 1;
                            this.shotTable[1] = 16;
                            this.shotTable[2] = 13;
                            this.shotTable[3] = 18;
                            this.shotTable[4] = 28;
                            this.shotTable[5] = 20;
                            this.shotTable[6] = 6;
                            this.shotTable[7] = 27;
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
                            this.shotTable[0] = 9;
                            this.shotTable[1] = 11;
                            this.shotTable[2] = 28;
                            this.shotTable[3] = 29;
                            this.shotTable[4] = 33;
                            this.shotTable[5] = 35;
                            this.shotTable[6] = 19;
                            this.shotTable[7] = 29;
                            targetArea = this.shotTable[Math.abs(this.random.nextInt() % 8)];
                            this.pauseTicks++;
                            if (this.pauseTicks <= 2) {
                                break;
                            }
                            targetArea = 36;
                            this.pauseTicks = 0;
                            break;
                        case 2:
                            this.shotTable[0] = 26;
                            this.shotTable[1] = 24;
                            this.shotTable[2] = 35;
                            this.shotTable[3] = 34;
                            this.shotTable[4] = 0;
                            this.shotTable[5] = 9;
                            this.shotTable[6] = 18;
                            this.shotTable[7] = 30;
                            targetArea = this.shotTable[Math.abs(this.random.nextInt() % 8)];
                            this.pauseTicks++;
                            if (this.pauseTicks <= 2) {
                                break;
                            }
                            targetArea = 36;
                            this.pauseTicks = 0;
                            break;
                        case 3:
                            this.shotTable[0] = 0;
                            this.shotTable[1] = 2;
                            this.shotTable[2] = 12;
                            this.shotTable[3] = 14;
                            this.shotTable[4] = 26;
                            this.shotTable[5] = 30;
                            this.shotTable[6] = 16;
                            this.shotTable[7] = 29;
                            targetArea = this.shotTable[Math.abs(this.random.nextInt() % 8)];
                            this.pauseTicks++;
                            if (this.pauseTicks <= 2) {
                                break;
                            }
                            targetArea = 36;
                            this.pauseTicks = 0;
                            break;
                        case 4:
                            this.shotTable[0] = 9;
                            this.shotTable[1] = 11;
                            this.shotTable[2] = 35;
                            this.shotTable[3] = 33;
                            this.shotTable[4] = 20;
                            this.shotTable[5] = 23;
                            this.shotTable[6] = 28;
                            this.shotTable[7] = 17;
                            targetArea = this.shotTable[Math.abs(this.random.nextInt() % 8)];
                            this.pauseTicks = 0;
                            break;
                        case 5:
                            this.shotTable[0] = 0;
                            this.shotTable[1] = 11;
                            this.shotTable[2] = 35;
                            this.shotTable[3] = 26;
                            this.shotTable[4] = 30;
                            this.shotTable[5] = 21;
                            this.shotTable[6] = 30;
                            this.shotTable[7] = 7;
                            targetArea = this.shotTable[Math.abs(this.random.nextInt() % 8)];
                            this.pauseTicks = 0;
                            break;
                        case 6:
                            this.shotTable[0] = 0;
                            this.shotTable[1] = 26;
                            this.shotTable[2] = 14;
                            this.shotTable[3] = 9;
                            this.shotTable[4] = 25;
                            this.shotTable[5] = 35;
                            this.shotTable[6] = 16;
                            this.shotTable[7] = 28;
                            targetArea = this.shotTable[Math.abs(this.random.nextInt() % 8)];
                            this.pauseTicks = 0;
                            break;
                        case 7:
                            this.shotTable[0] = 9;
                            this.shotTable[1] = 11;
                            this.shotTable[2] = 0;
                            this.shotTable[3] = 21;
                            this.shotTable[4] = 33;
                            this.shotTable[5] = 35;
                            this.shotTable[6] = 19;
                            this.shotTable[7] = 29;
                            targetArea = this.shotTable[Math.abs(this.random.nextInt() % 8)];
                            this.pauseTicks = 0;
                            break;
                        case 8:
                            this.shotTable[0] = 0;
                            this.shotTable[1] = 2;
                            this.shotTable[2] = 9;
                            this.shotTable[3] = 11;
                            this.shotTable[4] = 12;
                            this.shotTable[5] = 21;
                            this.shotTable[6] = 16;
                            this.shotTable[7] = 7;
                            targetArea = this.shotTable[Math.abs(this.random.nextInt() % 8)];
                            this.pauseTicks = 0;
                            break;
                        case 9:
                            this.shotTable[0] = 0;
                            this.shotTable[1] = 2;
                            this.shotTable[2] = 12;
                            this.shotTable[3] = 14;
                            this.shotTable[4] = 24;
                            this.shotTable[5] = 26;
                            this.shotTable[6] = 6;
                            this.shotTable[7] = 18;
                            targetArea = this.shotTable[Math.abs(this.random.nextInt() % 8)];
                            this.pauseTicks = 0;
                            break;
                        }
                    break;

                }
        } else if (this.difficulty == 2) {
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
                            this.shotTable[0] = 9;
                            this.shotTable[1] = 11;
                            this.shotTable[2] = 33;
                            this.shotTable[3] = 35;
                            this.shotTable[4] = 21;
                            this.shotTable[5] = 23;
                            targetArea = this.shotTable[Math.abs(this.random.nextInt() % this.shotTable.length)];
                            this.pauseTicks++;
                            if (this.pauseTicks <= 1) {
                                break;
                            }
                            targetArea = 36;
                            this.pauseTicks = 0;
                            break;
                        case 2:
                            this.shotTable[0] = 26;
                            this.shotTable[1] = 35;
                            this.shotTable[2] = 0;
                            this.shotTable[3] = 9;
                            this.shotTable[4] = 12;
                            this.shotTable[5] = 21;
                            targetArea = this.shotTable[Math.abs(this.random.nextInt() % this.shotTable.length)];
                            this.pauseTicks++;
                            if (this.pauseTicks <= 1) {
                                break;
                            }
                            targetArea = 36;
                            this.pauseTicks = 0;
                            break;
                        case 3:
                            this.shotTable[0] = 0;
                            this.shotTable[1] = 2;
                            this.shotTable[2] = 12;
                            this.shotTable[3] = 14;
                            this.shotTable[4] = 24;
                            this.shotTable[5] = 26;
                            targetArea = this.shotTable[Math.abs(this.random.nextInt() % this.shotTable.length)];
                            this.pauseTicks++;
                            if (this.pauseTicks <= 1) {
                                break;
                            }
                            targetArea = 36;
                            this.pauseTicks = 0;
                            break;
                        case 4:
                            this.shotTable[0] = 9;
                            this.shotTable[1] = 11;
                            this.shotTable[2] = 35;
                            this.shotTable[3] = 33;
                            this.shotTable[4] = 21;
                            this.shotTable[5] = 23;
                            targetArea = this.shotTable[Math.abs(this.random.nextInt() % this.shotTable.length)];
                            this.pauseTicks = 0;
                            break;
                        case 5:
                            this.shotTable[0] = 0;
                            this.shotTable[1] = 11;
                            this.shotTable[2] = 9;
                            this.shotTable[3] = 2;
                            this.shotTable[4] = 26;
                            this.shotTable[5] = 35;
                            targetArea = this.shotTable[Math.abs(this.random.nextInt() % this.shotTable.length)];
                            this.pauseTicks = 0;
                            break;
                        case 6:
                            this.shotTable[0] = 0;
                            this.shotTable[1] = 26;
                            this.shotTable[2] = 2;
                            this.shotTable[3] = 12;
                            this.shotTable[4] = 14;
                            this.shotTable[5] = 24;
                            targetArea = this.shotTable[Math.abs(this.random.nextInt() % this.shotTable.length)];
                            this.pauseTicks = 0;
                            break;
                        case 7:
                            this.shotTable[0] = 9;
                            this.shotTable[1] = 11;
                            this.shotTable[2] = 0;
                            this.shotTable[3] = 2;
                            this.shotTable[4] = 33;
                            this.shotTable[5] = 35;
                            targetArea = this.shotTable[Math.abs(this.random.nextInt() % this.shotTable.length)];
                            this.pauseTicks = 0;
                            break;
                        case 8:
                            this.shotTable[0] = 0;
                            this.shotTable[1] = 2;
                            this.shotTable[2] = 9;
                            this.shotTable[3] = 11;
                            targetArea = this.shotTable[Math.abs(this.random.nextInt() % this.shotTable.length)];
                            this.pauseTicks = 0;
                            break;
                        case 9:
                            this.shotTable[0] = 0;
                            this.shotTable[1] = 2;
                            this.shotTable[2] = 12;
                            this.shotTable[3] = 14;
                            this.shotTable[4] = 24;
                            this.shotTable[5] = 26;
                            this.shotTable[6] = 9;
                            this.shotTable[7] = 11;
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
                    targetAreaX = 35 + Math.abs(this.random.nextInt() % 160);
                    targetAreaY = 270 + Math.abs(this.random.nextInt() % 20);
                    break;
            }
        }
        // Clears per-shot state before the flight values are set. direction returns to its
        // initial value of -1.
        this.ballToOpponent = false;
        this.aimMode = 0;
        this.direction = -1;
        this.targetX = targetAreaX;
        this.targetY = targetAreaY;
        this.shadowX = this.ballX;
        this.legStartX = this.ballX;
        this.shotStartX = this.ballX;
        this.shadowY = this.ballY;
        this.legStartY = this.ballY;
        this.shotStartY = this.ballY;
        this.legDistance = 5;
        this.aimAngle = angleBetween(this.ballX, this.ballY, targetAreaX, targetAreaY);
        // The angle is computed first because rayLength takes it as its last argument.
        this.legLength = rayLength(this.ballX, this.ballY, targetAreaX, targetAreaY, this.aimAngle);
        try {
            if (this.difficulty != 1 && this.difficulty != 2) {
                // In difficulty 0, groundIndex 0, 1 and any other value add 90, 80 and 100.
                // Difficulty 1 and 2 add 100, 90 and 110. Example: legLength 150 with groundIndex 1
                // gives 230 in difficulty 0 and 240 otherwise.
                this.flightLength = this.legLength + (this.groundIndex == 0 ? 90 : this.groundIndex == 1 ? 80 : 100);
                this.arcHeight = this.legLength / 4;
            } else {
                this.flightLength = this.legLength + (this.groundIndex == 0 ? 100 : this.groundIndex == 1 ? 90 : 110);
                // In difficulty 1 and 2, arcHeight changes only for code 36 and keeps its
                // previous value for every other target.
                if (targetArea == 36) {
                    this.arcHeight = this.legLength / 2;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.ballBounces = 1;
        // landingX is fixed at 100 just before the comparison. So opponentMoveDirection records whether
        // opponentX is greater than 100 (1), less than it (2) or equal to it (0).
        this.landingX = 100;
        this.opponentRunProgress = 0;
        this.opponentRunLength = 0;
        this.opponentRunAngle = 0;
        this.opponentMoveDirection = (byte) (this.opponentX > this.landingX ? 1 : this.opponentX < this.landingX ? 2 : 0);
        // endingCode is tested before scoreLanding may set it below. A value set in this call
        // therefore only switches screenState to 6 on the next call.
        if (this.endingCode == 1) {
            this.screenState = 6;
            setPhase(this.screenState);
        }
        if (scoreLanding()) {
            this.endingCode = 1;
        }
        applyDifficulty();
        if (this.difficulty == 1) {
            // The speed is derived only while endingCode is 0; otherwise cpuBallSpeed and ballSpeed keep
            // their previous values.
            if (this.endingCode == 0) {
                int angle1 = angleBetweenSafe(this.playerX, this.playerY, this.targetX, this.targetY);
                int len1 = rayLengthCheck(this.playerX, this.playerY, this.targetX, this.targetY, angle1);
                int angle2 = angleBetweenSafe(this.opponentX, this.opponentY, this.targetX, this.targetY);
                int len2 = rayLengthCheck(this.opponentX, this.opponentY, this.targetX, this.targetY, angle2);
                // opponentSpeed must be non-zero, because this division sits outside the try block
                // and a zero divisor throws ArithmeticException out of the method. A negative
                // opponentSpeed, or a len1 shorter than opponentSpeed, gives a k of 0 or less. That k
                // is raised to 1 so the next division cannot fail.
                int k = len1 / this.opponentSpeed;
                if (k <= 0) {
                    k = 1;
                }
                int j = len2 / k;
                // The opponent-to-target length, divided by k, is clamped to 14..17 and used as
                // the ball's speed. Example: len1 120 and opponentSpeed 6 give k 20. Then
                // len2 300 gives 15, while len2 400 gives 20, which is clamped to 17.
                this.ballSpeed = this.cpuBallSpeed = j <= 14 ? 14 : j > 17 ? 17 : j;
                // Two of ten outcomes (4 and 7) replace the speed with 19, above the clamp range.
                // If nextInt returns Integer.MIN_VALUE, Math.abs leaves it negative and j becomes
                // -8, so the clamped value stays.
                j = Math.abs(this.random.nextInt()) % 10;
                if (j == 7 || j == 4) {
                    this.cpuBallSpeed = 19;
                    this.ballSpeed = 19;
                }
            }
        } else if (this.difficulty == 2 && this.endingCode == 0) {
            int angle1 = angleBetweenSafe(this.playerX, this.playerY, this.targetX, this.targetY);
            int len1 = rayLengthCheck(this.playerX, this.playerY, this.targetX, this.targetY, angle1);
            int angle2 = angleBetweenSafe(this.opponentX, this.opponentY, this.targetX, this.targetY);
            int len2 = rayLengthCheck(this.opponentX, this.opponentY, this.targetX, this.targetY, angle2);
            int k = len1 / this.opponentSpeed;
            if (k <= 0) {
                k = 1;
            }
            int j = len2 / k;
            this.ballSpeed = this.cpuBallSpeed = j <= 14 ? 14 : j > 18 ? 18 : j;
            j = Math.abs(this.random.nextInt()) % 20;
            // Three of twenty outcomes (4, 7 and 9) replace the speed with 20, above the difficulty
            // 2 clamp range.
            if (j == 7 || j == 4 || j == 9) {
                this.cpuBallSpeed = 20;
                this.ballSpeed = 20;
            }
        }
        this.swingTrigger = 1;
    }


    private void swing(int shotType) {
        hitEffectVisible = 1;
        opponentSwingPhase = 0;
        triggerHit();
        classifyBallZone(opponentX, opponentY);
        classifyAiZone(playerX, playerY);
        if (ballBounces != 3 && this.ballY > 160) {
            ballToOpponent = true;
            int shotX = 0, shotY = 0;
            int maxDist = 150;
            if (difficulty == 1) {
                maxDist = 155;
            } else if (difficulty == 2) {
                maxDist = 160;
            }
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
                    // Math.abs of a remainder stays below the modulus, so here shotX is 48..195 and
                    // shotY is 105..130. Unknown shot types leave the target at (0, 0).
                    shotX = 48 + Math.abs(random.nextInt() % 148);
                    shotY = 105 + Math.abs(random.nextInt() % 26);
                    break;
                case 1:
                    shotX = 48 + Math.abs(random.nextInt() % 32);
                    shotY = 105 + Math.abs(random.nextInt() % 15);
                    break;
                case 2:
                    shotX = 95 + Math.abs(random.nextInt() % 47);
                    shotY = 105 + Math.abs(random.nextInt() % 15);
                    break;
                case 3:
                    shotX = 157 + Math.abs(random.nextInt() % 32);
                    shotY = 105 + Math.abs(random.nextInt() % 15);
                    break;
                case 4:
                    shotX = 48 + Math.abs(random.nextInt() % 32);
                    shotY = 124 + Math.abs(random.nextInt() % 15);
                    break;
                case 5:
                    shotX = 95 + Math.abs(random.nextInt() % 47);
                    shotY = 124 + Math.abs(random.nextInt() % 15);
                    break;
                case 6:
                    shotX = 157 + Math.abs(random.nextInt() % 32);
                    shotY = 124 + Math.abs(random.nextInt() % 15);
                    break;
                case 7:
                    shotX = 48 + Math.abs(random.nextInt() % 30);
                    shotY = 154 + Math.abs(random.nextInt() % 10);
                    break;
                case 8:
                    shotX = 95 + Math.abs(random.nextInt() % 47);
                    shotY = 154 + Math.abs(random.nextInt() % 10);
                    break;
                case 9:
                    shotX = 159 + Math.abs(random.nextInt() % 30);
                    shotY = 154 + Math.abs(random.nextInt() % 10);
                    break;
                case 10:
                    shotX = 10 + Math.abs(random.nextInt() % 35);
                    shotY = 100 + Math.abs(random.nextInt() % 50);
                    break;
                case 11:
                    shotX = 190 + Math.abs(random.nextInt() % 40);
                    shotY = 100 + Math.abs(random.nextInt() % 50);
                    break;
                default:
                    break;
            }
            aimMode = 0;
            shadowX = legStartX = shotStartX = this.ballX;
            shadowY = legStartY = shotStartY = this.ballY;
            legDistance = 5;
            aimAngle = angleBetween(this.ballX, this.ballY, shotX, shotY);
            legLength = rayLength(this.ballX, this.ballY, shotX, shotY, aimAngle);
            ballBounces = 1;
            // The flight has two legs: legLength to the bounce at (shotX, shotY), then 66 more along
            // the same angle. flightLength is the total, so endX, endY and landingX mark where the
            // second leg stops.
            opponentRunLength = flightLength = legLength + 66;
            opponentHomeX = opponentX;
            opponentHomeY = opponentY;
            targetX = shotX;
            targetY = shotY;
            // trig values are 14-bit fixed point
            int endX = legStartX + ((legLength + 66) * cosOf(aimAngle) >> 14);
            int endY = legStartY + ((legLength + 66) * sinOf(aimAngle) >> 14);
            opponentRunProgress = 0;
            opponentRunAngle = angleBetween(opponentX, opponentY, endX, endY);
            opponentRunLength = rayLength(opponentX, opponentY, endX, endY, opponentRunAngle);
            if (opponentRunAngle > 350) {
                opponentRunAngle = 360 - opponentRunAngle;
            }
            landingX = legStartX + (flightLength * cosOf(aimAngle) >> 14);
            // opponentMoveDirection records which side of the landing x the opponent stands on: 1 to its
            // right, 2 to its left, 0 level with it.
            if (opponentX > landingX) {
                opponentMoveDirection = 1;
            } else if (opponentX < landingX) {
                opponentMoveDirection = 2;
            } else {
                opponentMoveDirection = 0;
            }
            // scoreLanding() runs on every shot here. A true result sets endingCode 1; otherwise
            // only shots 10 and 11 set it, also incrementing cpuPoints.
            if (endingCode == 4 && endingCode == 5 || !scoreLanding()) {
                if (shotType == 10 || shotType == 11) {
                    endingCode = 1;
                    cpuPoints++;
                    pointWinner = 1;
                }
            } else {
                endingCode = 1;
            }
            ballSpeed = shotPower;
            if (shotType == 0) {
                arcHeight = legLength / 2;
            } else {
                arcHeight = legLength / 4;
            }
            swingSide = 0;
            int step = 0;
            int stepX = 0;
            int stepY = 0;
            legDistance += ballSpeed + legLength / 25;
            // find where the ball path crosses the net band
            do {
                step += 5;
                step = step > flightLength ? flightLength : step;
                stepX = legStartX + (step * cosOf(aimAngle) >> 14);
                stepY = legStartY + (step * sinOf(aimAngle) >> 14);
                if (stepY <= 83 || stepY >= 100) {
                    continue;
                }
                opponentRunAngle = angleBetween(opponentX, opponentY, stepX, stepY);
                opponentRunLength = rayLength(opponentX, opponentY, stepX, stepY, opponentRunAngle);
                if (opponentRunAngle > 350) {
                    opponentRunAngle = 360 - opponentRunAngle;
                }
                break;
            } while (step < flightLength);
        }
        direction = -1;
        swingTrigger = 2;
        pendingKey = -111;
    }


    private void setupPlayerServe(int shotType) {
        triggerHit();
        legStartX = ballX;
        legStartY = ballY;
        legDistance = 0;
        shadowY = ballY + 10;
        int serveX = Math.abs(random.nextInt() % 25);
        int serveY = Math.abs(random.nextInt() % 8);
        switch (shotType) {
            // KEY_NUM1 to KEY_NUM9 are mapped row by row to a 3x3 grid of
            // 25 by 8 cells starting at (44, 140). Other codes keep the raw offsets 0..24 and
            // 0..7.
            case KEY_NUM1:
                serveX = 44 + serveX;
                serveY = 140 + serveY;
                break;
            case KEY_NUM2:
                serveX = 69 + serveX;
                serveY = 140 + serveY;
                break;
            case KEY_NUM3:
                serveX = 94 + serveX;
                serveY = 140 + serveY;
                break;
            case KEY_NUM4:
                serveX = 44 + serveX;
                serveY = 148 + serveY;
                break;
            case KEY_NUM5:
                serveX = 69 + serveX;
                serveY = 148 + serveY;
                break;
            case KEY_NUM6:
                serveX = 94 + serveX;
                serveY = 148 + serveY;
                break;
            case KEY_NUM7:
                serveX = 44 + serveX;
                serveY = 156 + serveY;
                break;
            case KEY_NUM8:
                serveX = 69 + serveX;
                serveY = 156 + serveY;
                break;
            case KEY_NUM9:
                serveX = 94 + serveX;
                serveY = 156 + serveY;
                break;
            default:
                break;
        }
        // servePosition 1 moves the target 76 pixels right and puts the opponent at x 140 instead of
        // 60.
        if (servePosition == 1) {
            serveX += 76;
        }
        aimMode = 0;
        aimAngle = angleBetween(ballX, ballY, serveX, serveY);
        legLength = rayLength(ballX, ballY, serveX, serveY, aimAngle);
        // An powerLevel of 50 gives 4, 0 gives 14, and 70 gives 0.
        ballSpeed = 4 + (50 - powerLevel) / 5;
        arcHeight = legLength / 4;
        opponentRunLength = flightLength = legLength + 66;
        ballBounces = 1;
        opponentRunProgress = 0;
        if (servePosition == 1) {
            opponentHomeX = opponentX = 140;
        } else {
            opponentHomeX = opponentX = 60;
        }
        opponentHomeY = opponentY;
        targetX = serveX;
        targetY = serveY;
        int endX = legStartX + ((legLength + 66) * cosOf(aimAngle) >> 14);
        int endY = legStartY + ((legLength + 66) * sinOf(aimAngle) >> 14);
        opponentRunProgress = 0;
        opponentRunAngle = angleBetween(opponentX, opponentY, endX, endY);
        opponentRunLength = rayLength(opponentX, opponentY, endX, endY, opponentRunAngle);
        landingX = legStartX + (flightLength * cosOf(aimAngle) >> 14);
        if (opponentX > landingX) {
            opponentMoveDirection = 1;
        } else if (opponentX < landingX) {
            opponentMoveDirection = 2;
        } else {
            opponentMoveDirection = 0;
        }
        if (scoreLanding()) {
            endingCode = 1;
        }
    }


    private void setupCpuServe(int shotType) {
        triggerHit();
        classifyAiZone(playerX, playerY);
        classifyBallZone(opponentX, opponentY);
        bounceFlag = 1;
        legStartX = ballX;
        legStartY = ballY;
        legDistance = 0;
        shadowY = ballY + 10;
        int serveX = Math.abs(random.nextInt() % 28);
        int serveY = Math.abs(random.nextInt() % 14);
        switch (shotType) {
            // This uses the same key grid as setupPlayerServe, with 28 by 14 cells from (36, 192).
            // servePosition 3 shifts the target 84 pixels right.
            case KEY_NUM1:
                serveX = 36 + serveX;
                serveY = 192 + serveY;
                break;
            case KEY_NUM2:
                serveX = 64 + serveX;
                serveY = 192 + serveY;
                break;
            case KEY_NUM3:
                serveX = 92 + serveX;
                serveY = 192 + serveY;
                break;
            case KEY_NUM4:
                serveX = 36 + serveX;
                serveY = 206 + serveY;
                break;
            case KEY_NUM5:
                serveX = 64 + serveX;
                serveY = 206 + serveY;
                break;
            case KEY_NUM6:
                serveX = 92 + serveX;
                serveY = 206 + serveY;
                break;
            case KEY_NUM7:
                serveX = 36 + serveX;
                serveY = 220 + serveY;
                break;
            case KEY_NUM8:
                serveX = 64 + serveX;
                serveY = 220 + serveY;
                break;
            case KEY_NUM9:
                serveX = 92 + serveX;
                serveY = 220 + serveY;
                break;
            default:
                break;
        }
        aimMode = 0;
        if (servePosition == 3) {
            serveX += 84;
        }
        aimAngle = angleBetween(ballX, ballY, serveX, serveY);
        legLength = rayLength(ballX, ballY, serveX, serveY, aimAngle);
        ballSpeed = 4 + (50 - powerLevel) / 5;
        arcHeight = legLength / 4;
        flightLength = legLength + 90;
        ballBounces = 1;
        landingX = legStartX + (flightLength * cosOf(aimAngle) >> 14);
        opponentMoveDirection = 0;
        targetX = serveX;
        targetY = serveY;
        // scale the return speed by how far each side is from the target
        if (difficulty == 1 && endingCode == 0) {
            int playerAngle = angleBetweenSafe(playerX, playerY, targetX, targetY);
            int playerDistance = rayLengthCheck(playerX, playerY, targetX, targetY, playerAngle);
            int opponentAngle = angleBetweenSafe(opponentX, opponentY, targetX, targetY);
            int opponentDistance = rayLengthCheck(opponentX, opponentY, targetX, targetY, opponentAngle);
            // The speed is clamped to 10..20 here and to 15..46 at difficulty 2, and it replaces
            // ballSpeed. For example, opponentDistance 120, playerDistance 60 and opponentSpeed 3 give ratio 20,
            // speed 6, clamped to 10. A ratio below 1 is raised to 1.
            int ratio = playerDistance / opponentSpeed;
            if (ratio <= 0) {
                ratio = 1;
            }
            int speed = opponentDistance / ratio;
            this.cpuBallSpeed = speed >= 20 ? 20 : speed;
            this.cpuBallSpeed = cpuBallSpeed < 10 ? 10 : cpuBallSpeed;
            this.ballSpeed = this.cpuBallSpeed;
        } else if (difficulty == 2 && endingCode == 0) {
            int playerAngle = angleBetweenSafe(playerX, playerY, targetX, targetY);
            int playerDistance = rayLengthCheck(playerX, playerY, targetX, targetY, playerAngle);
            int opponentAngle = angleBetweenSafe(opponentX, opponentY, targetX, targetY);
            int opponentDistance = rayLengthCheck(opponentX, opponentY, targetX, targetY, opponentAngle);
            int ratio = playerDistance / opponentSpeed;
            if (ratio <= 0) {
                ratio = 1;
            }
            int speed = opponentDistance / ratio;
            this.cpuBallSpeed = speed >= 46 ? 46 : speed;
            this.cpuBallSpeed = cpuBallSpeed < 15 ? 15 : cpuBallSpeed;
            this.ballSpeed = this.cpuBallSpeed;
        }
    }


    private void updateBall() {
        int arcAngle, trailDistance;
        // Each tick moves ballSpeed plus one pixel per 25 of leg length. For example, ballSpeed 4 on a
        // 150 leg moves 10 per tick.
        legDistance += ballSpeed + legLength / 25;
        // Clamping makes the leg end exactly on legLength so the equality test below fires. A
        // large step would otherwise overshoot and the leg would never end.
        legDistance = legDistance > legLength ? legLength : legDistance;
        ballX = shadowX = legStartX + (legDistance * cosOf(aimAngle) >> 14);
        ballY = shadowY = legStartY + (legDistance * sinOf(aimAngle) >> 14);
        // Beyond x 200 or below 40, cameraX shifts 4 per tick. Once the ball is back inside, it
        // moves 4 per tick toward 0 and stops at or past 0, e.g. -12 takes three ticks.
        if (shadowX > 200) {
            scrollDirection = 1;
            cameraX = cameraX - 4;
        } else if (shadowX < 40) {
            scrollDirection = 2;
            cameraX = cameraX + 4;
        } else if (scrollDirection != 0) {
            if (scrollDirection == 1) {
                cameraX += 4;
                if (cameraX >= 0) {
                    scrollDirection = 0;
                }
            } else if (scrollDirection == 2) {
                cameraX -= 4;
                if (cameraX <= 0) {
                    scrollDirection = 0;
                }
            }
        }
        // height of the arc along the flight
        arcAngle = 180 + legDistance * 180 / legLength;
        arcOffset = arcHeight * sinOf(arcAngle) >> 14;
        ballY += arcOffset;
        trailDistance = legDistance - 3;
        ballTrail[0][0] = legStartX + (trailDistance * cosOf(aimAngle) >> 14);
        ballTrail[0][1] = legStartY + (trailDistance * sinOf(aimAngle) >> 14);
        arcAngle = 180 + trailDistance * 180 / legLength;
        arcOffset = arcHeight * sinOf(arcAngle) >> 14;
        ballTrail[0][1] += arcOffset;
        trailDistance = legDistance - 5;
        ballTrail[1][0] = legStartX + (trailDistance * cosOf(aimAngle) >> 14);
        ballTrail[1][1] = legStartY + (trailDistance * sinOf(aimAngle) >> 14);
        arcAngle = 180 + trailDistance * 180 / legLength;
        arcOffset = arcHeight * sinOf(arcAngle) >> 14;
        ballTrail[1][1] += arcOffset;
        trailDistance = legDistance - 7;
        ballTrail[2][0] = legStartX + (trailDistance * cosOf(aimAngle) >> 14);
        ballTrail[2][1] = legStartY + (trailDistance * sinOf(aimAngle) >> 14);
        arcAngle = 180 + trailDistance * 180 / legLength;
        arcOffset = arcHeight * sinOf(arcAngle) >> 14;
        ballTrail[2][1] += arcOffset;
        trailDistance = legDistance - 9;
        ballTrail[3][0] = legStartX + (trailDistance * cosOf(aimAngle) >> 14);
        ballTrail[3][1] = legStartY + (trailDistance * sinOf(aimAngle) >> 14);
        arcAngle = 180 + trailDistance * 180 / legLength;
        arcOffset = arcHeight * sinOf(arcAngle) >> 14;
        ballTrail[3][1] += arcOffset;
        // ballSpeed drops by one per tick down to 6, so the ball slows after the hit. Values of 6 or
        // less stay as they are.
        if (ballSpeed > 6) {
            ballSpeed--;
        }
        if (legDistance == legLength) {
            shadowY = legStartY = ballY;
            legStartX = shadowX = ballX;
            legDistance = 0;
            // At the end of the first leg, the second leg starts here with length flightLength -
            // legLength (66 after swing) and a quarter of that as arc height.
            if (ballBounces == 1) {
                legLength = flightLength - legLength;
                arcHeight = legLength / 4;
                bounceFlag = 0;
                ballBounces = 2;
            } else {
                // After the second leg with endingCode 0, a ball ending below y 160 records
                // endingCode 2 and increments cpuPoints. Otherwise it records endingCode 3 and
                // a miss, unless the ball ends inside the opponent's hit zone.
                if (ballBounces == 2 && endingCode == 0) {
                    if (ballY > 160) {
                        Math.abs(random.nextInt() % 9);
                        ballBounces = 3;
                        endingCode = 2;
                        cpuPoints++;
                        pointWinner = 1;
                    } else {
                        if (!(checkHitZone(ballX, ballY, opponentX, opponentY))) {
                            ballBounces = 3;
                            endingCode = 3;
                            playerPoints++;
                            pointWinner = 2;
                        }
                    }

                    arcHeight = legLength / 4;
                }
            }
        }
        // A queued player shot in direction is played once the ball enters the player's hit
        // zone, then cleared.
        if (endingCode == 0 && checkHitZone(ballX, ballY, playerX, playerY) && direction != -1) {
            swing(direction);
            direction = -1;
        }
        boolean aiIsHit = checkHitZone(ballX, ballY, opponentX, opponentY);

        // The opponent returns only with opponentArrived 1 and after swing has set active. The new
        // flight is advanced 20 units at once.
        if (endingCode == 0 && (aiIsHit && this.ballToOpponent && opponentArrived == 1) && (aiIsHit)) {
                swingTrigger = 1;
                classifyAiZone(playerX, playerY);
                classifyBallZone(opponentX, opponentY);
                setupCpuShot(aiZone, ballZone);
                legDistance = 20;
                ballX = shadowX = legStartX + (legDistance * cosOf(aimAngle) >> 14);
                ballY = shadowY = legStartY + (legDistance * sinOf(aimAngle) >> 14);
                arcAngle = 180 + legDistance * 180 / legLength;
                arcOffset = arcHeight * sinOf(arcAngle) >> 14;
                ballY += arcOffset;
                ballBounces = 1;
        }
        if (ballY > 325 || ballY < 15 || (ballX + 5) < 0 || ballX > 245) {
            if (endingCode == 0) {
                if (ballBounces > 2) {
                    if (ballY < 166) {
                        if (endingCode != 3) {
                            endingCode = 3;
                            playerPoints++;
                            pointWinner = 2;
                        }
                    } else if (ballY > 191) {
                        endingCode = 2;
                        cpuPoints++;
                        pointWinner = 1;
                    }
                    faultTimer = -1;
                }
            } else if (endingCode == 1 || endingCode == 4 || endingCode == 5) {
                screenState = 6;
                setPhase(screenState);
                faultTimer = -1;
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
                    faultTimer = -1;
                }
            }
        }
        // Setting swingSide to 4 makes one input move the player 5 pixels only once.
        if (swingSide == 1) {
            playerX = playerX+5;
            swingSide = 4;
        } else if (swingSide == 2) {
            playerX = playerX-5;
            swingSide = 4;
        }
        // faultTimer counts ticks from 1, and screen state 6 follows ten ticks later. A value of -1
        // stops the count.
        if (faultTimer >= 1) {
            faultTimer++;
            if (faultTimer > 10) {
                screenState = 6;
                setPhase(screenState);
                faultTimer = -1;
            }
        }
    }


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


    public final void keyPressed(int keyCode) {
        // Every entry starts pendingKey at -111. Keys with no mapping leave it there, and branches
        // that re-enter overwrite the inner result afterwards.
        this.pendingKey = -111;
        if (Math.abs(keyCode) == 6) {
            if (screenState == 1) {
                if (introShown == 0 && menuLevel > 50) {
                    introShown = 1;
                    menuLevel = -1;
                    soundFlags[0] = 1;
                    updateMusic();
                    screenState = 0;
                }
            } else if (screenState != 5 && screenState != 4) {
                keyPressed(KEY_NUM5);
            } else if (!paused) {
                paused = true;
                elapsedTime = System.currentTimeMillis();
                menuLevel = 0;
                pauseTicks = 0;
            } else {
                keyPressed(KEY_NUM5);
            }
            this.pendingKey = 6;
            return;
        }

        if (Math.abs(keyCode) == 7) {
            if (screenState == 0) {
                if (menuLevel >= 1) {
                    menuLevel = 0;
                    menuRow = 0;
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
                paused = false;
                if (elapsedTime != 0L) {
                    elapsedTime = System.currentTimeMillis() - elapsedTime;
                    startTime += elapsedTime;
                    elapsedTime = 0L;
                }
                pauseTicks = 0;
            }
            this.pendingKey = 7;
            return;
        }

        // Star acts on every screen. It cycles the warm-up animation and restarts the transition at 8.
        // playerWarmUpWidths must not be empty or the modulo throws ArithmeticException.
        if (keyCode == KEY_STAR) {
            animFrameA = 0;
            animFrameB = 0;
            warmUpIndex = (warmUpIndex + 1) % playerWarmUpWidths.length;
            playerAnimState = 8;
            opponentAnimState = 8;
            setPhase(screenState);
            return;
        }

        if (keyCode == KEY_NUM5) {
            boolean inReach = checkHitZone(ballX, ballY, playerX, playerY);
            switch (screenState) {
                case 0:
                    if (menuLevel == 0) {
                        switch (menuRow) {
                            case 0:
                                screenState = 2;
                                setPhase(screenState);
                                break;
                            case 1:
                                menuRow = 0;
                                menuLevel = 1;
                                break;
                            case 2:
                                menuRow = 0;
                                menuLevel = 2;
                                break;
                            case 3:
                                menuRow = 0;
                                menuLevel = 3;
                                break;
                            case 4:
                                menuRow = 0;
                                menuLevel = 3;
                                break;
                            default:
                                break;
                        }
                        break;
                    }
                    if (menuLevel < 0) {
                        menuLevel = 0;
                    }
                    break;
                case 2:
                    screenState = 1;
                    setPhase(screenState);
                    pendingKey = -111;
                    break;
                case 3:
                    cameraX = 0;
                    cameraY = 0;
                    startTime = System.currentTimeMillis();
                    screenState = 4;
                    cpuSets = 0;
                    cpuGames = 0;
                    playerSets = 0;
                    playerGames = 0;
                    cpuPoints = 0;
                    playerPoints = 0;
                    setPhase(screenState);
                    pendingKey = -111;
                    break;
                case 4:
                    if (!paused) {
                        // The serve takes two presses. At servePhase 0 the ball is placed beside
                        // the player, and at servePhase 1 the flight path is built. A servePosition
                        // above 2 never starts the first phase from here.
                        if (servePhase == 0 && servePosition <= 2) {
                            servePhase = 1;
                            animFrameA = 0;
                            ballX = shadowX = playerX + 10;
                        } else if (servePhase == 1 && scrollDirection == 0 && (serveStage == 0 || serveStage == 1)) {
                            switch (servePosition) {
                                case 1:
                                case 2:
                                    if (ballPositions != null) {
                                        ballPositions = null;
                                    }
                                    ballPositions = new int[][]{{0, 0}, {6, 10}, {18, -10}, {5, -25}, {-1, -50}, {3, -65}, {3, -40}, {4, -40}, {4, -40}, {4, -25}};

                                    ballSpeed = ballPositions.length;

                                    for (byte step = 0; step < ballSpeed; ++step) {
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

                                    ballSpeed = ballPositions.length;

                                    for (byte step = 0; step < ballSpeed; ++step) {
                                        ballPositions[step][0] = opponentX + ballPositions[step][0];
                                        ballPositions[step][1] = ballY + ballPositions[step][1];
                                    }

                                    shadowX = ballX = ballPositions[0][0];
                                    shadowY = ballY = ballPositions[0][1];
                                    break;
                                default:
                                    break;
                            }

                            baseSpeed = 15;
                            servePhase = 2;
                            serveStage = 2;
                            animFrameA = 0;
                            animFrameB = 0;
                        }

                        // -1 and -111 both count as an empty queue. A digit queued by keys 1–4 or
                        // 6–9 before re-entry survives here. Only a direct 5 press fills an empty
                        // slot with KEY_NUM5.
                        if (queuedKey == -111 || queuedKey == -1) {
                            queuedKey = KEY_NUM5;
                        }
                    } else {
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
                                    soundFlags[0] = soundFlags[0] == 0 ? 1 : 0;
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
                            if (ballY > 191 && rayLength(ballX, ballY, playerX, playerY, angleBetween(ballX, ballY, playerX, playerY)) < 30 && shotPower < 15) {
                                ++shotPower;
                            }

                            direction = 5;
                            break;
                        }
                        // A bounce counts only when one is recorded (targetY not 0, the value
                        // written when leaving screen 6) and it lies above the ball on screen. The
                        // first counted bounce shows message 4. A second one before a hit gives
                        // the CPU the point and restarts the count. A hit with no new bounce
                        // clears the count.
                        if (bounceFlag == 1 && targetY != 0 && targetY < ballY) {
                            bounceFlag = 0;
                            ++faultCount;
                            if (faultCount == 1) {
                                endingCode = 4;
                            } else if (faultCount == 2) {
                                ++cpuPoints;
                                pointWinner = 1;
                                endingCode = 5;
                                faultCount = 0;
                            }

                            faultTimer = 1;
                        } else {
                            faultCount = 0;
                        }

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
                                soundFlags[0] = soundFlags[0] == 0 ? 1 : 0;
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
                    // Clearing targetY leaves no recorded bounce for the bounce checks.
                    warmUpIndex = 0;
                    animFrameA = 0;
                    animFrameB = 0;
                    playerAnimState = 8;
                    opponentAnimState = 8;

                    setPhase(screenState);
                    targetX = 0;
                    targetY = 0;
                    gameResult = 0;
                    cameraX = 0;
                    cameraY = 0;
                    pendingKey = -111;
                    break;
                case 7:
                    screenState = 4;
                    setPhase(screenState);
                    cpuSets = 0;
                    cpuGames = 0;
                    playerSets = 0;
                    playerGames = 0;
                    cpuPoints = 0;
                    playerPoints = 0;
                    cameraX = 0;
                    cameraY = 0;
                    elapsedMinutes = 0;
                    elapsedHours = 0;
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

            pendingKey = -111;
            return;
        }

        if (keyCode == KEY_POUND) {
            return;
        }

        if (keyCode == KEY_NUM0) {
            boolean inReach = checkHitZone(ballX, ballY, playerX, playerY);
            if (!paused && playerY > 270) {
                if (!inReach) {
                    direction = 0;
                } else {
                    direction = 0;
                    swing(direction);
                }
            }

            pendingKey = KEY_NUM0;
            return;
        }

        if (keyCode == KEY_NUM1) {
            boolean inReach = checkHitZone(ballX, ballY, playerX, playerY);
            switch (screenState) {
                case 4:
                    if (!paused && servePhase != 0) {
                        queuedKey = KEY_NUM1;
                        // Before re-entering with -5, the digit is parked in queuedKey. -5 matches
                        // none of the branches above, so it reaches getGameAction. It lands in the
                        // key-5 serve logic only when the device reports it as FIRE. That
                        // logic keeps the parked digit because it writes KEY_NUM5 only into an empty
                        // queue.
                        keyPressed(-5);
                    }
                    break;
                case 5:
                    if (!paused) {
                        if (!inReach) {
                            if (aimMode == 0 && canMove()) {
                                if (playerY > 191) {
                                    playerY -= playerSpeed;
                                }

                                // The player stays between x -10 and 260. The only exception is
                                // when the ball is itself past x 20 or 220 and ballBounces is at
                                // most 1; then the player may follow it beyond the edge. Upward
                                // moves stop at y 191.
                                if (playerX > -10 || ballX < 20 && ballBounces <= 1) {
                                    playerX -= playerSpeed;
                                }
                            } else if (aimMode == 1 && shotPower < 15 && (frameCount & 2) == 0) {
                                ++shotPower;
                            }

                            direction = 1;
                            break;
                        }
                        if (bounceFlag == 1 && targetY != 0 && targetY < ballY) {
                            bounceFlag = 0;
                            ++faultCount;
                            if (faultCount == 1) {
                                endingCode = 4;
                            } else if (faultCount == 2) {
                                ++cpuPoints;
                                pointWinner = 1;
                                endingCode = 5;
                                faultCount = 0;
                            }

                            faultTimer = 1;
                        } else {
                            faultCount = 0;
                        }

                        direction = 1;
                        swing(direction);
                    }
                    break;
                default:
                    break;
            }

            pendingKey = KEY_NUM1;
            return;
        }

        if (keyCode == KEY_NUM2) {
            boolean inReach = checkHitZone(ballX, ballY, playerX, playerY);
            switch (screenState) {
                case 0:
                    if (menuLevel == 0) {
                        menuRow = (menuRow + 3) % 4;
                    } else if (menuLevel == 1) {
                        menuRow = (menuRow + 1) % 2;
                    }
                    pendingKey = -111;
                    break;
                case 2:
                    menuRow = (menuRow + 3) % 4;
                    break;
                case 4:
                    if (!paused) {
                        if (servePhase != 0) {
                            queuedKey = KEY_NUM2;
                            keyPressed(-5);
                        }
                        break;
                    }

                    menuLevel = (menuLevel + 3) % 4;
                    pendingKey = -111;
                    break;
                case 5:
                    if (!paused) {
                        if (!inReach) {
                            if (playerY > 191 && aimMode == 0 && canMove()) {
                                playerY -= playerSpeed;
                            } else if (aimMode == 1 && shotPower < 15 && (frameCount & 2) == 0) {
                                ++shotPower;
                            }

                            direction = 2;
                            break;
                        }
                        if (bounceFlag == 1 && targetY != 0 && targetY < ballY) {
                            bounceFlag = 0;
                            ++faultCount;
                            if (faultCount == 1) {
                                endingCode = 4;
                            } else if (faultCount == 2) {
                                endingCode = 5;
                                faultCount = 0;
                                ++cpuPoints;
                                pointWinner = 1;
                            }

                            faultTimer = 1;
                        } else {
                            faultCount = 0;
                        }

                        direction = 2;
                        swing(direction);
                        break;
                    }

                    menuLevel = (menuLevel + 3) % 4;
                    pendingKey = -111;
                    break;
                default:
                    break;
            }

            pendingKey = KEY_NUM2;
            return;
        }

        if (keyCode == KEY_NUM3) {
            boolean inReach = checkHitZone(ballX, ballY, playerX, playerY);
            switch (screenState) {
                case 4:
                    if (!paused && servePhase != 0) {
                        queuedKey = KEY_NUM3;
                        keyPressed(-5);
                    }
                    break;
                case 5:
                    if (!paused) {
                        if (!inReach) {
                            if (aimMode == 0 && canMove()) {
                                if (playerY > 191) {
                                    playerY -= playerSpeed;
                                }

                                if (playerX < 260 || ballX > 220 && ballBounces <= 1) {
                                    playerX += playerSpeed;
                                }
                            } else if (aimMode == 1 && shotPower < 15 && (frameCount & 2) == 0) {
                                ++shotPower;
                            }

                            direction = 3;
                            break;
                        }
                        if (bounceFlag == 1 && targetY != 0 && targetY < ballY) {
                            bounceFlag = 0;
                            ++faultCount;
                            if (faultCount == 1) {
                                endingCode = 4;
                            } else if (faultCount == 2) {
                                endingCode = 5;
                                ++cpuPoints;
                                pointWinner = 1;
                                faultCount = 0;
                            }

                            faultTimer = 1;
                        } else {
                            faultCount = 0;
                        }

                        direction = 3;
                        swing(direction);
                    }
                    break;
                default:
                    break;
            }

            pendingKey = KEY_NUM3;
            return;
        }

        if (keyCode == KEY_NUM4) {
            boolean inReach = checkHitZone(ballX, ballY, playerX, playerY);
            switch (screenState) {
                case 0:
                    if (menuLevel == 1) {
                        if (menuRow == 0) {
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
                    if (menuLevel == 2 && menuRow > 0) {
                        --menuRow;
                    }
                    break;
                case 2:
                    if (menuRow == 0) {
                        groundIndex = (groundIndex + 2) % 3;
                    } else if (menuRow == 1) {
                        difficulty = (byte) ((difficulty + 2) % 3);
                    } else if (menuRow == 2) {
                        // setsPerMatch moves in steps of two modulo 6, so starting from 1 it stays
                        // odd. Backward (+4) gives 1, 5, 3, 1, and forward (+2) gives 1, 3, 5, 1.
                        // An even value would cycle 0, 2, 4 instead.
                        setsPerMatch = (byte) ((setsPerMatch + 4) % 6);
                    } else if (menuRow == 3) {
                        // Going backward, 4 becomes 3 and 3 becomes 2. From 2 the result is 1,
                        // which is remapped to 4, so gamesPerSet stays within 2..4.
                        gamesPerSet = (byte) ((gamesPerSet + 3) % 4);
                        gamesPerSet = gamesPerSet == 1 ? 4 : gamesPerSet;
                    }
                    break;
                case 4:
                    if (!paused) {
                        if (servePhase == 0) {
                            boolean canShift = false;
                            if (servePosition == 1) {
                                if (playerX > 35) {
                                    canShift = true;
                                }
                            } else if (servePosition == 2 && playerX > 135) {
                                canShift = true;
                            }

                            if (canShift) {
                                playerX -= 5;
                            }
                            break;
                        }

                        queuedKey = KEY_NUM4;
                        keyPressed(-5);
                        break;
                    }
                    if (menuLevel == 1 && toggleLock == 0) {
                        toggleLock = 1;
                        soundFlags[0] = soundFlags[0] == 0 ? 1 : 0;
                        saveSettings();
                        updateMusic();
                    }
                    break;
                case 5:
                    if (!paused) {
                        if (!inReach) {
                            if (playerX <= -10 && (ballX >= 20 || ballBounces > 1) || aimMode != 0 || !canMove()) {
                                if (aimMode == 1 && shotPower < 15 && (frameCount & 2) == 0) {
                                    ++shotPower;
                                }
                            } else {
                                playerX -= playerSpeed;
                            }

                            direction = 4;
                            break;
                        }
                        if (bounceFlag == 1 && targetY != 0 && targetY < ballY) {
                            bounceFlag = 0;
                            ++faultCount;
                            if (faultCount == 1) {
                                endingCode = 4;
                            } else if (faultCount == 2) {
                                ++cpuPoints;
                                pointWinner = 1;
                                endingCode = 5;
                                faultCount = 0;
                            }

                            faultTimer = 1;
                        } else {
                            faultCount = 0;
                        }

                        direction = 4;
                        swing(direction);
                        break;
                    }
                    if (menuLevel == 1 && toggleLock == 0) {
                        toggleLock = 1;
                        soundFlags[0] = soundFlags[0] == 0 ? 1 : 0;
                        updateMusic();
                        saveSettings();
                    }
                    break;
                case 9:
                    if (playerChoice > 0) {
                        --playerChoice;
                    }
                    break;
                default:
                    break;
            }

            pendingKey = KEY_NUM4;
            return;
        }

        if (keyCode == KEY_NUM6) {
            boolean inReach = checkHitZone(ballX, ballY, playerX, playerY);
            // 状态 4 与 9 结束后都会走到下方的翻页递增
            pageStep:
            {
                switch (screenState) {
                    case 0:
                        if (menuLevel == 1) {
                            if (menuRow == 0) {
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
                        // menuLevel 2 pages menuRow within 0..5.
                        if (menuLevel == 2 && menuRow < 5) {
                            ++menuRow;
                        }
                        break pageStep;
                    case 2:
                        if (menuRow == 0) {
                            groundIndex = (groundIndex + 1) % 3;
                        } else if (menuRow == 1) {
                            difficulty = (byte) ((difficulty + 1) % 3);
                        } else if (menuRow == 2) {
                            setsPerMatch = (byte) ((setsPerMatch + 2) % 6);
                        } else if (menuRow == 3) {
                            gamesPerSet = (byte) ((gamesPerSet + 1) % 5);
                            gamesPerSet = gamesPerSet == 0 ? 2 : gamesPerSet;
                        }
                        break pageStep;
                    case 4:
                        if (!paused) {
                            if (servePhase == 0) {
                                boolean canShift = false;
                                if (servePosition == 1) {
                                    if (playerX < 105) {
                                        canShift = true;
                                    }
                                } else if (servePosition == 2 && playerX < 205) {
                                    canShift = true;
                                }

                                if (canShift) {
                                    playerX += 5;
                                }
                                break;
                            }

                            queuedKey = KEY_NUM6;
                            keyPressed(-5);
                            break;
                        }

                        if (menuLevel == 1 && toggleLock == 0) {
                            toggleLock = 1;
                            soundFlags[0] = soundFlags[0] == 0 ? 1 : 0;
                            saveSettings();
                            updateMusic();
                        }
                        break;
                    case 5:
                        if (!paused) {
                            if (!inReach) {
                                if (playerX >= 260 && (ballX <= 220 || ballBounces > 1) || aimMode != 0 || !canMove()) {
                                    if (aimMode == 1 && shotPower < 15 && (frameCount & 2) == 0) {
                                        ++shotPower;
                                    }
                                } else {
                                    playerX += playerSpeed;
                                }

                                direction = 6;
                                break pageStep;
                            }
                            if (bounceFlag == 1 && targetY != 0 && targetY < ballY) {
                                bounceFlag = 0;
                                ++faultCount;
                                if (faultCount == 1) {
                                    endingCode = 4;
                                } else if (faultCount == 2) {
                                    ++cpuPoints;
                                    pointWinner = 1;
                                    endingCode = 5;
                                    faultCount = 0;
                                }

                                faultTimer = 1;
                            } else {
                                faultCount = 0;
                            }

                            direction = 6;
                            swing(direction);
                            break pageStep;
                        }
                        if (menuLevel == 1 && toggleLock == 0) {
                            toggleLock = 1;
                            soundFlags[0] = soundFlags[0] == 0 ? 1 : 0;
                            updateMusic();
                            saveSettings();
                        }
                        break pageStep;
                    case 9:
                        break;
                    default:
                        break pageStep;
                }

                // playerChoice stays within 0..5: key 4 stops at 0 and this stops at 5.
                if (playerChoice < 5) {
                    ++playerChoice;
                }
            }

            pendingKey = KEY_NUM6;
            return;
        }

        if (keyCode == KEY_NUM7) {
            boolean inReach = checkHitZone(ballX, ballY, playerX, playerY);
            switch (screenState) {
                case 4:
                    if (!paused && servePhase != 0) {
                        queuedKey = KEY_NUM7;
                        keyPressed(-5);
                    }
                    break;
                case 5:
                    if (!paused) {
                        if (!inReach) {
                            if (aimMode == 0 && canMove()) {
                                if (playerX < 260 || ballX > 220 && ballBounces <= 1) {
                                    playerY += playerSpeed;
                                }

                                if (playerX > -10 || ballX < 20 && ballBounces <= 1) {
                                    playerX -= playerSpeed;
                                }
                            } else if (aimMode == 1 && shotPower < 15 && (frameCount & 2) == 0) {
                                ++shotPower;
                            }

                            direction = 7;
                            break;
                        }
                        if (bounceFlag == 1 && targetY != 0 && targetY < ballY) {
                            bounceFlag = 0;
                            ++faultCount;
                            if (faultCount == 1) {
                                endingCode = 4;
                            } else if (faultCount == 2) {
                                ++cpuPoints;
                                pointWinner = 1;
                                endingCode = 5;
                                faultCount = 0;
                            }

                            faultTimer = 1;
                        } else {
                            faultCount = 0;
                        }

                        direction = 7;
                        swing(direction);
                    }
                    break;
                default:
                    break;
            }

            pendingKey = KEY_NUM7;
            return;
        }

        if (keyCode == KEY_NUM8) {
            boolean inReach = checkHitZone(ballX, ballY, playerX, playerY);
            switch (screenState) {
                case 0:
                    if (menuLevel == 0) {
                        menuRow = (menuRow + 1) % 4;
                    } else if (menuLevel == 1) {
                        menuRow = (menuRow + 1) % 2;
                    }
                    pendingKey = -111;
                    break;
                case 2:
                    menuRow = (menuRow + 1) % 4;
                    break;
                case 4:
                    if (!paused) {
                        if (servePhase != 0) {
                            queuedKey = KEY_NUM8;
                            keyPressed(-5);
                        }
                        break;
                    }

                    menuLevel = (menuLevel + 1) % 4;
                    pendingKey = -111;
                    break;
                case 5:
                    if (!paused) {
                        if (!inReach) {
                            if (playerY < 310 && aimMode == 0 && canMove()) {
                                playerY += playerSpeed;
                            } else if (aimMode == 1 && shotPower < 15 && (frameCount & 2) == 0) {
                                ++shotPower;
                            }

                            direction = 8;
                            break;
                        }
                        if (bounceFlag == 1 && targetY != 0 && targetY < ballY) {
                            bounceFlag = 0;
                            ++faultCount;
                            if (faultCount == 1) {
                                endingCode = 4;
                            } else if (faultCount == 2) {
                                endingCode = 5;
                                ++cpuPoints;
                                pointWinner = 1;
                                faultCount = 0;
                            }

                            faultTimer = 1;
                        } else {
                            faultCount = 0;
                        }

                        direction = 8;
                        swing(direction);
                        break;
                    }

                    menuLevel = (menuLevel + 1) % 4;
                    pendingKey = -111;
                    break;
                default:
                    break;
            }

            pendingKey = KEY_NUM8;
            return;
        }

        if (keyCode == KEY_NUM9) {
            boolean inReach = checkHitZone(ballX, ballY, playerX, playerY);
            switch (screenState) {
                case 4:
                    if (!paused && servePhase != 0) {
                        queuedKey = KEY_NUM9;
                        keyPressed(-5);
                    }
                    break;
                case 5:
                    if (!paused) {
                        if (!inReach) {
                            if (aimMode == 0 && canMove()) {
                                if (playerY < 320 || ballY > 300 && ballBounces <= 1) {
                                    playerY += playerSpeed;
                                }

                                if (playerX < 260 || ballX > 220 && ballBounces <= 1) {
                                    playerX += playerSpeed;
                                }
                            } else if (aimMode == 1 && shotPower < 15 && (frameCount & 2) == 0) {
                                ++shotPower;
                            }

                            direction = 9;
                            break;
                        }
                        if (bounceFlag == 1 && targetY != 0 && targetY < ballY) {
                            bounceFlag = 0;
                            ++faultCount;
                            if (faultCount == 1) {
                                endingCode = 4;
                            } else if (faultCount == 2) {
                                ++cpuPoints;
                                pointWinner = 1;
                                endingCode = 5;
                                faultCount = 0;
                            }

                            faultTimer = 1;
                        } else {
                            faultCount = 0;
                        }

                        direction = 9;
                        swing(direction);
                    }
                    break;
                default:
                    break;
            }

            pendingKey = KEY_NUM9;
            return;
        }

        if (keyCode == KEY_STAR) {
            groundIndex = (groundIndex + 1) % 3;
            return;
        }

        if (keyCode == KEY_POUND) {
            return;
        }

        // 方向键映射为数字键
        switch (getGameAction(keyCode)) {
            case UP:
                keyPressed(KEY_NUM2);
                break;
            case LEFT:
                keyPressed(KEY_NUM4);
                break;
            case RIGHT:
                keyPressed(KEY_NUM6);
                break;
            case DOWN:
                keyPressed(KEY_NUM8);
                break;
            case FIRE:
                keyPressed(KEY_NUM5);
                break;
            default:
                return;
        }
    }


   public final void keyReleased(int keyCode) {
      if(this.playerAnimState == 4 || this.playerAnimState == 5 || this.playerAnimState == 6 || this.playerAnimState == 7) {
         this.playerAnimState = (byte)((this.distanceToPlayer() >= 60 || !this.canMove() || this.ballY <= 164 || this.ballToOpponent) && (this.ballY >= 164 || !this.ballToOpponent)?0:(!this.isInReach(this.ballX, this.ballY, this.angleBetweenSafe(this.ballX, this.ballY, this.playerX, this.playerY))?2:3));
      }

      this.pendingKey = -111;
      this.direction = -1;
   }


   private final int rayLength(int x1, int y1, int x2, int y2, int angle) {
      int quadrant = (angle + 45) % 360 / 90;
      return quadrant != 0 && quadrant != 2?Math.abs((y2 - y1 << 14) / this.sinOf(angle)):Math.abs((x2 - x1 << 14) / this.sinOf(90 - angle));
   }


   private int sinOf(int degrees) {
      if(degrees < 0) {
         degrees = degrees % 360 + 360;
      } else if(degrees > 360) {
         degrees %= 360;
      }

      return degrees < 91?sineTable[degrees]:(degrees < 181?sineTable[180 - degrees]:(degrees < 271?-sineTable[degrees - 180]:-sineTable[360 - degrees]));
   }


   private int cosOf(int degrees) {
      return this.sinOf(90 - degrees);
   }


   private int angleBetween(int x1, int y1, int x2, int y2) {
      int dx = Math.abs(x2 - x1);
      int dy = Math.abs(y2 - y1);
      int ratio = dx == 0 || dy == 0?0:(dx >= dy?dy << 10:dx << 10) / (dx >= dy?dx:dy);
      int angle = 0;
      switch(ratio) {
      case 0:
         angle = ratio;
         break;
      case 1024:
         angle = 45;
         break;
      default:
         if(ratio < 181) {
            for(angle = 1; ratio > angles[angle]; ++angle) {
               ;
            }
         } else {
            int start;
            if(ratio < 353) {
               start = 10;
            } else if(ratio < 544) {
               start = 19;
            } else if(ratio < 772) {
               start = 28;
            } else {
               start = 37;
            }

            for(angle = start; ratio > angles[angle]; ++angle) {
               ;
            }
         }
      }

      if(dx < dy) {
         angle = 90 - angle;
      }

      if(x2 < x1) {
         angle = 180 - angle;
      }

      if(y2 < y1) {
         angle = 360 - angle;
      }

      return angle;
   }


   private void drawText(String text, Graphics g, int x, int y, int font, int maxWidth, int align) {
      char[] chars = text.toCharArray();
      int lineEnd = -1;
      int clipX = g.getClipX();
      int clipY = g.getClipY();
      int clipWidth = g.getClipWidth();
      int clipHeight = g.getClipHeight();

      for(int start = 0; start < chars.length; start = lineEnd + 1) {
         int lineWidth = 0;
         int pos = start;
         int wordWidth = 0;

         // find how much of the text fits on this line, breaking at spaces; a word wider than the
         // line gets a line of its own
         while(lineWidth + wordWidth < maxWidth || lineEnd < start) {
            if(pos == chars.length || chars[pos] == 10) {
               lineWidth += wordWidth;
               lineEnd = pos;
               break;
            }

            if(chars[pos] == 32) {
               lineWidth += wordWidth;
               lineEnd = pos;
               wordWidth = 3;
            } else if(chars[pos] > 32 && chars[pos] <= 125) {
               wordWidth += glyphWidths[font][chars[pos] - 33];
            }

            ++pos;
         }

         int drawX = align == 0?x:(align == 1?x + (maxWidth - lineWidth >> 1):x - lineWidth);

         for(int index = start; index < lineEnd; ++index) {
            int glyph = chars[index] - 33;
            if(chars[index] <= 32) {
               drawX += 3;
            } else if(chars[index] <= 125) {
               g.clipRect(drawX, y, glyphWidths[font][glyph], glyphCellSizes[font * 2 + 1]);
               g.drawImage(this.fontImages[font], drawX - (glyph >> 4) * glyphCellSizes[font * 2], y - (glyph & 15) * glyphCellSizes[font * 2 + 1], 20);
               drawX += glyphWidths[font][glyph];
            }

            g.setClip(clipX, clipY, clipWidth, clipHeight);
         }

         g.setClip(clipX, clipY, clipWidth, clipHeight);
         y += glyphCellSizes[font * 2 + 1] + 2;
      }

      g.setClip(-30, 0, 300, 420);
   }


   private int rayLengthCheck(int x1, int y1, int x2, int y2, int angle) {
      int quadrant = (angle + 45) % 360 / 90;
      return quadrant != 0 && quadrant != 2?Math.abs((y2 - y1 << 14) / this.sinOf(angle)):Math.abs((x2 - x1 << 14) / this.sinOf(90 - angle));
   }


   private int angleBetweenSafe(int x1, int y1, int x2, int y2) {
      int dx = Math.abs(x2 - x1);
      int dy = Math.abs(y2 - y1);
      // Unlike angleBetween, a zero side is raised to 1, so an axis direction gives a small nonzero
      // ratio (dx=50, dy=0 gives 1024/50=20), and coincident points give 45 rather than 0.
      dx = dx <= 0?1:dx;
      dy = dy <= 0?1:dy;
      int angle = 0;
      int ratio = (dx >= dy?dy << 10:dx << 10) / (dx >= dy?dx:dy);
      switch(ratio) {
      case 0:
         angle = ratio;
         break;
      case 1024:
         angle = 45;
         break;
      default:
         if(ratio < 181) {
            for(angle = 1; ratio > angles[angle]; ++angle) {
               ;
            }
         } else {
            int start;
            if(ratio < 353) {
               start = 10;
            } else if(ratio < 544) {
               start = 19;
            } else if(ratio < 772) {
               start = 28;
            } else {
               start = 37;
            }

            for(angle = start; ratio > angles[angle]; ++angle) {
               ;
            }
         }
      }

      if(dx < dy) {
         angle = 90 - angle;
      }

      if(x2 < x1) {
         angle = 180 - angle;
      }

      if(y2 < y1) {
         angle = 360 - angle;
      }

      return angle;
   }


   private void updateMusic() {
      if(this.soundFlags[0] == 1) {
         System.out.println("sound called");

         try {
            if(this.musicStream == null) {
               this.musicStream = this.getClass().getResourceAsStream("/res/sound/sound.mid");
               this.musicSound = Manager.createPlayer(this.musicStream, "audio/midi");
            }

            // setLoopCount is not allowed on a started player.
            if(this.musicSound.getState() != Player.STARTED) {
               this.musicSound.setLoopCount(-1);
               this.musicSound.start();
            }
         } catch (MediaException e) {
            e.printStackTrace();
         } catch (IOException e) {
            e.printStackTrace();
         }
      } else if(this.musicStream != null && this.musicSound.getState() == Player.STARTED) {
         try {
            this.musicSound.stop();
         } catch (MediaException e) {
            e.printStackTrace();
         }
      }

   }


   private void triggerHit() {
      this.playHit();
   }


   private void playHit() {
      if(this.soundFlags[0] == 1) {
         try {
            // The emulator's player closes itself once the hit has played, so a closed one is
            // made anew.
            if(this.hitStream == null || this.hitSound == null || this.hitSound.getState() == Player.CLOSED) {
               this.hitStream = this.getClass().getResourceAsStream("/res/sound/hit.mid");
               this.hitSound = Manager.createPlayer(this.hitStream, "audio/midi");
               this.hitSound.realize();
            }

            if(this.hitSound.getState() != Player.STARTED) {
               System.out.println("play hit");
               this.hitSound.start();
            }
         } catch (IOException e) {
            e.printStackTrace();
         } catch (MediaException e) {
            e.printStackTrace();
         }
      }

   }


   private void drawNumber(int value, int x, int y, Graphics g) {
      if(value == 0) {
         g.setClip(x, y, 12, 12);
         g.drawImage(this.digitsImage, x, y, 20);
      } else {
         for(int digitX = x + (String.valueOf(value).length() - 1) * 12; value != 0; value /= 10) {
            g.setClip(digitX, y, 12, 12);
            g.drawImage(this.digitsImage, digitX, y - value % 10 * 12, 20);
            digitX -= 12;
         }

      }
   }


   private void saveSettings() {
      try {
         this.recordStore = RecordStore.openRecordStore("TennisSettings", true);
         ByteArrayOutputStream byteStream = new ByteArrayOutputStream(60);
         DataOutputStream dataStream = new DataOutputStream(byteStream);
         dataStream.writeInt(this.soundFlags[0]);
         dataStream.writeInt(this.soundFlags[1]);
         dataStream.flush();
         dataStream.close();
         byte[] data = byteStream.toByteArray();
         dataStream.close();
         // The first record in a new store gets id 1, so later saves overwrite it. The layout is
         // two ints, in the order loadSettings reads them.
         if(this.recordStore.getNumRecords() > 0) {
            this.recordStore.setRecord(1, data, 0, data.length);
         } else {
            this.recordStore.addRecord(data, 0, data.length);
         }

         this.recordStore.closeRecordStore();
         this.toggleLock = 0;
      } catch (Exception e) {
         e.printStackTrace();
      }

   }


   private void loadSettings() {
      try {
         this.recordStore = RecordStore.openRecordStore("TennisSettings", true);
         if(this.recordStore.getNumRecords() > 0) {
            byte[] record = this.recordStore.getRecord(1);
            DataInputStream dataStream = new DataInputStream(new ByteArrayInputStream(record));
            this.soundFlags[0] = dataStream.readInt();
            this.soundFlags[1] = dataStream.readInt();
            dataStream.close();
         } else {
            ByteArrayOutputStream byteStream = new ByteArrayOutputStream(60);
            DataOutputStream dataStream = new DataOutputStream(byteStream);
            this.soundFlags[0] = 0;
            this.soundFlags[1] = 0;
            dataStream.writeInt(this.soundFlags[0]);
            dataStream.writeInt(this.soundFlags[1]);
            dataStream.flush();
            dataStream.close();
            byte[] data = byteStream.toByteArray();
            dataStream.close();
            this.recordStore.addRecord(data, 0, data.length);
         }

         this.recordStore.closeRecordStore();
      } catch (Exception e) {
         e.printStackTrace();
      }

   }


   private static void drawGradient(Graphics g, int fromColor, int toColor, int x, int y, int width, int height, int direction) {
      int steps = direction == 0?height:width;

      for(int step = 0; step < steps; ++step) {
         g.setColor(gradient(fromColor, toColor, steps * (steps - 1 - step) / (steps - 1), steps));
         if(direction == 0) {
            g.drawLine(x, y + step, x + width - 1, y + step);
         } else {
            g.drawLine(x + step, y, x + step, y + height - 1);
         }
      }

   }


   private static int gradient(int fromColor, int toColor, int weight, int total) {
      int fromRed = fromColor >> 16 & 255;
      int fromGreen = fromColor >> 8 & 255;
      int fromBlue = fromColor >> 0 & 255;
      int toRed = toColor >> 16 & 255;
      int toGreen = toColor >> 8 & 255;
      int toBlue = toColor >> 0 & 255;
      fromRed = (fromRed * weight + toRed * (total - weight)) / total;
      fromGreen = (fromGreen * weight + toGreen * (total - weight)) / total;
      fromBlue = (fromBlue * weight + toBlue * (total - weight)) / total;
      return fromRed << 16 | fromGreen << 8 | fromBlue << 0;
   }
}
