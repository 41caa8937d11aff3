/*
 * Animates the size of an ImageFrame. While moving, update halves the remaining distance to the
 * target width and height. Otherwise it halves both toward zero, and in both cases it snaps once
 * within 4 pixels. isAtTarget and isAtOrigin report the two resting states, and draw delegates to
 * the frame. After dispose the frame is null, so any further call throws NullPointerException.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class MoveAnimator
{
    private int targetWidth;
    private int targetHeight;
    private ImageFrame frame;
    private boolean moving;

    public MoveAnimator(ImageFrame frame)
    {
        this.frame = frame;
    }

    public final boolean isAtTarget()
    {
        // True only while moving, so a frame sitting at target size after stopMove reports false.
        return moving && frame.getWidth() == targetWidth && frame.getHeight() == targetHeight;
    }

    public final boolean isAtOrigin()
    {
        return !moving && frame.getWidth() == 0 && frame.getHeight() == 0;
    }

    public final int getWidth()
    {
        return frame.getWidth();
    }

    public final int getHeight()
    {
        return frame.getHeight();
    }

    public final void setTargetHeight(int height)
    {
        targetHeight = height;
    }

    public final void setTargetWidth(int width)
    {
        targetWidth = width;
    }

    public final void draw(Graphics g, int baseX, int baseY)
    {
        frame.paint(g, baseX, baseY);
    }

    // Eases toward the target while moving, or back toward zero otherwise.
    public final void update()
    {
        if (moving)
        {
            // Going from 0 to a target of 40, the width steps through 20, 30, 35, 37 and then
            // snaps to 40. A width already above the target snaps straight down to it.
            if (frame.getWidth() + 4 < targetWidth)
            {
                frame.setWidth(frame.getWidth() + (targetWidth - frame.getWidth() >> 1));
            }
            else if (frame.getWidth() != targetWidth)
            {
                frame.setWidth(targetWidth);
            }

            if (frame.getHeight() + 4 < targetHeight)
            {
                frame.setHeight(frame.getHeight() + (targetHeight - frame.getHeight() >> 1));
            }
            else if (frame.getHeight() != targetHeight)
            {
                frame.setHeight(targetHeight);
            }
        }
        else
        {
            // Going from 40, the width steps through 20, 10, 5 and 2, then snaps to 0.
            if (frame.getWidth() > 4)
            {
                frame.setWidth(frame.getWidth() >> 1);
            }
            else if (frame.getWidth() != 0)
            {
                frame.setWidth(0);
            }

            if (frame.getHeight() > 4)
            {
                frame.setHeight(frame.getHeight() >> 1);
            }
            else if (frame.getHeight() != 0)
            {
                frame.setHeight(0);
            }
        }
    }

    public final void startMove()
    {
        moving = true;
    }

    public final void stopMove()
    {
        moving = false;
    }

    public final void dispose()
    {
        frame.clearImages();
        frame = null;
    }
}
