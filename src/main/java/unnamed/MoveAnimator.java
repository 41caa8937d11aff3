package unnamed;

import javax.microedition.lcdui.Graphics;

public final class MoveAnimator
{
    private int targetX;
    private int targetY;
    private ImageFrame position;
    private boolean moving;

    public MoveAnimator(ImageFrame pos)
    {
        position = pos;
    }

    public final boolean isAtTarget()
    {
        return moving && position.getWidth() == targetX && position.getHeight() == targetY;
    }

    public final boolean isAtOrigin()
    {
        return !moving && position.getWidth() == 0 && position.getHeight() == 0;
    }

    public final int getX()
    {
        return position.getWidth();
    }

    public final int getY()
    {
        return position.getHeight();
    }

    public final void setTargetY(int y)
    {
        targetY = y;
    }

    public final void setTargetX(int x)
    {
        targetX = x;
    }

    public final void draw(Graphics g, int baseX, int baseY)
    {
        position.paint(g, baseX, baseY);
    }

    // Eases toward the target while moving, or back toward zero otherwise.
    public final void update()
    {
        if (moving)
        {
            if (position.getWidth() + 4 < targetX)
            {
                position.setWidth(position.getWidth() + (targetX - position.getWidth() >> 1));
            }
            else if (position.getWidth() != targetX)
            {
                position.setWidth(targetX);
            }

            if (position.getHeight() + 4 < targetY)
            {
                position.setHeight(position.getHeight() + (targetY - position.getHeight() >> 1));
            }
            else if (position.getHeight() != targetY)
            {
                position.setHeight(targetY);
            }
        }
        else
        {
            if (position.getWidth() > 4)
            {
                position.setWidth(position.getWidth() >> 1);
            }
            else if (position.getWidth() != 0)
            {
                position.setWidth(0);
            }

            if (position.getHeight() > 4)
            {
                position.setHeight(position.getHeight() >> 1);
            }
            else if (position.getHeight() != 0)
            {
                position.setHeight(0);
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
        position.clearImages();
        position = null;
    }
}
