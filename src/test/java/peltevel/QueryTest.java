package peltevel;

import static org.junit.Assert.*;

import javax.microedition.lcdui.ChoiceGroup;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class QueryTest
{
    @Test
    public void queryListsTheProductsAndOpeningOneLeavesTheDemo() throws Exception
    {
        Host.start();
        Host.command(Host.demoListener(), "queryCommand");
        OrderPoller view = (OrderPoller) Host.waitFor(OrderPoller.class);
        // Products load asynchronously; this waits up to 5 s for the first one.
        for (int i = 0; i < 100 && view.size() == 0; i++)
        {
            Thread.sleep(50);
        }
        ChoiceGroup products = (ChoiceGroup) view.get(0);
        assertEquals("更多游戏", products.getString(0));
        assertEquals("客服", products.getString(1));
        products.setSelectedIndex(1, true);
        Host.command(view, "openCommand");
        // Opening a product starts another MIDlet. The wait ends when the bridge reports a
        // different current MIDlet.
        for (int i = 0; i < 100 && MIDletBridge.getCurrentMIDlet() == Host.midlet; i++)
        {
            Thread.sleep(50);
        }
        assertNotSame(Host.midlet, MIDletBridge.getCurrentMIDlet());
    }
}
