/*
 * Draws a horizontal bar of adjustable length from a left cap, a repeated middle tile and a right
 * cap. A missing cap is drawn as a mirror image of the other, so at least one cap must be set.
 * setLength must be called before paint, since it sets the middle width and tile count that paint
 * uses.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class SegmentedBar {

    private Image leftCap = null;  // 左端图片
    private Image middleTile;        // 中间填充图片
    private Image rightCap;          // 右端图片
    private int totalWidth;
    private int barHeight;
    private int middleWidth;
    private int tileCount;

    public SegmentedBar(Image left,Image middle, Image right) {
        leftCap = left;
        middleTile = middle;
        rightCap = right;
        // The bar height comes from the middle tile alone; the caps are clipped to their own
        // sizes.
        barHeight = middleTile.getHeight();
    }

    public final void paint(Graphics g, int x, int y) {
        // 绘制左端
        if (leftCap != null) {
            g.setClip(x, y, leftCap.getWidth(), leftCap.getHeight());
            g.drawImage(leftCap, x, y, Graphics.LEFT | Graphics.TOP);
        } else if (rightCap != null) {
            // 如果没有左端图片，使用右端图片翻转绘制
            g.setClip(x, y, rightCap.getWidth(), rightCap.getHeight());
            g.drawRegion(rightCap, 0, 0, rightCap.getWidth(), rightCap.getHeight(), 
                        Sprite.TRANS_MIRROR, x, y, Graphics.LEFT | Graphics.TOP);
        }
        
        // 计算中间区域起始X坐标
        int middleStartX = leftCap != null ? 
            x + leftCap.getWidth() : 
            x + rightCap.getWidth();
        
        // 绘制中间填充区域
        g.setClip(middleStartX, y, middleWidth, middleTile.getHeight());
        for (int i = 0; i < tileCount; i++) {
            g.drawImage(middleTile, middleStartX + i * middleTile.getWidth(), y, 
                       Graphics.LEFT | Graphics.TOP);
        }
        
        // 绘制右端
        if (rightCap != null) {
            g.setClip(middleStartX + middleWidth, y, 
                     rightCap.getWidth(), rightCap.getHeight());
            g.drawImage(rightCap, middleStartX + middleWidth, y, 
                       Graphics.LEFT | Graphics.TOP);
        } else if (leftCap != null) {
            // 如果没有右端图片，使用左端图片翻转绘制
            g.setClip(middleStartX + middleWidth, y, 
                     leftCap.getWidth(), leftCap.getHeight());
            g.drawRegion(leftCap, 0, 0, leftCap.getWidth(), leftCap.getHeight(), 
                        Sprite.TRANS_MIRROR, middleStartX + middleWidth, y, 
                        Graphics.LEFT | Graphics.TOP);
        }
    }

    public final void setLength(int length) {
        if (length >= 0) {
            middleWidth = length;
            // The tile count is rounded up. For example, a 25-pixel length with 10-pixel tiles
            // gives 3 tiles, and the third is cut to 5 pixels by paint's clip.
            tileCount = middleWidth / middleTile.getWidth();
            if (middleWidth % middleTile.getWidth() != 0) {
                tileCount++;
            }
        } else {
            // A negative length is treated as zero, leaving just the two caps.
            middleWidth = 0;
            tileCount = 0;
        }
        
        // 计算总宽度
        totalWidth = middleWidth;
        if (leftCap != null) {
            totalWidth += leftCap.getWidth();
        } else {
            totalWidth += rightCap.getWidth();
        }
        
        if (rightCap != null) {
            totalWidth += rightCap.getWidth();
        } else {
            totalWidth += leftCap.getWidth();
        }
    }

    public final int getWidth() {
        return totalWidth;
    }

    public final int getHeight() {
        return barHeight;
    }
}
