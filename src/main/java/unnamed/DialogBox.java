/*
 * A popup box that animates a framed panel open and closed and, once fully open, draws wrapped
 * message text, a list of text options or a list of sprite items, with a pair of looping arrows
 * beside the selected entry. Each setter measures its content, stores the resulting size as the
 * panel's target, clears the other content arrays and resets the selection to 0. show and hide
 * start and stop the panel's motion. update advances the motion and the arrows, and paint reads
 * the same state to draw. The fonts, frame images and arrows are static and used by every setter,
 * so loadImages must have run before any box is built.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import doudizhu.BaseScene;

/**
 * Shared images and fonts are released and reloaded only through the static methods, so every
 * instance sees the same resources.
 */
public final class DialogBox {

    /**
     * Draws the frame and owns the current and target size; getWidth and getHeight report its
     * current size, not boxWidth and boxHeight.
     */
    private MoveAnimator panel;
    private int boxWidth;
    private int boxHeight;
    private String[] messageLines;  // 消息文本行数组
    private String[] options;  // 选项文本
    private CardSprite[] items;  // 选项精灵
    /**
     * Pixel widths of the options or items, in list order; paint uses them to place the arrows
     * around the selected entry.
     */
    private int[] itemWidths;  // 每个选项的宽度
    /**
     * Reset to 0 by every setter; the selection methods keep it between 0 and the last option or
     * item.
     */
    private int selectedIndex;  // 当前选中项
    
    private static Font textFont;
    private static Font optionFont;
    private static Animation leftArrow;  // 左箭头
    private static Animation rightArrow;  // 右箭头
    private static Image topImage;
    private static Image bottomImage;
    private static Image leftImage;
    private static Image topCornerImage;
    private static Image bottomCornerImage;

    public DialogBox() {
        // The frame images are read from the static fields at this point, so loadImages must
        // already have run.
        panel = new MoveAnimator(new ImageFrame(topCornerImage, bottomCornerImage, topImage, bottomImage, leftImage, 0x4a2400));
    }

    public DialogBox(String message, int maxWidth) {
        this();
        setMessage(message, maxWidth);
    }

    public final void setMessage(String message, int maxWidth) {
        int textWidth = textFont.stringWidth(message);
        // The width is the text width, capped at maxWidth; text longer than the cap is wrapped to
        // maxWidth below.
        boxWidth = textWidth < maxWidth ? textWidth : maxWidth;
        
        // 使用TextWrapper将长文本分割成行
        messageLines = TextWrapper.wrap(message, maxWidth, textFont);
        
        // 增加内边距
        boxWidth += 12;
        // The shift binds looser than the minus, so the gap is (lines - 1) * 2. With 2 lines and a
        // 20-pixel font: 6 + 40 + 2 + 6 = 54.
        boxHeight = 6 + messageLines.length * textFont.getHeight() + (messageLines.length - 1 << 1) + 6;
        
        panel.setTargetWidth(boxWidth);
        panel.setTargetHeight(boxHeight);
        // Clearing items and options leaves paint with only the text to draw.
        items = null;
        options = null;
        selectedIndex = 0;
    }

    public DialogBox(String message, String[] options, int maxWidth) {
        this();
        setMessageWithOptions(message, options, maxWidth);
    }

    public final void setMessageWithOptions(String message, String[] options, int maxWidth) {
        this.options = options;
        
        // 计算最大选项宽度
        int maxOptionWidth = 0;
        itemWidths = new int[options.length];
        for (int i = 0; i < itemWidths.length; i++) {
            itemWidths[i] = optionFont.stringWidth(options[i]);
            if (maxOptionWidth < itemWidths[i]) {
                maxOptionWidth = itemWidths[i];
            }
        }
        
        // 计算消息框宽度（考虑选项和箭头）
        int requiredWidth = maxOptionWidth + 4 + leftArrow.getWidth((byte) 0) + rightArrow.getWidth((byte) 0);
        // maxWidth grows to fit the widest option plus both arrows and 4 pixels. For example, a
        // 50-pixel option with 8-pixel arrows needs 70, so a maxWidth of 60 becomes 70 and the box
        // becomes 82 wide.
        maxWidth = Math.max(requiredWidth, maxWidth);
        boxWidth = maxWidth + 12;
        
        // 计算消息文本行
        messageLines = TextWrapper.wrap(message, maxWidth, textFont);
        
        // 计算整体高度
        boxHeight = 6 + messageLines.length * textFont.getHeight() + (messageLines.length - 1 << 1) + 3 + 
                    optionFont.getHeight() * options.length + 2 * (options.length - 1) + 6;
        
        panel.setTargetWidth(boxWidth);
        // The height adds a 3-pixel gap between the text and the options, which matches the 3 that
        // paint skips after the last text line.
        panel.setTargetHeight(boxHeight);
        items = null;
        selectedIndex = 0;
    }

