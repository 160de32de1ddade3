/*
 * Checks the main menu through its selection, stageStars[2], which runs over rows 1 to 8. It
 * covers moving the selection with keys and what rows 1 to 5 and 7 open. choose writes the row
 * directly and presses select, so a test need not step to it. Each test leaves the MenuCanvas on
 * screen for the next one.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** The main menu and what its rows open; each test starts and ends on the menu. */
public class MenuTest {

    private static semg game;

    @BeforeClass
    public static void start() throws Exception {
        Game.startToMenu();
        game = Game.midlet;
    }

    /** Puts the menu's selection on a row and presses select. */
    private static void choose(int row) throws Exception {
        MenuCanvas menu = Game.waitFor(MenuCanvas.class);
        game.stageStars[2] = row;
        Game.press(menu, -5);
    }

    @Test
    public void upAndDownWrapAndSkipContinueWithoutProgress() throws Exception {
        MenuCanvas menu = Game.waitFor(MenuCanvas.class);
        // Without progress, row 1 is skipped: up from 2 wraps to 8, and down from 8 wraps past 1
        // to 2.
        game.progress = 0;
        game.stageStars[2] = 2;
        Game.press(menu, -1);
        assertEquals(8, game.stageStars[2]);
        Game.press(menu, -2);
        assertEquals(2, game.stageStars[2]);

        // With progress, row 1 is open, and keys 50 and 56, the digit keys 2 and 8, move the
        // selection like up and down.
        game.progress = 3;
        Game.press(menu, 50);
        assertEquals(1, game.stageStars[2]);
        Game.press(menu, -1);
        assertEquals(8, game.stageStars[2]);
        Game.press(menu, 56);
        assertEquals(1, game.stageStars[2]);
    }

    @Test
    public void newGameAndContinueEnterTheirLevels() throws Exception {
        // New game sets progress to 1 and starts level 1 with 3 lives, whatever the progress was
        // before.
        game.progress = 6;
        choose(2);
        Game.waitFor(TimerCanvas.class);
        assertEquals(1, game.progress);
        assertEquals(1, game.stageStars[1]);
        assertEquals(3, game.stageStars[4]);
        Game.waitFor(LevelSelectStage.class);

        // This goes back to the menu, stage 3, from the level. Continue then starts the level
        // equal to progress, 5, and changeEtap(5, 3) leaves the TimerCanvas before that level
        // starts.
        game.changeEtap(1, 3);
        game.progress = 5;
        choose(1);
        Game.waitFor(TimerCanvas.class);
        assertEquals(5, game.stageStars[1]);
        game.changeEtap(5, 3);
    }

    @Test
    public void musicRowFlipsTheFlag() throws Exception {
        int before = game.stageStars[3];
        choose(5);
        // stageStars[3] holds 1 or 2, so 3 - before flips it between the two.
        assertEquals(3 - before, game.stageStars[3]);
        choose(5);
        assertEquals(before, game.stageStars[3]);
    }

    @Test
    public void aboutAndControlsGoBackWithTheRightSoftKey() throws Exception {
        choose(4);
        Game.press(Game.waitFor(CreditsCanvas.class), -7);
        choose(7);
        Game.press(Game.waitFor(HelpCanvas.class), -7);
        Game.waitFor(MenuCanvas.class);
    }

    @Test
    public void difficultyRowsOpenWithProgress() throws Exception {
        // Each row holds the progress, the key pressed on the first block row, and the block
        // expected in startStage. At progress 8 only block 1 is open, so down stays on it. At 9,
        // down or up reaches block 2, and at 17, up reaches block 3.
        int[][] progressKeyBlock = {{8, -2, 1}, {9, -2, 2}, {9, -1, 2}, {17, -1, 3}};
        for (int[] c : progressKeyBlock) {
            game.progress = c[0];
            choose(3);
            MenuCanvas3 blocks = Game.waitFor(MenuCanvas3.class);
            Game.press(blocks, c[1]);
            // Only the selected row is highlighted (frame 1): the first row is not, once left.
            assertEquals("progress " + c[0] + ", key " + c[1], c[2] == 1 ? 1 : 0, Game.sprites(blocks)[0].getFrame());
            Game.press(blocks, -5);
            PauseStage list = Game.waitFor(PauseStage.class);
            assertEquals("progress " + c[0] + ", key " + c[1], c[2], game.startStage);
            // -7 goes back from the list and then from the blocks to the menu.
            Game.press(list, -7);
            Game.press(Game.waitFor(MenuCanvas3.class), -7);
        }
        assertTrue(Game.current() instanceof MenuCanvas);
    }
}
