package peltevel;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import payserver.PayServer;

// Starts PayDemo in MicroEmulator's headless host with the pay-server stand-in on loopback, and answers its screens.
final class Host
{
    /**
     * Static: start runs the MIDlet once per JVM, and later calls return at once.
     */
    static MIDlet midlet;
    static Form demo;

    static synchronized void start() throws Exception
    {
        if (midlet == null)
        {
            // The port is the part after the colon in peltevel.host ("host:8080" gives 8080).
            // Without a colon this throws.
            PayServer.start(Integer.parseInt(System.getProperty("peltevel.host").split(":")[1]));
            // The MIDlet is loaded by the system class loader, so its classes are the ones the
            // tests reach through statics and reflection.
            Headless.main(new String[] {"--usesystemclassloader", "peltevel.PayDemo"});
            midlet = MIDletBridge.getCurrentMIDlet();
            demo = (Form) waitFor(Form.class);
        }
    }

    static PayController controller()
    {
        return ControllerHolder.getController();
    }

    static Displayable current()
    {
        return Display.getDisplay(midlet).getCurrent();
    }

    static Displayable waitFor(Class<?> type) throws InterruptedException
    {
        // Waits up to 200 × 50 ms = 10 s, but returns whatever is current even if the type never
        // came, so a cast by the caller can fail.
        for (int i = 0; i < 200 && !type.isInstance(current()); i++)
        {
            Thread.sleep(50);
        }
        return current();
    }

    // waits until the current form shows the text, and returns all that it shows
    static String waitForText(String text) throws InterruptedException
    {
        String shown = "";
        for (int i = 0; i < 200; i++)
        {
            shown = text(current());
            if (shown.indexOf(text) >= 0)
            {
                return shown;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no \"" + text + "\" in " + shown);
    }

    static String text(Displayable d)
    {
        StringBuffer all = new StringBuffer();
        // Only a Form's StringItems count, one line each; any other displayable gives "".
        if (d instanceof Form)
        {
            Form form = (Form) d;
            for (int i = 0; i < form.size(); i++)
            {
                if (form.get(i) instanceof StringItem)
                {
                    all.append(((StringItem) form.get(i)).getText()).append('\n');
                }
            }
        }
        return all.toString();
    }

    // fires the command of the form's listener held in the named field
    static void command(Object listener, String field) throws Exception
    {
        // getDeclaredField looks only in the listener's own class, not its superclasses. The
        // command is fired with the current displayable.
        Field f = listener.getClass().getDeclaredField(field);
        f.setAccessible(true);
        Displayable d = current();
        ((CommandListener) listener).commandAction((Command) f.get(listener), d);
    }

    // fires 关卡激活 on the demo's form and waits for the payment screen
    static OrderPoller openPayment() throws Exception
    {
        command(demoListener(), "levelCommand");
        waitForText("需支付");
        return (OrderPoller) current();
    }

    // goes back to the payment screen and cancels it, which shows the demo's form again
    static void cancel(OrderPoller view, String back) throws Exception
    {
        command(view, back);
        waitForText("需支付");
        command(view, "cancelCommand");
        waitForDemo();
    }

    // the display changes asynchronously: waits until it shows the demo's form again
    static void waitForDemo() throws InterruptedException
    {
        for (int i = 0; i < 100 && current() != demo; i++)
        {
            Thread.sleep(50);
        }
    }

    static boolean shows(OrderPoller view, String command) throws Exception
    {
        Field f = OrderPoller.class.getDeclaredField(command);
        f.setAccessible(true);
        // A command counts as shown only if it is in the view's "shown" array.
        return java.util.Arrays.asList((Command[]) get(view, "shown")).contains(f.get(view));
    }

    static Object get(Object target, String field) throws Exception
    {
        Field f = target.getClass().getDeclaredField(field);
        f.setAccessible(true);
        return f.get(target);
    }

    static CommandListener demoListener() throws Exception
    {
        // Reads the listener from the private field of MicroEmulator's Displayable.
        Field f = Displayable.class.getDeclaredField("listener");
        f.setAccessible(true);
        return (CommandListener) f.get(demo);
    }
}
