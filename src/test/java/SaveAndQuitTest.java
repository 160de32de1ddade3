/*
 * Checks that progress and bonusCollected survive loadGame, saveGame and the quit path. The tests
 * run in name order, so a_ finds the stores still empty, b_ writes them, and c_ ends the MIDlet
 * last.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

/** Record stores start empty here; quitting ends the MIDlet, so it comes last. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SaveAndQuitTest {

    private static semg game;

    @BeforeClass
    public static void start() throws Exception {
        Game.startToMenu();
        game = Game.midlet;
    }

    @Test
    public void a_loadingFromEmptyStoresKeepsTheValues() {
        // loadGame with nothing stored has to leave the values in memory as they were.
        game.progress = 4;
        game.bonusCollected[2] = true;
        game.loadGame();
        assertEquals(4, game.progress);
        assertTrue(game.bonusCollected[2]);
    }

    @Test
    public void b_whatIsSavedLoadsBack() {
        game.progress = 7;
        game.bonusCollected[5] = true;
        game.bonusCollected[23] = true;
        game.bonusCollected[2] = false;
        game.saveGame();
        // Every saved value is changed before loading, so each assertion shows that the load
        // restored it.
        game.progress = 0;
        game.bonusCollected[5] = false;
        game.bonusCollected[23] = false;
        game.bonusCollected[2] = true;
        game.loadGame();
        assertEquals(7, game.progress);
        assertTrue(game.bonusCollected[5]);
        assertTrue(game.bonusCollected[23]);
        assertFalse(game.bonusCollected[2]);
    }

    @Test
    public void c_quitGoesBackOrSavesAndEnds() throws Exception {
        MenuCanvas menu = Game.waitFor(MenuCanvas.class);
        // Row 8 opens the quit question. The first time, -7 returns to the menu; the second time,
        // -6 saves and ends the game.
        game.stageStars[2] = 8;
        Game.press(menu, -5);
        Game.press(Game.waitFor(ExitCanvas.class), -7);
        menu = Game.waitFor(MenuCanvas.class);
        game.stageStars[2] = 8;
        Game.press(menu, -5);
        ExitCanvas exit = Game.waitFor(ExitCanvas.class);
        game.progress = 9;
        game.bonusCollected[6] = true;
        Game.press(exit, -6);
        // Waits up to 5 seconds, 100 × 50 ms, for the emulator to let go of this MIDlet.
        for (int i = 0; i < 100 && MIDletBridge.getCurrentMIDlet() == game; i++) Thread.sleep(50);
        assertFalse(MIDletBridge.getCurrentMIDlet() == game);

        // Byte 0 of record 1 in "progress" holds the progress, and byte 6 of record 1 in "bonus"
        // is 1 for bonusCollected[6].
        assertEquals(9, RecordStore.openRecordStore("progress", false).getRecord(1)[0]);
        assertEquals(1, RecordStore.openRecordStore("bonus", false).getRecord(1)[6]);
    }
}
