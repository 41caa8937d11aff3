/*
 * Loads composite animation frames from a bit-packed stream and draws them. A frame is a list of
 * element indices, and each element is either a sprite, whose spriteIndex selects a slot giving a
 * ResourceManager source id and frame number, or a rectangle, whose spriteIndex selects a size,
 * colour and fill flag. Each element has its own offset and transform. Bounding boxes come from
 * element offsets and sizes, and frameX/frameY move each element inside that box when the whole
 * frame is drawn transformed. The frame transform is merged with the element's own through
 * ResourceManager.rotateIndex. requestParts lets the bank prepare a frame's sprites for a
 * transform.
 */
package unnamed;

import java.io.InputStream;

import javax.microedition.lcdui.Graphics;

public final class SpriteFrame {
    /**
     * parts[f] lists the element indices drawn, in order, for frame f.
     */
    private short[][] parts;
    private boolean[] isSprite;
    /**
     * For sprite elements an index into sourceIds and frameIndex, for rectangles an index into
     * widths, heights, rectColors and isFilled.
     */
    private short[] spriteIndex;
    private short[] xOffset;
    private short[] yOffset;
    private byte[] transforms;
    private short[] widths;
    private short[] heights;
    private int[] rectColors;
    private boolean[] isFilled;
    private short[] sourceIds;
    private byte[] frameIndex;
    /**
     * Bank that resolves sourceIds to loaded sprites for sizing and drawing.
     */
    private ResourceManager spriteBank;

    /**
     * Sections are read in fixed order: frames with their element lists, then elements, rectangles
     * and sprite slots. Each section count is an int and each per-frame list length a byte.
     */
    static SpriteFrame load(ResourceManager bank, InputStream stream) {
        SpriteFrame frame;
        (frame = new SpriteFrame()).spriteBank = bank;
        BitReader reader;
        int count = (reader = new BitReader(stream)).readInt();
        frame.parts = new short[count][];
        for (int i = 0; i < count; i++) {
            byte partCount = reader.readByte();
            frame.parts[i] = new short[partCount];
            for (int p = 0; p < partCount; p++) {
                frame.parts[i][p] = reader.readSigned12();
            }
        }
        int elementCount;
        // A section whose count is 0 or less leaves its arrays null, so frames can reference only
        // element kinds that were loaded.
        if ((elementCount = reader.readInt()) > 0) {
            frame.isSprite = new boolean[elementCount];
            frame.spriteIndex = new short[elementCount];
            frame.xOffset = new short[elementCount];
            frame.yOffset = new short[elementCount];
            frame.transforms = new byte[elementCount];
            for (int i = 0; i < elementCount; i++) {
                frame.isSprite[i] = reader.readBoolean();
                frame.spriteIndex[i] = reader.readSigned12();
                frame.xOffset[i] = reader.readSigned12();
                frame.yOffset[i] = reader.readSigned12();
                frame.transforms[i] = reader.readByte();
            }
        }
        int rectCount;
        if ((rectCount = reader.readInt()) > 0) {
            frame.widths = new short[rectCount];
            frame.heights = new short[rectCount];
            frame.rectColors = new int[rectCount];
            frame.isFilled = new boolean[rectCount];
            for (int i = 0; i < rectCount; i++) {
                frame.widths[i] = reader.readSigned12();
                frame.heights[i] = reader.readSigned12();
                frame.rectColors[i] = reader.readInt();
                frame.isFilled[i] = reader.readBoolean();
            }
        }
        int frameCount;
        if ((frameCount = reader.readInt()) > 0) {
            frame.sourceIds = new short[frameCount];
            frame.frameIndex = new byte[frameCount];
            for (int i = 0; i < frameCount; i++) {
                frame.sourceIds[i] = reader.readSigned12();
                frame.frameIndex[i] = reader.readByte();
            }
        }
        reader.close();
        return frame;
    }

    private SpriteFrame() {
    }

    /**
     * Only sprite elements are requested; rectangles need nothing from the bank.
     */
    final void requestParts(int i, ByteTransform transform) {
        for (int k = 0; k < this.parts[i].length; k++) {
            short index = this.parts[i][k];
            if (this.isSprite[index]) {
                this.spriteBank.requestSprite(this.sourceIds[this.spriteIndex[index]], transform);
            }
        }
    }

    /**
     * Untransformed width of element i: the sprite's regionWidth at its frame number, or the
     * rectangle's stored width.
     */
    private int widthOf(int i, int nothing) {
        if (this.isSprite[i]) {
            return this.spriteBank.getSprite(this.sourceIds[this.spriteIndex[i]]).regionWidth[frameIndex[this.spriteIndex[i]]];
        }
        return this.widths[this.spriteIndex[i]];
    }

