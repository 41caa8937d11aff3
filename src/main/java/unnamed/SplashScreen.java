/*
 * Shows a sequence of full-screen logo images, each centred on a solid background colour taken
 * from the matching entry of frameColors, then switches to SoundMenu. Key presses are ignored, so
 * the sequence cannot be skipped.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import doudizhu.BaseScene;

public final class SplashScreen extends BaseScene {

    private Image[] splashFrames;
    /**
     * The number of frames loaded is set by this array's length, with one image per colour.
     */
    private int[] frameColors = new int[]{0xffffff, 0x000000};
    private int frameIndex;
    private int frameDuration = 40;
    private int tickCount;

    @Override
    public final void onKeyPressed(int keyCode) {
    }

    @Override
    public final void onKeyReleased(int keyCode) {
    }

    @Override
    public final void loadResources() throws IOException {
        splashFrames = new Image[frameColors.length];
        
        String path = "/resources/image/logo/big/";
        String name = "downjoy/logo";
        String ext = ".png";
        
        for (int i = 0; i < splashFrames.length; i++) {
            // The file names are numbered from 0, one per frame index.
            splashFrames[i] = Image.createImage(path + name + i + ext);
        }
        
        frameIndex = 0;
        tickCount = 0;
    }

    @Override
    public final void release() {
        splashFrames = null;
    }

    @Override
    public final void paint(Graphics g) {
        g.setClip(0, 0, screenWidth, screenHeight);
        g.setColor(frameColors[frameIndex]);
        g.fillRect(0, 0, screenWidth, screenHeight);
        g.drawImage(splashFrames[frameIndex], screenWidth >> 1, screenHeight >> 1, Graphics.HCENTER | Graphics.VCENTER);
    }

    @Override
    public final void update() {
        // Each frame stays for frameDuration + 1 updates: 40 calls raise the tick count to 40, and
        // the 41st call advances the frame.
        if (tickCount < frameDuration) {
            tickCount++;
            return;
        }
        
        if (frameIndex < splashFrames.length - 1) {
            frameIndex++;
            tickCount = 0;
            return;
        }
        
        // The scene changes only after the last frame has had its full duration.
        changeScene(new SoundMenu());
    }
}
