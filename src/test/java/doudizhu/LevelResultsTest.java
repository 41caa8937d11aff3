package doudizhu;

import static org.junit.Assert.*;

import org.junit.Test;

import unnamed.ChallengeScreen;
import unnamed.GameData;
import unnamed.GameScreen;
import unnamed.MenuScreen;
import unnamed.PayStorage;
import unnamed.SceneChange;

public class LevelResultsTest
{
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
        GameData.getInstance().addScore(0, 1000);
        Emulator.press(-6);
        Emulator.waitFor(MenuScreen.class);
        for (int i = 0; i < 4; i++)
        {
            Emulator.press(Table.FIRE);
            Emulator.sleep(300);
        }
        ChallengeScreen next = Emulator.waitFor(ChallengeScreen.class);
        assertEquals(1, Emulator.get(next, "levelIndex"));
        assertNotNull(Emulator.get(next, "startMessage"));
    }

    @Test
    public void runningOutOfGamesOpensTheChallengeAgain()
    {
        finishedRound(42, 1);
        GameData data = GameData.getInstance();
        while (data.getCount(1) < data.getCountLimit(1) - 1)
        {
            data.addScore(1, 0);
        }
        Emulator.press(-6);
        ChallengeScreen again = Emulator.waitFor(ChallengeScreen.class);
        assertNull(Emulator.get(again, "startMessage"));
        assertEquals(data.getCountLimit(1), data.getCount(1));
    }

    @Test
    public void rightSoftKeepsTheScoreAndGoesBackToTheMenu()
    {
        Table t = finishedRound(43, 2);
        int total = (Integer) Emulator.get(t.human, "scoreTotal");
        Emulator.press(-7);
        Emulator.waitFor(SceneChange.class);
        assertEquals(1, GameData.getInstance().getCount(2));
        assertEquals(total, GameData.getInstance().getScore(2));
    }
}
