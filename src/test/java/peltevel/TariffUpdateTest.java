package peltevel;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.InputStream;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class TariffUpdateTest
{
    // the shipped tariff with its expiry time set to 0
    private static DataInputStream expiredTariff() throws Exception
    {
        // Copies the whole resource so that its bytes can be changed.
        InputStream in = TariffUpdateTest.class.getResourceAsStream("/test.txt");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        for (int b; (b = in.read()) >= 0; )
        {
            bytes.write(b);
        }
        byte[] tariff = bytes.toByteArray();
        // Skips two strings, an int, four strings, an int and a string. The next 8 bytes are the
        // expiry long and are zeroed. With 300 bytes read in all and 100 left, at is 200.
        DataInputStream fields = new DataInputStream(new ByteArrayInputStream(tariff));
        fields.readUTF();
        fields.readUTF();
        fields.readInt();
        for (int i = 0; i < 4; i++)
        {
            fields.readUTF();
        }
        fields.readInt();
        fields.readUTF();
        int at = tariff.length - fields.available();
        for (int i = 0; i < 8; i++)
        {
            tariff[at + i] = 0;
        }
        return new DataInputStream(new ByteArrayInputStream(tariff));
    }

    @Test
    public void anExpiredTariffShowsTheUpdatePageAndTheUpdatedOneIsStoredForTheNextStart() throws Exception
    {
        Host.start();
        PayStore store = PayController.getStore(Host.controller());
        // readConfig makes the expired tariff the current server's.
        store.readConfig(expiredTariff());
        assertTrue(store.getCurrentServer().isExpired());
        Host.command(Host.demoListener(), "queryCommand");
        OrderPoller view = (OrderPoller) Host.waitFor(OrderPoller.class);
        Host.waitForText("资费信息已过期");
        Host.command(view, "registerCommand");
        for (int i = 0; i < 100 && MIDletBridge.getCurrentMIDlet() == Host.midlet; i++)
        {
            Thread.sleep(50);
        }
        assertFalse(store.getCurrentServer().isExpired());

        // A fresh store loaded from storage shows that the updated tariff was saved.
        PayStore next = new PayStore();
        next.load();
        assertEquals("新游戏", next.getProducts()[0].getKey());
        assertFalse(next.getCurrentServer().isExpired());
    }
}
