/*
 * Shows three logos scrolling upward over a white background, with a pause icon in the corner,
 * then calls game.changeEtap(0, 2). The constructor loads the icon and logos into sprites and
 * layers them in a LayerManager. Each logo is scaled by screenW/240 with nearest-neighbour
 * sampling and starts below the screen. start launches a thread running run, which moves every
 * logo up 2 pixels per pass and repaints on every fourth pass. The loop keeps running until stop
 * clears bRunning.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.Sprite;

public final class LogoScreen extends GameCanvas implements Runnable
{
	private semg game = null;
	private Graphics g = null;
	private volatile Thread m_oThread = null;
	private LayerManager lm = null;
	private int screenW = 0, screenH = 0;
	private long lNumFrames;
	
	private Sprite pauseSprite;
	private int lastKey;
	
	// цвет фона
	private int rp = 255;
	private int gp = 255;
	private int bp = 255;
	
	private int logCount = 3;
	private String[] logFname = {"/navi_logo.png", "/emgslogo.png", "/idfy_logo.png"};
	
	private Sprite[] logSprites = new Sprite[logCount];
	
	private volatile boolean bRunning = false;
	
	/**
	* Загрузка значка паузы и логотипов, масштабированных под ширину экрана;
	* логотипы размещаются по центру ниже экрана
	*/ 
	private void loadSprites()
	{
		// pause.png
		try
		{
		    final Image im = Image.createImage("/pause.png");		
		    pauseSprite = new Sprite(im, im.getWidth(), im.getHeight());
		    // Pinned 10 pixels in from the bottom-right corner.
		    pauseSprite.setPosition(screenW - pauseSprite.getWidth() - 10, screenH - pauseSprite.getHeight() - 10);
		}
		catch(IOException e) {}
		
		for(int i = 0; i <= logCount - 1; i++)
		{
			try
			{
			    final Image im = Image.createImage(logFname[i]);		
			    
			    imgWidthOld = im.getWidth();
			    imgHeightOld = im.getHeight();
			    
			    // Multiplying before dividing keeps integer precision; e.g. a 120x60 logo on a
			    // 320-wide screen becomes 160x80.
			    imgWidth = imgWidthOld * screenW / 240;
			    imgHeight = imgHeightOld * screenW / 240;
			    
			    rgbDataOld = new int[imgWidthOld * imgHeightOld];
			    rgbData = new int[imgWidth * imgHeight];
			    
			    im.getRGB(rgbDataOld, 0, imgWidthOld, 0, 0, imgWidthOld, imgHeightOld);
    
			    for (int y = 0; y < imgHeight; y++) 
			    {
		            for (int x = 0; x < imgWidth; x++) 
		            {
		            	// Each target pixel copies the source pixel at the proportional position;
		            	// with source width 120 and target 160, x=100 reads column 75.
		            	rgbData[y * imgWidth + x] = rgbDataOld[(y * imgHeightOld / imgHeight) * imgWidthOld + (x * imgWidthOld / imgWidth)];
		            }
		        }
			    
			    // Alpha is processed, so transparent areas of the logo stay transparent.
			    logSprites[i] = new Sprite(Image.createRGBImage(rgbData, imgWidth, imgHeight, true), imgWidth, imgHeight);
			    // The first logo starts just below the bottom edge and each next one half a screen
			    // lower; screenH 320 gives y values 320, 480, 640.
			    logSprites[i].setPosition((screenW - imgWidth) / 2, (screenH + screenH / 2 * i));
			    
			    rgbDataOld = null;
			    rgbData = null;
			}
			catch (IOException e) {}
		}
	}
	
	private int imgWidth, imgWidthOld;
	private int imgHeight, imgHeightOld;
	private int[] rgbDataOld, rgbData;
	
	public LogoScreen(final semg midlet)
	{
		super(true);
		
		game = midlet;
		
		setFullScreenMode(true);
		
		this.g = this.getGraphics();
        
        screenW = this.getWidth();
        screenH = this.getHeight();
        
        lm = new LayerManager();
        
        // нпольнение спрайтов из файлов
  		loadSprites();
  		
  		// layers
  		lm.append(pauseSprite);
  		// LayerManager draws index 0 on top, so the pause icon covers any logo passing under it.
  		for(int i = 0; i <= logCount - 1; i++)
  			lm.append(logSprites[i]);
	}
	
	public final void start()
	{
		m_oThread = new Thread(this);
		bRunning = true;
		m_oThread.start();
	}
	 
	public final void stop() 
	{
		// The loop ends after its current pass; the thread is not joined.
		bRunning = false;
		m_oThread = null;
		System.gc();
	}
	
	public final void run()
	{
		while(bRunning)
		{
			lNumFrames++;
			
			logSprites[0].setPosition(logSprites[0].getX(), logSprites[0].getY() - 2);
			logSprites[1].setPosition(logSprites[1].getX(), logSprites[1].getY() - 2);
			logSprites[2].setPosition(logSprites[2].getX(), logSprites[2].getY() - 2);
			
			// Logo 2 starts lowest, so once it passes -50 the others have already scrolled off.
			// Both conditions stay true, so changeEtap is called again on every pass until
			// bRunning is cleared.
			if((logSprites[2].getY() < -50) | (lastKey == -7))
				game.changeEtap(0, 2);
			
			// Positions change every pass but drawing happens every fourth, so logos jump 8 pixels
			// between frames.
			if (lNumFrames % 4 == 0) 
			{
				g.setColor(rp, gp, bp);
				g.fillRect(0, 0, screenW, screenH);
				lm.paint(g, 0, 0);
			    flushGraphics();
			}
						
			try{ Thread.sleep(1); }
	        catch (final InterruptedException ie){ }
		}
	}
	
	protected final void keyPressed(int keyCode)
	{
		// Only the latest code is kept; run polls it on each pass.
		lastKey = keyCode;
	}
}
