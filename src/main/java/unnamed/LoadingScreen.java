/*
 * Shows a loading scene: loadResources loads one bar segment image and lays out a row of 20
 * segments centred near the bottom of the screen, with the text placed above it. setProgress turns
 * a percentage into the number of segments that paint draws. Key input and update do nothing, and
 * release clears the ResourceManager cache.
 */
package unnamed;

import doudizhu.BaseScene;
import doudizhu.ProgressScene;

import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class LoadingScreen extends ProgressScene
{

    public LoadingScreen()
    {
        loadingText = "\u8BFB\u53D6\u4E2D\uFF0C\u8BF7\u7A0D\u5019";
    }

    public final void onKeyPressed(int i)
    {
    }

    public final void onKeyReleased(int i)
    {
    }

    public final void loadResources() throws IOException
    {
        loadingImage = Image.createImage("/resources/image/loading.png");
        // This is the width of 20 segments plus 19 gaps of 2 pixels each (38 in all); a
        // 10-pixel-wide image gives 38 + 200 = 238.
        int i = 38 + 20 * loadingImage.getWidth();
        // Subtraction binds tighter than the shift, so this halves the free space to centre the
        // bar; a 240-pixel screen with a 238-pixel bar gives barX = 1.
        barX = BaseScene.screenWidth - i >> 1;
        barY = (BaseScene.screenHeight - 20) - loadingImage.getHeight();
        textY = barY - 10;
        font = BaseScene.largeFont;
    }

    public final void release()
    {
        ResourceManager.getInstance().clearCache();
    }

    public final void paint(Graphics g)
    {
        g.setClip(0, 0, BaseScene.screenWidth, BaseScene.screenHeight);
        g.setColor(0);
        g.fillRect(0, 0, BaseScene.screenWidth, BaseScene.screenHeight);
        g.setColor(0xf4b757);
        g.setFont(font);
        // Anchor 1|0x20 is HCENTER|BOTTOM, so the text ends at textY, 10 pixels above the bar.
        g.drawString(loadingText, BaseScene.screenWidth >> 1, textY, 1 | 0x20);
        for(int i = 0; i < progressCount; i++)
            g.drawImage(loadingImage, barX + i * (loadingImage.getWidth() + 2), barY, 4 | 0x10);

    }

    public final void update()
    {
    }

    public final void setProgress(int i)
    {
        progress = i;
        // Integer division maps 0–100 onto 0–20 segments; 57 gives 1140 / 100 = 11.
        progressCount = i * 20 / 100;
    }

    public final int getProgress()
    {
        return progress;
    }

    private String loadingText;
    private Image loadingImage;
    private int progress;
    private int progressCount;
    private int barX;
    private int barY;
    private int textY;
    private Font font;
}
