/*
 * Wraps one actor id held by ResourceManager. Drawing is passed straight to the manager. The first
 * call to any size or offset getter fetches all four values from the manager, and later calls
 * return the cached fields.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class CardSprite
{
    /**
     * Set by loadInfo; once true, the four cached values are never fetched again.
     */
    private boolean loaded = false;
    
    private int cardId;
    private int width;
    private int height;
    
    private int offsetX;
    private int offsetY;

    public CardSprite(int id)
    {
        cardId = id;
    }
    
    private void loadInfo()
    {
     
        width = ResourceManager.getInstance().getActorWidth(cardId);
        height = ResourceManager.getInstance().getActorHeight(cardId);
        offsetX = ResourceManager.getInstance().getActorX(cardId);
        offsetY = ResourceManager.getInstance().getActorY(cardId);
        
        loaded = true;
    }
    
    public final void draw(Graphics g, int x, int y, int transform)
    {
        // Does not depend on the cached values, so drawing works before any getter has run.
        ResourceManager.getInstance().drawActor(g, cardId, x, y, 0);     
    }
    
    public final void drawClipped(Graphics g, int x, int y, int transform, int regionX, int regionY, int regionW, int regionH)
    {
        ResourceManager.getInstance().drawActorRegion(g, cardId, x, y, 0, regionX, regionY, regionW, regionH);  
    }
    
    public final int getWidth()
    {
        if(!loaded)
            loadInfo();
         return width;
    }
    
    public final int getHeight()
    {
        if(!loaded)
            loadInfo();
        return height;
    }
    
    public final int getOffsetX()
    {
        if(!loaded)
            loadInfo();
        return offsetX;
    }
    
    public final int getOffsetY()
    {
        if(!loaded)
            loadInfo();
        return offsetY;
    }
}
