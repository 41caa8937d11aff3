package doudizhu;

import java.lang.reflect.Method;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;

import unnamed.BaseScene;
import unnamed.Combination;
import unnamed.DialogBox;
import unnamed.GameScene;
import unnamed.GameScreen;
import unnamed.GameTable;
import unnamed.PayDialog;
import unnamed.RandomUtil;

// Plays a game that the program itself opened, by keys: tips are dismissed, the lowest bid is taken,
// a lead plays the hand's best combination, a follow passes.
final class Table
{
    /**
     * Number keys stand for the directions and fire, as on a phone keypad.
     */
    static final int FIRE = Canvas.KEY_NUM5;
    static final int UP = Canvas.KEY_NUM2;
    static final int DOWN = Canvas.KEY_NUM8;
    static final int LEFT = Canvas.KEY_NUM4;
    static final int RIGHT = Canvas.KEY_NUM6;

    final GameTable table;
    final GameScene human;
    /**
     * grab false makes state 1 press RIGHT before FIRE. bidIndex is the bid chosen in state 0,
     * counted in UP presses from bidStartIndex.
     */
    boolean grab = true;
    int bidIndex = 0;

    // seeds the game's dice, so that a run always deals and plays the same way
    static void seed(long seed)
    {
        // Replaces RandomUtil's static Random by reflection. Reflection failures become
        // AssertionErrors, so callers declare no checked exceptions.
        Emulator.start();
        try
        {
            java.lang.reflect.Field f = RandomUtil.class.getDeclaredField("random");
            f.setAccessible(true);
            f.set(null, new Random(seed));
        }
        catch (ReflectiveOperationException e)
        {
            throw new AssertionError(e);
        }
    }

    Table(GameScreen screen)
    {
        // Board and human player are read once, so a new screen needs a new Table.
        Emulator.show(screen);
        table = (GameTable) Emulator.get(screen, "board");
        human = (GameScene) Emulator.get(table, "humanPlayer");
    }

    int phase()
    {
        return (Byte) Emulator.get(table, "phase");
    }

    int state()
    {
        return (Integer) Emulator.get(human, "gameState");
    }

    int multiplier()
    {
        return (Integer) Emulator.get(table, "multiplier");
    }

    BaseScene[] players()
    {
        return (BaseScene[]) Emulator.get(table, "players");
    }

    Vector selected()
    {
        return (Vector) Emulator.get(human, "selectedCards");
    }

    boolean tipOpen()
    {
        DialogBox popup = (DialogBox) Emulator.get(human, "popup");
        return popup != null && !popup.isClosed();
    }

    String tip()
    {
        String[] lines = (String[]) Emulator.get(Emulator.get(human, "popup"), "messageLines");
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < lines.length; i++)
        {
            text.append(lines[i]);
        }
        return text.toString();
    }

    // waits for the tip to open, then closes it with 5 as a player would
    void closeTip()
    {
        DialogBox popup = (DialogBox) Emulator.get(human, "popup");
        // Each wait lasts at most 40 × 50 ms = 2 s. FIRE is pressed even if the tip never showed
        // as open.
        for (int i = 0; i < 40 && !popup.isOpen(); i++)
        {
            Emulator.sleep(50);
        }
        Emulator.press(FIRE);
        for (int i = 0; i < 40 && !popup.isClosed(); i++)
        {
            Emulator.sleep(50);
        }
    }

    PayDialog payDialog()
    {
        return table.getModalDialog();
    }

    void setEnergy(int value)
    {
        try
        {
            // Calls the private setHandCount.
            Method m = GameScene.class.getDeclaredMethod("setHandCount", int.class);
            m.setAccessible(true);
            m.invoke(human, value);
        }
        catch (ReflectiveOperationException e)
        {
            throw new AssertionError(e);
        }
    }

    interface Until
    {
        boolean reached();
    }

    // takes the human's turns until the state comes up
    void playUntil(Until until)
    {
        // At most 2400 steps of at least 50 ms each, about two minutes. The error then reports
        // phase and state.
        for (int i = 0; i < 2400 && !until.reached(); i++)
        {
            step();
            Emulator.sleep(50);
        }
        if (!until.reached())
        {
            throw new AssertionError("not reached: phase " + phase() + ", state " + state());
        }
    }

    // the human's turn, with no tip in the way; a tip that the turn opens comes just after its state
    boolean myTurn()
    {
        // A tip can open just after state 5 comes up; the second check, 100 ms later, catches it.
        if (state() != 5 || tipOpen())
        {
            return false;
        }
        Emulator.sleep(100);
        return state() == 5 && !tipOpen();
    }

    boolean leads()
    {
        return myTurn() && Emulator.get(human, "lastPlay") == null;
    }

    boolean follows()
    {
        return myTurn() && Emulator.get(human, "lastPlay") != null;
    }

    // as playUntil, but false when the round ends first
    boolean reachedBeforeTheEnd(Until until)
    {
        playUntil(() -> until.reached() || state() == 6 || state() == 7);
        return until.reached();
    }

    void step()
    {
        int state = state();
        if (tipOpen())
        {
            // A tip that is opening or closing gets no key; only a fully open one is dismissed.
            if (((DialogBox) Emulator.get(human, "popup")).isOpen())
            {
                Emulator.press(FIRE);
            }
        }
        else if (payDialog().isActive())
        {
            // The left soft key settles a pay dialog, from the stored balance if there is one.
            Emulator.press(-6);
        }
        else if (state == 0)
        {
            int start = (Integer) Emulator.get(human, "bidStartIndex");
            // No UP is pressed when bidIndex is at or below the start index.
            for (int i = start; i < bidIndex; i++)
            {
                Emulator.press(UP);
            }
            Emulator.press(FIRE);
        }
        else if (state == 1)
        {
            if (!grab)
            {
                Emulator.press(RIGHT);
            }
            Emulator.press(FIRE);
        }
        else if (state == 5)
        {
            if (Emulator.get(human, "lastPlay") == null)
            {
                // findBestHand removes the cards it picks from the hand it is given, so it works
                // on a copy of the queue.
                Vector hand = new Vector();
                Vector best = new Vector();
                Vector queue = human.getQueue();
                for (int i = 0; i < queue.size(); i++)
                {
                    hand.addElement(queue.elementAt(i));
                }
                Combination.findBestHand(hand, best);
                selected().removeAllElements();
                for (int i = 0; i < best.size(); i++)
                {
                    selected().addElement(best.elementAt(i));
                }
            }
            // The right soft key plays the selection on a lead. On a follow it is pressed with no
            // cards chosen.
            Emulator.press(-7);
        }
    }
}