    private int heightOf(int i, int nothing) {
        if (this.isSprite[i]) {
            return this.spriteBank.getSprite(this.sourceIds[this.spriteIndex[i]]).regionHeight[frameIndex[this.spriteIndex[i]]];
        }
        return this.heights[this.spriteIndex[i]];
    }

    /**
     * Smallest x offset among the elements of frame i; an empty frame gives 0.
     */
    final int computeMinX(int i, int nothing) {
        short min = 0;
        for (int k = 0; k < this.parts[i].length; k++) {
            short part = this.parts[i][k];
            if (k == 0 || min > this.xOffset[part]) {
                min = this.xOffset[part];
            }
        }
        return min;
    }

    final int computeMinY(int i, int nothing) {
        short min = 0;
        for (int k = 0; k < this.parts[i].length; k++) {
            short part = this.parts[i][k];
            if (k == 0 || min > this.yOffset[part]) {
                min = this.yOffset[part];
            }
        }
        return min;
    }

    /**
     * Width of the box spanning all elements, max(x + width) - min(x). Elements at x -4 width 10
     * and x 3 width 5 give max 8 and min -4, so width 12.
     */
    final int computeWidth(int i, int nothing) {
        short min = 0;
        int max = 0;
        for (int k = 0; k < this.parts[i].length; k++) {
            short part = this.parts[i][k];
            int w = this.widthOf(part, 0);
            if (k == 0 || min > this.xOffset[part]) {
                min = this.xOffset[part];
            }
            if (k == 0 || max < this.xOffset[part] + w) {
                max = this.xOffset[part] + w;
            }
        }
        return max - min;
    }

    /**
     * Same as computeWidth on the y axis using heightOf.
     */
    final int computeHeight(int i, int nothing) {
        short min = 0;
        int max = 0;
        for (int k = 0; k < this.parts[i].length; k++) {
            short part = this.parts[i][k];
            int h = this.heightOf(part, 0);
            if (k == 0 || min > this.yOffset[part]) {
                min = this.yOffset[part];
            }
            if (k == 0 || max < this.yOffset[part] + h) {
                max = this.yOffset[part] + h;
            }
        }
        return max - min;
    }

    // x position of a part once the whole frame is drawn with the given transform
    private int frameX(int transform, int frameNo, int i) {
        // Mirroring cases place the element at the box's far side: minX + (width - (x - minX) -
        // elementWidth). With the box above, the element at x 3 width 5 moves to -4 + (12 - 7 - 5)
        // = -4. Cases 3 and 7 use its distance from the top instead, and cases 1 and 5 its
        // mirrored distance from the bottom.
        switch (transform) {
            case 4: {
                return this.computeMinX(frameNo, 0)
                        + (this.computeWidth(frameNo, 0)
                        - (this.xOffset[i] - this.computeMinX(frameNo, 0)) - this.widthOf(i, 0));
            }
            case 5: {
                return this.computeMinX(frameNo, 0)
                        + (this.computeHeight(frameNo, 0)
                        - (this.yOffset[i] - this.computeMinY(frameNo, 0)) - this.heightOf(i, 0));
            }
            case 7: {
                return this.computeMinX(frameNo, 0)
                        + (this.yOffset[i] - this.computeMinY(frameNo, 0));
            }
            case 1: {
                return this.computeMinX(frameNo, 0)
                        + (this.computeHeight(frameNo, 0)
                        - (this.yOffset[i] - this.computeMinY(frameNo, 0)) - this.heightOf(i, 0));
            }
            case 2: {
                return this.computeMinX(frameNo, 0)
                        + (this.computeWidth(frameNo, 0)
                        - (this.xOffset[i] - this.computeMinX(frameNo, 0)) - this.widthOf(i, 0));
            }
            case 3: {
                return this.computeMinX(frameNo, 0)
                        + (this.yOffset[i] - this.computeMinY(frameNo, 0));
            }
            case 6: {
                return this.xOffset[i];
            }
            // Transform 0, 6 and any unlisted value keep the stored offset.
            default: {
                return this.xOffset[i];
            }
        }
    }

