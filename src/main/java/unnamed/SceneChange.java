package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import doudizhu.BaseScene;
import doudizhu.DouDiZhuMidlet;

// 主菜单；以 3 构造时直接打开排行榜
public final class SceneChange extends BaseScene {

    private final String[] entries = {"闯关模式", "自由模式（一副牌）", "自由模式（两副牌）", "排行榜", "退出"};
    private int selected;
    private boolean showingScores;
    private Font font;

    public SceneChange(int entry) {
        if (entry >= 0) {
            selected = entry;
        }
        showingScores = entry == 3;
    }

    @Override
    public final void onKeyPressed(int keyCode) {
        if (showingScores) {
            if ((keyCode & (KeyCodes.FIRE | KeyCodes.FIRE_ALT | KeyCodes.LEFT_SOFT | KeyCodes.RIGHT_SOFT)) != 0) {
                showingScores = false;
            }
            return;
        }
        if ((keyCode & (KeyCodes.UP | KeyCodes.UP_ALT)) != 0) {
            selected = (selected + entries.length - 1) % entries.length;
        } else if ((keyCode & (KeyCodes.DOWN | KeyCodes.DOWN_ALT)) != 0) {
            selected = (selected + 1) % entries.length;
        } else if ((keyCode & (KeyCodes.FIRE | KeyCodes.FIRE_ALT | KeyCodes.LEFT_SOFT)) != 0) {
            open(selected);
        }
    }

    private void open(int entry) {
        if (entry == 0) {
            changeScene(new ChallengeScreen());
        } else if (entry == 1 || entry == 2) {
            canvas.show(new NameInputForm(canvas, entry == 1));
        } else if (entry == 3) {
            showingScores = true;
        } else {
            DouDiZhuMidlet.exit();
        }
    }

    @Override
    public final void onKeyReleased(int keyCode) {
    }

    @Override
    public final void loadResources() {
        font = largeFont;
    }

    @Override
    public final void release() {
    }

    @Override
    public final void paint(Graphics g) {
        g.setClip(0, 0, screenWidth, screenHeight);
        g.setColor(0x000000);
        g.fillRect(0, 0, screenWidth, screenHeight);
        g.setFont(font);
        int lineHeight = font.getHeight() + 4;
        if (showingScores) {
            g.setColor(0xf4b757);
            g.drawString(entries[3], screenWidth >> 1, 10, Graphics.TOP | Graphics.HCENTER);
            g.setColor(0xffffff);
            GameData data = GameData.getInstance();
            for (int i = 0; i < data.getHighScoreCount() && data.getHighScoreName(i) != null; i++) {
                int y = 20 + (i + 1) * lineHeight;
                g.drawString((i + 1) + ". " + data.getHighScoreName(i), 20, y, Graphics.TOP | Graphics.LEFT);
                g.drawString(String.valueOf(data.getHighScore(i)), screenWidth - 20, y, Graphics.TOP | Graphics.RIGHT);
            }
            g.drawString("返回", screenWidth, screenHeight, Graphics.BOTTOM | Graphics.RIGHT);
            return;
        }
        int top = screenHeight - entries.length * lineHeight >> 1;
        for (int i = 0; i < entries.length; i++) {
            g.setColor(i == selected ? 0xf4b757 : 0xffffff);
            g.drawString(entries[i], screenWidth >> 1, top + i * lineHeight, Graphics.TOP | Graphics.HCENTER);
        }
        g.setColor(0xffffff);
        g.drawString("确定", 0, screenHeight, Graphics.BOTTOM | Graphics.LEFT);
    }

    @Override
    public final void update() {
    }
}
