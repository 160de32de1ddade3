/*
 * Checks the sound question at start: -6 sets the music flag stageStars[3] to 2 and -7 sets it to
 * 1, each leading to the menu. It also checks that pausing and resuming keeps the same stage on
 * screen.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class StartTest {

    @Test
    public void soundQuestionLeadsToTheMainMenu() throws Exception {
        semg game = Game.start();
        Game.press(Game.waitFor(IntroCanvas.class), -6);
        MenuCanvas menu = Game.waitFor(MenuCanvas.class);
        assertEquals(2, game.stageStars[3]);

        // Paused and resumed, the game goes on with the stage it showed.
        MIDletBridge.getMIDletAccess(game).pauseApp();
        MIDletBridge.getMIDletAccess(game).startApp();
        Thread.sleep(200);
        assertSame(menu, Game.current());

        // Stage 7 shows the sound question again from the menu.
        game.changeEtap(3, 7);
        Game.press(Game.waitFor(IntroCanvas.class), -7);
        Game.waitFor(MenuCanvas.class);
        assertEquals(1, game.stageStars[3]);
    }
}