    public final void setOptions(String[] options) {
        this.options = options;
        boxWidth = 0;
        itemWidths = new int[options.length];
        for (int i = 0; i < options.length; i++) {
            itemWidths[i] = optionFont.stringWidth(options[i]);
            if (boxWidth < itemWidths[i]) {
                boxWidth = itemWidths[i];
            }
        }
        // The 12 pixels are the 6-pixel padding on each side; the 4 pixels leave 2 pixels between
        // each arrow and the widest option.
        boxWidth += leftArrow.getWidth((byte) 0) + rightArrow.getWidth((byte) 0) + 4 + 12;
        boxHeight = 6 + optionFont.getHeight() * options.length + 2 * (options.length - 1) + 6;
        panel.setTargetWidth(boxWidth);
        panel.setTargetHeight(boxHeight);
        // Text is cleared so the options draw from the top padding.
        messageLines = null;
        items = null;
        selectedIndex = 0;
    }

    public DialogBox(CardSprite[] items) {
        this();
        setItems(items);
    }

    private void setItems(CardSprite[] items) {
        messageLines = null;
        options = null;
        this.items = items;
        selectedIndex = 0;
        boxWidth = 0;
        itemWidths = new int[items.length];
        for (int i = 0; i < items.length; i++) {
            itemWidths[i] = items[i].getWidth();
            if (boxWidth < itemWidths[i]) {
                boxWidth = itemWidths[i];
            }
        }
        boxWidth += leftArrow.getWidth((byte) 0) + rightArrow.getWidth((byte) 0) + 4 + 12;
        // The height is the two 6-pixel paddings plus 2 pixels between items; the loop below adds
        // each item's own height.
        boxHeight = 6 + 2 * (items.length - 1) + 6;
        for (int i = 0; i < items.length; i++) {
            boxHeight += items[i].getHeight();
        }
        panel.setTargetWidth(boxWidth);
        panel.setTargetHeight(boxHeight);
    }

    public final int getWidth() {
        return panel.getWidth();
    }

    public final int getHeight() {
        return panel.getHeight();
    }

