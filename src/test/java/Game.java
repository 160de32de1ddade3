import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.game.Sprite;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts semg in MicroEmulator's headless mode, on the 240x320 screen the stages are laid out
 * for, and drives it: keys go to the stage on screen, and waits end when a stage comes.
 */
final class Game {

    static semg midlet;

    static semg start() {
        // The MIDlet's classes come from the tests' own class loader, so the cast below and the
        // tests' field access work.
        Headless.main(new String[] {"--usesystemclassloader", "--resizableDevice", "240", "320", "semg"});
        midlet = (semg) MIDletBridge.getCurrentMIDlet();
        return midlet;
    }

    /** Starts the game and answers the sound question with the right soft key (music off). */
    static MenuCanvas startToMenu() throws Exception {
        start();
        press(waitFor(IntroCanvas.class), -7);
        return waitFor(MenuCanvas.class);
    }

    static Object current() {
        return Display.getDisplay(midlet).getCurrent();
    }

    /** Waits up to 20 seconds for a stage of this class to be on screen, then for its first pass. */
    static <T> T waitFor(Class<T> stage) throws InterruptedException {
        // 400 tries of 50 ms make up the 20 seconds.
        for (int i = 0; i < 400 && !stage.isInstance(current()); i++) Thread.sleep(50);
        if (!stage.isInstance(current())) throw new AssertionError(stage.getName() + " did not come; on screen: " + current());
        // 150 ms is several passes of a stage, which take at least 20 ms each.
        Thread.sleep(150);
        return stage.cast(current());
    }

    /**
     * Gives a key code to the stage, as a key press does, whenever it comes: the stage's thread
     * takes it at the start of its next pass.
     */
    static void press(Object stage, int keyCode) throws Exception {
        // getDeclaredMethod looks only at the stage's own class, so the stage must declare
        // keyPressed itself.
        Method keyPressed = stage.getClass().getDeclaredMethod("keyPressed", int.class);
        keyPressed.setAccessible(true);
        keyPressed.invoke(stage, keyCode);
        Thread.sleep(150);
    }

    /** A menu stage's private row sprites, to see which rows are drawn highlighted or where. */
    static Sprite[] sprites(Object stage) throws Exception {
        Field sprites = stage.getClass().getDeclaredField("sprites");
        sprites.setAccessible(true);
        return (Sprite[]) sprites.get(stage);
    }

    /** From stage number from, plays level n, as the menus enter it. */
    static LevelSelectStage level(int from, int n) throws Exception {
        // Both values are set here because building a level resets neither.
        midlet.stageStars[1] = n;
        midlet.stageStars[5] = 0;
        Object before = current();
        midlet.changeEtap(from, 1);
        // Waiting for the screen to change first keeps waitFor from returning the level already on
        // screen when from is 1.
        for (int i = 0; i < 400 && current() == before; i++) Thread.sleep(50);
        return waitFor(LevelSelectStage.class);
    }

    /** Touches every star of the level. */
    static void takeStars(LevelSelectStage level) throws Exception {
        for (Sprite star : level.stars) {
            level.ball.setPosition(star.getX(), star.getY());
            // Each star gets several passes to see the touch before the ball moves on.
            Thread.sleep(100);
        }
    }

    /** Takes the coin, then touches every block, which breaks under its superability. */
    static GameScreen winByTouch(LevelSelectStage level) throws Exception {
        level.ball.setPosition(level.coin.getX(), level.coin.getY());
        Thread.sleep(200);
        for (Sprite block : level.blocks) {
            level.ball.setPosition(block.getX(), block.getY());
            Thread.sleep(100);
        }
        return waitFor(GameScreen.class);
    }
}
