/*
 * Plays one character's animations by looking up an animation id in a per-character table and
 * driving a single reused Animation object. play picks the id and whether it loops. update
 * advances frames each tick and, after a non-looping play, falls back to looping type 0 after a
 * fixed number of ticks. The draw and size methods read the current Animation, so play must run
 * before them; preload is the only other method that works before the first play.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class AnimationPlayer
{
    /**
     * Rows are indexed by character (0 to 9) and columns by animation type (0 to 6); column 3 is
     * never assigned, so it stays 0 in every row.
     */
    private int[][] animIds;
    private Animation animation;
    private int character;
    private boolean loop;
    /**
     * Counts update calls since the last non-looping play.
     */
    private int idleTicks;
    
    public AnimationPlayer(int character)
    {
        this.animIds = new int[10][7];
        
        this.animIds[0][0] = 37;
        this.animIds[0][1] = 10;
        this.animIds[0][2] = 27;
        this.animIds[0][4] = 49;
        this.animIds[0][5] = 2;
        this.animIds[0][6] = 52;
        
        this.animIds[1][0] = 42;
        this.animIds[1][1] = 29;
        this.animIds[1][2] = 71;
        this.animIds[1][4] = 54;
        this.animIds[1][5] = 30;
        this.animIds[1][6] = 50;
        
        this.animIds[2][0] = 21;
        this.animIds[2][1] = 60;
        this.animIds[2][2] = 48;
        this.animIds[2][4] = 23;
        this.animIds[2][5] = 66;
        this.animIds[2][6] = 7;
        
        this.animIds[3][0] = 22;
        this.animIds[3][1] = 18;
        this.animIds[3][2] = 6;
        this.animIds[3][4] = 59;
        this.animIds[3][5] = 13;
        this.animIds[3][6] = 15;
        
        this.animIds[4][0] = 55;
        this.animIds[4][1] = 74;
        this.animIds[4][2] = 80;
        this.animIds[4][4] = 65;
        this.animIds[4][5] = 63;
        this.animIds[4][6] = 57;
        
        this.animIds[5][0] = 75;
        this.animIds[5][1] = 26;
        this.animIds[5][2] = 12;
        this.animIds[5][4] = 64;
        this.animIds[5][5] = 41;
        this.animIds[5][6] = 0;
        
        this.animIds[6][0] = 73;
        this.animIds[6][1] = 47;
        this.animIds[6][2] = 72;
        this.animIds[6][4] = 70;
        this.animIds[6][5] = 43;
        this.animIds[6][6] = 9;
        
        this.animIds[7][0] = 11;
        this.animIds[7][1] = 61;
        this.animIds[7][2] = 28;
        this.animIds[7][4] = 51;
        this.animIds[7][5] = 56;
        this.animIds[7][6] = 5;
        
        this.animIds[8][0] = 53;
        this.animIds[8][1] = 46;
        this.animIds[8][2] = 17;
        this.animIds[8][4] = 39;
        this.animIds[8][5] = 78;
        this.animIds[8][6] = 31;
        
        this.animIds[9][0] = 32;
        this.animIds[9][1] = 62;
        this.animIds[9][2] = 35;
        this.animIds[9][4] = 79;
        this.animIds[9][5] = 16;
        this.animIds[9][6] = 19;
        
        // Used unchecked as the row index of animIds, so it must lie in 0 to 9.
        this.character = character;
    }

    public final int getWidth()
    {
        return animation.getWidth((byte) 0);
    }

    public final int getHeight()
    {
        return animation.getHeight((byte) 0);
    }
    
    public final void play(int animType, boolean loop)
    {
        this.loop = loop;
        // The first play creates the Animation; later calls keep the same object and only change
        // its id.
        if (animation == null)
            animation = new Animation(animIds[character][animType]);
        else
            animation.setAnimId(animIds[character][animType]);
        // Only non-looping plays restart the idle counter; a looping play leaves it alone, and
        // update ignores it while loop is true.
        if(!loop)
            idleTicks=0;    
    }
    
    public final void draw(Graphics g, int x, int y)
    {
        animation.draw(g, x, y, (byte) 0);
    }
    
    public final void drawCentered(Graphics g, int x, int y, int transform)
    {
        // Shifts left by half the width plus the x offset, so x marks the horizontal centre: width
        // 40, offset 3 and x 100 give ox 100 - 20 - 3 = 77.
        int ox = x - (animation.getWidth((byte) 0) >> 1) - animation.getOffsetX((byte) 0);
        int oy=y - animation.getOffsetY((byte) 0);
        animation.draw(g, ox, oy, (byte) 0);
    }

    public final void update()
    {      
        // Whenever advanceFrame returns true the animation is reset, whatever loop says; loop only
        // decides the idle fallback below.
        if (animation.advanceFrame())
            animation.reset();
        
        if(!loop)
        {
            // idleTicks climbs from 0 to 60 over the first 60 calls after a non-looping play; the
            // 61st call plays type 0 looping, which ends this branch.
            if(idleTicks < 60)
                idleTicks++;
            else
                play(0, true);
        }
    }
    
    public final void preload()
    {
        // Requests every id in this character's row, including the unassigned column 3 entry of 0,
        // with a null second argument.
        for(int i = 0;i< animIds[character].length;i++)
           ResourceManager.getInstance().requestAnim(animIds[character][i], null);
    }
}
