package doudizhu;

import static org.junit.Assert.*;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

import unnamed.ChallengeScreen;
import unnamed.GameData;
import unnamed.GameScreen;
import unnamed.MusicPlayer;
import unnamed.NameInputForm;
import unnamed.SceneChange;
import unnamed.SoundMenu;
import unnamed.SplashScreen;

/**
 * Drives the program from the splash to a dealt game by key presses in the emulator, and reads its
 * private fields to check each step.
 */
public class GameStartTest
{
    /**
     * Number keys 5 and 8 act as select and move down in these menus.
     */
    private static final int FIRE = Canvas.KEY_NUM5;
    private static final int DOWN = Canvas.KEY_NUM8;

    /**
     * A fresh menu with the cursor on its first entry: FIRE alone opens the challenge, one DOWN
     * the one-deck free game, two the two-deck one.
     */
    private static SceneChange menu()
    {
        return Emulator.show(new SceneChange(-1));
    }

    @Test
    public void splashLeadsToTheSoundChoiceWhoseSoftKeysTurnMusicOnAndOff()
    {
        Emulator.show(new SplashScreen());
        Emulator.waitFor(SoundMenu.class);
        // -6 and -7 are the left and right soft keys: right turns music off, left turns it on.
        Emulator.press(-7);
        Emulator.waitFor(SceneChange.class);
        assertFalse(MusicPlayer.isEnabled());
        // The sound menu is shown directly the second time, so the check does not wait on the
        // splash again.
        Emulator.show(new SoundMenu());
        Emulator.press(-6);
        Emulator.waitFor(SceneChange.class);
        assertTrue(MusicPlayer.isEnabled());
    }

    @Test
    public void freeModeEntriesAskForANameWithOneDeckOrTwo()
    {
        menu();
        Emulator.press(DOWN);
        Emulator.press(FIRE);
        assertEquals(Boolean.TRUE, Emulator.get(Emulator.waitForScreen(NameInputForm.class), "oneDeck"));
        menu();
        Emulator.press(DOWN);
        Emulator.press(DOWN);
        Emulator.press(FIRE);
        assertEquals(Boolean.FALSE, Emulator.get(Emulator.waitForScreen(NameInputForm.class), "oneDeck"));
    }

    @Test
    public void challengeModeShowsTheTermsThenTheDeckChoiceThenDeals()
    {
        menu();
        // The first visit shows the challenge terms; the right soft key returns to the menu, and
        // opening the entry again goes on to the deck choice.
        Emulator.press(FIRE);
        Emulator.waitFor(ChallengeScreen.class);
        Emulator.press(-7);
        Emulator.waitFor(SceneChange.class);
        Emulator.press(FIRE);
        ChallengeScreen challenge = Emulator.waitFor(ChallengeScreen.class);
        // The pauses let each screen finish its step, because a key pressed too early would not
        // advance state.
        Emulator.sleep(500);
        Emulator.press(FIRE);
        Emulator.sleep(500);
        assertEquals(1, Emulator.get(challenge, "state"));
        Emulator.press(FIRE);
        Emulator.sleep(800);
        assertEquals(2, Emulator.get(challenge, "state"));
        Emulator.press(DOWN);
        Emulator.press(FIRE);
        GameScreen game = Emulator.waitFor(GameScreen.class);
        Object table = Emulator.get(game, "board");
        // Polls for phase 8 for up to 100 × 50 ms = 5 s, then checks the two-deck deal: the human
        // holds 35 cards.
        for (int i = 0; i < 100 && (Byte) Emulator.get(table, "phase") != 8; i++)
        {
            Emulator.sleep(50);
        }
        assertEquals(2, Emulator.get(table, "deckCount"));
        assertEquals(35, ((Vector) Emulator.get(Emulator.get(table, "humanPlayer"), "queue")).size());
    }

    @Test
    public void freeModeNeedsANameThenOpensAGameForThatPlayer()
    {
        SceneChange menu = menu();
        Emulator.press(DOWN);
        Emulator.press(FIRE);
        NameInputForm form = Emulator.waitForScreen(NameInputForm.class);
        // OK with an empty name stays on the form and puts the prompt into the field.
        Emulator.command(form, "okCommand");
        TextField field = (TextField) Emulator.get(form, "nameField");
        assertEquals("请输入你的名称", field.getString());
        Emulator.command(form, "backCommand");
        // Back returns asynchronously. The wait ends only once a new scene has replaced the old
        // menu and the canvas is current again, or after 5 s.
        for (int i = 0; i < 100 && (Emulator.scene() == menu || Emulator.current() != Emulator.canvas); i++)
        {
            Emulator.sleep(50);
        }
        assertSame(Emulator.canvas, Emulator.current());
        assertTrue(Emulator.scene() instanceof SceneChange);

        Emulator.press(DOWN);
        Emulator.press(FIRE);
        // A typed name becomes the player's name, and this entry deals one deck.
        form = Emulator.waitForScreen(NameInputForm.class);
        ((TextField) Emulator.get(form, "nameField")).setString("阿强");
        Emulator.command(form, "okCommand");
        GameScreen game = Emulator.waitFor(GameScreen.class);
        Object table = Emulator.get(game, "board");
        assertEquals("阿强", Emulator.get(Emulator.get(table, "humanPlayer"), "playerName"));
        assertEquals(1, Emulator.get(table, "deckCount"));
    }

    @Test
    public void rankingListsTheHighScoresAndSceneChange3OpensIt()
    {
        SceneChange menu = menu();
        // Ranking is the fourth entry (three DOWNs); the right soft key closes the list without
        // leaving the menu.
        assertEquals(Boolean.FALSE, Emulator.get(menu, "showingScores"));
        Emulator.press(DOWN);
        Emulator.press(DOWN);
        Emulator.press(DOWN);
        Emulator.press(FIRE);
        assertEquals(Boolean.TRUE, Emulator.get(menu, "showingScores"));
        Emulator.press(-7);
        assertEquals(Boolean.FALSE, Emulator.get(menu, "showingScores"));

        GameData data = GameData.getInstance();
        // GameData is one shared instance, so the high-score table is copied here and put back in
        // finally for the other tests.
        int[] scores = ((int[]) Emulator.get(data, "highScores")).clone();
        String[] names = ((String[]) Emulator.get(data, "highScoreNames")).clone();
        data.addHighScore("阿强", 120);
        try
        {
            SceneChange list = Emulator.show(new SceneChange(3));
            assertEquals(Boolean.TRUE, Emulator.get(list, "showingScores"));
            final StringBuffer drawn = new StringBuffer();
            // Records only the drawn strings, each ended by '|', so a rank line can be matched as
            // ". name|score|".
            list.paint(new Graphics()
            {
                public void setClip(int x, int y, int width, int height)
                {
                }

                public void setColor(int rgb)
                {
                }

                public void fillRect(int x, int y, int width, int height)
                {
                }

                public void setFont(Font font)
                {
                }

                public void drawString(String text, int x, int y, int anchor)
                {
                    drawn.append(text).append('|');
                }
            });
            assertTrue(drawn.toString(), drawn.toString().contains(". 阿强|120|"));
        }
        finally
        {
            Emulator.set(data, "highScores", scores);
            Emulator.set(data, "highScoreNames", names);
        }
    }
}
