/*
 * Shows a scrolling list of the eight levels in one block and starts the one the player picks. The
 * constructor builds the sprites once and stacks them in a LayerManager with the pause, window and
 * cloud sprites it takes from game. start launches a thread whose run loop does this on every
 * pass: it reads game.startStage, game.progress and game.bonusCollected, resets every frame,
 * applies at most one key, places the rows and paints. keyPressed only stores the key under the
 * object's lock, so after construction only the loop changes the sprites. Choosing a level, or key
 * -7, hands control back through game.changeEtap.
 */
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.Sprite;

/**
 * Level list of one block: eight rows of five sprites each, scrolled so up to five rows show at
 * once, with a two-digit level number and a bonus marker on the first seven rows.
 */
public final class PauseStage extends GameCanvas implements Runnable
{  
	private semg game = null;
	private Graphics graphics = null;
	private volatile Thread thread = null;
	private volatile boolean running;
	private LayerManager layers = null;
	private int screenWidth = 0;
	private int screenHeight  = 0;
	/**
	 * Counts loop passes and is never reset. The first pass sets stage to 1, and the clouds move
	 * on every fourth pass.
	 */
	private long frameCount;
	/**
	 * The selected row, from 1 to 8. It is 1-based, so row r uses sprites 5(r-1) to 5r-1 and digit
	 * index r-1.
	 */
	private int stage;
	/**
	 * Slots 1 to 8 hold the y of each row for the current pass. They are recomputed on every pass
	 * from rowOffset and rowSpacing.
	 */
	private int[] rowY = new int[10];
	/**
	 * The number of unlocked rows in the shown block, capped at 8. It can be zero or negative when
	 * progress has not reached this block.
	 */
	private int itemCount;
	private int rowSpacing;
	/**
	 * Starts at 0. The constructor turns it into the top y of the centred window.
	 */
	private int rowOffset;
	/**
	 * Scratch values used while initSprites lays out the rows.
	 */
	private int startX;
	private int startY;
	private int digitOffset;
	private Image tempImage = null;
	/**
	 * The key handled in the current pass. It is cleared before painting.
	 */
	private int pendingKey;
	// Written by keyPressed on the UI thread; run() takes it at the start of a pass.
	private int pressedKey;
	private int spriteCount;
	/**
	 * Only the first 40 slots are used, five per row.
	 */
	private Sprite[] sprites = new Sprite[100];
	/**
	 * Only slots 0 to 6 are used, one for each of rows 1 to 7.
	 */
	private Sprite[] tensSprites = new Sprite[10];
	private Sprite[] onesSprites = new Sprite[10];
	private Sprite[] bonusSprites = new Sprite[10];
	
