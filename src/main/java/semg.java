/*
 * Runs a MIDP game as a MIDlet: it cuts shared images out of resource sheets, scales most of them
 * to the screen width, swaps between numbered game screens, and keeps progress and bonus flags in
 * record stores. startApp builds the cloud and digit sprites, shows the logo screen and then loads
 * the saved state, while zagruz builds the remaining images and sprites and needs screenWidth and
 * screenHeight set first. Each screen is constructed with a reference to this object, and most
 * image, sprite and counter fields here are package-visible. Screens move between each other
 * through changeEtap, which stops the current screen before starting the next. destroyApp, and
 * exitGame through it, write progress and bonus flags back before the MIDlet ends.
 */
import java.io.IOException;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class semg extends MIDlet
{
   
    
    /**
     * Built in zagruz and scaled by screenWidth/240: the window is centred on screen, the yes
     * button sits at the bottom-left and the no button at the bottom-right, each 10 pixels in from
     * the edges.
     */
    Sprite windowSprite,yesButtonSprite,noButtonSprite;
    // rowGap: how far a row above or below the centre of a screen sits from it, in pixels.
    int screenWidth=0,screenHeight=0,rowGap=30;
    /**
     * Both built in zagruz without scaling: pauseSprite sits in the bottom-right corner 10 pixels
     * in, the same corner as noButtonSprite, and clockSprite is a pixel copy of clock.png with no
     * position set.
     */
    Sprite pauseSprite,clockSprite;
    /**
     * Scaled copy of the 40 by 40 cut at (112,48) of res.png.
     */
    Image iconImage;
    /**
     * Twenty sprites filled in startApp, all over the single numb.png image with 15 by 20 frames;
     * a non-null first entry tells startApp that setup has already run, and changeEtap makes every
     * one of them visible again on each screen change.
     */
    Sprite[] digitSprites=new Sprite[20];
    /**
     * Each screen field below holds its screen only from the moment it is built (by changeEtap, or
     * by startApp for the logo screen) until changeEtap stops it under the matching number, and is
     * null otherwise.
     */
    private LogoScreen logoScreen =null;
    private LevelSelectStage levelSelectStage =null;
    private SplashScreen splashScreen =null;
    private MenuCanvas menuCanvas =null;
    private MenuCanvas2 menuCanvas2=null;
    private TimerCanvas timerCanvas=null;
    private GameScreen gameScreen=null;
    private IntroCanvas introCanvas=null;
    private CreditsCanvas creditsCanvas=null;
    private ExitCanvas exitCanvas=null;
    private MenuCanvas3 menuCanvas3=null;
    private ScreenCanvas screenCanvas=null;
    private PauseStage pauseStage=null;
    private HelpCanvas helpCanvas = null;
    Player musicPlayer;
    
    
    
    //Расчитываем под разные разрешения экрана
    private int sourceWidth,targetWidth;
    /**
     * Scratch sizes for the image being scaled in zagruz; every step overwrites them, so their
     * values only mean something inside one step.
     */
    private int sourceHeight,targetHeight;
    /**
     * Row-major ARGB buffers: sourcePixels holds sourceWidth times sourceHeight pixels read from
     * the cut, targetPixels the scaled result of targetWidth times targetHeight.
     */
    private int[] sourcePixels,targetPixels;
    
    
    
    
    
    
    /**
     * Widths of the strips cut from sh1.png, parallel to imgX; both tables have 27 entries, and
     * entry i becomes frameImages[i].
     */
    private int[] imgWidth={14,13,14,13,14,12,13,13,8,13,14,8,20,14,14,14,17,14,13,13,14,12,20,17,14,14,11};
    /**
     * Left edge of each strip in sh1.png. The table order sets the frameImages index, not the
     * order on the sheet: entry 4 reads the 14-pixel strip at x 345, right after entry 25 (331
     * plus 14) and right before entry 26 at 359.
     */
    private int[] imgX={0,14,27,41,345,54,66,79,92,100,113,127,135,155,169,183,197,214,228,241,254,268,280,300,317,331,359};
    /**
     * Holds the current cut of a sheet while zagruz reads its pixels; reused for each image.
     */
    private Image img=null;
    /**
     * Scaled copy of the 30 by 28 cut at (139,20) of res.png.
     */
    Image hudIconImage=null;
    
    //Создаем игровые спрайты
    Image ballImage,starImage,barImage,buttonUpImage,coinImage,buttonDownImage,arrowImage,timerImage=null;
    /**
     * Scaled cuts built in zagruz; like the images declared just above, they stay null if zagruz
     * stops at a failed load before reaching them.
     */
    Image bannerImage,panelImage,dialogImage=null;
    /**
     * Strips cut from sh1.png at their original size; only indices 0 to 26 are filled, so 27 to 29
     * stay null.
     */
    Image[] frameImages=new Image[30];
    /**
     * Loop indices kept as fields: zagruz uses all three and startApp uses counter, so the two
     * methods must not run at the same time.
     */
    private int counter,y,x;
    /**
     * Ten cloud sprites cut from clouds.png in startApp and placed from cloudX and cloudY.
     */
    Sprite[] cloudSprites=new Sprite[10];
    boolean loaded=false;
    /**
     * Holds a whole sheet (res.png, then sh1.png, then numb.png) while pieces are cut from it, and
     * is set to null once each sheet is done.
     */
    private Image img2=null; 

    
    /**
     * Start positions for cloudSprites, parallel to cloudY; negative values put a cloud left of
     * the screen, and cloud 9 at -160 with its 101-pixel width ends at -59, wholly off-screen.
     */
    int[] cloudX={0,107,217,20,80,150,-30,-60,-120,-160};
    int[] cloudY={0,40,90,100,170,270,170,250,100,190};
    int[] stageStars=new int[50];
    /**
     * Saved to and loaded from the "progress" store as a single signed byte.
     */
    int progress=0;
    // Blocks broken since the game was started, for the statistics screen.
    int blocksBroken=0;
    /**
     * Twenty-four flags, saved as one byte each to the "bonus" store; saveGame and loadGame both
     * rely on this length of 24.
     */
    boolean[] bonusCollected={false,false,false,false,false,false,
    		false,false,false,false,false,false,false,false,false,false,false,false,
    		false,false,false,false,false,false
    };
    int startStage=1;
    /**
     * Number of clouds startApp builds; it must not exceed 10, the length of cloudSprites, cloudX,
     * cloudY and the per-cloud tables in startApp.
     */
    int cloudCount=10;
    /**
     * Built in zagruz from logo.png, scaled, centred across the screen and placed 10 pixels from
     * the top.
     */
    Sprite logoSprite;
    /**
     * Ten slots, of which zagruz fills indices 0 to 7 with 56 by 23 cuts of res.png; 8 and 9 stay
     * null.
     */
    Image[] tileImages=new Image[10];
    // Set for continue and new game, cleared for a level chosen from the level list: a won level
    // moves progress on only while it is set.
    boolean countsProgress=false,vibrateEnabled;
    boolean muted=false;
    
    
    
    
    /**
     * Builds the shared images and sprites from resources. Most pieces follow one pattern: cut a
     * rectangle from a sheet, read its pixels, scale them by screenWidth/240 in both directions
     * with nearest-neighbour sampling, and make a new image with alpha. Height also scales by the
     * width ratio, so shapes keep their proportions and screenHeight only decides placement.
     * screenWidth and screenHeight must be set first: with screenWidth still 0 every target size
     * is 0, and Image.createRGBImage throws IllegalArgumentException for a zero size, which the
     * IOException handler does not catch.
     */
    public void zagruz()
    {
        // One try covers every load, so a missing or unreadable resource ends the method at that
        // point: images and sprites after it stay null and nothing is reported.
        try {
             //try to load image;
           img2=Image.createImage("/res.png");
           // First cut is 40 by 40 at (112,48) of res.png; the last argument 0 means no transform.
           img=Image.createImage(img2, 112, 48,40, 40,0);
           sourceWidth=img.getWidth();
           sourceHeight = img.getHeight();
           
           // Multiplying before dividing keeps the scale: with screenWidth 176 a 40-pixel side
           // becomes 40*176/240 = 29, while 176/240 alone would be 0 in integer arithmetic. A
           // screen 320 wide gives 53, enlarging the cut.
           targetWidth = sourceWidth*screenWidth/240;
           targetHeight = sourceHeight*screenWidth/240;
           
           sourcePixels = new int[sourceWidth*sourceHeight];
           targetPixels = new int[targetWidth*targetHeight];
           
           // Offset 0 and scan length sourceWidth store the cut row after row with no gaps, which
           // the index formula below relies on.
           img.getRGB(sourcePixels, 0, sourceWidth, 0, 0, sourceWidth, sourceHeight);
           
           //nearest neighbor algorithm
           for(y=0;y<targetHeight;y++){
               
               for(x=0;x<targetWidth;x++){
                                
                   // Each target pixel takes the source pixel at the same relative place, rounded
                   // down: from 40 to 29, x 28 reads column 28*40/29 = 38, and since x stays below
                   // targetWidth the column stays below sourceWidth. Shrinking drops source rows
                   // and columns, enlarging repeats them.
                   targetPixels[y*targetWidth+x] = sourcePixels[(y*sourceHeight/targetHeight)*sourceWidth+x*sourceWidth/targetWidth];                                                                              
               }
           }
           
           // The true flag keeps the alpha channel, so transparent pixels of the sheet stay
           // transparent.
           iconImage = Image.createRGBImage(targetPixels, targetWidth, targetHeight, true);
           
           //Помогаем сборщику мусора.
           sourcePixels=null;
           targetPixels=null;
           img=null;
           // Each following step repeats the same cut, read, scale and build sequence for another
           // rectangle; only the rectangle and the target field change.
           img=Image.createImage(img2, 112, 0, 64, 20,0);
           sourceWidth=img.getWidth();
           sourceHeight = img.getHeight();
           targetWidth = sourceWidth*screenWidth/240;
           targetHeight = sourceHeight*screenWidth/240;
           
           sourcePixels = new int[sourceWidth*sourceHeight];
           targetPixels = new int[targetWidth*targetHeight];
           
           img.getRGB(sourcePixels, 0, sourceWidth, 0, 0, sourceWidth, sourceHeight);
           
           //nearest neighbor algorithm
           for(y=0;y<targetHeight;y++){
               
               for(x=0;x<targetWidth;x++){
                                
                   targetPixels[y*targetWidth+x] = sourcePixels[(y*sourceHeight/targetHeight)*sourceWidth+x*sourceWidth/targetWidth];                                                                              
               }
           }
           
           bannerImage = Image.createRGBImage(targetPixels, targetWidth, targetHeight, true);
           
           //Помогаем сборщику мусора.
           sourcePixels=null;
           targetPixels=null;
           img=null;
           // The 27 by 28 cut at (112,20) becomes 19 by 20 at width 176.
           img=Image.createImage(img2, 112, 20,27, 28,0);
           sourceWidth=img.getWidth();
           sourceHeight = img.getHeight();

           targetWidth = sourceWidth*screenWidth/240;
           targetHeight = sourceHeight*screenWidth/240;
           
           sourcePixels = new int[sourceWidth*sourceHeight];
           targetPixels = new int[targetWidth*targetHeight];
           
           img.getRGB(sourcePixels, 0, sourceWidth, 0, 0, sourceWidth, sourceHeight);
           
           //nearest neighbor algorithm
           for(y=0;y<targetHeight;y++){
               
               for(x=0;x<targetWidth;x++){
                                
                   targetPixels[y*targetWidth+x] = sourcePixels[(y*sourceHeight/targetHeight)*sourceWidth+x*sourceWidth/targetWidth];                                                                              
               }
           }
           
           panelImage = Image.createRGBImage(targetPixels, targetWidth, targetHeight, true);
           
           //Помогаем сборщику мусора.
           sourcePixels=null;
           targetPixels=null;
           img=null;
           // The 20 by 34 cut at (168,20) becomes 14 by 24 at width 176.
           img=Image.createImage(img2, 168, 20,20, 34,0);
           sourceWidth=img.getWidth();
           sourceHeight = img.getHeight();
           
           targetWidth = sourceWidth*screenWidth/240;
           targetHeight = sourceHeight*screenWidth/240;
           
           sourcePixels = new int[sourceWidth*sourceHeight];
           targetPixels = new int[targetWidth*targetHeight];
           
           img.getRGB(sourcePixels, 0, sourceWidth, 0, 0, sourceWidth, sourceHeight);
           
           //nearest neighbor algorithm
           for(y=0;y<targetHeight;y++){
               
               for(x=0;x<targetWidth;x++){
                                
                   targetPixels[y*targetWidth+x] = sourcePixels[(y*sourceHeight/targetHeight)*sourceWidth+x*sourceWidth/targetWidth];                                                                              
               }
           }
           
           dialogImage = Image.createRGBImage(targetPixels, targetWidth, targetHeight, true);
           
           //Помогаем сборщику мусора.
           sourcePixels=null;
           targetPixels=null;
           img=null;
           img=Image.createImage(img2, 139, 20,30, 28,0);
           sourceWidth=img.getWidth();
           sourceHeight = img.getHeight();
           
           targetWidth = sourceWidth*screenWidth/240;
           targetHeight = sourceHeight*screenWidth/240;
           
           sourcePixels = new int[sourceWidth*sourceHeight];
           targetPixels = new int[targetWidth*targetHeight];
           
           img.getRGB(sourcePixels, 0, sourceWidth, 0, 0, sourceWidth, sourceHeight);
           
           //nearest neighbor algorithm
           for(y=0;y<targetHeight;y++){
               
               for(x=0;x<targetWidth;x++){
                                
                   targetPixels[y*targetWidth+x] = sourcePixels[(y*sourceHeight/targetHeight)*sourceWidth+x*sourceWidth/targetWidth];                                                                              
               }
           }
           
           hudIconImage = Image.createRGBImage(targetPixels, targetWidth, targetHeight, true);
           
           //Помогаем сборщику мусора.
           sourcePixels=null;
           targetPixels=null;
           img=null;
           // A 38 by 38 cut, so this image stays square after scaling.
           img=Image.createImage(img2, 175, 54,38, 38,0);
           sourceWidth=img.getWidth();
           sourceHeight = img.getHeight();
           
           targetWidth = sourceWidth*screenWidth/240;
           targetHeight = sourceHeight*screenWidth/240;
           
           sourcePixels = new int[sourceWidth*sourceHeight];
           targetPixels = new int[targetWidth*targetHeight];
           
           img.getRGB(sourcePixels, 0, sourceWidth, 0, 0, sourceWidth, sourceHeight);
           
           //nearest neighbor algorithm
           for(y=0;y<targetHeight;y++){
               
               for(x=0;x<targetWidth;x++){
                                
                   targetPixels[y*targetWidth+x] = sourcePixels[(y*sourceHeight/targetHeight)*sourceWidth+x*sourceWidth/targetWidth];                                                                              
               }
           }
           
           ballImage = Image.createRGBImage(targetPixels, targetWidth, targetHeight, true);
           
           //Помогаем сборщику мусора.
           sourcePixels=null;
           targetPixels=null;
           img=null;
           // The 20 by 26 cut at (237,69) becomes 14 by 19 at width 176.
           img=Image.createImage(img2, 237, 69,20, 26,0);
           sourceWidth=img.getWidth();
           sourceHeight = img.getHeight();
           
           targetWidth = sourceWidth*screenWidth/240;
           targetHeight = sourceHeight*screenWidth/240;
           
           sourcePixels = new int[sourceWidth*sourceHeight];
           targetPixels = new int[targetWidth*targetHeight];
           
           img.getRGB(sourcePixels, 0, sourceWidth, 0, 0, sourceWidth, sourceHeight);
           
           //nearest neighbor algorithm
           for(y=0;y<targetHeight;y++){
               
               for(x=0;x<targetWidth;x++){
                                
                   targetPixels[y*targetWidth+x] = sourcePixels[(y*sourceHeight/targetHeight)*sourceWidth+x*sourceWidth/targetWidth];                                                                              
               }
           }
           
           starImage = Image.createRGBImage(targetPixels, targetWidth, targetHeight, true);
           
           //Помогаем сборщику мусора.
           sourcePixels=null;
           targetPixels=null;
           img=null;
           img=Image.createImage(img2, 211, 0,62, 49,0);
           sourceWidth=img.getWidth();
           sourceHeight = img.getHeight();
           
           // Shift binds looser than the arithmetic, so this is
           // (sourceWidth*screenWidth/240/2)<<1, the scaled width rounded down to an even number:
           // at width 176 the 62-pixel cut gives 45, then 22, then 44.
           targetWidth = sourceWidth*screenWidth/240/2<<1;
           // Height is not forced even: the 49-pixel cut becomes 35 at width 176.
           targetHeight = sourceHeight*screenWidth/240;
           
           sourcePixels = new int[sourceWidth*sourceHeight];
           targetPixels = new int[targetWidth*targetHeight];
           
           img.getRGB(sourcePixels, 0, sourceWidth, 0, 0, sourceWidth, sourceHeight);
           
           //nearest neighbor algorithm
           for(y=0;y<targetHeight;y++){
               
               for(x=0;x<targetWidth;x++){
                                
                   targetPixels[y*targetWidth+x] = sourcePixels[(y*sourceHeight/targetHeight)*sourceWidth+x*sourceWidth/targetWidth];                                                                              
               }
           }
           
           barImage = Image.createRGBImage(targetPixels, targetWidth, targetHeight, true);
           
           //Помогаем сборщику мусора.
           sourcePixels=null;
           targetPixels=null;
           img=null;
           // The up and down button cuts are both 46 by 10, stacked at y 49 and 59, and both
           // widths are made even the same way, so the two images come out the same size.
           img=Image.createImage(img2, 213, 49,46, 10,0);
           sourceWidth=img.getWidth();
           sourceHeight = img.getHeight();
           
           targetWidth = sourceWidth*screenWidth/240/2<<1;
           targetHeight = sourceHeight*screenWidth/240;
           
           sourcePixels = new int[sourceWidth*sourceHeight];
           targetPixels = new int[targetWidth*targetHeight];
           
           img.getRGB(sourcePixels, 0, sourceWidth, 0, 0, sourceWidth, sourceHeight);
           
           //nearest neighbor algorithm
           for(y=0;y<targetHeight;y++){
               
               for(x=0;x<targetWidth;x++){
                                
                   targetPixels[y*targetWidth+x] = sourcePixels[(y*sourceHeight/targetHeight)*sourceWidth+x*sourceWidth/targetWidth];                                                                              
               }
           }
           
           buttonUpImage = Image.createRGBImage(targetPixels, targetWidth, targetHeight, true);
           
           //Помогаем сборщику мусора.
           sourcePixels=null;
           targetPixels=null;
           img=null;
           img=Image.createImage(img2, 213, 59,46, 10,0);
           sourceWidth=img.getWidth();
           sourceHeight = img.getHeight();
           
           targetWidth = sourceWidth*screenWidth/240/2<<1;
           targetHeight = sourceHeight*screenWidth/240;
           
           sourcePixels = new int[sourceWidth*sourceHeight];
           targetPixels = new int[targetWidth*targetHeight];
           
           img.getRGB(sourcePixels, 0, sourceWidth, 0, 0, sourceWidth, sourceHeight);
           
           //nearest neighbor algorithm
           for(y=0;y<targetHeight;y++){
               
               for(x=0;x<targetWidth;x++){
                                
                   targetPixels[y*targetWidth+x] = sourcePixels[(y*sourceHeight/targetHeight)*sourceWidth+x*sourceWidth/targetWidth];                                                                              
               }
           }
           
           buttonDownImage = Image.createRGBImage(targetPixels, targetWidth, targetHeight, true);
           
           //Помогаем сборщику мусора.
           sourcePixels=null;
           targetPixels=null;
           img=null;
           // The coin, arrow and timer cuts below scale the usual way, without the even-width
           // rounding.
           img=Image.createImage(img2, 188, 0,24, 35,0);
           sourceWidth=img.getWidth();
           sourceHeight = img.getHeight();          
           targetWidth = sourceWidth*screenWidth/240;
           targetHeight = sourceHeight*screenWidth/240;           
           sourcePixels = new int[sourceWidth*sourceHeight];
           targetPixels = new int[targetWidth*targetHeight];           
           img.getRGB(sourcePixels, 0, sourceWidth, 0, 0, sourceWidth, sourceHeight);           
           //nearest neighbor algorithm
           for(y=0;y<targetHeight;y++){               
               for(x=0;x<targetWidth;x++){                                
                   targetPixels[y*targetWidth+x] = sourcePixels[(y*sourceHeight/targetHeight)*sourceWidth+x*sourceWidth/targetWidth];                                                                              
               }
           }           
           coinImage = Image.createRGBImage(targetPixels, targetWidth, targetHeight, true);
                     
           //Помогаем сборщику мусора.
           sourcePixels=null;
           targetPixels=null;
           img=null;
           img=Image.createImage(img2, 152, 53,23, 40,0);
           sourceWidth=img.getWidth();
           sourceHeight = img.getHeight();          
           targetWidth = sourceWidth*screenWidth/240;
           targetHeight = sourceHeight*screenWidth/240;          
           sourcePixels = new int[sourceWidth*sourceHeight];
           targetPixels = new int[targetWidth*targetHeight];
           img.getRGB(sourcePixels, 0, sourceWidth, 0, 0, sourceWidth, sourceHeight);           
           //nearest neighbor algorithm
           for(y=0;y<targetHeight;y++){              
               for(x=0;x<targetWidth;x++){                                
                   targetPixels[y*targetWidth+x] = sourcePixels[(y*sourceHeight/targetHeight)*sourceWidth+x*sourceWidth/targetWidth];                                                               
               }
           }           
           arrowImage = Image.createRGBImage(targetPixels, targetWidth, targetHeight, true);           
           //Помогаем сборщику мусора.
           sourcePixels=null;
           targetPixels=null;
           img=null;           
           img=Image.createImage(img2, 213, 69,24, 20,0);
           sourceWidth=img.getWidth();
           sourceHeight = img.getHeight();
           
           targetWidth = sourceWidth*screenWidth/240;
           targetHeight = sourceHeight*screenWidth/240;
           
           sourcePixels = new int[sourceWidth*sourceHeight];
           targetPixels = new int[targetWidth*targetHeight];
           
           img.getRGB(sourcePixels, 0, sourceWidth, 0, 0, sourceWidth, sourceHeight);
           
           //nearest neighbor algorithm
           for(y=0;y<targetHeight;y++){
               
               for(x=0;x<targetWidth;x++){
                                
                   targetPixels[y*targetWidth+x] = sourcePixels[(y*sourceHeight/targetHeight)*sourceWidth+x*sourceWidth/targetWidth];                                                              
               }
           }
           
           timerImage = Image.createRGBImage(targetPixels, targetWidth, targetHeight, true);
           
           //Помогаем сборщику мусора.
           sourcePixels=null;
           targetPixels=null;
           img=null;           
           // The eight tile cuts are 56 by 23 cells on a grid with x 0 or 56 and y 0, 23, 46 or
           // 69; the array index does not follow grid order, tileImages[0] being the cell at
           // (0,23) and tileImages[1] the cell at (0,0). At width 176 every tile becomes 41 by 16.
           img=Image.createImage(img2, 0, 23,56, 23,0);
           sourceWidth=img.getWidth();
           sourceHeight = img.getHeight();
           
           targetWidth = sourceWidth*screenWidth/240;
           targetHeight = sourceHeight*screenWidth/240;
           
           sourcePixels = new int[sourceWidth*sourceHeight];
           targetPixels = new int[targetWidth*targetHeight];
           
           img.getRGB(sourcePixels, 0, sourceWidth, 0, 0, sourceWidth, sourceHeight);
           
           //nearest neighbor algorithm
           for(y=0;y<targetHeight;y++){
               
               for(x=0;x<targetWidth;x++){
                                
                   targetPixels[y*targetWidth+x] = sourcePixels[(y*sourceHeight/targetHeight)*sourceWidth+x*sourceWidth/targetWidth];                                                                              
               }
           }
           
           tileImages[0] = Image.createRGBImage(targetPixels, targetWidth, targetHeight, true);
           
           //Помогаем сборщику мусора.
           sourcePixels=null;
           targetPixels=null;
           img=null;           
           img=Image.createImage(img2, 0, 0,56, 23,0);
           sourceWidth=img.getWidth();
           sourceHeight = img.getHeight();
           
           targetWidth = sourceWidth*screenWidth/240;
           targetHeight = sourceHeight*screenWidth/240;
           
           sourcePixels = new int[sourceWidth*sourceHeight];
           targetPixels = new int[targetWidth*targetHeight];
           
           img.getRGB(sourcePixels, 0, sourceWidth, 0, 0, sourceWidth, sourceHeight);
           
           //nearest neighbor algorithm
           for(y=0;y<targetHeight;y++){
               
               for(x=0;x<targetWidth;x++){
                                
                   targetPixels[y*targetWidth+x] = sourcePixels[(y*sourceHeight/targetHeight)*sourceWidth+x*sourceWidth/targetWidth];                                                                              
               }
           }
           
           tileImages[1] = Image.createRGBImage(targetPixels, targetWidth, targetHeight, true);
           
           //Помогаем сборщику мусора.
           sourcePixels=null;
           targetPixels=null;
           img=null;           
           img=Image.createImage(img2, 0, 46,56, 23,0);
           sourceWidth=img.getWidth();
           sourceHeight = img.getHeight();
           
           targetWidth = sourceWidth*screenWidth/240;
           targetHeight = sourceHeight*screenWidth/240;
           
           sourcePixels = new int[sourceWidth*sourceHeight];
           targetPixels = new int[targetWidth*targetHeight];
           
           img.getRGB(sourcePixels, 0, sourceWidth, 0, 0, sourceWidth, sourceHeight);
           
           //nearest neighbor algorithm
           for(y=0;y<targetHeight;y++){
               
               for(x=0;x<targetWidth;x++){
                                
                   targetPixels[y*targetWidth+x] = sourcePixels[(y*sourceHeight/targetHeight)*sourceWidth+x*sourceWidth/targetWidth];                                                                              
               }
           }
           
           tileImages[2] = Image.createRGBImage(targetPixels, targetWidth, targetHeight, true);
           
           //Помогаем сборщику мусора.
           sourcePixels=null;
           targetPixels=null;
           img=null;           
           img=Image.createImage(img2, 56, 69,56, 23,0);
           sourceWidth=img.getWidth();
           sourceHeight = img.getHeight();
           
           targetWidth = sourceWidth*screenWidth/240;
           targetHeight = sourceHeight*screenWidth/240;
           
           sourcePixels = new int[sourceWidth*sourceHeight];
           targetPixels = new int[targetWidth*targetHeight];
           
           img.getRGB(sourcePixels, 0, sourceWidth, 0, 0, sourceWidth, sourceHeight);
           
           //nearest neighbor algorithm
           for(y=0;y<targetHeight;y++){
               
               for(x=0;x<targetWidth;x++){
                                
                   targetPixels[y*targetWidth+x] = sourcePixels[(y*sourceHeight/targetHeight)*sourceWidth+x*sourceWidth/targetWidth];                                                                              
               }
           }
           
           tileImages[3] = Image.createRGBImage(targetPixels, targetWidth, targetHeight, true);
           
           //Помогаем сборщику мусора.
           sourcePixels=null;
           targetPixels=null;
           img=null;           
           img=Image.createImage(img2, 0, 69,56, 23,0);
           sourceWidth=img.getWidth();
           sourceHeight = img.getHeight();
           
           targetWidth = sourceWidth*screenWidth/240;
           targetHeight = sourceHeight*screenWidth/240;
           
           sourcePixels = new int[sourceWidth*sourceHeight];
           targetPixels = new int[targetWidth*targetHeight];
           
           img.getRGB(sourcePixels, 0, sourceWidth, 0, 0, sourceWidth, sourceHeight);
           
           //nearest neighbor algorithm
           for(y=0;y<targetHeight;y++){
               
               for(x=0;x<targetWidth;x++){
                                
                   targetPixels[y*targetWidth+x] = sourcePixels[(y*sourceHeight/targetHeight)*sourceWidth+x*sourceWidth/targetWidth];                                                                              
               }
           }
           
           tileImages[4] = Image.createRGBImage(targetPixels, targetWidth, targetHeight, true);
           
           //Помогаем сборщику мусора.
           sourcePixels=null;
           targetPixels=null;
           img=null;           
           img=Image.createImage(img2,56, 23,56, 23,0);
           sourceWidth=img.getWidth();
           sourceHeight = img.getHeight();
           
           targetWidth = sourceWidth*screenWidth/240;
           targetHeight = sourceHeight*screenWidth/240;
           
           sourcePixels = new int[sourceWidth*sourceHeight];
           targetPixels = new int[targetWidth*targetHeight];
           
           img.getRGB(sourcePixels, 0, sourceWidth, 0, 0, sourceWidth, sourceHeight);
           
           //nearest neighbor algorithm
           for(y=0;y<targetHeight;y++){
               
               for(x=0;x<targetWidth;x++){
                                
                   targetPixels[y*targetWidth+x] = sourcePixels[(y*sourceHeight/targetHeight)*sourceWidth+x*sourceWidth/targetWidth];                                                                              
               }
           }
           
           tileImages[5] = Image.createRGBImage(targetPixels, targetWidth, targetHeight, true);
           

           //Помогаем сборщику мусора.
           sourcePixels=null;
           targetPixels=null;
           img=null;           
           img=Image.createImage(img2, 56, 0,56, 23,0);
           sourceWidth=img.getWidth();
           sourceHeight = img.getHeight();
           
           targetWidth = sourceWidth*screenWidth/240;
           targetHeight = sourceHeight*screenWidth/240;
           
           sourcePixels = new int[sourceWidth*sourceHeight];
           targetPixels = new int[targetWidth*targetHeight];
           
           img.getRGB(sourcePixels, 0, sourceWidth, 0, 0, sourceWidth, sourceHeight);
           
           //nearest neighbor algorithm
           for(y=0;y<targetHeight;y++){
               
               for(x=0;x<targetWidth;x++){
                                
                   targetPixels[y*targetWidth+x] = sourcePixels[(y*sourceHeight/targetHeight)*sourceWidth+x*sourceWidth/targetWidth];                                                                              
               }
           }
           
           tileImages[6] = Image.createRGBImage(targetPixels, targetWidth, targetHeight, true);
           
                      
           //Помогаем сборщику мусора.
           sourcePixels=null;
           targetPixels=null;
           img=null;           
           img=Image.createImage(img2, 56, 46,56, 23,0);
           sourceWidth=img.getWidth();
           sourceHeight = img.getHeight();
           
           targetWidth = sourceWidth*screenWidth/240;
           targetHeight = sourceHeight*screenWidth/240;
           
           sourcePixels = new int[sourceWidth*sourceHeight];
           targetPixels = new int[targetWidth*targetHeight];
           
           img.getRGB(sourcePixels, 0, sourceWidth, 0, 0, sourceWidth, sourceHeight);
           
           //nearest neighbor algorithm
           for(y=0;y<targetHeight;y++){
               
               for(x=0;x<targetWidth;x++){
                                
                   targetPixels[y*targetWidth+x] = sourcePixels[(y*sourceHeight/targetHeight)*sourceWidth+x*sourceWidth/targetWidth];                                                                              
               }
           }
           
           tileImages[7] = Image.createRGBImage(targetPixels, targetWidth, targetHeight, true);
           
           //Помогаем сборщику мусора.
           sourcePixels=null;
           targetPixels=null;
           img=null;
           // res.png is released before sh1.png is loaded, so this field never holds both sheets
           // at once.
           img2=null;
           img2=Image.createImage("/sh1.png");
           
         
           // imgX and imgWidth are parallel tables with 27 entries each. The bound 27 must match
           // both, and frameImages has room for 30. Each strip runs the full height of sh1.png and is
           // kept at its original size, not scaled.
           for (counter=0;counter<27;counter++){ 
              frameImages[counter]=Image.createImage(img2,imgX[counter],0,imgWidth[counter],img2.getHeight(), 0);
           }
           img2=null; 
           
           // The logo, window and yes/no pieces come from separate files and scale the same way as
           // the res.png cuts.
           img=Image.createImage("/logo.png");
           sourceWidth=img.getWidth();
           sourceHeight = img.getHeight();
           
           targetWidth = sourceWidth*screenWidth/240;
           targetHeight = sourceHeight*screenWidth/240;
           
           sourcePixels = new int[sourceWidth*sourceHeight];
           targetPixels = new int[targetWidth*targetHeight];
           
           img.getRGB(sourcePixels, 0, sourceWidth, 0, 0, sourceWidth, sourceHeight);
           
           //nearest neighbor algorithm
           for(y=0;y<targetHeight;y++){
               
               for(x=0;x<targetWidth;x++){
                                
                   targetPixels[y*targetWidth+x] = sourcePixels[(y*sourceHeight/targetHeight)*sourceWidth+x*sourceWidth/targetWidth];                                                                              
               }
           }
           
           // A frame size equal to the image size makes a sprite with a single frame.
           logoSprite = new Sprite(Image.createRGBImage(targetPixels, targetWidth, targetHeight, true),targetWidth,targetHeight);
           // Centred across using the scaled width: at width 176 a logo scaled to 120 pixels wide
           // would sit at x 28.
           logoSprite.setPosition((screenWidth - targetWidth)/2,10);
           
           //Помогаем сборщику мусора.
           sourcePixels=null;
           targetPixels=null;
           img=null;
           img=Image.createImage("/window.png");
           sourceWidth=img.getWidth();
           sourceHeight = img.getHeight();

           targetWidth = sourceWidth*screenWidth/240;
           targetHeight = sourceHeight*screenWidth/240;
           
           sourcePixels = new int[sourceWidth*sourceHeight];
           targetPixels = new int[targetWidth*targetHeight];
           
           img.getRGB(sourcePixels, 0, sourceWidth, 0, 0, sourceWidth, sourceHeight);
           
           //nearest neighbor algorithm
           for(y=0;y<targetHeight;y++){
               
               for(x=0;x<targetWidth;x++){
                                
                   targetPixels[y*targetWidth+x] = sourcePixels[(y*sourceHeight/targetHeight)*sourceWidth+x*sourceWidth/targetWidth];                                                                              
               }
           }
           
           windowSprite = new Sprite(Image.createRGBImage(targetPixels, targetWidth, targetHeight, true),targetWidth,targetHeight);
           // Centred both ways using the scaled size, so the placement matches the image actually
           // drawn.
           windowSprite.setPosition((screenWidth - targetWidth)/2,(screenHeight - targetHeight)/2);
           
           //Помогаем сборщику мусора.
           sourcePixels=null;
           targetPixels=null;
           img=null;
           img=Image.createImage("/clock.png");
           sourceWidth=img.getWidth();
           sourceHeight = img.getHeight();

           // Target size equals source size, so the loop below maps index y*sourceWidth+x to
           // itself and the clock is copied pixel for pixel at its original size.
           targetWidth = sourceWidth;
           targetHeight = sourceHeight;
           
           sourcePixels = new int[sourceWidth*sourceHeight];
           targetPixels = new int[targetWidth*targetHeight];
           
           img.getRGB(sourcePixels, 0, sourceWidth, 0, 0, sourceWidth, sourceHeight);
           
           //nearest neighbor algorithm
           for(y=0;y<targetHeight;y++){
               
               for(x=0;x<targetWidth;x++){
                                
                   targetPixels[y*targetWidth+x] = sourcePixels[(y*sourceHeight/targetHeight)*sourceWidth+x*sourceWidth/targetWidth];                                                                              
               }
           }
           
           clockSprite = new Sprite(Image.createRGBImage(targetPixels, targetWidth, targetHeight, true),targetWidth,targetHeight);
           
           //Помогаем сборщику мусора.
           sourcePixels=null;
           targetPixels=null;
           img=null;
           // yesno.png is loaded in full here and again for the no button; the yes button is its
           // left 31 by 34 cell and the no button the cell at x 31.
           img=Image.createImage(Image.createImage("/yesno.png"),0,0,31,34,0);
           sourceWidth=img.getWidth();
           sourceHeight = img.getHeight();

           targetWidth = sourceWidth*screenWidth/240;
           targetHeight = sourceHeight*screenWidth/240;
           
           sourcePixels = new int[sourceWidth*sourceHeight];
           targetPixels = new int[targetWidth*targetHeight];
           
           img.getRGB(sourcePixels, 0, sourceWidth, 0, 0, sourceWidth, sourceHeight);
           
           //nearest neighbor algorithm
           for(y=0;y<targetHeight;y++){
               
               for(x=0;x<targetWidth;x++){
                                
                   targetPixels[y*targetWidth+x] = sourcePixels[(y*sourceHeight/targetHeight)*sourceWidth+x*sourceWidth/targetWidth];                                                                              
               }
           }
           
           yesButtonSprite = new Sprite(Image.createRGBImage(targetPixels, targetWidth, targetHeight, true),targetWidth,targetHeight);
           // Bottom-left, 10 pixels in from both edges; targetHeight is the scaled height, so the
           // gap stays 10 pixels on any screen.
           yesButtonSprite.setPosition(10,screenHeight - targetHeight - 10);
           
           //Помогаем сборщику мусора.
           sourcePixels=null;
           targetPixels=null;
           img=null;
           img=Image.createImage(Image.createImage("/yesno.png"),31,0,31,34,0);
           sourceWidth=img.getWidth();
           sourceHeight = img.getHeight();

           targetWidth = sourceWidth*screenWidth/240;
           targetHeight = sourceHeight*screenWidth/240;
           
           sourcePixels = new int[sourceWidth*sourceHeight];
           targetPixels = new int[targetWidth*targetHeight];
           
           img.getRGB(sourcePixels, 0, sourceWidth, 0, 0, sourceWidth, sourceHeight);
           
           //nearest neighbor algorithm
           for(y=0;y<targetHeight;y++){
               
               for(x=0;x<targetWidth;x++){
                                
                   targetPixels[y*targetWidth+x] = sourcePixels[(y*sourceHeight/targetHeight)*sourceWidth+x*sourceWidth/targetWidth];                                                                              
               }
           }
           
           noButtonSprite = new Sprite(Image.createRGBImage(targetPixels, targetWidth, targetHeight, true),targetWidth,targetHeight);
           // Bottom-right, mirroring the yes button with the same 10-pixel gaps.
           noButtonSprite.setPosition(screenWidth - targetWidth - 10,screenHeight - targetHeight - 10);
           
           //Помогаем сборщику мусора.
           sourcePixels=null;
           targetPixels=null;
           img=null;
           
           // Used at its original size and placed in the bottom-right corner with the same
           // 10-pixel gaps as the no button.
           pauseSprite = new Sprite(Image.createImage("/pause.png"));
           pauseSprite.setPosition(screenWidth - pauseSprite.getWidth() - 10, screenHeight - pauseSprite.getHeight() - 10);
               
           } catch(IOException ioe){ 
               
           }
           
    }
    
    
    
    
    
    

    /**
     * Builds the clouds and digit sprites, opens the logo screen with the same steps changeEtap
     * uses, then reads the saved state. It does not call zagruz.
     */
    public void startApp() 
    {
        // startApp runs again when the MIDlet resumes after pauseApp; the stage on screen then
        // goes on as it was.
        if (digitSprites[0] != null) return;
 
        // Each pass loads clouds.png again and cuts one 92-pixel-high cloud from it.
        for (int c=0;c<cloudCount;c++){
          //Создаем облака
          int[] cloudWidths={106, 109, 65,98,147,104,89,80,127,101};
          // Left edge of each cloud on the sheet, parallel to cloudWidths: cloud 1 starts at 107
          // and is 109 wide, so its last column is 215 and cloud 2 starts at 217.
          int[] cloudSheetX={0,107, 217, 283, 382, 530, 635, 724, 805, 932};
          
          try {
        	  // A frame size equal to the cut size gives each cloud sprite a single frame. A
        	  // failed load is ignored and leaves that slot null.
        	  cloudSprites[c] = new Sprite(Image.createImage(Image.createImage("/clouds.png"),cloudSheetX[c],0,cloudWidths[c],92,0),cloudWidths[c],92);
          }catch (IOException ex) {}
          
          // The start place comes from cloudX and cloudY at the same index.
          cloudSprites[c].setPosition(cloudX[c],cloudY[c]);
        } 
        
        
        
       
        try {
      	  // numb.png goes through img2; a failed load is ignored.
      	  img2=Image.createImage("/numb.png");
        }catch (IOException ex) {}
        for (counter=0;counter<20;counter++){
            // All twenty sprites share one image, each with its own frame and position; the Sprite
            // constructor needs the image width to be a multiple of 15 and its height a multiple
            // of 20.
            digitSprites[counter]= new Sprite(img2,15,20);
        }
        // The sprites keep their own reference to the image, so the field can be cleared.
        img2=null;
        // The logo screen is started and made current here directly, with no changeEtap call,
        // since no earlier screen needs stopping.
        logoScreen=new LogoScreen(this);
        logoScreen.start();
        Display.getDisplay(this).setCurrent(logoScreen);
        // Runs after the logo screen has started, so that screen may first see default progress and
        // bonus values.
        loadGame();
    }

    /**
     * Does nothing: screens are not stopped and nothing is saved, and the guard in startApp keeps
     * a resume from rebuilding anything.
     */
    public void pauseApp() 
    {
        
        
    }

    /**
     * Saves before ending, so progress and bonus flags are written whenever the MIDlet ends
     * through this method; the unconditional flag is not read.
     */
    public void destroyApp(boolean unconditional) 
    {
        saveGame();
        this.notifyDestroyed();
    }
    /**
     * Ends the game through destroyApp, so the save step also runs on a normal exit.
     */
    public void exitGame() {
    	destroyApp(true);
    	notifyDestroyed();
    }
    
    /**
     * Moves from the screen numbered t1 to the screen numbered t2; both switches use the same
     * numbers, each bound to one field and one class. The field for t1 must hold the running
     * screen, or stop() throws NullPointerException. A t1 outside 0 to 13 stops nothing, a t2
     * outside 0 to 13 leaves the old canvas current with its screen stopped, and the same number
     * twice restarts that screen as a new object.
     */
    public void changeEtap(int t1,int t2){
        switch (t1){
            // The outgoing screen is stopped and its field cleared before anything new is built,
            // so it is no longer running when the next screen starts.
            case 0:logoScreen.stop();logoScreen=null;break;
            case 1:levelSelectStage.stop();levelSelectStage=null;break;
            case 2:splashScreen.stop();splashScreen=null;break;
            case 3:menuCanvas.stop();menuCanvas=null;break;
            case 4:menuCanvas2.stop();menuCanvas2=null;break;
            case 5:timerCanvas.stop();timerCanvas=null;break;
            case 6:gameScreen.stop();gameScreen=null;break;
            case 7:introCanvas.stop();introCanvas=null;break;
            case 8:creditsCanvas.stop();creditsCanvas=null;break;
            case 9:exitCanvas.stop();exitCanvas=null;break;
            case 10:menuCanvas3.stop();menuCanvas3=null;break;
            case 11:screenCanvas.stop();screenCanvas=null;break;
            case 12:pauseStage.stop();pauseStage=null;break;
            case 13:helpCanvas.stop();helpCanvas=null;break;
        }
        
        // Resetting all twenty here means a new screen always starts with every digit visible,
        // whatever the previous screen set.
        for (int i=0;i<20;i++){
            digitSprites[i].setVisible(true);
        }
        
        switch(t2){
            // Each case builds a fresh object, so a screen's own state does not carry over between
            // visits; the new screen is started before it becomes the current display.
            case 0:logoScreen=new LogoScreen(this);
            logoScreen.start();
            Display.getDisplay(this).setCurrent(logoScreen);break;

            case 1:levelSelectStage=new LevelSelectStage(this);
            levelSelectStage.start();
            Display.getDisplay(this).setCurrent(levelSelectStage);break;

            case 2:splashScreen=new SplashScreen(this);
            splashScreen.start();
            Display.getDisplay(this).setCurrent(splashScreen);break;

            case 3:menuCanvas=new MenuCanvas(this);
            menuCanvas.start();
            Display.getDisplay(this).setCurrent(menuCanvas);break;

            case 4:menuCanvas2=new MenuCanvas2(this);
            menuCanvas2.start();
            Display.getDisplay(this).setCurrent(menuCanvas2);break;

            case 5:timerCanvas=new TimerCanvas(this);
            timerCanvas.start();
            Display.getDisplay(this).setCurrent(timerCanvas);break;

            case 6:gameScreen=new GameScreen(this);
            gameScreen.start();
            Display.getDisplay(this).setCurrent(gameScreen);break;

            case 7:introCanvas=new IntroCanvas(this);
            introCanvas.start();
            Display.getDisplay(this).setCurrent(introCanvas);break;

            case 8:creditsCanvas=new CreditsCanvas(this);
            creditsCanvas.start();
            Display.getDisplay(this).setCurrent(creditsCanvas);break;

            case 9:exitCanvas=new ExitCanvas(this);
            exitCanvas.start();
            Display.getDisplay(this).setCurrent(exitCanvas);break;
            
            case 10:menuCanvas3=new MenuCanvas3(this);
            menuCanvas3.start();
            Display.getDisplay(this).setCurrent(menuCanvas3);break;
            
            case 11:screenCanvas=new ScreenCanvas(this);
            screenCanvas.start();
            Display.getDisplay(this).setCurrent(screenCanvas);break;
            
            case 12:pauseStage=new PauseStage(this);
            pauseStage.start();
            Display.getDisplay(this).setCurrent(pauseStage);break;
            
            case 13:helpCanvas=new HelpCanvas(this);
            helpCanvas.start();
            Display.getDisplay(this).setCurrent(helpCanvas);break;
        }
         
    }
    /**
     * Stores progress in the "progress" store and the 24 bonus flags in the "bonus" store. Each
     * store holds a single record with id 1.
     */
    public void saveGame() {
    	// Record id 1 is the id RecordStore gives the first record added to a new store, so the
    	// add and set branches below both address the same slot.
    	int savePlace=1;
       
        RecordStore rs2=null;
        byte[] rec2 = new byte[1];
       
        // The cast keeps only the low 8 bits, and loadGame reads the byte back signed: progress
        // 100 round-trips, while 200 is stored as -56 and comes back as -56.
        rec2[0]=(byte)progress;
       
        try{
            // The true flag creates the store if it does not exist yet.
            rs2 = RecordStore.openRecordStore("progress", true);
        	// A new store has no records, so the first save adds one; later saves overwrite record
        	// 1 in place.
        	if (rs2.getNumRecords() == 0) {
        		rs2.addRecord(rec2, 0, rec2.length);
        	} else {
        		rs2.setRecord(savePlace, rec2, 0, rec2.length);
        	}
        } catch (RecordStoreException e){
	    	// A failure is only printed; the bonus flags below are still saved.
	    	System.out.println("aaaa34aaaaahjkaaaaaa");
        } finally {
            // Closing in finally runs on success and failure alike; a close error is ignored.
            try { if (rs2 != null) rs2.closeRecordStore(); } catch (RecordStoreException e) {}
        }
        //сохраняем бонусы
        RecordStore rs3 = null;
       
        // One byte per flag: 0 for false and 1 for true. The 24 here must match the length of
        // bonusCollected.
        byte[] rec3 = new byte[24];
       
        // Writes 0 for false and 1 for true at the same index as the flag.
        for(int k=0;k<24;k++){
            if (bonusCollected[k]==false) rec3[k]=0;
            else rec3[k]=1;
        }
       
        try{
            // Same open, add-or-set and close sequence as the progress store, under the name
            // "bonus".
            rs3 = RecordStore.openRecordStore("bonus", true);
        	if (rs3.getNumRecords() == 0) {
        		rs3.addRecord(rec3, 0, rec3.length);
        	} else {
        		rs3.setRecord(savePlace, rec3, 0, rec3.length);
        	}
        } catch (RecordStoreException e){
	    	// A failure here is only printed, like the progress one.
	    	System.out.println("aaaa34aaaaahjkaaaaaa");
        } finally {
            try { if (rs3 != null) rs3.closeRecordStore(); } catch (RecordStoreException e) {}
        }
    }
   
    /**
     * Reads record 1 of each store back into progress and bonusCollected. On a first run both
     * stores are opened empty, getRecord throws InvalidRecordIDException, which is a
     * RecordStoreException, and the fields keep their defaults of 0 and all false.
     */
    public void loadGame() {
        int savePlace=1;
        
        RecordStore rs2 = null;
        byte[] rec2;
        try {
        	// Opening with true creates an empty store on a first run, so the missing-record case
        	// is the first-run path.
        	rs2 = RecordStore.openRecordStore("progress", true);
        	rec2 = rs2.getRecord(savePlace);
        	// Only the first byte is read, as a signed value from -128 to 127.
        	progress = rec2[0];
        } catch (RecordStoreException e){
        	// progress keeps its previous value when reading fails, and loading goes on to the
        	// bonus store.
        	System.out.println("------------------------");
        } finally {
            try { if (rs2 != null) rs2.closeRecordStore(); } catch (RecordStoreException e) {}
        }
    	
    	//загружаем бонусы
        RecordStore rs3 = null;
        byte[] rec3;
        try {
            rs3 = RecordStore.openRecordStore("bonus", true);
        	// The loop below copies this record into bonusCollected index by index.
        	rec3 = rs3.getRecord(savePlace);
        	// Any nonzero byte counts as collected. The record must have at least 24 bytes.
        	for (int i = 0; i < 24; i++) {
                if (rec3[i]==0) bonusCollected[i]=false;
                else bonusCollected[i]=true;
            }
        } catch (RecordStoreException e){
	    	// On failure every flag keeps its previous value.
	    	System.out.println("aaaa34aaaaahjkaaaaaa");
        } finally {
            try { if (rs3 != null) rs3.closeRecordStore(); } catch (RecordStoreException e) {}
        }
    }
}
