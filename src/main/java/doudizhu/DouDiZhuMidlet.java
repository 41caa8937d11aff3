package doudizhu;

import java.io.IOException;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.GameData;
import unnamed.PayForm;
import unnamed.ResourceManager;
import unnamed.SplashScreen;

// 斗地主的入口
public final class DouDiZhuMidlet extends MIDlet
{
    private static PayForm payForm;
    private GameCanvas canvas;

    protected void startApp()
    {
        if (canvas != null)
        {
            Display.getDisplay(this).setCurrent(canvas);
            return;
        }
        GameData.getInstance().load();
        ResourceManager.getInstance().load("/resources/data/index.bin");
        canvas = new GameCanvas(this);
        payForm = new PayForm(this, canvas, "1001", "2001", "4008000000");
        Display.getDisplay(this).setCurrent(canvas);
        try
        {
            canvas.start(new SplashScreen());
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    protected void pauseApp()
    {
    }

    protected void destroyApp(boolean unconditional)
    {
    }

    // 购买道具，mode 为价格；在 PayForm 答复之前阻塞
    public static boolean pay(String itemId, int amount, int itemIndex, int mode)
    {
        return payForm.requestPay(itemId, mode);
    }

    public static void cost(int amount)
    {
        payForm.deductBalance(amount);
    }

    public static void exit()
    {
        payForm.exitApp();
    }
}
