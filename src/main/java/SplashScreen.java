/*
 * Shows splash.png centred on a light-blue fill and drives the midlet's first steps from its frame
 * counter. The constructor copies the screen size into the midlet, scales the image by screenW/240
 * and layers it. run calls game.zagruz() once and, from pass 26 on, game.changeEtap(2, 7), until
 * stop clears bRunning.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.Sprite;

/*
*  Заставка: изображение splash.png, масштабированное под ширину экрана
*/

public final class SplashScreen extends GameCanvas implements Runnable
{
	private semg game = null;
	private Graphics g = null;
	private volatile Thread m_oThread = null;
	private LayerManager lm = null;
	private int screenW = 0, screenH = 0;
	private long lNumFrames;
	
	private int imgWidth, imgWidthOld;
	private int imgHeight, imgHeightOld;
	private int[] rgbDataOld, rgbData;
	
	private Image splashImage = null;
	private Sprite spr = null;
	
	private void initSplash()
	{
		// загрузка изображения
		try {
			splashImage = Image.createImage("/splash.png");
		} catch (IOException e) {
		}
		// источник 
		imgWidthOld = splashImage.getWidth();
		imgHeightOld = splashImage.getHeight();
	    
	    // Same width-based factor as the logos; a 240x320 image on a 480-wide screen becomes
	    // 480x640.
	    imgWidth = imgWidthOld * screenW / 240;
	    imgHeight = imgHeightOld * screenW / 240;
	    
	    rgbDataOld = new int[imgWidthOld * imgHeightOld];
	    rgbData = new int[imgWidth * imgHeight];
	    // получить пикселы для заполнения масштабируемого массива
	    splashImage.getRGB(rgbDataOld, 0, imgWidthOld, 0, 0, imgWidthOld, imgHeightOld);
	    // масштабируем
	    for (int y = 0; y < imgHeight; y++) 
	    {
            for (int x = 0; x < imgWidth; x++) 
            {
            	rgbData[y * imgWidth + x] = rgbDataOld[(y * imgHeightOld / imgHeight) * imgWidthOld + (x * imgWidthOld / imgWidth)];
            }
        }
	    // Формируем спрайт с использованием RGB пикселов и устанавливаем его на экран
	    spr = new Sprite(Image.createRGBImage(rgbData, imgWidth, imgHeight, false), imgWidth, imgHeight);
	    // Centred on both axes; a negative offset crops an image taller than the screen.
	    spr.setPosition((screenW - imgWidth) / 2, (screenH - imgHeight) / 2);
	    
	    // очистка
	    rgbDataOld = null;
	    rgbData = null;
	    splashImage = null;
	}
	
	public SplashScreen(final semg midlet)
	{
		super(true);
		
		game = midlet;
		
		setFullScreenMode(true);
		
		this.g = this.getGraphics();
        
        screenW = this.getWidth();
        screenH = this.getHeight();
        // сохраняем размеры экрана в мидлете
        midlet.screenWidth = screenW;
        midlet.screenHeight = screenH;
        
        lm = new LayerManager();
        	
        // нпольнение спрайтов из файлов
  		initSplash();
  		
  		// layers
  		lm.append(spr);
	}
	
	private volatile boolean bRunning = false;
	
	public final void start()
	{
		m_oThread = new Thread(this);
		bRunning = true;
		m_oThread.start();
	}
	 
	public final void stop() 
	{
		bRunning = false;
		m_oThread = null;
		System.gc();
	}
	
	public final void run()
	{
		while(bRunning)
		{
			lNumFrames++;
			// True only on the first pass, so zagruz runs once.
			if (lNumFrames == 1)
				game.zagruz();
			// The counter rises by 2 per pass (pass n reads 2n-1 here), so 50 is first exceeded on
			// pass 26, at 51.
			if (lNumFrames >= 50)
				game.changeEtap(2, 7);
			
			lNumFrames++;
			
			// After the second increment the counter is 2n, divisible by 4 only when n is even, so
			// repainting happens every second pass.
			if (lNumFrames % 4 == 0) 
			{
				g.setColor(0x98C1F5);
				g.fillRect(0, 0, screenW, screenH);
				lm.paint(g, 0, 0);
			    flushGraphics();
			}
						
			try{ Thread.sleep(20); }
	        catch (final InterruptedException ie){ }
		}
	}
}
