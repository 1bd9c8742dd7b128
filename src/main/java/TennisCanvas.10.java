import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

public final class TennisCanvas extends Canvas implements Runnable {
   public TennisMidlet midlet;
   public Thread thread;
   public RecordStore recordStore;
   public int selectedItem;
   public int walkCount;
   public int ballSpeedX;
   public int ballSpeedY;
   // glyph cell width and height for each font
   public static final byte[] starCourtPoints = new byte[]{14, 16, 15, 18};
   public int[] isSound = new int[]{1, 1};
   public Player musicSound;
   public Player hitSound;
   public InputStream inputStream;
   public InputStream inputStream1;
   public int[] playerScore;
   public int ticksCount;
   public int pauseCount;
   public int shotBounce;
   public int ballXPos;
   public int ballYPos;
   public int playerX = 155;
   public int playerY = 258;
   public boolean CrowdVisible = false;
   public byte prevCourt = -1;
   public Image[] fontImages;
   public Image crowdImage;
   public byte training;
   public final short[] sineTable;
   public final short[] angles;

   public final void keyReleased(int keyCode) {
      if(this.training == 4 || this.training == 5 || this.training == 6 || this.training == 7) {
         // Training states 4..7 fall back to 0, except for two cases. One is player within 60,
         // able to move, ball below 164 and crowd hidden. The other is ball above 164 with the
         // crowd visible, which skips the distance and movement checks. These cases give 3 when in
         // range, else 2.
         this.training = (byte)((this.getPlayerDistance() >= 60 || !this.canMove() || this.ballYPos <= 164 || this.CrowdVisible) && (this.ballYPos >= 164 || !this.CrowdVisible)?0:(!this.inRangePlayer(this.ballXPos, this.ballYPos, this.findAngleWithTest(this.ballXPos, this.ballYPos, this.playerX, this.playerY))?2:3));
      }

      this.walkCount = -111;
      this.prevCourt = -1;
   }

   private final int rayLengthSquared(int x1, int y1, int x2, int y2, int angle) {
      // Quadrant 0 or 2 is within 45 degrees of horizontal, where the cosine is the larger term,
      // so dx is divided by it; otherwise dy is divided by the sine, keeping the divisor away from
      // zero.
      int quadrant = (angle + 45) % 360 / 90;
      return quadrant != 0 && quadrant != 2?Math.abs((y2 - y1 << 14) / this.sinAngle(angle)):Math.abs((x2 - x1 << 14) / this.sinAngle(90 - angle));
   }

   private int sinAngle(int degrees) {
      // Normalises into 0..360 so the 0..90 table can be reused by symmetry; -360 becomes 360,
      // which reads as the negated table entry 0.
      if(degrees < 0) {
         degrees = degrees % 360 + 360;
      } else if(degrees > 360) {
         degrees %= 360;
      }

      return degrees < 91?sineTable[degrees]:(degrees < 181?sineTable[180 - degrees]:(degrees < 271?-sineTable[degrees - 180]:-sineTable[360 - degrees]));
   }

   private int cosAngle(int degrees) {
      return this.sinAngle(90 - degrees);
   }

   private int findAngle(int x1, int y1, int x2, int y2) {
      int dx = Math.abs(x2 - x1);
      int dy = Math.abs(y2 - y1);
      // The ratio is the shorter side over the longer side, scaled by 1024, so it stays in 0..1024
      // and 1024 means equal sides (45 degrees); a zero side yields 0 so the angle lies on an
      // axis.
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
            // These thresholds only choose where the linear scan of angles starts; the result is
            // the first index whose entry is not below the ratio.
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

      // The scan only covers 0..45; these three mirrors map it onto 0..360, e.g. dx=-10, dy=-10
      // gives 45, then 135, then 225.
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

   private void drawEffects(String text, Graphics g, int x, int y, int font, int maxWidth, int align) {
      char[] chars = text.toCharArray();
      int lineEnd = 0;
      int clipX = g.getClipX();
      int clipY = g.getClipY();
      int clipWidth = g.getClipWidth();
      int clipHeight = g.getClipHeight();

      for(int start = 0; start < chars.length; start = lineEnd + 1) {
         int lineWidth = 0;
         int pos = start;
         int wordWidth = 0;

         // find how much of the text fits on this line, breaking at spaces
         while(lineWidth + wordWidth < maxWidth) {
            // A newline (10) or the end of the text closes the line; a space (32) marks the latest
            // break point and starts the next word with the 3-pixel space width.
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
               wordWidth += shotFrameTable[font][chars[pos] - 33];
            }

            ++pos;
         }

         int drawX = align == 0?x:(align == 1?x + (maxWidth - lineWidth >> 1):x - lineWidth);

         for(int index = start; index < lineEnd; ++index) {
            int glyph = chars[index] - 33;
            if(chars[index] <= 32) {
               drawX += 3;
            } else if(chars[index] <= 125) {
               g.clipRect(drawX, y, shotFrameTable[font][glyph], starCourtPoints[font * 2 + 1]);
               // The font sheet holds 16 glyphs per column, so glyph>>4 picks the column and
               // glyph&15 the row; shifting the image and clipping to one cell draws just that
               // glyph. Anchor 20 is TOP|LEFT.
               g.drawImage(this.fontImages[font], drawX - (glyph >> 4) * starCourtPoints[font * 2], y - (glyph & 15) * starCourtPoints[font * 2 + 1], 20);
               drawX += shotFrameTable[font][glyph];
            }

            // clipRect can only narrow the clip, so the saved clip is restored after each glyph.
            g.setClip(clipX, clipY, clipWidth, clipHeight);
         }

         g.setClip(clipX, clipY, clipWidth, clipHeight);
         y += starCourtPoints[font * 2 + 1] + 2;
      }

      g.setClip(-30, 0, 300, 420);
   }

