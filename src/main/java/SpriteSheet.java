/*
 * Loads a strip of animation frames laid side by side in one image, from a resource holding a
 * frame count, an x offset and left edge per frame, then the encoded image. drawFrame clips to one
 * frame's column and shifts the whole sheet so only that column shows at the target point.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SpriteSheet
{

	public SpriteSheet()
	{
	}

	public SpriteSheet( String p_a_Filename )
	{
		try
		{
			InputStream is_l_InputStream = getClass().getResourceAsStream( p_a_Filename );
			DataInputStream dis_l_InputStream = new DataInputStream( is_l_InputStream );
			frameCount = dis_l_InputStream.readInt();
			frameOffsets = new int[frameCount];
			// The extra last slot gets the sheet width, so every frame's width is the next bound
			// minus its own.
			frameBounds = new int[frameCount + 1];
			for( int i = 0; i < frameCount; i++ )
			{
				frameOffsets[i] = dis_l_InputStream.readInt();
				frameBounds[i] = dis_l_InputStream.readInt();
			}

			// the rest of the stream is the encoded sheet image, read to its end
			ByteArrayOutputStream l_bos_Data = new ByteArrayOutputStream();
			byte data[] = new byte[1024];
			for( int l_i_Read; ( l_i_Read = dis_l_InputStream.read( data, 0, data.length ) ) > 0; )
			{
				l_bos_Data.write( data, 0, l_i_Read );
			}
			data = l_bos_Data.toByteArray();
			sheetImage = Image.createImage( data, 0, data.length );


			frameBounds[frameCount] = sheetImage.getWidth();
			imageHeight = sheetImage.getHeight();
			dis_l_InputStream.close();
		}
		catch( Exception l_ex_Exception )
		{
			l_ex_Exception.printStackTrace();
		}
	}

	public final void drawFrame( Graphics p_g_Graphics, int p_i_X, int p_i_Y, int p_i_FrameNo )
	{
		int l_i_OldClipX = p_g_Graphics.getClipX();
		int l_i_OldClipY = p_g_Graphics.getClipY();
		int l_i_OldClipW = p_g_Graphics.getClipWidth();
		int l_i_OldClipH = p_g_Graphics.getClipHeight();
		
		// Frame numbers wrap, so with 4 frames, frame 6 draws frame 2.
		int l_i_TrueCurrentFrame = p_i_FrameNo % frameCount;
		
		p_g_Graphics.setClip( p_i_X + frameOffsets[l_i_TrueCurrentFrame], p_i_Y, frameBounds[l_i_TrueCurrentFrame + 1] - frameBounds[l_i_TrueCurrentFrame], imageHeight );
		// With frame bound 40, offset 3 and x 100, the clip starts at 103 and the sheet is drawn
		// at 63, putting its column 40 at 103.
		p_g_Graphics.drawImage( sheetImage, ( p_i_X + frameOffsets[l_i_TrueCurrentFrame] ) - frameBounds[l_i_TrueCurrentFrame], p_i_Y, Graphics.TOP | Graphics.LEFT );
		// Restores the caller's clip so later drawing is not cut to this frame.
		p_g_Graphics.setClip( l_i_OldClipX, l_i_OldClipY, l_i_OldClipW, l_i_OldClipH );
	}

	//frame data
	public Image sheetImage;
	public int frameCount;
	public int frameOffsets[];
	public int frameBounds[];
	public int imageHeight;

}
