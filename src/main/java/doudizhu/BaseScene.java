package doudizhu;

import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

// 场景基类：由 GameCanvas 每帧调用 update 与 paint，按键以 KeyCodes 的位传入
public abstract class BaseScene
{
    public static int screenWidth;
    public static int screenHeight;

    public static final Font largeFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
    public static final Font largeBoldFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
    public static final Font mediumBoldFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
    public static final Font baseFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

    // 精灵数据所在的目录，ResourceManager.loadPending 以它为前缀
    protected String resourcePath = "/resources/data/";

    protected static GameCanvas canvas;

    public abstract void onKeyPressed(int keyCode);

    public abstract void onKeyReleased(int keyCode);

    public abstract void loadResources() throws IOException;

    public abstract void release();

    public abstract void paint(Graphics g);

    public abstract void update();

    // 场景加载时推进读取画面的进度条
    protected final void reportProgress(int progress)
    {
        canvas.showProgress(progress);
    }

    // 下一帧由游戏线程经读取画面换到该场景
    public static void changeScene(BaseScene scene)
    {
        canvas.setNextScene(scene);
    }
}
