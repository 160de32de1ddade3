/*
 * Shows a panel of three-digit readouts and then a three-option menu on a MIDP GameCanvas.
 * Everything is drawn through one LayerManager that also holds the digit, window, button and cloud
 * sprites owned by the semg object. The constructor builds the icon and block sprites and stacks
 * every layer once. start() then runs run() on its own thread until stop() clears the running
 * flag, and keyPressed hands keys to that thread through a synchronized field, so each pass reads
 * at most one key. The first pass fills the digits from game.stageStars; the left soft key swaps
 * them for the menu, whose choice is kept in stageStars[2] and passed to game.changeEtap.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Player;

public final class GameScreen extends GameCanvas implements Runnable {

    private  semg                game = null;
    private  Graphics            graphics = null;
    private volatile Thread      thread = null;
    private LayerManager layers;
    /**
     * False while the readouts show; the left soft key sets it once, after which every pass runs
     * the menu and it never goes back.
     */
    private boolean sequenceDone=false;
    /**
     * Minimum length of a pass in milliseconds; run() sleeps off whatever time the work leaves
     * unused.
     */
    private int               frameDelay = 20;
    private int               canvasWidth = 0;
    private int               canvasHeight = 0;
    /**
     * Counts active passes: pass 1 fills the readouts, and clouds move and the screen repaints
     * only on multiples of 4, so with 20 ms passes a repaint comes at most every 80 ms.
     */
    private long               frameCount;
    /**
     * Key for the current pass, copied from pressedKey at the start of the pass and zeroed at its
     * end.
     */
    private int               keyCode;
    // Written by keyPressed on the UI thread; run() takes it at the start of a pass.
    private int               pressedKey;
    /**
     * RGB of the backdrop, filled before the layers are painted on each repaint.
     */
    private int bgRed = 152;
    private int bgGreen = 193;
    private int bgBlue = 245;
    /**
     * run() does its per-pass work, sleep included, only while this is true.
     */
    private boolean            active = true;
    private Sprite panelSprite;
    // Иконки
    private int iconCount = 2;
    /**
     * Parallel arrays indexed by icon that hold the path, frame size and position of each icon;
     * iconCount sets their length.
     */
    private Sprite iconSprites[] = new Sprite[iconCount];
    private String iconPaths[] = {"/clock1.png", "/breakblockicon.png"};
    private int iconWidths[] = {20, 34};
    private int iconHeights[] = {26, 26};
    private int iconXs[] = {20, 20};
    private int iconYs[] = {105, 145};
    // Основа
    private int layoutXs[] = {120, 135, 150, 165, 180, 195, 210,
                                   120, 135, 150, 165, 180, 195, 210,
                                   180, 195, 210,
                                   10};
    /**
     * Digit sprite i takes entry i of layoutXs and layoutYs: two rows of seven at y 110 and y 150
     * and three at y 190, each 15 px apart.
     */
    private int layoutYs[] = {110, 110, 110, 110, 110, 110, 110,
                                   150, 150, 150, 150, 150, 150, 150,
                                   190, 190, 190,
                                   280};
    // Блоки
    private Sprite blocksUp[] = new Sprite[24];
    /**
     * Parallel to blocksUp: block i has a crop of the top 26-pixel row of the sheet and a crop of
     * the row below it, both at one position, with this lower-row copy stacked in front.
     */
    private Sprite blocksDown[] = new Sprite[24];
    /**
     * blockWidths and blockOffsets are read with a blocksOrder value minus one, giving a crop's
     * width and its x in /sh1.png.
     */
    private int blockWidths[] = {14, 13, 14, 13, 14, 12, 13, 13, 8, 13,
                                 14, 8, 20, 14, 14, 14, 17, 14, 13, 13,
                                 14, 12, 20, 17, 14, 14};
    private int blockOffsets[] = {0, 14, 27, 41, 345, 54, 66, 79, 92, 100,
                                  113, 127, 135, 155, 169, 183, 197, 214,
                                  228, 241, 254, 268, 280, 300, 317, 331};
    /**
     * Number of blocks the constructor layers and run() hides each pass.
     */
    private int blockCount;
    /**
     * Volatile so the loop in run() sees a stop() made from another thread; the loop ends after
     * its current pass.
     */
    private volatile boolean running = true;

        
    // Инициализация иконок
    private void initSprites () {
        Image iconImages[] = new Image[iconCount];

        for (int i=0; i<=(iconCount-1); i++) {
            try {
            iconImages[i] = Image.createImage(iconPaths[i]);
            } catch (IOException e) {
            }
            // Sprite requires the image width and height to be whole multiples of the frame size
            // given here, or it throws IllegalArgumentException.
            iconSprites[i] = new Sprite (iconImages[i],
            iconWidths[i], iconHeights[i]);
            iconSprites[i].setPosition (iconXs[i], iconYs[i]);
            }
            // Reads game.hudIconImage, so game must have loaded it before this screen is
            // constructed.
            panelSprite = new Sprite (game.hudIconImage);
            panelSprite.setPosition (20, 185);
            }
    // Инициализация блоков
    private void initBlocks () {
        // Each entry is a 1-based index into blockWidths and blockOffsets, and entries may repeat;
        // slot i uses entry i. Example: entry 14 reads index 13, which is a 14-px crop at x 155.
        int blocksOrder[] = {14, 5, 24, 20, 12, 5, 22,
                             5,
                             12, 18, 5, 19, 20, 1, 18, 20, 13, 1,
                             9, 14, 13, 5, 14, 21,
        };

        try {
            // x is the left edge of the next block, and each step adds the width minus 2, so
            // neighbours overlap by 2 px: the first block is 14 wide at x 66, so the next starts
            // at 78.
            int x = 63+3;
             // Верхняя панель
            for (int i = 0; i < 4; i++) {
              // Crops a width-by-26 region at row 0 for blocksUp or row 26 for blocksDown, with
              // transform 0 (no rotation or mirroring), and makes it a one-frame sprite; each call
              // loads /sh1.png again.
              blocksUp[i] = new Sprite(Image.createImage(Image.createImage("/sh1.png"), blockOffsets[blocksOrder[i]-1], 0, blockWidths[blocksOrder[i]-1], 26, 0), blockWidths[blocksOrder[i]-1], 26);
              blocksDown[i] = new Sprite(Image.createImage(Image.createImage("/sh1.png"), blockOffsets[blocksOrder[i]-1], 26, blockWidths[blocksOrder[i]-1], 26, 0), blockWidths[blocksOrder[i]-1], 26);
              blocksUp[i].setPosition(x, 120);
              blocksDown[i].setPosition(x, 120);
              x += blockWidths[blocksOrder[i]-1]-2;
            }
            // Slots 4-8 continue the y 120 line from x 127; the menu treats slots 0-8 as option 1.
            x = 63+64;
            // Для центральной панели
            for (int i = 4; i < 9; i++) {
              blocksUp[i] = new Sprite(Image.createImage(Image.createImage("/sh1.png"), blockOffsets[blocksOrder[i]-1], 0, blockWidths[blocksOrder[i]-1], 26, 0), blockWidths[blocksOrder[i]-1], 26);
              blocksDown[i] = new Sprite(Image.createImage(Image.createImage("/sh1.png"), blockOffsets[blocksOrder[i]-1], 26, blockWidths[blocksOrder[i]-1], 26, 0), blockWidths[blocksOrder[i]-1], 26);
              blocksUp[i].setPosition(x, 120);
              blocksDown[i].setPosition(x, 120);
              x += blockWidths[blocksOrder[i]-1]-2;
            }
            // Slots 9-15, at y 150 from x 80, form option 2.
            x = 17+63;
             // Для строки 2
            for (int i = 9; i < 16; i++) {
              blocksUp[i] = new Sprite(Image.createImage(Image.createImage("/sh1.png"), blockOffsets[blocksOrder[i]-1], 0, blockWidths[blocksOrder[i]-1], 26, 0), blockWidths[blocksOrder[i]-1], 26);
              blocksDown[i] = new Sprite(Image.createImage(Image.createImage("/sh1.png"), blockOffsets[blocksOrder[i]-1], 26, blockWidths[blocksOrder[i]-1], 26, 0), blockWidths[blocksOrder[i]-1], 26);
              blocksUp[i].setPosition(x, 150);
              blocksDown[i].setPosition(x, 150);
              x += blockWidths[blocksOrder[i]-1]-2;
            }
            // Slots 16-19 start at x 63 on y 180; together with 20-23 they form option 3.
            x = 63;
             // Для строки 3
            for (int i = 16; i < 20; i++) {
              blocksUp[i] = new Sprite(Image.createImage(Image.createImage("/sh1.png"), blockOffsets[blocksOrder[i]-1], 0, blockWidths[blocksOrder[i]-1], 26, 0), blockWidths[blocksOrder[i]-1], 26);
              blocksDown[i] = new Sprite(Image.createImage(Image.createImage("/sh1.png"), blockOffsets[blocksOrder[i]-1], 26, blockWidths[blocksOrder[i]-1], 26, 0), blockWidths[blocksOrder[i]-1], 26);
              blocksUp[i].setPosition(x, 180);
              blocksDown[i].setPosition(x, 180);
              x += blockWidths[blocksOrder[i]-1]-2;
            }
            x = 64+57;
            // Для строки 4
            for (int i = 20; i < 24; i++) {
              blocksUp[i] = new Sprite(Image.createImage(Image.createImage("/sh1.png"), blockOffsets[blocksOrder[i]-1], 0, blockWidths[blocksOrder[i]-1], 26, 0), blockWidths[blocksOrder[i]-1], 26);
              blocksDown[i] = new Sprite(Image.createImage(Image.createImage("/sh1.png"), blockOffsets[blocksOrder[i]-1], 26, blockWidths[blocksOrder[i]-1], 26, 0), blockWidths[blocksOrder[i]-1], 26);
              blocksUp[i].setPosition(x, 180);
              blocksDown[i].setPosition(x, 180);
              x += blockWidths[blocksOrder[i]-1]-2;
            }
        } catch (IOException e) {}
            // Set after the try, so its value does not depend on whether loading threw.
            blockCount = 24;
        }

          /**
           * Requires mg's digit, window, yes-button and cloud sprites to exist, since they are
           * positioned and layered here.
           */
          public GameScreen (semg mg) {
            // false leaves game-action key events delivered to keyPressed.
            super(false);
            game = mg;
            setFullScreenMode(true);
            // Off-screen buffer of the GameCanvas; run() draws into it and flushGraphics copies it
            // to the display.
            graphics = getGraphics();
            // Размеры экрана
            canvasWidth = getWidth();
            // Used by run() to size the backdrop and wrap the clouds.
            canvasHeight = getHeight();

            layers = new LayerManager();
            // Clears game.muted each time this screen is built.
            game.muted = false;

           initSprites();
           initBlocks();

        
            // Добавляем блоки
        for (int i = 0; i < blockCount; i++)
        layers.append(blocksDown[i]);
        // LayerManager draws earlier appends in front, so blocksDown, appended first, covers
        // blocksUp, and the clouds, appended last, sit behind everything.
        for (int i = 0; i < blockCount; i++)
        layers.append(blocksUp[i]);

            // Добавляем иконки
            for (int i = iconCount-1; i >= 0; i--)
            layers.append (iconSprites[i]);
            layers.append(panelSprite);

            // Добавляем основу
            for (int i = 0; i < 17; i++) {
            // Digit sprites 0-16 are layered in order, each placed at its layout entry.
            layers.append(game.digitSprites[i]);
            game.digitSprites[i].setPosition(layoutXs[i], layoutYs[i]);
            }      
            layers.append(game.windowSprite);
            layers.append(game.yesButtonSprite);   
            // The button shows with the readouts and is hidden along with the icons when the left
            // soft key starts the menu.
            game.yesButtonSprite.setVisible(true);


            // Добавляем облака
            for (int i=0; i<game.cloudCount; i++)
            layers.append (game.cloudSprites[i]);
            
          }

          // Методы life-cycle игры
        
          public final void start() {
            running = true;
            // A new thread starts on each call, and run() checks running, so running is set before
            // the thread starts.
            thread = new Thread(this);
            thread.start();

          }
            
          public final void stop() {
            running = false;
            // Clearing the reference does not interrupt the thread; the loop ends when it next
            // checks running.
            thread = null;
            System.gc();
          }
          
          public final void run() {
            long processingTime = 0L;
             while (running) {
          // A press is taken once at the start of a pass, so one that comes while the pass
          // runs waits for the next pass instead of being cleared unread.
          synchronized (this) {
              this.keyCode = this.pressedKey;
              this.pressedKey = 0;
          }
          long startTime = System.currentTimeMillis();
          if (active) {

            frameCount ++;

          // On pass 1 only, shows all 17 digits and fills them from stageStars.
          if (frameCount == 1)
          {
              for (int i = 0; i<17; i++)
              game.digitSprites[i].setVisible(true);

            // progress goes up once each time this screen is shown, and only when countsProgress
            // is set.
            if(game.countsProgress)                       game.progress++;
              // Once stageStars[13] reaches stageStars[12], marks the bonusCollected slot for
              // stageStars[1], which is 1-based.
              if(game.stageStars[13] >= game.stageStars[12]) game.bonusCollected[game.stageStars[1]-1] = true;
              // Digits 0-2 show stageStars[11] minus stageStars[10] as hundreds, tens and ones;
              // for 347 that is 347/100=3, then 34-30=4, then 347-340=7. Only values 0..999 give
              // frames 0-9.
              game.digitSprites[0].setFrame((game.stageStars[11]-game.stageStars[10])/100);
              game.digitSprites[1].setFrame((game.stageStars[11]-game.stageStars[10])/10 - (game.stageStars[11]-game.stageStars[10])/100*10);
              game.digitSprites[2].setFrame((game.stageStars[11]-game.stageStars[10]) - (game.stageStars[11]-game.stageStars[10])/10*10);
              // Digits 4-6 split stageStars[11] the same way, digits 7-9 split stageStars[5] and
              // digits 11-13 split stageStars[14], while digits 14 and 16 take a single value
              // each.
              game.digitSprites[4].setFrame(game.stageStars[11]/100);
              game.digitSprites[5].setFrame(game.stageStars[11]/10 - game.stageStars[11]/100*10);
              game.digitSprites[6].setFrame(game.stageStars[11] - game.stageStars[11]/10*10);

              game.digitSprites[7].setFrame(game.stageStars[5]/100);
              game.digitSprites[8].setFrame(game.stageStars[5]/10 - game.stageStars[5]/100*10);
              game.digitSprites[9].setFrame(game.stageStars[5] - game.stageStars[5]/10*10);
              
              game.digitSprites[11].setFrame(game.stageStars[14]/100);
              game.digitSprites[12].setFrame(game.stageStars[14]/10 - game.stageStars[14]/100*10);
              game.digitSprites[13].setFrame(game.stageStars[14] - game.stageStars[14]/10*10);
              game.digitSprites[14].setFrame(game.stageStars[13]);
              game.digitSprites[16].setFrame(game.stageStars[12]);

              // Digits 3, 10 and 15 take frame 10, the one after the ten numeric frames.
              game.digitSprites[3].setFrame(10);
              game.digitSprites[10].setFrame(10);
              game.digitSprites[15].setFrame(10);

            // The selection starts at option 1.
            game.stageStars[2] = 1;
            }

           if (frameCount == 1)      game.stageStars[2] = 1;
           // -6: левая софт-клавиша
           if (keyCode == -6 & sequenceDone == false)
            {
              // Runs once, because the flag blocks the branch afterwards; the panel and button
              // calls sit inside the icon loop and repeat with the same result.
              sequenceDone = true;
              for (int i = iconCount-1; i >= 0; i--) {
              iconSprites[i].setVisible(false);
              panelSprite.setVisible(false);
              game.yesButtonSprite.setVisible(false);
              }
            }

            // Before the menu starts, the top-row crops stay hidden, so only the readouts and
            // icons show.
            if (sequenceDone == false)
            for (int i = 0; i < 24; i++)
            blocksUp[i].setVisible(false);

            // Every pass hides all lower-row crops and then shows only the selected group, so the
            // highlight follows stageStars[2] without tracking the previous choice.
            for (int i = 0; i < blockCount; i++)
            blocksDown[i].setVisible(false);

            if (sequenceDone) {
            for (int i = 0; i < 24; i++)
            blocksUp[i].setVisible(true);
            // After the menu starts, the readouts are hidden on every pass.
            for (int i = 0; i < 17; i++)
            game.digitSprites[i].setVisible(false);

            // -2/-1: джойстик вниз/вверх, -5: центральная клавиша
            if (keyCode == KEY_NUM8 | keyCode == -2) game.stageStars[2]++;
            if (keyCode == KEY_NUM2 | keyCode == -1) game.stageStars[2]--;

            // Wraps the selection into 1..3: down from 3 gives 4 and then 1, and up from 1 gives 0
            // and then 3.
            if (game.stageStars[2] > 3) game.stageStars[2] = 1;
            if (game.stageStars[2] < 1) game.stageStars[2] = 3;

            if (game.stageStars[2] == 1)
            for (int i = 0; i < 9; i++)
            blocksDown[i].setVisible(true);
          
           // Option 1 raises stageStars[1] while it is below 7 and calls changeEtap(6, 5); at 7
           // the key does nothing. The selection moves before these checks, and a pass has one
           // key, so a pass either moves or selects.
           if ( (keyCode == KEY_NUM5 | keyCode == -5) & game.stageStars[2] == 1 & game.stageStars[1] < 7)
            {
                active = true;
                game.stageStars[1]++;
                game.changeEtap(6, 5);
            }

            if (game.stageStars[2] == 2)
            for (int i = 9; i < 16; i++)
            blocksDown[i].setVisible(true);
          
           // Option 2 calls changeEtap(6, 5) and leaves stageStars[1] unchanged.
           if ( (keyCode == KEY_NUM5 | keyCode == -5) & game.stageStars[2] == 2)
            {
                try {
                    ((Player) null).stop();
                } catch (Exception ex) {}
                game.changeEtap(6, 5);
            }
            if (game.stageStars[2] == 3)
            for (int i = 16; i < 24; i++)
            blocksDown[i].setVisible(true);
          
           if ( (keyCode == KEY_NUM5 | keyCode == -5) & game.stageStars[2] == 3)
            {
                try {
                    ((Player) null).stop();
                } catch (Exception ex) {}
                // Option 3 passes 3 as the second argument.
                game.changeEtap(6, 3);
            }

            }


            // Clouds wrap within a band larger than the screen: past x -150 they jump to
            // canvasWidth+10 and back, and on y they wrap between -100 and canvasHeight+10.
            for (int i=0; i<game.cloudCount; i++) {
              if (game.cloudSprites[i].getX() < -150) game.cloudSprites[i].setPosition(canvasWidth+10, game.cloudSprites[i].getY());
              if (game.cloudSprites[i].getX() > canvasWidth+10) game.cloudSprites[i].setPosition(-150, game.cloudSprites[i].getY());

              if (game.cloudSprites[i].getY() < -100) game.cloudSprites[i].setPosition(game.cloudSprites[i].getX(), canvasHeight+10);
              if (game.cloudSprites[i].getY() > canvasHeight+10) game.cloudSprites[i].setPosition(game.cloudSprites[i].getX(), -100);

            // Only the next call belongs to this if: each cloud moves 1 px right on every fourth
            // pass.
            if (frameCount % 4 == 0)
               game.cloudSprites[i].setPosition(game.cloudSprites[i].getX()+1, game.cloudSprites[i].getY());
               // Runs on every pass and copies each cloud's position into game.cloudX and
               // game.cloudY.
               game.cloudX[i] = game.cloudSprites[i].getX();
               game.cloudY[i] = game.cloudSprites[i].getY();
            }

            // Отрисовка кадра игры
            if (frameCount % 4 == 0) {
              // Repaints on those same fourth passes: backdrop first, then the layers from the
              // origin, then flushGraphics shows the buffer.
              graphics.setColor(bgRed, bgGreen, bgBlue);
              graphics.fillRect(0, 0, canvasWidth, canvasHeight);
              layers.paint(graphics, 0, 0);

              flushGraphics();
            }

            keyCode = 0;
            processingTime = System.currentTimeMillis() - startTime;
            // Work taking 20 ms or more gets no sleep; otherwise the pass is padded to 20 ms, so 7
            // ms of work sleeps 13 ms.
            if (processingTime < frameDelay) {
            try {
            Thread.sleep(frameDelay - processingTime);
            }
            catch (InterruptedException ex) {}
            }
            }
           }
          }

          /**
           * Synchronized on this, the same lock run() holds while it reads and clears pressedKey.
           */
          protected final synchronized void keyPressed(int keyCode) {
            // Written from the UI thread and taken by the game thread; only the latest key pressed
            // within a frame is kept.
            this.pressedKey = keyCode;
          }


}
