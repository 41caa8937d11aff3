package doudizhu;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;

import org.junit.Test;

import unnamed.ChallengeScreen;
import unnamed.GameData;
import unnamed.GameScreen;
import unnamed.MenuScreen;
import unnamed.PayStorage;
import unnamed.SceneChange;

public class LevelResultsTest
{
    /**
     * The balance of 4 settles the activation prompt at once. The round ends in human game state 6
     * or 7.
     */
    private static Table finishedRound(long seed, int level)
    {
        Table.seed(seed);
        new PayStorage().saveValue(4);
        Table t = new Table(new GameScreen(level, true));
        t.playUntil(() -> t.state() == 6 || t.state() == 7);
        return t;
    }

    @Test
    public void clearingALevelOpensTheLosersFateThenTheNextLevel()
    {
        finishedRound(41, 0);
        // 1000 points on level 0 are stored so that this round counts as clearing it.
        GameData.getInstance().addScore(0, 1000);
        Emulator.press(-6);
        Emulator.waitFor(MenuScreen.class);
        // Four FIREs, 300 ms apart, step through the loser's fate screens to the next level.
        for (int i = 0; i < 4; i++)
        {
            Emulator.press(Table.FIRE);
            Emulator.sleep(300);
        }
        ChallengeScreen next = Emulator.waitFor(ChallengeScreen.class);
        assertEquals(1, Emulator.get(next, "levelIndex"));
        assertNotNull(Emulator.get(next, "startMessage"));
    }

    // a trick at the top rank fills its goal, but there is no next rank to show or to reach
    @Test
    public void theTopRankStaysWhenARoundFillsItsGoal()
    {
        Table t = finishedRound(43, 4);
        GameData data = GameData.getInstance();
        int level = data.getLevel();
        int progress = data.getProgress();
        // Level and progress live in the shared GameData and are restored in finally.
        Emulator.set(data, "level", 4);
        Emulator.set(data, "progress", 1599);
        try
        {
            Emulator.set(t.human, "actionCount", 1);
            t.human.onWin();
            t.human.paint(Image.createImage(240, 320).getGraphics());
            Emulator.press(-7);
            Emulator.waitFor(SceneChange.class);
            assertEquals(4, data.getLevel());
        }
        finally
        {
            Emulator.set(data, "level", level);
            Emulator.set(data, "progress", progress);
        }
    }

    @Test
    public void runningOutOfGamesOpensTheChallengeAgain()
    {
        finishedRound(42, 1);
        GameData data = GameData.getInstance();
        // Empty games are stored until one remains under level 1's limit. The left soft key then
        // stores the finished round as the last one, and the challenge reopens with no start
        // message.
        while (data.getCount(1) < data.getCountLimit(1) - 1)
        {
            data.addScore(1, 0);
        }
        Emulator.press(-6);
        ChallengeScreen again = Emulator.waitFor(ChallengeScreen.class);
        assertNull(Emulator.get(again, "startMessage"));
        assertEquals(data.getCountLimit(1), data.getCount(1));
    }

    // the stored score is one under the level's goal, and the human loses the round: the shown total stays under the goal
    private static Table lostRoundJustUnderTheGoal(long seed, int level)
    {
        GameData data = GameData.getInstance();
        // Each try uses the next seed until a round is lost (state 7), so the stored score stays
        // just under the goal.
        data.resetScore(level, true);
        data.addScore(level, data.getScoreLimit(level) - 1);
        Table t = finishedRound(seed, level);
        while (t.state() != 7)
        {
            t = finishedRound(++seed, level);
        }
        return t;
    }

    @Test
    public void leftSoftStoresTheShownTotalAndALostRoundUnderTheGoalPlaysOn()
    {
        Table t = lostRoundJustUnderTheGoal(44, 3);
        GameData data = GameData.getInstance();
        // The shown total is read before the key press that stores it, and the choice must be left
        // as it was.
        int total = (Integer) Emulator.get(t.human, "scoreTotal");
        int choice = data.getChoice();
        Emulator.press(-6);
        assertEquals(total, data.getScore(3));
        assertFalse(data.isScoreReached(3));
        assertEquals(choice, data.getChoice());
        // Play goes on to a new deal, which is phase 8 as in the start tests.
        t.playUntil(() -> t.phase() == 8);
    }

    @Test
    public void rightSoftStoresTheShownTotalAndGoesBackToTheMenu()
    {
        Table t = lostRoundJustUnderTheGoal(44, 2);
        GameData data = GameData.getInstance();
        int total = (Integer) Emulator.get(t.human, "scoreTotal");
        int choice = data.getChoice();
        Emulator.press(-7);
        Emulator.waitFor(SceneChange.class);
        assertEquals(2, data.getCount(2));
        assertEquals(total, data.getScore(2));
        assertEquals(choice, data.getChoice());
    }
}
