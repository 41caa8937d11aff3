package doudizhu;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

import unnamed.KeyCodes;
import unnamed.LoadingScreen;
import unnamed.ResourceManager;

// 游戏主循环：在游戏线程上处理按键、换场景、更新并绘制当前场景
public final class GameCanvas extends Canvas implements Runnable
{
    private static final int FRAME_TIME = 50;

    private final Display display;
    private final LoadingScreen loading = new LoadingScreen();
    private final Vector keyEvents = new Vector();
    private BaseScene current;
    private BaseScene nextScene;

    public GameCanvas(MIDlet midlet)
    {
        display = Display.getDisplay(midlet);
        setFullScreenMode(true);
        BaseScene.screenWidth = getWidth();
        BaseScene.screenHeight = getHeight();
        BaseScene.canvas = this;
    }

    public final void start(BaseScene first) throws IOException
    {
        loading.loadResources();
        nextScene = first;
        new Thread(this).start();
    }

    final synchronized void setNextScene(BaseScene scene)
    {
        nextScene = scene;
    }

    // 显示表单等其他界面
    public final void show(Displayable displayable)
    {
        display.setCurrent(displayable);
    }

    // 回到画布并换到指定场景
    public final void showDisplayable(BaseScene scene)
    {
        display.setCurrent(this);
        BaseScene.changeScene(scene);
    }

    final void showProgress(int progress)
    {
        loading.setProgress(progress);
        repaint();
        serviceRepaints();
    }

    public final void run()
    {
        while (true)
        {
            long start = System.currentTimeMillis();
            BaseScene scene;
            synchronized (this)
            {
                scene = nextScene;
                nextScene = null;
            }
            if (scene != null)
            {
                enterScene(scene);
            }
            while (!keyEvents.isEmpty())
            {
                int key = ((Integer) keyEvents.elementAt(0)).intValue();
                keyEvents.removeElementAt(0);
                if (key > 0)
                {
                    current.onKeyPressed(key);
                }
                else
                {
                    current.onKeyReleased(-key);
                }
            }
            current.update();
            repaint();
            serviceRepaints();
            long wait = FRAME_TIME - (System.currentTimeMillis() - start);
            try
            {
                Thread.sleep(wait > 0 ? wait : 1);
            }
            catch (InterruptedException e)
            {
                return;
            }
        }
    }

    private void enterScene(BaseScene scene)
    {
        if (current != null)
        {
            current.release();
        }
        ResourceManager.getInstance().setHost(loading);
        current = loading;
        showProgress(0);
        try
        {
            scene.loadResources();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        showProgress(100);
        ResourceManager.getInstance().setHost(null);
        keyEvents.removeAllElements();
        current = scene;
    }

    protected final void paint(Graphics g)
    {
        if (current != null)
        {
            current.paint(g);
        }
    }

    protected final void sizeChanged(int w, int h)
    {
        BaseScene.screenWidth = w;
        BaseScene.screenHeight = h;
    }

    protected final void keyPressed(int keyCode)
    {
        int key = toKeyBits(keyCode);
        if (key != 0)
        {
            keyEvents.addElement(new Integer(key));
        }
    }

    protected final void keyReleased(int keyCode)
    {
        int key = toKeyBits(keyCode);
        if (key != 0)
        {
            keyEvents.addElement(new Integer(-key));
        }
    }

    private int toKeyBits(int keyCode)
    {
        switch (keyCode)
        {
        case KEY_NUM2:
            return KeyCodes.UP_ALT;
        case KEY_NUM8:
            return KeyCodes.DOWN_ALT;
        case KEY_NUM4:
            return KeyCodes.LEFT_ALT;
        case KEY_NUM6:
            return KeyCodes.RIGHT_ALT;
        case KEY_NUM5:
            return KeyCodes.FIRE_ALT;
        case KEY_STAR:
            return KeyCodes.SKILL;
        case KEY_POUND:
            return KeyCodes.MAGIC;
        case -6:
            return KeyCodes.LEFT_SOFT;
        case -7:
            return KeyCodes.RIGHT_SOFT;
        }
        int action;
        try
        {
            action = getGameAction(keyCode);
        }
        catch (IllegalArgumentException e)
        {
            return 0;
        }
        switch (action)
        {
        case UP:
            return KeyCodes.UP;
        case DOWN:
            return KeyCodes.DOWN;
        case LEFT:
            return KeyCodes.LEFT;
        case RIGHT:
            return KeyCodes.RIGHT;
        case FIRE:
            return KeyCodes.FIRE;
        }
        return 0;
    }
}
