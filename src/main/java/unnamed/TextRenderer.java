/*
 * Draws text with a one-pixel outline by drawing it four times in the outline colour, each copy
 * shifted by one pixel.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class TextRenderer
{
    public static void drawOutlined(Graphics g, String text, int x, int y, int anchor, int fillColor, int outlineColor)
    {
        g.setColor(outlineColor);
        g.drawString(text, x - 1, y, anchor);
        g.drawString(text, x + 1, y, anchor);
        g.drawString(text, x, y - 1, anchor);
        g.drawString(text, x, y + 1, anchor);
        // The fill pass comes last so it covers the centre of the four copies; the Graphics keeps
        // fillColor afterwards.
        g.setColor(fillColor);
        g.drawString(text, x, y, anchor);
    }
}
