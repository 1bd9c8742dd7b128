import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

public final class TennisCanvas extends Canvas
    implements Runnable
{

    public TennisMidlet midlet;
    public Thread gameThread;
    public Random random;
    public RecordStore recordStore;
    public int gameState;
    public int menuIndex;
    public int menuSelection;
    public int score;
    public int canvasWidth;
    public int canvasHeight;
    public int frameCount;
    public int animTimer;
    public int pauseTicks;
    public int lives;
    /**
     * Final fixes only the array reference, here and on every static table below; elements stay
     * writable from any code. Both rows hold 96 entries and each ends in two zeros.
     */
    public static final byte shotFrameTable[][] = {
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
    public static final byte courtIndexTable[] = {
        14, 16, 15, 18
    };
    public int soundFlags[] = {
        1, 1
    };
    public Player musicPlayer;
    public Player soundPlayer;
    public InputStream musicStream;
    public InputStream dataStream;
    public int scores[];
    public int ballPathY[];
    public int ballX;
    public int ballY;
    public int targetX;
    public int targetY;
    public int playerX;
    public int playerY;
    public int opponentX;
    public int opponentY;
    public int landingX;
    public int landingY;
    public int offsetX;
    public int offsetY;
    public int netOffsetX;
    public int courtOffsetY;
    public int courtWidth;
    public int courtHeight;
    public int courtCenterX = 155;
    public int courtBottomY = 258;
    public int energyLevel;
    public int matchState;
    public int matchAccuracy;
    public int matchPower;
    public int matchSpeed;
    public int ballSpeed;
    public int ballState;
    public int hitCounter;
    public int pointCount;
    /**
     * Both start at -1, a value no on-canvas coordinate takes, since canvas coordinates begin at
     * 0.
     */
    public int touchStartX = -1;
    public int touchStartY = -1;
    public boolean isPaused;
    public boolean isLocked = true;
    public boolean isNetGame = false;
    public int pauseCountdown = 0;
    public byte aiSwingPhase;
    public byte aiAggression;
    public byte lastAction;
    public byte aiZone;
    public byte ballZone;
    public byte aiLevel;
    public byte difficulty = 2;
    public byte ballDirection = 1;
    public byte[] frameDataA;
    public byte[] frameDataB;
    public int matchIndex;
    public byte matchPhase;
    public int totalPoints;
    public boolean isFirstServe = true;
    public byte screenState;
    public byte courtState;
    public byte baseCharIndex;
    public byte currentPlayer = 1;
    public byte staminaLevel = 50;
    public byte pendingCode = -1;
    public byte shotType;
    public byte lastBallState = -1;
    public byte animFrame;
    public byte serveFrame;
    public byte chatId;
    public byte[] aiStaminaBuffer;
    public byte clearLevel;
    public byte totalWins;
    public byte cueState;
    public byte soundEnabled;
    public byte autoPlay;
    public byte hintFlag;
    public byte aiSetCount;
    public byte cpuLevel;
    public byte ballSpin = 0;
    public byte cpuCurrentGame;
    public byte opponentGames;
    public int serveDirection;
    public int comboMultiplier = 1;
    public int rallyCount;
    public int hintCounter;
    public int hintFrame;
    public int soundVolume = 100;
    public int aimingPower = 95;
    public int aimAngle;
    public int ballHeight;
    public int returnState;
    public int netFaultCounter;
    public int chatTextOffset;
    public int animYOffset;
    public Image[] playerFrames;
    public Image fillImage;
    public Image ballImage;
    public Image plImage1;
    public Image plImage2;
    public Image dphImage2;
    public Image dpvImage2;
    public Image dpvImage1;
    public Image accentImage;
    public Image trailImage;
    public Image cpuImage;
    public Image cpuImage1;
    public Image serveImage1;
    public Image[] opponentFrames;
    public Image cpuImage2;
    public Image cpuImage3;
    public Image hphImage1;
    public Image serveImage2;
    public Image hphImage2;
    public Image lineImage1;
    public Image swingImage1;
    public Image lineImage2;
    public Image hpvImage1;
    public Image serveImage3;
    public Image hpvImage2;
    public Sprite ballSprite;
    public Sprite opponentSprite;
    public Image img;
    public Image img0;
    public Sprite plSprite1;
    public Image imgNetPost;
    public Image img1;
    public Image[] cpuFrames;
    public Image[] courtImages;
    public int selectedPlayer;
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
    public String playerRanks[] = {
        "5", "4", "3", "8", "7"
    };
    public Image menuBackground;
    public Image logoImage;
    public Image titleImage;
    public Image arrowImage;
    public Image cursorImage;
    public Image scoreBoardImage;
    public Image netImage;
    public Image shadowImage;
    public Image racketImage;
    public Image[] flagImages;
    public Image[] faceImages;
    public Image crowdImage;
    public Image umpireImage;
    public Image boardImage;
    public Image pauseImage;
    public Image winImage;
    public Image loseImage;
    public Image softKeyImage;
    public Sprite cpuSprite;
    /**
     * Same -1 starting value as touchStartX and touchStartY.
     */
    public int lastTouchX = -1;
    public int lastTouchY = -1;
    public byte bounceCount;
    public int splashDelay;
    public byte bounceDirection = 0;
    public int[][] ballPositions;
    public int[][] ballTrail;
    public static final int ballSpeedTable[] = {
        18, 22, 30, 24, 28, 21, 24, 22, 23, 18
    };
    public static final int forehandOffsets[] = {
        0, 18, 40, 70, 96, 124, 145, 169, 191, 214, 
        232
    };
    public static final int forehandHeights[] = {
        5, 5, 5, 5, 5, 5, 9, 8, 6, 5
    };
    public static final int backhandWidths[] = {
        30, 25, 26, 43, 28, 24, 19, 24, 27, 27
    };
    /**
     * Entry i is the sum of backhandWidths[0..i-1]: 0, 30, 30+25=55, 55+26=81. Changing one width
     * shifts every later offset, so edit both tables together.
     */
    public static final int backhandOffsets[] = {
        0, 30, 55, 81, 124, 152, 176, 195, 219, 246
    };
    public static final int backhandHeights[] = {
        4, 4, 5, 6, 7, 4, -1, 0, 2, 2
    };
    public static final int serveDelayTable[] = {
        31, 24, 22, 26, 31, 37, 25, 29, 23
    };
    /**
     * Running sums of serveDelayTable: 0, 31, 31+24=55, 55+22=77. Both tables have nine entries.
     */
    public static final int serveOffsetTable[] = {
        0, 31, 55, 77, 103, 134, 171, 196, 225
    };
    public static final int serveSpeedTable[] = {
        9, 9, 9, 9, 14, 18, 17, 16, 18
    };
    public static final int sliceWidths[] = {
        43, 33, 26, 33, 38, 32, 26, 36
    };
    /**
     * Running sums of sliceWidths: 0, 43, 43+33=76. Same length as sliceWidths.
     */
    public static final int sliceOffsets[] = {
        0, 43, 76, 102, 135, 173, 205, 231
    };
    public static final int sliceHeights[] = {
        -5, -5, -5, -5, -5, -5, -5, -5
    };
    public static final int sliceShifts[] = {
        10, 3, 0, 3, 6, 1, 2, 3
    };
    public static final int lobDelayTable[] = {
        36, 26, 32, 38, 33, 26, 33, 43
    };
    /**
     * Running sums of lobDelayTable, with one extra entry: the final 267 is the total of all eight
     * values.
     */
    public static final int lobOffsetTable[] = {
        0, 36, 62, 94, 132, 165, 191, 224, 267
    };
    public static final int lobSpinTable[] = {
        -5, -7, -6, -5, -6, -7, -5
    };
    public static final int smashDelayTable[] = {
        18, 20, 21, 18, 18
    };
    /**
     * Running sums of smashDelayTable: 0, 18, 38, 59, 77. The extra last entry, 95, is the total.
     */
    public static final int smashOffsetTable[] = {
        0, 18, 38, 59, 77, 95
    };
    public static final int smashSpinTable[] = {
        0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 
        0, 0
    };
    public static final int smashAngleTable[] = {
        0, 1, 1, 4, 1
    };
    public static final int dropDelayTable[] = {
        18, 18, 21, 20, 18
    };
    /**
     * Running sums of dropDelayTable: 0, 18, 36, 57, 77. The extra last entry, 95, is the total.
     */
    public static final int dropOffsetTable[] = {
        0, 18, 36, 57, 77, 95
    };
    public static final int dropSpinTable[] = {
        0, 0, 0, 0, 0
    };
    public static final int dropAngleTable[] = {
        1, 4, 1, 1, 0
    };
    public static final int sliceBallWidths[] = {
        22, 24, 26, 29, 30, 33
    };
    /**
     * Running sums of sliceBallWidths. The extra last entry, 164, is the total of all six.
     */
    public static final int sliceBallOffsets[] = {
        0, 22, 46, 72, 101, 131, 164
    };
    public static final int sliceBallHeights[] = {
        0, 0, 0, 0, 0, 0
    };
    public static final int sliceAngleTable[] = {
        0, -1, -7, -7, 0, -2
    };
    public static final int kickDelayTable[] = {
        32, 32, 33, 31, 32, 32, 32, 30, 31, 31, 
        31, 31, 31
    };
    public static final int kickOffsetTable[] = {
        0, 32, 34, 97, 128, 160, 192, 224, 254, 285, 
        316, 347, 378
    };
    public static final int kickSpinTable[] = {
        0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 
        0, 0, 0, 0
    };
    public static final int kickAngleTable[] = {
        0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 
        0, 0, 0, 0
    };
    public static final int chipDelayTable[] = {
        29, 31, 30
    };
    /**
     * Running sums of chipDelayTable: 0, 29, 29+31=60. The extra last entry, 90, is the total.
     */
    public static final int chipOffsetTable[] = {
        0, 29, 60, 90
    };
    public static final int chipSpinTable[] = {
        0, 0, 0
    };
    public static final int chipAngleTable[] = {
        -2, 0, -1
    };
    public static final int cpuWidths[] = {
        19, 21, 21, 20, 20, 20, 20, 21, 22, 20, 
        20, 20, 21, 21, 21
    };
    /**
     * Running sums of cpuWidths: 0, 19, 19+21=40. Same length, with no total entry.
     */
    public static final int cpuOffsets[] = {
        0, 19, 40, 61, 81, 101, 121, 141, 162, 184, 
        204, 224, 245, 266, 287
    };
    public static final int courtLayouts[][] = {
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
     * Row r holds the running sums of courtLayouts row r. Rows 0, 1 and 3 carry one extra entry,
     * the row total (267, 177, 151). Row 2 has the same length as its source and stops at 129.
     */
    public static final int courtOffsetTable[][] = {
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
    public static final int netDelayTable[] = {
        9, 10, 15, 15, 17, 14, 15, 16, 22, 14, 
        16
    };
    /**
     * Running sums of netDelayTable: 0, 9, 9+10=19. Same length, with no total entry.
     */
    public static final int netOffsetTable[] = {
        0, 9, 19, 34, 49, 66, 80, 95, 111, 133, 
        147
    };
    public static final int netSpinTable[] = {
        -5, -5, -5, -5, -5, -5, -5, -5, -5, -5, 
        -5
    };
    public static final int baselineDelayTable[] = {
        13, 16, 18, 24, 36, 25, 18, 18, 16, 20
    };
    /**
     * Running sums of baselineDelayTable. The extra last entry, 204, is the total.
     */
    public static final int baselineOffsetTable[] = {
        0, 13, 29, 47, 71, 107, 132, 150, 168, 184, 
        204
    };
    public static final int baselineSpinTable[] = {
        4, 4, 4, 4, 4, 4, 4, 4, 4, 4
    };
    public static final int aiDelayTable[] = {
        14, 16, 18, 20, 23, 17, 19, 18, 25, 22
    };
    /**
     * Running sums of aiDelayTable: 0, 14, 30, 48. The extra last entry, 192, is the total.
     */
    public static final int aiOffsetTable[] = {
        0, 14, 30, 48, 68, 91, 108, 127, 145, 170, 
        192
    };
    public static final int aiSpinTable[] = {
        10, 10, 10, 10, 10, 10, 10, 10, 10, 10
    };
    public static final int aiTargetTable[] = {
        37, 33, 29, 29, 35, 30, 25, 30
    };
    /**
     * Running sums of aiTargetTable. The extra last entry, 248, is the total.
     */
    public static final int aiTargetOffsetTable[] = {
        0, 37, 70, 99, 128, 163, 193, 218, 248
    };
    public static final int aiAngleTable[] = {
        -3, -3, -3, -2, 0, -2, -4, -2
    };
    public static final int netWidths[] = {
        30, 25, 30, 35, 29, 29, 33, 37
    };
    /**
     * Running sums of netWidths: 0, 30, 55, 85. The extra last entry, 248, is the total.
     */
    public static final int netOffsets[] = {
        0, 30, 55, 85, 120, 149, 178, 211, 248
    };
    public static final int netHeights[] = {
        -1, -3, -1, 1, -1, -2, -2, -2
    };
    public static final int passDelayTable[] = {
        28, 21, 33, 31, 30, 32, 31, 29, 29, 27
    };
    /**
     * Running sums of passDelayTable: 0, 28, 28+21=49. Same length, with no total entry.
     */
    public static final int passOffsetTable[] = {
        0, 28, 49, 82, 113, 143, 175, 206, 235, 264
    };
    public static final int forehandWidthsAlt[] = {
        24, 24, 22, 22, 24, 24, 22, 24, 22, 24, 
        25, 22, 23
    };
    /**
     * Running sums of forehandWidthsAlt. The extra last entry, 302, is the total of all 13.
     */
    public static final int forehandOffsetsAlt[] = {
        0, 24, 48, 70, 92, 116, 140, 162, 186, 208, 
        232, 257, 279, 302
    };
    public static final int servePowerTable[] = {
        12, 14, 15, 14, 15, 15, 15, 15, 15, 14, 
        14, 14, 15, 14, 15, 14, 15, 14, 14, 14, 
        15, 14, 15, 14
    };
    public static final int serveTimingTable[] = {
        0, 13, 27, 42, 56, 71, 86, 101, 116, 131, 
        145, 159, 173, 188, 202, 217, 231, 246, 260, 274, 
        288, 303, 317, 332
    };
    public static final int cpuSliceWidths[] = {
        13, 14, 14, 15, 14, 14, 14, 14, 16, 15, 
        15, 14, 15, 14, 14, 14, 14, 15, 15, 15, 
        15, 16, 14
    };
    /**
     * Running sums of cpuSliceWidths: 0, 13, 13+14=27. Same length, with no total entry.
     */
    public static final int cpuSliceOffsets[] = {
        0, 13, 27, 41, 56, 70, 84, 98, 112, 128, 
        143, 158, 172, 187, 201, 215, 229, 243, 258, 273, 
        288, 303, 319
    };
    public static final int courtWidthTable[] = {
        19, 19, 18, 18
    };
    /**
     * Running sums of courtWidthTable: 0, 19, 38, 56.
     */
    public static final int courtWidthOffsetTable[] = {
        0, 19, 38, 56
    };
    public static final int courtShiftTable[] = {
        0, 0, 0, 0
    };
    public static final int courtShiftOffsetTable[] = {
        0, 0, 0, 0
    };
    public static final int courtHeightTable[] = {
        18, 18, 19, 19
    };
    /**
     * Running sums of courtHeightTable. The extra last entry, 74, is the total.
     */
    public static final int courtHeightOffsetTable[] = {
        0, 18, 36, 55, 74
    };
    public static final int scoreFlagTable[] = {
        0, 0, 0, 0
    };
    public static final int scoreFlagOffsetTable[] = {
        0, 0, 0, 0
    };
    public static final int staminaCostTable[] = {
        11, 11, 15, 15, 15, 15, 15, 15, 15, 15, 
        16, 15, 11
    };
    /**
     * Running sums of staminaCostTable: 0, 11, 22, 22+15=37. The extra last entry, 184, is the
     * total.
     */
    public static final int staminaOffsetTable[] = {
        0, 11, 22, 37, 52, 67, 82, 97, 112, 127, 
        142, 158, 173, 184
    };
    public static final int courtFrames[][] = {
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
    public static final int playerStatBonusTable[][] = {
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
     * Row r holds the running sums of courtFrames row r, e.g. row 0: 0, 19, 19+23=42. Rows 1 to 3
     * end with the row total; row 0 has the same length as its source.
     */
    public static final int playerSpeedTable[][] = {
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
    public String playerScore = "0";
    public String opponentScore = "0";
    public String message;
    public long startTime;
    public long elapsedTime;
    public long pauseTimer;
    public byte courtMidX;
    public byte indexFrame;
    /**
     * The four rows are equal but are separate arrays, so writing into one row leaves the others
     * unchanged.
     */
    public int[][] aiLookTable = {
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
     */
    public byte[] aiDirTable = {
        0, -2, -4, -6, -8, -10
    };
    public byte lastSide = 0;
    public byte moveDirection = 0;
    public byte playerStopping;
    public byte cpuStopping;
    public int courtBaseX;
    public int courtBaseY;
    public byte playerRecovering;
    public byte cpuRecovering;
    public byte cpuSpin;
    public byte opponentSpin;
    public int footY;
    public int[] courtTimings;
    public int[] courtSpeeds;
    public int[] courtBounces;
    public int[] courtWinds;
    /**
     * Blank finals: every constructor must assign sineTable and angleThresholds exactly once, and
     * neither can be reassigned afterwards. Their elements can still be written.
     */
    public final short[] sineTable;
    public final short[] angleThresholds;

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
}