    public final void paint(Graphics g, int x, int y) {
        // Nothing is drawn while the panel reports being at its origin, which is the closed state.
        if (panel.isAtOrigin()) {
            return;
        }
        
        panel.draw(g, x, y);
        
        // While the panel is still moving only the frame is drawn, so content appears once it
        // reaches its target size.
        if (!panel.isAtTarget()) {
            return;
        }
        
        int currentY = y + 6;
        
        if (messageLines != null) {
            int currentX = x + 6;
            g.setClip(0, 0, BaseScene.screenWidth, BaseScene.screenHeight);
            g.setColor(0xffffff);
            g.setFont(textFont);
            
            // 绘制所有文本行
            for (int i = 0; i < messageLines.length; i++) {
                g.drawString(messageLines[i], currentX, currentY, Graphics.LEFT | Graphics.TOP);
                currentY += textFont.getHeight() + 2;
            }
            
            // Skips the 3-pixel separator that the options height included.
            currentY += 3;
        }
        
        if (options != null) {
            g.setColor(0xffb600);
            g.setFont(optionFont);
            for (int i = 0; i < options.length; i++) {
                g.setClip(0, 0, BaseScene.screenWidth, BaseScene.screenHeight);
                // Options are centred on the screen's horizontal middle rather than on x.
                g.drawString(options[i], BaseScene.screenWidth >> 1, currentY, Graphics.TOP | Graphics.HCENTER);
                
                // 绘制选中箭头
                if (selectedIndex == i) {
                    // The minus binds before the shift, so this is the left edge of the centred
                    // text. On a 240-pixel screen with a 50-pixel option it is 95, so the arrows
                    // sit at 93 and 147.
                    int arrowX = BaseScene.screenWidth - itemWidths[i] >> 1;
                    int arrowY = currentY + (optionFont.getHeight() >> 1);
                    leftArrow.draw(g, arrowX - 2, arrowY, (byte) 0);
                    rightArrow.draw(g, arrowX + itemWidths[i] + 2, arrowY, (byte) 0);
                }
                
                currentY += optionFont.getHeight() + 2;
            }
            
        } else if (items != null) {
            for (int i = 0; i < items.length; i++) {
                items[i].draw(g, BaseScene.screenWidth >> 1, currentY, 0);
                
                // 绘制选中箭头
                if (selectedIndex == i) {
                    int arrowX = BaseScene.screenWidth - itemWidths[i] >> 1;
                    int arrowY = currentY + (items[i].getHeight() >> 1);
                    leftArrow.draw(g, arrowX - 2, arrowY, (byte) 0);
                    rightArrow.draw(g, arrowX + itemWidths[i] + 2, arrowY, (byte) 0);
                }
                
                currentY += items[i].getHeight() + 2;
            }
        }
    }

    public final void update() {
        if(!panel.isAtOrigin()){
            panel.update();
        }
        
        // When advanceFrame returns true the arrow is reset, so both arrows keep looping only
        // while the box is fully open.
        if (panel.isAtTarget()) {
            // 更新箭头动画
            if (leftArrow.advanceFrame()) {
                leftArrow.reset();
            }
            if (rightArrow.advanceFrame()) {
                rightArrow.reset();
            }
        }
    }

    public final void show() {
        panel.startMove();
    }

    public final void hide() {
        panel.stopMove();
    }

    public final boolean isOpen() {
        return panel.isAtTarget();
    }

    public final boolean isClosed() {
        return panel.isAtOrigin();
    }

    public final int getSelectedIndex() {
        return selectedIndex;
    }

    public final void selectPrevious() {
        if (selectedIndex > 0) {
            selectedIndex--;
        }
    }

    /**
     * The list is either options or items, whichever is set; with only a message both are null and
     * the selection stays put.
     */
    public final void selectNext() {
        Object[] options = null;
        if (this.options != null) {
            options = this.options;
        } else if (items != null) {
            options = items;
        }
        
        if (options != null && selectedIndex < options.length - 1) {
            selectedIndex++;
        }
    }

    public static void requestArrows() {
        ResourceManager.getInstance().requestAnim(40, null);
        // Requests the same two animation ids that loadImages passes to the arrow Animations.
        ResourceManager.getInstance().requestAnim(1, null);
    }

    public static void releaseImages() {
        leftArrow = null;
        rightArrow = null;
        topImage = null;
        bottomImage = null;
        leftImage = null;
        topCornerImage = null;
        bottomCornerImage = null;
        textFont = null;
        optionFont = null;
    }

    /**
     * Images are loaded only when null, so repeated calls skip them, but the arrows and fonts are
     * recreated or reassigned on every call.
     */
    public static void loadImages() throws IOException {
        if (topImage == null) {
            topImage = Image.createImage("/resources/image/Top.png");
        }
        if (bottomImage == null) {
            bottomImage = Image.createImage("/resources/image/Bottom.png");
        }
        if (leftImage == null) {
            leftImage = Image.createImage("/resources/image/Left.png");
        }
        if (topCornerImage == null) {
            topCornerImage = Image.createImage("/resources/image/TopCorner.png");
        }
        if (bottomCornerImage == null) {
            bottomCornerImage = Image.createImage("/resources/image/BottomCorner.png");
        }
        
        leftArrow = new Animation(40);
        rightArrow = new Animation(1);
        
        textFont = BaseScene.largeFont;
        optionFont = BaseScene.mediumBoldFont;
    }
}
