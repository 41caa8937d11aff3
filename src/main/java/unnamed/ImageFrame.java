/*
 * Draws a framed box: a solid fill over the inner rectangle, tiled edge images on all four sides,
 * and corner images outside it. setWidth and setHeight must run before paint, because they store
 * the inner size and work out how many edge tiles cover it. paint sets a clip for each part, so
 * the last partial tile is cut at the inner size. A single side image and one image per corner
 * pair serve both sides, with one of each pair drawn mirrored. After clearImages, every method
 * except getWidth and getHeight throws NullPointerException.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class ImageFrame {

    /**
     * cornerTop and cornerBottom are drawn as they are at the right-hand corners and mirrored at
     * the left-hand ones.
     */
    private Image cornerTop;
    private Image cornerBottom;
    private Image edgeTop;
    private Image edgeBottom;
    private Image edgeSide;
    private int fillColor;
    /**
     * The tile counts stay zero until setWidth or setHeight runs, so paint would draw no edge
     * tiles.
     */
    private int topTileCount;
    private int bottomTileCount;
    private int sideTileCount;
    private int innerWidth;
    private int innerHeight;

    public ImageFrame(Image cornerTop, Image cornerBottom, Image edgeTop, Image edgeBottom, Image edgeSide, int fillColor) {
        this.cornerTop = cornerTop;
        this.cornerBottom = cornerBottom;
        this.edgeTop = edgeTop;
        this.edgeBottom = edgeBottom;
        this.edgeSide = edgeSide;
        this.fillColor = fillColor;
    }

    public final void clearImages() {
        cornerTop = null;
        cornerBottom = null;
        edgeTop = null;
        edgeBottom = null;
        edgeSide = null;
    }

    public final void setWidth(int width) {
        innerWidth = width;
        // Ceiling division: a width of 50 with 16-pixel tiles gives 50/16 = 3 plus 1 for the
        // remainder, so 4 tiles covering 64 pixels, clipped back to 50 in paint.
        topTileCount = width % edgeTop.getWidth() == 0 ? width / edgeTop.getWidth() : width / edgeTop.getWidth() + 1;
        bottomTileCount = width % edgeBottom.getWidth() == 0 ? width / edgeBottom.getWidth() : width / edgeBottom.getWidth() + 1;
    }

    public final void setHeight(int height) {
        innerHeight = height;
        // The same rounding up gives the tile count for the left and right columns.
        sideTileCount = height % edgeSide.getHeight() == 0 ? height / edgeSide.getHeight() : height / edgeSide.getHeight() + 1;
    }

    public final int getCornerHeight() {
        return java.lang.Math.max(cornerTop.getHeight(), cornerBottom.getHeight());
    }

    public final int getTotalHeight() {
        // Adds the inner height to the taller of each top and bottom image pair; inner 100, top
        // 12/8, bottom 10/14 gives 100 + 12 + 14 = 126.
        return innerHeight + java.lang.Math.max(cornerTop.getHeight(), edgeTop.getHeight()) + java.lang.Math.max(cornerBottom.getHeight(), edgeBottom.getHeight());
    }

    public final int getWidth() {
        return innerWidth;
    }

    public final int getHeight() {
        return innerHeight;
    }

    /**
     * x and y are the top-left of the fill area, and the border is drawn outside it, so the caller
     * must leave room around it. The clip is left set to the bottom-right corner on return.
     */
    public final void paint(Graphics g, int x, int y) {
        // 绘制填充区域
        g.setClip(x, y, innerWidth, innerHeight);
        g.setColor(fillColor);
        g.fillRect(x, y, innerWidth, innerHeight);
        
        // 绘制上边缘
        g.setClip(x, y - edgeTop.getHeight(), innerWidth, edgeTop.getHeight());
        for (int i = 0; i < topTileCount; i++) {
            // The BOTTOM anchor at y places each tile's lower edge on the fill's top line, just
            // above the fill.
            g.drawImage(edgeTop, x + i * edgeTop.getWidth(), y, Graphics.BOTTOM | Graphics.LEFT);
        }
        
        // 绘制下边缘
        g.setClip(x, y + innerHeight, innerWidth, edgeBottom.getHeight());
        for (int i = 0; i < bottomTileCount; i++) {
            g.drawImage(edgeBottom, x + i * edgeBottom.getWidth(), y + innerHeight, Graphics.TOP | Graphics.LEFT);
        }
        
        // 绘制左侧边缘
        g.setClip(x - edgeSide.getWidth(), y, edgeSide.getWidth(), innerHeight);
        for (int i = 0; i < sideTileCount; i++) {
            // The RIGHT anchor at x places the unmirrored tiles just left of the fill.
            g.drawImage(edgeSide, x, y + i * edgeSide.getHeight(), Graphics.RIGHT | Graphics.TOP);
        }
        
        // 绘制右侧边缘
        g.setClip(x + innerWidth, y, edgeSide.getWidth(), innerHeight);
        for (int i = 0; i < sideTileCount; i++) {
            // The right column uses the mirrored side image, so both sides face the fill.
            g.drawRegion(edgeSide, 0, 0, edgeSide.getWidth(), edgeSide.getHeight(), Sprite.TRANS_MIRROR, x + innerWidth, y + i * edgeSide.getHeight(), Graphics.TOP | Graphics.LEFT);
        }
        
        // 绘制四个角
        // 左上
        g.setClip(x - cornerTop.getWidth(), y - cornerTop.getHeight(), cornerTop.getWidth(), cornerTop.getHeight());
        // The top-left corner is the mirror of cornerTop, which is drawn unmirrored at top-right.
        g.drawRegion(cornerTop, 0, 0, cornerTop.getWidth(), cornerTop.getHeight(), Sprite.TRANS_MIRROR, x - cornerTop.getWidth(), y - cornerTop.getHeight(), Graphics.TOP | Graphics.LEFT);
        
        // 右上
        g.setClip(x + innerWidth, y - cornerTop.getHeight(), cornerTop.getWidth(), cornerTop.getHeight());
        g.drawImage(cornerTop, x + innerWidth, y - cornerTop.getHeight(), Graphics.TOP | Graphics.LEFT);
        
        // 左下
        g.setClip(x - cornerBottom.getWidth(), y + innerHeight, cornerBottom.getWidth(), cornerBottom.getHeight());
        g.drawRegion(cornerBottom, 0, 0, cornerBottom.getWidth(), cornerBottom.getHeight(), Sprite.TRANS_MIRROR, x - cornerBottom.getWidth(), y + innerHeight, Graphics.TOP | Graphics.LEFT);
        
        // 右下
        g.setClip(x + innerWidth, y + innerHeight, cornerBottom.getWidth(), cornerBottom.getHeight());
        g.drawImage(cornerBottom, x + innerWidth, y + innerHeight, Graphics.TOP | Graphics.LEFT);
    }
}
