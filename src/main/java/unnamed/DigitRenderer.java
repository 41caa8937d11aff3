package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class DigitRenderer {

    private Image digitImage;
    private int digitWidth;
    private int digitHeight;

    public DigitRenderer(Image image) {
        digitImage = image;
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
        int totalWidth = digitWidth * digitCount;
        int startX;
        
        // 计算X起始位置
        if ((anchor & 4) != 0) {  // LEFT
            startX = x;
        } else if ((anchor & 8) != 0) {  // RIGHT
            startX = x - totalWidth;
        } else {  // HCENTER
            startX = x - totalWidth / 2;
        }
        
        // 计算Y起始位置
        int startY;
        if ((anchor & 0x10) != 0) {  // TOP
            startY = y;
        } else if ((anchor & 0x20) != 0) {  // BOTTOM
            startY = y - digitHeight;
        } else {  // VCENTER
            startY = y - digitHeight / 2;
        }
        
        // 逐位绘制数字（从低位到高位）
        int divisor = 1;
        for (int i = 0; i < digitCount; i++) {
            int digit = number / divisor % 10;
            divisor *= 10;
            
            int drawX = startX + totalWidth - (i + 1) * digitWidth;
            g.setClip(drawX, startY, digitWidth, digitHeight);
            g.drawImage(digitImage, drawX - digit * digitWidth, startY, 0x14);  // 0x14 = LEFT | TOP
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
