/*
 * Draws non-negative integers from a single strip image holding ten equal-width digit glyphs,
 * where glyph d starts at d times the glyph width. Each digit is drawn by clipping to one glyph
 * cell and shifting the whole strip left so that only the wanted glyph shows through.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class DigitRenderer {

    private Image digitImage;
    private int digitWidth;
    private int digitHeight;

    public DigitRenderer(Image image) {
        digitImage = image;
        // The glyph width comes from dividing the strip by ten; for example, a 120-pixel strip
        // gives 12-pixel digits.
        digitWidth = digitImage.getWidth() / 10;
        digitHeight = digitImage.getHeight();
    }

    public final int getDigitWidth() {
        return digitWidth;
    }

    public final int getDigitHeight() {
        return digitHeight;
    }

    public final void releaseImage() {
        digitImage = null;
    }

    public final void drawDigits(Graphics g, int x, int y, int number, int digitCount, int anchor) {
        // The block width depends only on digitCount, so a short number is left-padded with zero
        // glyphs. For example, 7 with 3 digits draws 007, while digits above digitCount are
        // dropped.
        int totalWidth = digitWidth * digitCount;
        int startX;
        
        // 计算X起始位置
        if ((anchor & Graphics.LEFT) != 0) {
            startX = x;
        } else if ((anchor & Graphics.RIGHT) != 0) {
            startX = x - totalWidth;
        } else {  // HCENTER
            startX = x - totalWidth / 2;
        }
        
        // 计算Y起始位置
        int startY;
        if ((anchor & Graphics.TOP) != 0) {
            startY = y;
        } else if ((anchor & Graphics.BOTTOM) != 0) {
            startY = y - digitHeight;
        } else {  // VCENTER
            startY = y - digitHeight / 2;
        }
        
        // 逐位绘制数字（从低位到高位）
        int divisor = 1;
        for (int i = 0; i < digitCount; i++) {
            int digit = number / divisor % 10;
            divisor *= 10;
            
            // Digits are placed from the right end moving left, because the loop extracts the
            // lowest digit first.
            int drawX = startX + totalWidth - (i + 1) * digitWidth;
            g.setClip(drawX, startY, digitWidth, digitHeight);
            g.drawImage(digitImage, drawX - digit * digitWidth, startY, Graphics.LEFT | Graphics.TOP);
        }
    }

    public final void drawNumber(Graphics g, int x, int y, int number, int anchor) {
        int digitCount = 1;
        int limit = 10;
        
        // 计算数字的位数
        while (number >= limit) {
            limit *= 10;
            digitCount++;
        }
        
        drawDigits(g, x, y, number, digitCount, anchor);
    }
}
