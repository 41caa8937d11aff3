package doudizhu;

import static org.junit.Assert.*;

import java.lang.reflect.Constructor;

import org.junit.Test;

import unnamed.GameData;

public class GameDataTest
{
    /**
     * The constructor is private, so reflection gives each test a new instance instead of the
     * shared one.
     */
    private static GameData fresh() throws Exception
    {
        Emulator.start();
        Constructor<GameData> c = GameData.class.getDeclaredConstructor();
        c.setAccessible(true);
        return c.newInstance();
    }

    @Test
    public void progressFillsTheLevelGoalThenRaisesTheLevel() throws Exception
    {
        GameData data = fresh();
        assertEquals(100, data.getLevelGoal());
        // 60 + 40 meets the first goal of 100 exactly, so progress restarts at 0, the level rises
        // to 1 and the goal becomes 200.
        data.addProgress(60);
        assertEquals(60, data.getProgress());
        data.addProgress(40);
        assertEquals(0, data.getProgress());
        assertEquals(1, data.getLevel());
        assertEquals(200, data.getLevelGoal());
        data.raiseLevel();
        assertEquals(3, data.getLevel());
        assertTrue(data.isStarted());
        data.addProgress(800);
        data.addProgress(1600);
        assertEquals(4, data.getLevel());
        data.addProgress(10);
        assertEquals(10, data.getProgress());
    }

    @Test
    public void aLevelEndsAtItsGameLimitAndIsClearedAtItsScoreLimit() throws Exception
    {
        GameData data = fresh();
        for (int i = 1; i < data.getCountLimit(0); i++)
        {
            assertFalse(data.addScore(0, 3));
        }
        assertFalse(data.isScoreReached(0));
        assertTrue(data.addScore(0, 3));
        assertTrue(data.isScoreReached(0));
        for (int i = 0; i < 6; i++)
        {
            data.nextChoice();
        }
        assertEquals(4, data.getChoice());
    }

    @Test
    public void highScoresStayInOrderAndAllIsReadBackAtTheNextStart() throws Exception
    {
        GameData data = fresh();
        // Scores are kept highest first: 80, 60, 50, and the fourth slot stays empty.
        data.addHighScore("甲", 50);
        data.addHighScore("乙", 80);
        data.addHighScore("丙", 60);
        data.resetHints();
        data.useHint();
        data.resetChances();
        data.nextChoice();
        data.raiseLevel();
        // The second instance sees these values only through load, so each must have been saved
        // when it changed.
        GameData next = fresh();
        next.load();
        assertEquals("乙", next.getHighScoreName(0));
        assertEquals(60, next.getHighScore(1));
        assertEquals("甲", next.getHighScoreName(2));
        assertNull(next.getHighScoreName(3));
        assertEquals(2, next.getHints());
        assertEquals(3, next.getChances());
        assertEquals(1, next.getChoice());
        assertEquals(2, next.getLevel());
        assertTrue(next.isStarted());
    }
}
