/*
 * Draws a dialog box made of layered rounded rectangles, holding wrapped text and an optional row
 * of CardView buttons. setText and setTextWithButtons wrap the text, size the box, reset animFrame
 * to 0 and then position the box by the current anchor, so setAnchor must be called before them.
 * paint draws only while animFrame is below 20, and each tick adds one. A new dialog therefore
 * stays hidden, and a set dialog shows for 20 ticks. The shared decoration image is loaded and
 * dropped through the static methods.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import doudizhu.BaseScene;

public class Dialog
{
    private int posX;
    private int posY;
    private int width;
    private int height;
    /**
     * Starts at 20, so nothing is drawn until text is set.
     */
    private int animFrame;
    private String[] lines;
    private CardView[] buttons;
    private static Image dialogImage;
    protected static final Font textFont = BaseScene.baseFont;
    /**
     * Fill colours from the outermost layer to the innermost.
     */
    private static final int[] borderColors = new int[]{0x0A0505, 0xBCB27C, 0xFCFEDC};

    /**
     * The values 0, 1 and 2 choose which corner the (x, y) passed to the setters refers to, and
     * where the decoration image goes. Any other value leaves the position unchanged and draws no
     * image.
     */
    private int anchor;

    public Dialog()
    {
        animFrame = 20;
    }

    public static void loadImage()
    {
        if (dialogImage == null)
        {
            try
            {
                dialogImage = Image.createImage("/resources/image/Dialog.png");
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
    }

    public static void releaseImage()
    {
        dialogImage = null;
    }

    public final void paint(Graphics g)
    {
        if (animFrame < 20)
        {
            int drawX = posX;
            int drawY = posY;
            int drawW = width;
            int drawH = height;
            int align = anchor;

            g.setClip(0, 0, BaseScene.screenWidth, BaseScene.screenHeight);

            // Each layer is inset by i on every side, and the last one is one pixel taller. A
            // 100x40 box gives layers of 100x40, 98x38 and 96x37.
            for (int i = 0; i < borderColors.length; ++i)
            {
                g.setColor(borderColors[i]);
                if (i < borderColors.length - 1)
                {
                    g.fillRoundRect(drawX + i, drawY + i, drawW - (i << 1), drawH - (i << 1), 10, 10);
                }
                else
                {
                    g.fillRoundRect(drawX + i, drawY + i, drawW - (i << 1), drawH - (i << 1) + 1, 10, 10);
                }
            }

            // Anchors 0 and 1 hang the image above the top-left or top-right edge, and anchor 2
            // hangs it below the bottom-right edge.
            if (align == 0)
            {
                ResourceManager.getInstance().drawRotated(g, dialogImage,
                    drawX + 5, drawY + 3, Graphics.BOTTOM | Graphics.LEFT, 4);
            }
            else if (align == 1)
            {
                ResourceManager.getInstance().drawRotated(g, dialogImage,
                    (drawX + drawW) - 5, drawY + 3, Graphics.BOTTOM | Graphics.RIGHT, 0);
            }
            else if (align == 2)
            {
                ResourceManager.getInstance().drawRotated(g, dialogImage,
                    (drawX + drawW) - 5, (drawY + drawH) - 1, Graphics.TOP | Graphics.RIGHT, 6);
            }

            g.setClip(0, 0, BaseScene.screenWidth, BaseScene.screenHeight);
            g.setColor(0x5B3714);
            g.setFont(textFont);

            for (int i = 0; i < lines.length; ++i)
            {
                // Lines sit 4 pixels inside the box, one font height plus one pixel apart.
                g.drawString(lines[i], posX + 4, posY + 4 + i * (textFont.getHeight() + 1), Graphics.TOP | Graphics.LEFT);
            }

            if (buttons != null)
            {
                // The button row starts directly under the last text line, with each button one
                // frame width plus 2 pixels to the right of the previous one.
                int startX = posX + 4;
                int startY = (posY + 4) + lines.length * (textFont.getHeight() + 1);
                for (int i = 0; i < buttons.length; ++i)
                {
                    buttons[i].draw(g, startX + i * (CardView.getFrameWidth() + 2), startY);
                }
            }
        }
    }

    public final void tick()
    {
        if (animFrame < 20)
        {
            animFrame++;
        }
    }

    /**
     * Uses width and height, so it must run after they are computed. Anchor 0 treats (x, y) as the
     * top-left corner, 1 as the top-right and 2 as the bottom-right. For a 108x30 box at (200,
     * 150) with anchor 2, the box starts at (92, 120).
     */
    private void placeAt(int x, int y)
    {
        if (anchor == 0)
        {
            posX = x;
            posY = y;
        }
        else if (anchor == 1)
        {
            posX = x - width;
            posY = y;
        }
        else if (anchor == 2)
        {
            posX = x - width;
            posY = y - height;
        }
    }

    public final void setText(int x, int y, String text, int minWidth)
    {
        buttons = null;
        // Adds 4 pixels of padding on each side of the wrap width.
        width = minWidth + 8;
        lines = TextWrapper.wrap(text, minWidth, textFont);
        // For 3 lines of a 12-pixel font this gives 36 + 8 + 2 = 46.
        height = (textFont.getHeight() * lines.length + 8) + (lines.length - 1) * 1;
        animFrame = 0;
        placeAt(x, y);
    }

    public final void setTextWithButtons(int x, int y, String text, int minWidth, CardView[] btns)
    {
        buttons = btns;
        // The buttons need n frames plus 2-pixel gaps. Three 20-pixel frames need 64, and with
        // minWidth 80 the wider value wins, giving a box width of 88.
        int approxWidth = (btns.length - 1) * 2 + btns.length * CardView.getFrameWidth();
        approxWidth = Math.max(approxWidth, minWidth);
        width = approxWidth + 8;
        lines = TextWrapper.wrap(text, approxWidth, textFont);
        // This counts the one-pixel gap after every line, including the last, then adds one frame
        // height for the button row.
        height = (lines.length * (textFont.getHeight() + 1) + 8) + CardView.getFrameHeight();
        animFrame = 0;
        placeAt(x, y);
    }

    public final void setAnchor(int anchor)
    {
        this.anchor = anchor;
    }
}
