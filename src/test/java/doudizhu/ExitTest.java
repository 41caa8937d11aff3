package doudizhu;

import static org.junit.Assert.assertNotSame;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.microemu.MIDletBridge;

import unnamed.SceneChange;

public class ExitTest
{
    @Test
    public void exitEntryEndsTheMidlet()
    {
        Emulator.show(new SceneChange(-1));
        Emulator.press(Canvas.KEY_NUM2);
        Emulator.press(Canvas.KEY_NUM5);
        // Passes once the emulator no longer reports this MIDlet as current, waiting up to 5 s.
        for (int i = 0; i < 100 && MIDletBridge.getCurrentMIDlet() == Emulator.midlet; i++)
        {
            Emulator.sleep(50);
        }
        assertNotSame(Emulator.midlet, MIDletBridge.getCurrentMIDlet());
    }
}
