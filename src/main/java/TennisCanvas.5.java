import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class TennisCanvas extends Canvas implements Runnable

{
	public TennisMidlet midlet;
	public int stateTimer;
	public int screenWidth;
	public int screenHeight;
	public int viewOffsetX;
	public int viewOffsetY;
	public int cameraX;
	public int cameraY;
	public int scrollX;
	public int scrollY;
	/**
	 * Index 0 is read by the pause menu as the sound on/off switch; 1 means on.
	 */
	public int[] soundFlags = {1, 1};
	public int menuRow;
	public int timeCount;
	public int endScreenState;
	public int ballX;
	public int ballY;
	public int ballHeight;
	public int shadowX;
	public int shadowY;
	public int playerX = 155;
	public int playerY = 258;
	public int targetX;
	public int targetY;
	public int menuSelection = -1;
	public boolean paused;
	public boolean playerServing = true;
	public int scoreBoardMode = 0;
	public byte cpuSetsWon;
	public byte playerSetsWon;
	public byte playerGames;
	public byte cpuGames;
	public byte cpuLevel = 2;
	public byte setCount = 1;
	public byte[] cpuSetGames;
	public byte[] playerSetGames;
	public int opponentPose;
	public byte celebrationType;
	public int courtIndex;
	public byte powerLevel = 50;
	public byte rallyPhase;
	public byte bounceMarkVisible;
	public byte callType;
	public byte powerMeterMode;
	public byte difficulty = 0;
	public byte pointAnnouncement;
	public byte loadingPhase;
	public int selectedPlayer = 1;
	public int opponentX = 100;
	public int opponentY = 95;
	public Image arrowImage;
	public Image logoImage;
	public Image ballImage;
	public Image ballShadowImage;
	public Image menuTextImage;
	public Image optionBarImage;
	public Image arrowsImage;
	public Image[] bgImages;
	public Image bottomBarImage;
	public Image playerSelectTitleImage;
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
	public int playerChoice;
	public String[] playerNames = {"NADAL", "FEDERER", "Roddik", "Agasi"};
	public String[] playerCountries = {"INDIA", "US", "Sweden", "Swis", "France"};
	public String[] playerHeights = {"170CM", "150CM", "160CM", "150CM", "175CM"};
	public String[] playerWeights = {"68KG", "70KG", "80KG", "60KG", "75KG"};
	public String[] playerStars = {"5", "4", "3", "8", "7"};
	public Image playerWinImage;
	public Image playerLoseImage;
	public Image playerMatchEndImage;
	public Image playerServeImage;
	public Image aiServeImage;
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
	 * Animation frames start at -1, which the drawing code treats like frame 0 where it clamps at
	 * 0.
	 */
	public int animFrameA = -1;
	public int animFrameB = -1;
	public byte playerAnimState;
	public int opponentAnimState;
	/**
	 * 0 draws via paintScreen, 1 is loading and logo, 2 is the match setup menu, 3 is the court
	 * only, 4 to 8 are play, 9 is player info, and 11 is the bracket. Any other value leaves only
	 * the green fill.
	 */
	public byte gameState = 0;

	// per-frame clip widths, strip offsets and vertical raises of the player's swing animation
	public static final int[] playerSwingWidths = {18, 22, 30, 24, 28, 21, 24, 22, 23, 18};
	/**
	 * Each offset is the running sum of the widths before it: 0, 18, 18+22 = 40, 40+30 = 70. The
	 * one extra entry, 232, is the strip's total width. Keep widths and offsets in step when
	 * editing frames.
	 */
	public static final int[] playerSwingOffsets = {0, 18, 40, 70, 96, 124, 145, 169, 191, 214, 232};
	public static final int[] playerSwingRaises = {5, 5, 5, 5, 5, 5, 9, 8, 6, 5};
	public static final int[] playerLeftStrikeWidths;
	public static final int[] playerLeftStrikeOffsets;
	public static final int[] playerLeftStrikeRaises;
	public static final int[] playerRightStrikeWidths;
	public static final int[] playerRightStrikeOffsets;
	public static final int[] playerRightStrikeRaises;
	public static final int[] playerRunRightWidths;
	public static final int[] playerRunRightOffsets;
	public static final int[] playerRunRightRaises;
	public static final int[] playerRunRightShifts;
	public static final int[] playerRunRightSpriteWidths;
	public static final int[] playerRunRightSpriteOffsets;
	public static final int[] playerRunRightSpriteRaises;
	public static final int[] playerRunFrontWidths;
	public static final int[] playerRunFrontOffsets;
	public static final int[] playerRunFrontRaises;
	public static final int[] playerRunFrontShifts;
	public static final int[] playerRunFrontSpriteWidths;
	public static final int[] playerRunFrontSpriteOffsets;
	public static final int[] playerRunFrontSpriteRaises;
	public static final int[] playerRunFrontSpriteShifts;
	public static final int[] playerLoseWidths;
	public static final int[] playerLoseOffsets;
	public static final int[] playerLoseRaises;
	public static final int[] playerLoseShifts;
	public static final int[] playerWinWidths;
	public static final int[] playerWinOffsets;
	public static final int[] playerWinRaises;
	public static final int[] playerWinShifts;
	public static final int[] playerServeWidths;
	public static final int[] playerServeOffsets;
	public static final int[] playerServeRaises;
	public static final int[] playerServeShifts;
	public static final int[] playerMatchEndWidths;
	public static final int[] playerMatchEndOffsets;
	public static final int[][] playerWarmUpWidths;
	public static final int[][] playerWarmUpOffsets;
	public static final int[] aiSwingWidths;
	public static final int[] aiSwingOffsets;
	public static final int[] aiSwingRaises;
	public static final int[] aiLeftStrikeWidths;
	public static final int[] aiLeftStrikeOffsets;
	public static final int[] aiLeftStrikeRaises;
	public static final int[] aiRightStrikeWidths;
	public static final int[] aiRightStrikeOffsets;
	public static final int[] aiRightStrikeRaises;
	public static final int[] aiRunRightWidths;
	public static final int[] aiRunRightOffsets;
	public static final int[] aiRunRightRaises;
	public static final int[] aiRunRightSpriteWidths;
	public static final int[] aiRunRightSpriteOffsets;
	public static final int[] aiRunRightSpriteRaises;
	public static final int[] aiLoseWidths;
	public static final int[] aiLoseOffsets;
	public static final int[] aiWinWidths;
	public static final int[] aiWinOffsets;
	public static final int[] aiWalkWidths;
	public static final int[] aiWalkOffsets;
	public static final int[] aiWalkFrontWidths;
	public static final int[] aiWalkFrontOffsets;
	public static final int[] aiRunForwardWidths;
	public static final int[] aiRunForwardOffsets;
	public static final int[] aiRunForwardRaises;
	public static final int[] aiRunForwardShifts;
	public static final int[] aiRunForwardSpriteWidths;
	public static final int[] aiRunForwardSpriteOffsets;

	public final void paint(Graphics g)
	{
		g.setColor(0);
		// The whole physical screen is blanked first, so any area outside the 240x320 frame stays
		// black.
		g.fillRect(0, 0, screenWidth, screenHeight);
		// Every later draw call uses a fixed 240x320 logical frame, placed by the view offset and
		// moved by the scroll; the clip keeps drawing inside that frame.
		g.translate(this.viewOffsetX - this.scrollX, viewOffsetY - scrollY);
		g.setClip(0, 0, 240, 320);

		g.setColor(0x61AD1C);
		g.fillRect(0, 0, 240, 320);

		switch(gameState)
		{
		case 0:
			this.paintScreen(g);
			return;

		case 1:
			// loading screen with progress bar
			if(loadingPhase == 1)
			{
				// Anchor 20 is Graphics.TOP | LEFT (16 + 4), so every x and y in this method is an
				// image's top-left corner.
				g.drawImage(menuBackgroundImage, 0, 53, 20);
				g.drawImage(headerImage, 0, 0, 20);
				g.drawImage(bottomBarImage, 0, 295, 20);
				g.setClip(0, 0, 240, 320);
				drawText("...", g, 45, 305, 0, 240, 1);
				// menuTextImage is a strip of 15-px text rows. Clipping a 92x15 window and drawing
				// the strip 60 px higher (305 - 245) shows the row that starts at y 60.
				g.setClip(74, 305, 92, 15);
				g.drawImage(this.menuTextImage, 74, 245, 20);
				g.setClip(0, 0, 240, 320);
				g.setColor(0);
				g.fillRect(48, 283, 128, 8);
				g.setColor(14682121);
				// The black track is 128 px wide, and the fill grows 8 px per step after a 2-px
				// start, so menuSelection 15 gives 122 px.
				g.fillRect(48, 283, 2 + menuSelection * 8, 8);
				g.setColor(15962175);
				g.fillRect(48, 284, 2 + menuSelection * 8, 6);
				g.setColor(16568177);
				g.fillRect(48, 285, 2 + menuSelection * 8, 4);
				return;
			}

			// In this state menuSelection is a loading counter. Past 52 the sound prompt replaces
			// the logo.
			if(menuSelection > 52)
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
			// Shift binds looser than minus, so this is (240 - width) >> 1, which centres the
			// image; a 100-px-wide logo lands at x 70.
			g.drawImage(logoImage, 240 - logoImage.getWidth() >> 1, 320 - logoImage.getHeight() >> 1, 20);
			return;

		case 2:
			g.drawImage(menuBackgroundImage, 0, 53, 20);
			g.drawImage(headerImage, 0, 0, 20);
			g.drawImage(bottomBarImage, 0, 295, 20);
			g.drawImage(courtBannerImage, 240 - courtBannerImage.getWidth() >> 1, 80, 20);
			g.drawImage(diffSelectImage, 240 - diffSelectImage.getWidth() >> 1, 184, 20);
			g.drawImage(bgImages[selectedPlayer], 30, 93, 20);
			g.setClip(122, 121, 92, 15);
			// Shows text row 11 + selectedPlayer of the strip. For selectedPlayer 1 the strip is
			// drawn at 121 - 180 = -59, so the clip shows strip rows 180 to 195.
			g.drawImage(this.menuTextImage, 122, 121 - 15 * (11 + selectedPlayer), 20);
			g.setClip(25, 202, 136, 16);
			// Each option row clips a 16-px band and shifts the bar image so a different band
			// appears. Row 1 shows band 0, row 2 shows band 16 (230 - 214), and row 3 shows band
			// 32 (258 - 226).
			g.drawImage(optionBarImage, 25, 202, 20);
			g.setClip(25, 230, 136, 16);
			g.drawImage(optionBarImage, 25, 214, 20);
			g.setClip(25, 258, 136, 16);
			g.drawImage(optionBarImage, 25, 226, 20);
			g.setClip(0, 0, 240, 320);

			// The difficulty label is strip row 120 + 15 * difficulty, since 206 - 86 = 120. A
			// value outside 0..2 draws no label.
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

			this.drawNumber(setCount, 163, 233, g);
			this.drawNumber(cpuLevel, 163, 259, g);

			// blinking selection arrows around the current menu row
			switch(menuRow)
			{
			case 0:
				if(blinkTick % 2 == 0)
				{
					// blinkTick parity moves both arrows 2 px apart or together. The right arrow
					// is drawn 12 px left of its clip, so the second 12-px frame of the arrows
					// strip shows through.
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

			// Soft-key labels come from strip rows 75 (305 - 230) and 105 (305 - 200).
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
			// Displayed power is 50 + (50 - powerLevel) * 1.5 in integer maths. powerLevel 50
			// shows 50, 40 shows 65 and 0 shows 125.
			drawText(new StringBuffer().append("").append(50 + (50 - powerLevel) * 15 / 10).toString(), g, 7, 35, 0, 240, 0);
			g.setClip(0, 0, 240, 320);
			drawText(this.scoreBuffer.toString(), g, 195, 37, 0, 240, 0);

			// ball and its shadow
			if(rallyPhase == 2 && gameState != 6 && gameState != 7)
			{
				// The shadow is offset 2 px left and 2 px down from its own point.
				g.drawImage(this.ballShadowImage, shadowX - 2, shadowY + 2, 20);
				g.drawImage(this.ballImage, ballX, ballY, 20);
			}

			// hit effect at the ball
			if(hitEffectVisible == 1)
			{
				// Hit-effect frames are 14 px wide. The 14x14 clip is centred on ballX + 2, and
				// the strip slides left by 14 px per frame.
				g.setClip(ballX + 2 - 7, ballY - 3, 14, 14);
				g.drawImage(this.hitEffectImage, ballX + 2 - hitEffectFrame * 14 - 7, ballY - 3, 20);
			}

			// bounce position
			if(bounceMarkVisible == 1 && targetX != 0 && targetY != 0)
			{
				g.setClip(targetX - 9, targetY - 8, 18, 16);
				g.drawImage(this.bounceImage, targetX - bounceMarkFrame * 18 - 9, targetY - 8, 20);
			}

			// player
			if(gameState == 6 && celebrationType > 0 || gameState == 7)
			{
				if(gameState != 7)
				{
					if(celebrationType == 1)
					{
						g.setClip(playerX - 13 - playerLoseShifts[animFrameA], playerY - 24 - playerLoseRaises[animFrameA], playerLoseWidths[animFrameA], 63);
						g.drawImage(this.playerLoseImage, playerX - playerLoseShifts[animFrameA] - 13 - playerLoseOffsets[animFrameA], playerY - 24 - playerLoseRaises[animFrameA], 20);
					}
					else if(celebrationType == 2)
					{
						g.setClip(playerX - 13 - playerWinShifts[animFrameA], playerY - 30 - playerWinRaises[animFrameA], playerWinWidths[animFrameA], 63);
						g.drawImage(this.playerWinImage, playerX - playerWinShifts[animFrameA] - 13 - playerWinOffsets[animFrameA], playerY - 30 - playerWinRaises[animFrameA], 20);
					}
				}
				else
				{
					// On the match-end screen both figures are drawn at the fixed x 115, whatever
					// their court positions.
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
					// The wait strip has 26-px frames and is drawn 11 px below the clip top.
					g.drawImage(this.playerWaitImage, playerX - 13 - 26 * animFrameA, playerY - 24 + 11, 20);
					break;

				case 1:
					if(rallyPhase == 0)
					{
						g.setClip(playerX - 18 - playerServeShifts[animFrameA], playerY - 22 - playerServeRaises[animFrameA], playerServeWidths[animFrameA], 63);
						g.drawImage(this.playerServeImage, playerX - playerServeShifts[animFrameA] - 18 - playerServeOffsets[animFrameA], playerY - 22 - playerServeRaises[animFrameA], 20);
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
						// Warm-up tables are indexed by courtIndex first, then frame. An index
						// error is printed and that frame is skipped.
						g.setClip(playerX - 13, playerY - 14, playerWarmUpWidths[courtIndex][animFrameA], 63);
						g.drawImage(this.playerWarmUpImages[courtIndex], playerX - 13 - playerWarmUpOffsets[courtIndex][animFrameA], playerY - 14, 20);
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
			// menuRow is advanced on every repaint during play. Paint therefore changes state, and
			// the count depends on how often repaint runs.
			menuRow++;
			g.setColor(0);

			// opponent
			if(gameState == 6 && celebrationType > 0)
			{
				if(celebrationType == 1)
				{
					if(opponentPose == 0)
					{
						g.setClip(opponentX - 10, opponentY - 24, aiWinWidths[animFrameB], 63);
						g.drawImage(this.aiWinImage, opponentX - 10 - aiWinOffsets[animFrameB], opponentY - 24, 20);
					}
					else if(opponentPose == 1)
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
				else if(celebrationType == 2)
				{
					try
					{
						if(opponentPose == 0)
						{
							g.setClip(opponentX - 10, opponentY - 24, aiLoseWidths[animFrameB], 63);
							g.drawImage(this.aiLoseImage, opponentX - 10 - aiLoseOffsets[animFrameB], opponentY - 24, 20);
						}
						else if(opponentPose == 1)
						{
							g.setClip(opponentX - 10, opponentY - 24, aiWalkWidths[animFrameB], 63);
							g.drawImage(this.aiWalkImage, opponentX - 10 - aiWalkOffsets[animFrameB], opponentY - 24, 20);
						}
						else
						{
							g.setClip(opponentX - 10, opponentY - 24, aiWalkFrontWidths[animFrameB], 63);
							g.drawImage(this.aiWalkImage, opponentX - 10 - aiWalkFrontOffsets[animFrameB], opponentY - 24, 20);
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
				if(rallyPhase == 1)
				{
					g.setClip(opponentX - 13, opponentY - 14, aiServeWidths[animFrameB], 63);
					g.drawImage(this.aiServeImage, opponentX - 13 - aiServeOffsets[animFrameB], opponentY - 14, 20);
				}
				else if(animFrameB <= 0)
				{
					// The opponent's swing is raised by a further 24 px above its frame raise.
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
					// Frames beyond 3 hold the last frame, 3. The sprite is painted in every
					// branch.
					g.setClip(opponentX - 13 - aiRunForwardSpriteShifts[3], opponentY - 24 - aiRunForwardSpriteRaises[3], aiRunForwardSpriteWidths[3], 63);
					this.aiRunForwardSprite.setPosition(opponentX - aiRunForwardSpriteShifts[3] - 13 - aiRunForwardSpriteOffsets[3], opponentY - 24 - aiRunForwardSpriteRaises[3]);
				}
				this.aiRunForwardSprite.paint(g);
				break;

			case 8:
				// The warm-up shift moves the clip and the image together, while the offset moves
				// only the image within the clip.
				g.setClip(opponentX - 13 - aiWarmUpShifts[courtIndex][animFrameB], opponentY - 24, aiWarmUpWidths[courtIndex][animFrameB], 63);
				g.drawImage(this.aiWarmUpImages[courtIndex], opponentX - 13 - aiWarmUpShifts[courtIndex][animFrameB] - aiWarmUpOffsets[courtIndex][animFrameB], opponentY - 24, 20);
				break;

			default:
				break;
			}

			g.setClip(0, 0, 240, 320);
			g.setClip(0, 0, 240, 320);

			// marker above the serving side
			if(gameState == 4)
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
			if(rallyPhase == 1)
			{
				g.setClip(0, 0, 240, 320);
				g.setColor(0);
				if(powerMeterMode == 2)
				{
					g.drawRect(1 + playerX + 20, 240, 10, 50);
					if(powerLevel == 0)
					{
						g.drawRect(playerX + 20, 240, 12, 50);
					}
					g.setClip(2 + playerX + 20, 240 + powerLevel, 10, 50);
				}
				else if(powerMeterMode == 1)
				{
					g.drawRect(1 + playerX + 20, 240, 10, 50);
					if(powerLevel == 0)
					{
						g.drawRect(playerX + 20, 240, 12, 50);
					}
					g.setClip(2 + playerX + 20, 240 + powerLevel, 10, 50);
				}

				// The colour changes in 10-point bands. Values of 10 or below share the last
				// colour.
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

				// With a powerMeterMode other than 1 or 2, no outline, clip or fill is drawn.
				if(powerMeterMode == 2 || powerMeterMode == 1)
				{
					g.fillRect(2 + playerX + 20, 240, 9, 50);
				}
			}

			// The pause overlay takes precedence, so no point-result or match-end overlay is drawn
			// while paused.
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
				// The highlight bar moves 25 px per item. Items 0 to 3 land at y 112, 137, 162 and
				// 187, just above each label.
				g.fillRect(68, 112 + menuSelection * 25, 104, 21);
				drawText("RESUME", g, 0, 115, 1, 240, 1);
				drawText("Sound:", g, 2, 140, 1, 190, 1);
				drawText(soundFlags[0] == 1 ? "On" : "Off", g, 29, 140, 1, 240, 1);
				drawText("MENU", g, 0, 165, 1, 240, 1);
				drawText("EXIT", g, 0, 190, 1, 240, 1);
				drawText("SELECT", g, 0, 300, 0, 240, 0);
				drawText("BACK", g, 240, 300, 0, 240, 2);
				g.translate(translateX, 0);
			}
			else if(gameState == 6)
			{
				// point result and scoreboard
				g.translate(0, -40);
				g.setClip(-30, 0, 300, 320);
				g.setColor(7909868);
				if(callType == 1)
				{
					g.fillRect(0, 134, 240, 52);
					g.setColor(2047581);
					g.fillRect(0, 135, 240, 50);
					drawText("OUT", g, 0, 155, 0, 240, 1);
				}
				else if(callType == 4)
				{
					g.fillRect(0, 121, 240, 77);
					g.setColor(2047581);
					g.fillRect(0, 121, 240, 75);
					drawText("SERVICE CHANGED", g, 0, 135, 0, 240, 1);
					drawText("FAULT", g, 0, 155, 0, 240, 1);
				}
				else if(callType == 5)
				{
					g.fillRect(0, 121, 240, 77);
					g.setColor(2047581);
					g.fillRect(0, 121, 240, 75);
					drawText("SERVICE CHANGED", g, 0, 135, 0, 240, 1);
					drawText("DOUBLE FAULT", g, 0, 155, 0, 240, 1);
				}
				else if(callType == 6)
				{
					drawText(resultMessage, g, 0, 155, 0, 240, 1);
				}
				else if(callType > 6)
				{
					drawText("SERVICE CHANGED", g, 0, 155, 0, 240, 1);
				}

				// boardX cancels the current x translation, so the scoreboard starts at the left
				// edge of the logical screen.
				int boardX = -g.getTranslateX();
				g.setClip(-100, 0, 340, 420);
				g.drawImage(this.pointBoardImage, boardX, 290, 20);
				// This draws a 20-px column at boardX + 69 with the image moved 18 px, so the
				// image's column from x 51 is repeated there.
				g.setClip(boardX + 18 + 51, 0, 20, 420);
				g.drawImage(this.pointBoardImage, boardX + 18, 290, 20);

				switch(scoreBoardMode)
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
					// 51, so the board widens with setCount.
					for(int column = 0; column < setCount * 2; column++)
					{
						g.setClip(boardX + column * 15 + 51, 0, 20, 420);
						g.drawImage(this.pointBoardImage, boardX + column * 15, 290, 20);
					}

					g.setClip(-30, 0, 300, 420);

					// Finished sets use the per-set arrays, the set at index playerSetsWon +
					// cpuSetsWon uses the live game counts, and later sets stay blank. The player
					// is drawn on row 292 and the CPU on row 310.
					for(int set = 0; set < setCount; set++)
					{
						if(set < playerSetsWon + cpuSetsWon)
						{
							drawText(new StringBuffer().append("").append(cpuSetGames[set]).toString(), g, boardX + 51 + set * 30, 310, 0, 240, 0);
							drawText(new StringBuffer().append("").append(playerSetGames[set]).toString(), g, boardX + 51 + set * 30, 292, 0, 240, 0);
						}
						else if(set == playerSetsWon + cpuSetsWon)
						{
							drawText(new StringBuffer().append("").append(cpuGames).toString(), g, boardX + 51 + set * 30, 310, 0, 240, 0);
							drawText(new StringBuffer().append("").append(playerGames).toString(), g, boardX + 51 + set * 30, 292, 0, 240, 0);
						}
					}
					break;

				default:
					break;
				}

				// Only announcements 1 to 6 get a banner. Cases 5 and 6 reuse resultMessage.
				if(pointAnnouncement > 0 && pointAnnouncement < 7)
				{
					g.setClip(-30, 0, 300, 420);
					g.setColor(0xffffff);
					g.fillRect(-30, 205, 300, 25);
					g.setColor(2047581);
					g.fillRect(-30, 206, 300, 23);
					switch(pointAnnouncement)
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
						drawText(resultMessage, g, 0, 210, 0, 240, 1);
						break;

					default:
						break;
					}
				}

				g.translate(0, 40);
				// The continue prompt shows only while timeCount is below 5.
				if(timeCount < 5)
				{
					g.setColor(2047581);
					drawText("PRESS 5 TO CONTINUE", g, 0, 295, 0, 240, 1);
				}
			}
			else if(gameState == 7 && endScreenState == 1)
			{
				// match result table
				g.setColor(2047581);
				g.setClip(-30, 0, 300, 420);
				g.setColor(0xffffff);
				g.fillRect(-30, 96, 300, 127);
				g.setColor(2047581);
				g.fillRect(-30, 97, 300, 125);
				drawText(resultMessage, g, 0, 107, 0, 240, 1);
				drawText("Player", g, 40, 150, 0, 240, 0);
				drawText("Cpu", g, 40, 170, 0, 240, 0);

				// Result columns are 23 px apart, starting at x 101, with the player at y 150 and
				// the CPU at y 170.
				for(int set = 0; set < setCount; set++)
				{
					g.setClip(0, 0, 240, 420);
					if(set < playerSetsWon + cpuSetsWon)
					{
						drawText(new StringBuffer().append("").append(playerSetGames[set]).toString(), g, 101 + set * 23, 150, 0, 240, 0);
						g.setClip(0, 0, 240, 420);
						drawText(new StringBuffer().append("").append(cpuSetGames[set]).toString(), g, 101 + set * 23, 170, 0, 240, 0);
					}
					else if(set == playerSetsWon + cpuSetsWon)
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

			// The camera translation is removed first, so the corner triangle stays fixed to the
			// screen.
			g.translate(-cameraX, -cameraY);
			g.setClip(0, 0, 240, 320);
			if(!paused && gameState != 7)
			{
				// small triangle in the bottom right corner
				g.setColor(0);
				// Seven rows, each narrower than the last: row 0 spans x 225 to 239 and row 6
				// spans x 231 to 233.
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
			g.drawImage(this.playerSelectTitleImage, 240 - this.courtBannerImage.getWidth() >> 1, 80, 20);
			g.drawImage(this.courtBannerImage, 240 - this.courtBannerImage.getWidth() >> 1, 184, 20);

			for(int slot = 0; slot < 4; slot++)
			{
				g.drawImage(this.playerImages[playerChoice], 50 + slot * 15, 90, 20);
			}

			// playerNames has only 4 entries while the other stat arrays have 5, so playerChoice
			// must stay within 0 to 3 here.
			drawText(this.playerNames[playerChoice], g, -70, 190, 0, 240, 1);
			drawText(new StringBuffer().append("Weight:").append(this.playerWeights[playerChoice]).toString(), g, -70, 210, 0, 240, 1);
			drawText(new StringBuffer().append("Height:").append(this.playerHeights[playerChoice]).toString(), g, -70, 230, 0, 240, 1);
			drawText(new StringBuffer().append("Country:").append(this.playerCountries[playerChoice]).toString(), g, -70, 250, 0, 240, 1);
			drawText(new StringBuffer().append("Star:").append(this.playerStars[playerChoice]).toString(), g, -70, 270, 0, 240, 1);
			g.setColor(0xffffff);
			// The selection box marks 15-px slots starting at x 48.
			g.drawRect(48 + playerChoice * 15, 85, 15, 20);
			return;

		case 11:
			// tournament bracket
			g.drawImage(this.menuBackgroundImage, 0, 53, 20);
			g.drawImage(this.headerImage, 0, 0, 20);
			g.drawImage(this.bottomBarImage, 0, 295, 20);

			// Four entries are drawn 30 px apart, and the chosen one's line is yellow. The lines
			// below join entries 0 and 1 at y 133 and entries 2 and 3 at y 193, and both pairs
			// meet at y 163.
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

		// Only states 2 and 3 break out of the switch to reach this reset; every other state
		// returns first.
		g.setClip(0, 0, 240, 320);
	}


}
