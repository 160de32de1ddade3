import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StartTest {

    @Test
    public void soundQuestionLeadsToTheMainMenu() throws Exception {
        semg game = Game.start();
        Game.press(Game.waitFor(IntroCanvas.class), -6);
        Game.waitFor(MenuCanvas.class);
        assertEquals(2, game.stageStars[3]);

        game.changeEtap(3, 7);
        Game.press(Game.waitFor(IntroCanvas.class), -7);
        Game.waitFor(MenuCanvas.class);
        assertEquals(1, game.stageStars[3]);
    }
}
