/*
 * Scene for switching music on or off. The left soft key enables music and the right soft key
 * disables it. Both then leave through SceneChange(-1). It paints a black screen with a white
 * centred label, and places the on and off labels in the bottom corners beside their soft keys.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import doudizhu.BaseScene;

public final class SoundMenu extends BaseScene {

    private String musicLabel = "音乐";
    private String onLabel = "开";
    private String offLabel = "关";
    private Font labelFont;

    @Override
    public final void onKeyPressed(int keyCode) {
        // Keys are tested as bit flags; if both soft-key bits are set, the left branch runs and
        // returns, so enabling wins.
        if ((keyCode & KeyCodes.LEFT_SOFT) != 0) {
            MusicPlayer.enable();
            changeScene(new SceneChange(-1));
            return;
        }
        
        if ((keyCode & KeyCodes.RIGHT_SOFT) != 0) {
            MusicPlayer.disable();
            changeScene(new SceneChange(-1));
        }
    }

    @Override
    public final void onKeyReleased(int keyCode) {
    }

    @Override
    public final void loadResources() {
        // loadResources must run before paint, because paint sets labelFont.
        labelFont = largeBoldFont;
    }

    @Override
    public final void release() {
    }

    @Override
    public final void paint(Graphics g) {
        g.setClip(0, 0, screenWidth, screenHeight);
        g.setColor(0x000000);
        g.fillRect(0, 0, screenWidth, screenHeight);
        
        g.setColor(0xffffff);
        g.setFont(labelFont);
        
        // The minus binds tighter than the shift, so 320 and a 20-pixel font give (320 - 20) >> 1
        // = 150. That centres the top-anchored text vertically.
        g.drawString(musicLabel, screenWidth >> 1, screenHeight - largeBoldFont.getHeight() >> 1, Graphics.TOP | Graphics.HCENTER);
        g.drawString(onLabel, 0, screenHeight, Graphics.BOTTOM | Graphics.LEFT);
        g.drawString(offLabel, screenWidth, screenHeight, Graphics.BOTTOM | Graphics.RIGHT);
    }

    @Override
    public final void update() {
    }
}