	/**
	 * Builds each row left to right, then centres it horizontally. The y set here lasts only until
	 * the first pass of run, which places every row by rowY.
	 */
	private void initSprites () {
		try {
			// Holds five entries per row. Row r reads entries 5(r-1) to 5r-1.
			int[] frames = {12,5,22,5,12,12,5,22,5,12,12,5,22,5,12,12,5,22,5,12,12,5,22,5,12,12,5,22,5,12,12,5,22,5,12,2,15,14,21,19};
			// Puts the ones digit two thirds of a digit width to the right of the tens digit; a
			// digit 15 pixels wide gives 10.
			digitOffset = 2 * ( game.digitSprites[0].getWidth() ) / 3;
			
			startX = 0;
			startY = 0;
			for (int i = 0; i < 5; i++) {
				// Entries in frames are 1-based indexes into frameImages. Each image holds three
				// stacked frames: 0 normal, 1 highlighted, 2 locked.
				tempImage = game.frameImages[frames[i]-1];
				sprites[i] = new Sprite (tempImage,tempImage.getWidth(),tempImage.getHeight()/3);
				// Neighbouring sprites overlap by 2 pixels, so a row's width is the sum of (width
				// - 2).
				startX +=  tempImage.getWidth() - 2;
			}
			// For example, five sprites 30 pixels wide give 140, so on a 240-pixel screen the row
			// starts at x = 50.
			startX = (screenWidth - startX) / 2 ;
			startY = (screenHeight - tempImage.getHeight()/3) / 2 - game.rowGap;

			for (int i = 0; i < 5; i++) {
				sprites[i].setPosition(startX,startY);
				startX +=  sprites[i].getWidth() - 2;
			} 
			
			startX = 0;
			startY = 0;
			for (int i = 5; i < 10; i++) {
				tempImage = game.frameImages[frames[i]-1];
				sprites[i] = new Sprite (tempImage,tempImage.getWidth(),tempImage.getHeight()/3);
				startX +=  tempImage.getWidth() - 2;
			}
			startX = (screenWidth - startX) / 2;
			startY = (screenHeight - tempImage.getHeight()/3) / 2 - game.rowGap;

			for (int i = 5; i < 10; i++) {
				sprites[i].setPosition(startX,startY);
				startX +=  sprites[i].getWidth() - 2;
			} 
			
			startX = 0;
			startY = 0;
			for (int i = 10; i < 15; i++) {
				tempImage = game.frameImages[frames[i]-1];
				sprites[i] = new Sprite (tempImage,tempImage.getWidth(),tempImage.getHeight()/3);
				startX +=  tempImage.getWidth() - 2;
			}
			startX = (screenWidth - startX) / 2;
			startY = (screenHeight - tempImage.getHeight()/3) / 2 - game.rowGap;

			for (int i = 10; i < 15; i++) {
				sprites[i].setPosition(startX,startY);
				startX +=  sprites[i].getWidth() - 2;
			} 
			
			startX = 0;
			startY = 0;
			for (int i = 15; i < 20; i++) {
				tempImage = game.frameImages[frames[i]-1];
				sprites[i] = new Sprite (tempImage,tempImage.getWidth(),tempImage.getHeight()/3);
				startX +=  tempImage.getWidth() - 2;
			}
			startX = (screenWidth - startX) / 2;
			startY = (screenHeight - tempImage.getHeight()/3) / 2 - game.rowGap;

			for (int i = 15; i < 20; i++) {
				sprites[i].setPosition(startX,startY);
				startX +=  sprites[i].getWidth() - 2;
			} 
			
			startX = 0;
			startY = 0;
			for (int i = 20; i < 25; i++) {
				tempImage = game.frameImages[frames[i]-1];
				sprites[i] = new Sprite (tempImage,tempImage.getWidth(),tempImage.getHeight()/3);
				startX +=  tempImage.getWidth() - 2;
			}
			startX = (screenWidth - startX) / 2;
			startY = (screenHeight - tempImage.getHeight()/3) / 2 - game.rowGap;

			for (int i = 20; i < 25; i++) {
				sprites[i].setPosition(startX,startY);
				startX +=  sprites[i].getWidth() - 2;
			} 
			
			startX = 0;
			startY = 0;
			for (int i = 25; i < 30; i++) {
				tempImage = game.frameImages[frames[i]-1];
				sprites[i] = new Sprite (tempImage,tempImage.getWidth(),tempImage.getHeight()/3);
				startX +=  tempImage.getWidth() - 2;
			}
			startX = (screenWidth - startX) / 2;
			startY = (screenHeight - tempImage.getHeight()/3) / 2 - game.rowGap;

			for (int i = 25; i < 30; i++) {
				sprites[i].setPosition(startX,startY);
				startX +=  sprites[i].getWidth() - 2;
			} 
			
			startX = 0;
			startY = 0;
			for (int i = 30; i < 35; i++) {
				tempImage = game.frameImages[frames[i]-1];
				sprites[i] = new Sprite (tempImage,tempImage.getWidth(),tempImage.getHeight()/3);
				startX +=  tempImage.getWidth() - 2;
			}
			startX = (screenWidth - startX) / 2;
			startY = (screenHeight - tempImage.getHeight()/3) / 2 - game.rowGap;

			for (int i = 30; i < 35; i++) {
				sprites[i].setPosition(startX,startY);
				startX +=  sprites[i].getWidth() - 2;
			} 
			
			startX = 0;
			startY = 0;
			for (int i = 35; i < 40; i++) {
				tempImage = game.frameImages[frames[i]-1];
				sprites[i] = new Sprite (tempImage,tempImage.getWidth(),tempImage.getHeight()/3);
				startX +=  tempImage.getWidth() - 2;
			}
			
			// startX is now the left edge of row 8. It is used before the next loop moves it, so
			// the bonus markers sit 5 pixels left of the rows.
			startX = (screenWidth - startX) / 2;
			startY = (screenHeight - tempImage.getHeight()/3) / 2 - game.rowGap;


			for (int i = 0; i < 7; i++) {
				tempImage = Image.createImage("/bonus_zn.png");
				bonusSprites[i] = new Sprite (tempImage,15,14);
				// The y given here is replaced on every pass by rowY plus 4.
				bonusSprites[i].setPosition(startX-bonusSprites[0].getWidth()-5,i*30+92);
			}
			
			// After this loop startX is just past the right end of row 8, and the digits are
			// placed there.
			for (int i = 35; i < 40; i++) {
				sprites[i].setPosition(startX,startY);
				startX +=  sprites[i].getWidth() - 2;
			} 
			
			for (int i = 0; i < 7; i++) {
				tempImage = Image.createImage("/numb.png");
				tensSprites[i] = new Sprite (tempImage,15,20);
				// This y is replaced on every pass by rowY plus 3, so only x stays. The ones digit
				// sits digitOffset to the right.
				tensSprites[i].setPosition(startX, startX);
				onesSprites[i] = new Sprite (tempImage,15,20);
				onesSprites[i].setPosition(startX+ digitOffset, startX + digitOffset);
			}
			
		} catch (IOException ioexception) {
		}
		tempImage= null;
		// Eight rows of five sprites.
		spriteCount = 40;
	}
	
