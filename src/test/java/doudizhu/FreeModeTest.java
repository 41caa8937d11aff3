package doudizhu;

import static org.junit.Assert.*;

import org.junit.Test;

import unnamed.GameScreen;
import unnamed.PayStorage;
import unnamed.SceneChange;

public class FreeModeTest
{
    @Test
    public void aFreeGameThatFallsBelowZeroEndsOnTheRankingList()
    {
        // Seed 51 fixes the deals; up to ten games are played until the total drops below zero.
        Table.seed(51);
        new PayStorage().saveValue(4);
        for (int game = 0; game < 10; game++)
        {
            Table t = new Table(new GameScreen("阿强", true));
            t.playUntil(() -> t.state() == 6 || t.state() == 7);
            if ((Integer) Emulator.get(t.human, "scoreTotal") < 0)
            {
                Emulator.press(-6);
                assertEquals(12, t.state());
                SceneChange list = Emulator.waitFor(SceneChange.class);
                assertEquals(Boolean.TRUE, Emulator.get(list, "showingScores"));
                return;
            }
            // Otherwise -7 leaves this game before the next table is built.
            Emulator.press(-7);
            Emulator.waitFor(SceneChange.class);
        }
        fail("the player never fell below zero");
    }
}
