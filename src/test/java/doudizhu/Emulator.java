package doudizhu;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Display;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

// Starts the game in MicroEmulator's headless host, as the README's start does, and feeds keys through the canvas.
final class Emulator
{
    static DouDiZhuMidlet midlet;
    static GameCanvas canvas;

    /**
     * Only the first call starts the emulator; later calls return at once. It waits up to 100 × 50
     * ms = 5 s for the game canvas, then takes the current screen anyway.
     */
    static synchronized void start()
    {
        if (midlet == null)
        {
            Headless.main(new String[] {"--usesystemclassloader", "--resizableDevice", "240", "320", "doudizhu.DouDiZhuMidlet"});
            midlet = (DouDiZhuMidlet) MIDletBridge.getCurrentMIDlet();
            for (int i = 0; i < 100 && !(current() instanceof GameCanvas); i++)
            {
                sleep(50);
            }
            canvas = (GameCanvas) current();
        }
    }

    // changes to the scene as the game does, and waits until it is shown
    static <T extends BaseScene> T show(T scene)
    {
        start();
        BaseScene.changeScene(scene);
        // Waits up to 400 × 50 ms = 20 s; the scene is returned even if it never showed.
        for (int i = 0; i < 400 && scene() != scene; i++)
        {
            sleep(50);
        }
        return scene;
    }

    // waits until the display shows a screen of the type, as a form that the game opened
    static <T> T waitForScreen(Class<T> type)
    {
        // After 5 s the cast fails if another kind of screen is still current.
        for (int i = 0; i < 100 && !type.isInstance(current()); i++)
        {
            sleep(50);
        }
        return type.cast(current());
    }

    // fires the command held in the form's field on the form's own listener
    static void command(javax.microedition.lcdui.Form form, String name)
    {
        ((javax.microedition.lcdui.CommandListener) form).commandAction((javax.microedition.lcdui.Command) get(form, name), form);
    }

    static Object current()
    {
        return Display.getDisplay(midlet).getCurrent();
    }

    static BaseScene scene()
    {
        return (BaseScene) get(canvas, "current");
    }

    /**
     * Press and release together, then 150 ms for the game to handle the key.
     */
    static void press(int keyCode)
    {
        canvas.keyPressed(keyCode);
        canvas.keyReleased(keyCode);
        sleep(150);
    }

    static <T> T waitFor(Class<T> type)
    {
        for (int i = 0; i < 400; i++)
        {
            Object scene = scene();
            if (type.isInstance(scene))
            {
                return type.cast(scene);
            }
            sleep(50);
        }
        throw new AssertionError("no " + type.getSimpleName() + " but " + scene());
    }

    static void sleep(long millis)
    {
        try
        {
            Thread.sleep(millis);
        }
        catch (InterruptedException e)
        {
            throw new AssertionError(e);
        }
    }

    static void set(Object target, String name, Object value)
    {
        try
        {
            // Looks only in the target's own class, unlike get, which also searches superclasses.
            Field f = target.getClass().getDeclaredField(name);
            f.setAccessible(true);
            f.set(target, value);
        }
        catch (ReflectiveOperationException e)
        {
            throw new AssertionError(e);
        }
    }

    static Object get(Object target, String name)
    {
        try
        {
            // The most derived class that declares the name wins.
            for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass())
            {
                for (Field f : c.getDeclaredFields())
                {
                    if (f.getName().equals(name))
                    {
                        f.setAccessible(true);
                        return f.get(target);
                    }
                }
            }
            throw new AssertionError("no field " + name);
        }
        catch (IllegalAccessException e)
        {
            throw new AssertionError(e);
        }
    }
}