	/**
	 * Must run after game has loaded frameImages, the digit sprites and the window and pause
	 * sprites, because initSprites and the sizing here read them.
	 */
	public PauseStage(semg game) {
		// Passing false keeps key events flowing to keyPressed.
		super(false);
		this.game = game;
		setFullScreenMode(true);
		// GameCanvas hands back its off-screen buffer; nothing drawn on it shows until
		// flushGraphics.
		this.graphics = getGraphics();
		screenWidth = getWidth();
		screenHeight = getHeight();
		layers = new LayerManager();
		// Makes five rows fit in the window's height, which is why at most five rows are shown at
		// once.
		rowSpacing = game.windowSprite.getHeight()/5;
		initSprites();
				
	    // In a LayerManager, index 0 is drawn on top. So the pause sprite covers everything, the
	    // rows and digits sit over the window, and the clouds are at the back.
	    layers.append(game.pauseSprite);
	    for (int i = 0; i < spriteCount; i++) {
	    	layers.append(sprites[i]);
	    }

	    for (int i = 0; i < 7; i++) {
	    	layers.append(bonusSprites[i]);
	    	layers.append(tensSprites[i]);
	    	layers.append(onesSprites[i]);
	    }
	    
	    layers.append(game.windowSprite);
	    
	    game.windowSprite.setPosition((screenWidth - game.windowSprite.getWidth())/2,(screenHeight-game.windowSprite.getHeight())/2);
		
		// rowOffset is 0 here, so it becomes the window's top y. A 320-pixel screen and a
		// 200-pixel window give 60.
		rowOffset += (this.screenHeight - this.rowOffset - game.windowSprite.getHeight())/2;
		
		for (int i = 0; i < game.cloudCount; i++) {
			layers.append(game.cloudSprites[i]);
		}
	}

	/**
	 * Each call starts a new thread. frameCount is not reset, so a restart keeps the earlier
	 * selection.
	 */
	public final void start() {
		this.running = true;
		this.thread = new Thread(this);
		this.thread.start();
	}