   private int rayLengthSquaredTest(int x1, int y1, int x2, int y2, int angle) {
      int quadrant = (angle + 45) % 360 / 90;
      return quadrant != 0 && quadrant != 2?Math.abs((y2 - y1 << 14) / this.sinAngle(angle)):Math.abs((x2 - x1 << 14) / this.sinAngle(90 - angle));
   }

   private int findAngleWithTest(int x1, int y1, int x2, int y2) {
      int dx = Math.abs(x2 - x1);
      int dy = Math.abs(y2 - y1);
      // Unlike findAngle, a zero side is raised to 1, so an axis direction gives a small nonzero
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

   private void playMusic() {
      if(this.isSound[0] == 1) {
         System.out.println("sound called");

         try {
            if(this.inputStream == null) {
               this.inputStream = this.getClass().getResourceAsStream("/res/sound/sound.mid");
               this.musicSound = Manager.createPlayer(this.inputStream, "audio/midi");
            }

            // State 400 is STARTED; setLoopCount is not allowed on a started player.
            if(this.musicSound.getState() != 400) {
               this.musicSound.setLoopCount(-1);
            }
         } catch (MediaException e) {
            e.printStackTrace();
         } catch (IOException e) {
            e.printStackTrace();
         }
      } else if(this.inputStream != null && this.musicSound.getState() == 400) {
         try {
            this.musicSound.stop();
         } catch (MediaException e) {
            e.printStackTrace();
         }
      }

   }

   private void storeHit() {
      this.playHit();
   }

   private void playHit() {
      if(this.isSound[0] == 1) {
         try {
            if(this.inputStream1 == null || this.hitSound == null) {
               this.inputStream1 = this.getClass().getResourceAsStream("/res/sound/hit.mid");
               this.hitSound = Manager.createPlayer(this.inputStream1, "audio/midi");
               this.hitSound.realize();
            }

            // A hit already playing is not restarted, so overlapping hits are dropped.
            if(this.hitSound.getState() != 400) {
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

   private void scoresDraw(int value, int x, int y, Graphics g) {
      if(value == 0) {
         g.setClip(x, y, 12, 12);
         g.drawImage(this.crowdImage, x, y, 20);
      } else {
         for(int digitX = x + (String.valueOf(value).length() - 1) * 12; value != 0; value /= 12) {
            g.setClip(digitX, y, 12, 12);
            // The image is a vertical strip of 12x12 cells, and a cell is selected by shifting the
            // image up.
            g.drawImage(this.crowdImage, digitX, y - value % 12 * 12, 20);
            digitX -= 12;
         }

      }
   }

   private void writeSettings() {
      try {
         this.recordStore = RecordStore.openRecordStore("TennisSettings", true);
         ByteArrayOutputStream byteStream = new ByteArrayOutputStream(60);
         DataOutputStream dataStream = new DataOutputStream(byteStream);
         dataStream.writeInt(this.isSound[0]);
         dataStream.writeInt(this.isSound[1]);
         dataStream.flush();
         dataStream.close();
         byte[] data = byteStream.toByteArray();
         dataStream.close();
         // The first record in a new store gets id 1, so later saves overwrite it. The layout is
         // two ints, in the order readSettings reads them.
         if(this.recordStore.getNumRecords() > 0) {
            this.recordStore.setRecord(1, data, 0, data.length);
         } else {
            this.recordStore.addRecord(data, 0, data.length);
         }

         this.recordStore.closeRecordStore();
         this.selectedItem = 0;
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   private void readSettings() {
      try {
         this.recordStore = RecordStore.openRecordStore("TennisSettings", true);
         if(this.recordStore.getNumRecords() > 0) {
            byte[] record = this.recordStore.getRecord(1);
            DataInputStream dataStream = new DataInputStream(new ByteArrayInputStream(record));
            this.isSound[0] = dataStream.readInt();
            this.isSound[1] = dataStream.readInt();
            dataStream.close();
         } else {
            // First run stores both settings as 0, which replaces the field defaults of 1.
            ByteArrayOutputStream byteStream = new ByteArrayOutputStream(60);
            DataOutputStream dataStream = new DataOutputStream(byteStream);
            this.isSound[0] = 0;
            this.isSound[1] = 0;
            dataStream.writeInt(this.isSound[0]);
            dataStream.writeInt(this.isSound[1]);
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

   private static void createGradient(Graphics g, int fromColor, int toColor, int x, int y, int width, int height, int direction) {
      int steps = direction == 0?height:width;

      for(int step = 0; step < steps; ++step) {
         // The weight runs from steps down to 0, so the first line is fromColor and the last is
         // toColor; steps=3 gives weights 3, 1, 0. A width or height of 1 divides by zero.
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
      // Integer blend per channel: weight=total returns fromColor, weight=0 returns toColor; alpha
      // is dropped.
      fromRed = (fromRed * weight + toRed * (total - weight)) / total;
      fromGreen = (fromGreen * weight + toGreen * (total - weight)) / total;
      fromBlue = (fromBlue * weight + toBlue * (total - weight)) / total;
      return fromRed << 16 | fromGreen << 8 | fromBlue << 0;
   }
}