    // y position of a part once the whole frame is drawn with the given transform
    private int frameY(int transform, int frameNo, int i) {
        // Vertical counterpart: cases 1 and 7 use the element's distance from the box's left, 3
        // and 5 its mirrored distance from the right, 2 and 6 its mirrored y; others keep yOffset.
        switch (transform) {
            case 5: {
                return this.computeMinY(frameNo, 0)
                        + (this.computeWidth(frameNo, 0)
                        - (this.xOffset[i] - this.computeMinX(frameNo, 0)) - this.widthOf(i, 0));
            }
            case 1:
            case 7: {
                return this.computeMinY(frameNo, 0)
                        + (this.xOffset[i] - this.computeMinX(frameNo, 0));
            }
            case 2: {
                return this.computeMinY(frameNo, 0)
                        + (this.computeHeight(frameNo, 0)
                        - (this.yOffset[i] - this.computeMinY(frameNo, 0)) - this.heightOf(i, 0));
            }
            case 3: {
                return this.computeMinY(frameNo, 0)
                        + (this.computeWidth(frameNo, 0)
                        - (this.xOffset[i] - this.computeMinX(frameNo, 0)) - this.widthOf(i, 0));
            }
            case 6: {
                return this.computeMinY(frameNo, 0)
                        + (this.computeHeight(frameNo, 0)
                        - (this.yOffset[i] - this.computeMinY(frameNo, 0)) - this.heightOf(i, 0));
            }
            default: {
                return this.yOffset[i];
            }
        }
    }

    final void paintFrame(Graphics g, int frameNo, int x, int y, int transform) {
        for (int i = 0; i < this.parts[frameNo].length; i++) {
            short part = this.parts[frameNo][i];
            int px = x + this.frameX(transform, frameNo, part);
            int py = y + this.frameY(transform, frameNo, part);
            boolean sprite =  this.isSprite[part];
            short slot = this.spriteIndex[part];
            // The frame's transform and the element's stored transform merge into one index used
            // for both sprites and rectangles.
            int rotateIndex = ResourceManager.rotateIndex(transform, this.transforms[part]);
            if (sprite) {
                spriteBank.getSprite(sourceIds[slot]).draw(g, frameIndex[slot], px, py, rotateIndex);
            } else if (rotateIndex == 1 || rotateIndex == 3 || rotateIndex == 5 || rotateIndex == 7) {
                drawRectPart(g, slot, px, py, rotateIndex, px, py, heights[slot], widths[slot]);
            } else {
                drawRectPart(g, slot, px, py, rotateIndex, px, py, widths[slot], heights[slot]);
            }
        }
    }

    final void paintFrameClipped(Graphics g, int frameNo, int x, int y,
            int transform, int clipX, int clipY, int clipW, int clipH) {
        for (int i = 0; i < this.parts[frameNo].length; i++) {
            short part = this.parts[frameNo][i];
            int px = x + this.frameX(transform, frameNo, part);
            int py = y + this.frameY(transform, frameNo, part);
            boolean sprite = this.isSprite[part] ;
            short slot = this.spriteIndex[part];
            int rotateIndex = ResourceManager.rotateIndex(transform, this.transforms[part]);
            if (sprite) {
                spriteBank.getSprite(sourceIds[slot]).drawClipped(g, frameIndex[slot], px, py, rotateIndex, clipX, clipY, clipW, clipH);
            } else {
                // Every element here is clipped to the caller's rectangle rather than to its own
                // box.
                this.drawRectPart(g, slot, px, py, rotateIndex, clipX, clipY, clipW, clipH);
            }
        }
    }

    private void drawRectPart(Graphics g, int slot, int px, int py,
            int transform, int clipX, int clipY, int clipW, int clipH) {
        int index = slot;
        short w = this.widths[index];
        short h = this.heights[index];
        int color = this.rectColors[index];
        boolean filled = this.isFilled[index];
        // Odd transforms 1, 3, 5 and 7 swap width and height.
        switch (transform) {
            case 1:
            case 3:
            case 5:
            case 7: {
                w = this.heights[index];
                h = this.widths[index];
                break;
            }
        }
        int x = px;
        int y = py;
        // The clip starts one pixel larger than the rectangle on each side and is then cut to the
        // clip rectangle; px 10 with clipX 12 gives cx 12 and cw reduced by 2 to the rectangle
        // width.
        int cx = x - 1;
        int cy = y - 1;
        int cw = w + 2;
        int ch = h + 2;
        if (px < clipX) {
            cx = clipX;
            cw -= clipX - px;
        }
        if (py < clipY) {
            cy = clipY;
            ch -= clipY - py;
        }
        if (cx + cw > clipX + clipW) {
            cw = clipX + clipW - cx;
        }
        if (cy + ch > clipY + clipH) {
            ch = clipY + clipH - cy;
        }
        // setClip replaces the Graphics clip and leaves it set after return, so later drawing on g
        // stays limited to this box until the clip is reset.
        g.setClip(cx, cy, cw, ch);
        g.setColor(color);
        if (filled) {
            g.fillRect(x, y, w, h);
        } else {
            g.drawRect(x, y, w, h);
        }
    }
}