	/**
	 * The loop ends after the pass it is running. The thread is not waited for.
	 */
	public final void stop() {
		this.running = false;
		this.thread = null;
		System.gc();
	}

	public final void run() {
		while (this.running) {
			// A press is taken once at the start of a pass, so one that comes while the pass
			// runs waits for the next pass instead of being cleared unread.
			synchronized (this) {
				this.pendingKey = this.pressedKey;
				this.pressedKey = 0;
			}
			// Every pass starts from visible, normal frames, so the lock, highlight and scroll
			// rules below only ever add to a clean state.
			for (int i = 0; i < spriteCount; i++) {
				sprites[i].setVisible(true);
				sprites[i].setFrame(0);
			}
			
			for (int i = 0; i < 7; i++) {
				tensSprites[i].setVisible(true);
				onesSprites[i].setVisible(true);
				bonusSprites[i].setVisible(true);
			}
			
			this.frameCount ++;
			if (this.frameCount == 1) {
				stage =  1;
			}
			
			if (game.startStage == 1) {
				// In block 2, for example, progress 11 gives 11 - 8 = 3 unlocked rows.
				itemCount = game.progress;
				if (itemCount > 8) {
					itemCount = 8;
				}
				for (int i = 0; i < 7; i++) {
					tensSprites[i].setFrame(0);
					// The labels are 1 to 7 here, 9 to 15 in block 2 and 17 to 23 in block 3.
					onesSprites[i].setFrame(i+1);
					
					// Block b reads bonusCollected from index (b-1)*8. Frame 1 means not collected
					// and frame 0 means collected.
					if (!game.bonusCollected[i]) {
						bonusSprites[i].setFrame(1);
					} else {
						bonusSprites[i].setFrame(0);
					}
					
				}
			}
			
			if (game.startStage == 2) {
				itemCount = game.progress - 8;
				if (itemCount > 8) {
					itemCount = 8;
				}
				for (int i = 0; i < 7; i++) {
					tensSprites[i].setFrame((i+9)/10);
					// Splits the label into tens and ones; i = 3 gives 12, so tens frame 1 and
					// ones frame 2.
					onesSprites[i].setFrame((i+9) - 10 * ((i+9)/10) );
					if (!game.bonusCollected[i+8]) {
						bonusSprites[i].setFrame(1);
					} else {
						bonusSprites[i].setFrame(0);
					}
				}
			}
			
			if (game.startStage == 3) {
				itemCount = game.progress - 16;
				if (itemCount > 8) {
					itemCount = 8;
				}
				for (int i = 0; i < 7; i++) {
					tensSprites[i].setFrame( (i+17)/10);					
					onesSprites[i].setFrame((i+17) - 10 * ((i+17)/10));
					if (!game.bonusCollected[i+16]) {
						bonusSprites[i].setFrame(1);
					} else {
						bonusSprites[i].setFrame(0);
					}
				}
			}
			// The first sprite of row 1 keeps frame 2 unless row 1 is selected, when the highlight
			// below turns it to frame 1.
			sprites[0].setFrame(2);
			
			// Rows beyond the unlocked count are drawn with the locked frame
			if (itemCount < 2) {
				// These checks add up: with itemCount 3, every test from itemCount < 4 on is true,
				// so rows 4 to 8 and digit indexes 3 to 6 are locked.
				for (int i = 5; i < 40; i++) {
					sprites[i].setFrame(2);
				}
				

				// Locked digits take the frame 22 above their plain digit; highlighted ones take
				// the frame 11 above.
				tensSprites[1].setFrame(tensSprites[1].getFrame()+22);
				onesSprites[1].setFrame(onesSprites[1].getFrame()+22);
			}
			
			
			
			if (itemCount < 3) {
				for (int i = 10; i < 40; i++) {
					sprites[i].setFrame(2);
				}
				
				tensSprites[2].setFrame(tensSprites[2].getFrame()+22);
				onesSprites[2].setFrame(onesSprites[2].getFrame()+22);
			}
			
			if (itemCount < 4) {
				for (int i = 15; i < 40; i++) {
					sprites[i].setFrame(2);
				}

				tensSprites[3].setFrame(tensSprites[3].getFrame()+22);
				onesSprites[3].setFrame(onesSprites[3].getFrame()+22);				
			}
			
			if (itemCount < 5) {
				for (int i = 20; i < 40; i++) {
					sprites[i].setFrame(2);
				}
			
				tensSprites[4].setFrame(tensSprites[4].getFrame()+22);
				onesSprites[4].setFrame(onesSprites[4].getFrame()+22);

			}
			
			if (itemCount < 6) {
				for (int i = 25; i < 40; i++) {
					sprites[i].setFrame(2);
				}

				tensSprites[5].setFrame(tensSprites[5].getFrame()+22);
				onesSprites[5].setFrame(onesSprites[5].getFrame()+22);
			}
			
			if (itemCount < 7) {
				for (int i = 30; i < 40; i++) {
					sprites[i].setFrame(2);
				}
				
				tensSprites[6].setFrame(tensSprites[6].getFrame()+22);
				onesSprites[6].setFrame(onesSprites[6].getFrame()+22);
			}
			
			if (itemCount < 8) {
				for (int i = 35; i < 40; i++) {
					sprites[i].setFrame(2);
				}
			}
			
			// The selected row is drawn highlighted
			if (stage == 1) {
				// Highlighting uses stage as it stood before this pass's key. A move shows as
				// highlighted on the next pass, while the scroll below already follows it.
				for (int i = 0; i < 5; i++) {
					sprites[i].setFrame(1);
				}
				tensSprites[0].setFrame(tensSprites[0].getFrame()+11);
				onesSprites[0].setFrame(onesSprites[0].getFrame()+11);
			}
			
			if (stage == 2) {
				for (int i = 5; i < 10; i++) {
					sprites[i].setFrame(1);
				}
				
				tensSprites[1].setFrame(tensSprites[1].getFrame()+11);
				onesSprites[1].setFrame(onesSprites[1].getFrame()+11);
			}
			
			if (stage == 3) {
				for (int i = 10; i < 15; i++) {
					sprites[i].setFrame(1);
				}
				
				tensSprites[2].setFrame(tensSprites[2].getFrame()+11);
				onesSprites[2].setFrame(onesSprites[2].getFrame()+11);
			}
			
			if (stage == 4) {
				for (int i = 15; i < 20; i++) {
					sprites[i].setFrame(1);
				}
			
				tensSprites[3].setFrame(tensSprites[3].getFrame()+11);
				onesSprites[3].setFrame(onesSprites[3].getFrame()+11);

			}
			
			if (stage == 5) {
				for (int i = 20; i < 25; i++) {
					sprites[i].setFrame(1);
				}
			
				tensSprites[4].setFrame(tensSprites[4].getFrame()+11);
				onesSprites[4].setFrame(onesSprites[4].getFrame()+11);
			
			}
			
			if (stage == 6) {
				for (int i = 25; i < 30; i++) {
					sprites[i].setFrame(1);
				}
			
				tensSprites[5].setFrame(tensSprites[5].getFrame()+11);
				onesSprites[5].setFrame(onesSprites[5].getFrame()+11);
				
			}
			
			if (stage == 7) {
				for (int i = 30; i < 35; i++) {
					sprites[i].setFrame(1);
				}
			
				tensSprites[6].setFrame(tensSprites[6].getFrame()+11);
				onesSprites[6].setFrame(onesSprites[6].getFrame()+11);
				
			}
			
			if (stage == 8) {
				for (int i = 35; i < 40; i++) {
					sprites[i].setFrame(1);
				}
			}			
			
			// Key 8 or raw code -2 moves down, key 2 or raw code -1 moves up
  			if (pendingKey == Canvas.KEY_NUM8 | pendingKey == -2) {
				// Down and up move by one row. The wrap below keeps the result between 1 and
				// itemCount.
				stage++;
			}
			if (pendingKey == Canvas.KEY_NUM2 | pendingKey == -1) {
				stage--;
			}
			
			// Moving down past the last unlocked row wraps to row 1. With itemCount 5, going down
			// from 5 gives 6, which becomes 1.
			if (stage > itemCount) {
				stage = 1;
			}
			
			if (stage < 1) {
				// Moving up from row 1 wraps to the last unlocked row. If none is unlocked, the
				// selection stays at 1.
				stage = itemCount < 1 ? 1 : itemCount;
			}
			// Scroll the rows so the selected one stays on screen
			if (stage < 4) {
				// Rows 1 to 5 are shown and rows 6 to 8 are hidden.
				rowY[1] = rowOffset;
				rowY[2] = rowOffset + rowSpacing ;
				rowY[3] = rowOffset + rowSpacing * 2;
				rowY[4] = rowOffset + rowSpacing * 3;
				rowY[5] = rowOffset + rowSpacing * 4;
				rowY[6] = rowOffset + rowSpacing * 5;
				rowY[7] = rowOffset + rowSpacing * 6;
				rowY[8] = rowOffset + rowSpacing * 7;
				
				for (int i = 25; i < 40; i++) {
					sprites[i].setVisible(false);
				}
				for (int i = 5; i < 7; i++) {
					tensSprites[i].setVisible(false);
					onesSprites[i].setVisible(false);
					bonusSprites[i].setVisible(false);
				}
			}
			
			if (stage == 4) {
				// Shifted up one row: rows 2 to 6 are shown and rows 1, 7 and 8 are hidden.
				rowY[1] = rowOffset + (-rowSpacing);
				rowY[2] = rowOffset;
				rowY[3] = rowOffset + rowSpacing ;
				rowY[4] = rowOffset + rowSpacing * 2 ;
				rowY[5] = rowOffset + rowSpacing * 3 ;
				rowY[6] = rowOffset + rowSpacing * 4 ;
				rowY[7] = rowOffset + rowSpacing * 5 ;
				rowY[8] = rowOffset + rowSpacing * 6 ;
				for (int i = 0; i < 5; i++) {
					sprites[i].setVisible(false);
				}
				for (int i = 30; i < 40; i++) {
					sprites[i].setVisible(false);
				}
				
				// Runs once and hides only the row 1 digits and marker.
				for (int i = 0; i < 1; i++) {
					tensSprites[0].setVisible(false);
					onesSprites[0].setVisible(false);
					bonusSprites[0].setVisible(false);
				}
				
				for (int i = 6; i < 7; i++) {
					tensSprites[6].setVisible(false);
					onesSprites[6].setVisible(false);
					bonusSprites[6].setVisible(false);
				}
				
			}
			if (stage == 5) {
				// Shifted up two rows: rows 3 to 7 are shown and rows 1, 2 and 8 are hidden.
				rowY[1] = rowOffset + (-rowSpacing * 2);
				rowY[2] = rowOffset + (-rowSpacing) ;
				rowY[3] = rowOffset;
				rowY[4] = rowOffset + rowSpacing ;
				rowY[5] = rowOffset + rowSpacing * 2 ;
				rowY[6] = rowOffset + rowSpacing * 3 ;
				rowY[7] = rowOffset + rowSpacing * 4 ;
				rowY[8] = rowOffset + rowSpacing * 5 ;
				for (int i = 0; i < 10; i++) {
					sprites[i].setVisible(false);
				}
				for (int i = 35; i < 40; i++) {
					sprites[i].setVisible(false);
				}
				
				for (int i = 0; i < 2; i++) {
					tensSprites[i].setVisible(false);
					onesSprites[i].setVisible(false);
					bonusSprites[i].setVisible(false);
				}
				
			} 
			if (stage > 5) {
				// Stages 6, 7 and 8 all show rows 4 to 8, shifted up three rows.
				rowY[1] = rowOffset + (-rowSpacing * 3);
				rowY[2] = rowOffset + (-rowSpacing * 2) ;
				rowY[3] = rowOffset + (-rowSpacing);
				rowY[4] = rowOffset;
				rowY[5] = rowOffset + rowSpacing ;
				rowY[6] = rowOffset + rowSpacing * 2 ;
				rowY[7] = rowOffset + rowSpacing * 3 ;
				rowY[8] = rowOffset + rowSpacing * 4 ;
				for (int i = 0; i < 15; i++) {
					sprites[i].setVisible(false);
				}
				

				for (int i = 0; i < 3; i++) {
					tensSprites[i].setVisible(false);
					onesSprites[i].setVisible(false);
					bonusSprites[i].setVisible(false);
				}
				
			}
			
			for (int i = 0; i < 7; i++) {
				for (int j = (i*5); j < (i*5)+5; j++) {
					// Only y changes here; x keeps the centring done in initSprites.
					sprites[j].setPosition(sprites[j].getX(),rowY[i+1]);
				}
				
				tensSprites[i].setPosition(tensSprites[i].getX(),rowY[i+1]+3);
				onesSprites[i].setPosition(onesSprites[i].getX(),rowY[i+1]+3);
				bonusSprites[i].setPosition(bonusSprites[i].getX(),rowY[i+1]+4);
			}
			// Row 8 has no digits or marker, only its five sprites.
			for (int j = 35; j < 40; j++) {
				sprites[j].setPosition(sprites[j].getX(),rowY[8]);
			}
			
			// Key 5 or raw code -5 plays the selected row's level, when that row is unlocked.
			if ((pendingKey == Canvas.KEY_NUM5 | pendingKey == -5) & stage >= 1 & stage <= itemCount) {
				// Turns block and row into one level number. Block 2, row 3 gives 11, which
				// matches the row's label.
				game.stageStars[1] = (game.startStage - 1) * 8 + stage;
				game.stageStars[4] = 3;
				game.changeEtap(12, 5);
			}
			
			// Leaves without the selection checks above.
			if (pendingKey == -7) {
				game.changeEtap(12, 10);
			}
			
			// Background sprites drift right and wrap around the screen edges
			for (int i = 0; i < game.cloudCount; i++) {
				// Wraps an off-screen sprite to the far side: x below -150 jumps to screenWidth +
				// 10 and the other way round, and y does the same between -100 and screenHeight +
				// 10.
				if (game.cloudSprites[i].getX() < -150) {
					game.cloudSprites[i].setPosition(screenWidth + 10,game.cloudSprites[i].getY());	
				}
				
				if (game.cloudSprites[i].getX() > screenWidth + 10) {
					game.cloudSprites[i].setPosition(-150,game.cloudSprites[i].getY());	
				}
				
				if (game.cloudSprites[i].getY() < -100) {
					game.cloudSprites[i].setPosition(game.cloudSprites[i].getX(), screenHeight + 10);	
				}
				
				if (game.cloudSprites[i].getY() > screenHeight + 10) {
					game.cloudSprites[i].setPosition(game.cloudSprites[i].getX(), -100);	
				}
				
				// A one-pixel step every fourth pass gives a slow drift.
				if (this.frameCount % 4 == 0) {
					game.cloudSprites[i].setPosition(game.cloudSprites[i].getX() + 1,game.cloudSprites[i].getY());	
				}
				
				// Copies the new position back into game's shared arrays.
				game.cloudX[i] = game.cloudSprites[i].getX();
				game.cloudY[i] = game.cloudSprites[i].getY();
			}
			
			// Clearing the key here makes each press act on one pass only.
			pendingKey = 0;
			// Fills the whole screen first, because the layers may not cover it.
			this.graphics.setColor(0x98C1F5);
			this.graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
			this.layers.paint(this.graphics, 0, 0);
			flushGraphics();
			try {
				// Pauses 20 ms between passes. The loop still checks running afterwards.
				Thread.sleep(20L);
			} catch (InterruptedException interruptedexception) {
			}
		}
	}
	
	/**
	 * Locks the same monitor as run's snapshot. If two keys come before a pass, only the later one
	 * is kept.
	 */
	protected final synchronized void keyPressed(int key) {
		this.pressedKey = key;
	}
}
