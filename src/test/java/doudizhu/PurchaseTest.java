package doudizhu;

import static org.junit.Assert.*;

import org.junit.Test;

import unnamed.GameData;
import unnamed.GameScreen;
import unnamed.PayForm;
import unnamed.PayStorage;
import unnamed.SceneChange;

public class PurchaseTest
{
    @Test
    public void theFirstGameAsksForActivationWhichIsUnpaidUnlessATestPutsInABalance()
    {
        // With no stored balance, confirming fails: after cancel the dialog holds "发送失败，请再次确定" and
        // the game is still not started.
        Table.seed(21);
        Table t = new Table(new GameScreen(0, true));
        assertFalse(GameData.getInstance().isStarted());
        t.playUntil(() -> t.payDialog().isActive());
        Emulator.press(-6);
        PayForm form = Emulator.waitForScreen(PayForm.class);
        Emulator.command(form, "confirmCommand");
        Emulator.sleep(500);
        Emulator.command(form, "cancelCommand");
        // The form leaves asynchronously. This waits up to 5 s for the canvas, then a little
        // longer for the dialog to update.
        for (int i = 0; i < 100 && Emulator.current() != Emulator.canvas; i++)
        {
            Emulator.sleep(50);
        }
        Emulator.sleep(200);
        assertEquals("发送失败，请再次确定", Emulator.get(t.payDialog(), "errorMessage"));
        assertFalse(GameData.getInstance().isStarted());
        Emulator.press(-7);
        Emulator.waitFor(SceneChange.class);

        Table paid = new Table(new GameScreen(0, true));
        // A balance of 4 is stored before the dialog opens. The left soft key then pays from it:
        // the game starts at level 2 and the balance drops to 0.
        new PayStorage().saveValue(4);
        paid.playUntil(() -> paid.payDialog().isActive());
        Emulator.press(-6);
        assertFalse(paid.payDialog().isActive());
        assertTrue(GameData.getInstance().isStarted());
        assertEquals(2, GameData.getInstance().getLevel());
        assertEquals(0, new PayStorage().loadValue());
        paid.playUntil(() -> paid.phase() == 6);
    }
}
