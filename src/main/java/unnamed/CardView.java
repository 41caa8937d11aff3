/*
 * Draws playing cards from four strip images and two CardSprite actors, all held in static fields.
 * loadImages must run before any drawing or frame-size call. It loads the strips, derives each
 * cell size from the strip widths, and creates the frame and back sprites; releaseImages drops
 * them all again. Each instance holds only a rank and a suit and picks its cells from the shared
 * strips when drawn.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class CardView
{
    
    /**
     * 0 to 12 select a number cell; 13 and 14 select a joker cell.
     */
    private int rank;
    /**
     * 0 to 3; suits 0 and 2 use the red number strip, the others the black one.
     */
    private int suit;
    
    private static Image suitImage;
    private static Image redNumbers;
    private static Image blackNumbers;
    private static Image jokerImage;
    
    private static short cardBackId = 57;
    private static CardSprite cardBack;
    
    private static short cardFrameId = 28;
    private static CardSprite cardFrame;
    
    private static int numberWidth;
    private static int numberHeight;
    
    private static int jokerWidth;
    private static int jokerHeight;
    
    private static int suitWidth;
    private static int suitHeight;

    public CardView(int rank, int suit)
    {
        this.rank = rank;
        this.suit = suit;
    }
    
    public static void loadImages()
    {
        try
        {
            redNumbers = Image.createImage("/resources/image/CardNumber-Red.png");
            blackNumbers = Image.createImage("/resources/image/CardNumber-Black.png");
            jokerImage = Image.createImage("/resources/image/Joker.png");
            suitImage = Image.createImage("/resources/image/Color.png");
        }
        catch (IOException e)
        {
            // rethrow never returns; the throw only satisfies the compiler while the IOException
            // leaves this method undeclared.
            throw rethrow(e);
        }
        
        // The strips are split into equal cells: 13 number cells, 2 joker cells and 4 suit cells,
        // each as tall as its image.
        numberWidth = redNumbers.getWidth() / 13;
        numberHeight = redNumbers.getHeight();

        jokerWidth = jokerImage.getWidth() / 2;
        jokerHeight = jokerImage.getHeight();

        suitWidth = suitImage.getWidth() / 4;
        suitHeight = suitImage.getHeight();
        
        // Each actor is requested with a null second argument; CardSprite's constructor only
        // stores the id, so requesting before or after creating the wrapper makes no difference to
        // it.
        ResourceManager.getInstance().requestActor(cardFrameId, null);
        cardBack = new CardSprite(cardBackId);
        ResourceManager.getInstance().requestActor(cardBackId, null);
        cardFrame = new CardSprite(cardFrameId);
    }
    
    public static void releaseImages()
    {
        jokerImage = null;
        suitImage = null;
        redNumbers = null;
        blackNumbers = null;
        cardBack = null;
        cardFrame = null;
    }
    
    public final int getSuit()
    {
        return suit;
    }
    
    public final int getRank()
    {
        return rank;
    }
    
    // 将给定的卡在指定的绘图上下文进行绘制
    public final void draw(Graphics g, int x, int y)
    {
        // 绘制卡牌外框
        cardFrame.draw(g, x, y, 0);
        
        // Number, suit and joker cells are inset 2 pixels from the frame's top-left corner.
        x += 2;  y += 2;

        // 绘制王牌以外的卡牌数字
        if (rank < 13)
        {
            // A cell is shown by clipping to one cell's size and shifting the whole strip left;
            // whichever clip is set last stays on g when draw returns.
            g.setClip(x, y, numberWidth, numberHeight);

            Image numberImage;
            
            // 花色 0 与 2 用红色数字
            if (suit == 0 || suit == 2)
                numberImage = redNumbers;
            else
                numberImage = blackNumbers;

            
            // The visible cell is 12 - rank: rank 0 shifts the strip 12 cells left and shows the
            // last cell, while rank 12 shows the first.
            g.drawImage(numberImage, x - (12 - rank) * numberWidth, y,
                            Graphics.TOP | Graphics.LEFT);

            // 绘制花色
            y += cardFrame.getHeight() - 4 - suitHeight;
            
            g.setClip(x, y, suitWidth, suitHeight);
            // Shows cell 3 - suit, so suit 0 shows the last of the four cells and suit 3 the
            // first.
            g.drawImage(suitImage, x - (3 - suit) * suitWidth, y,
                    Graphics.TOP | Graphics.LEFT);
        }
        else // 绘制王牌
        {
            g.setClip(x, y, jokerWidth, jokerHeight);

            // Rank 13 shows joker cell 1 and rank 14 shows joker cell 0.
            g.drawImage(jokerImage, x - (14 - rank) * jokerWidth, y,
                            Graphics.TOP | Graphics.LEFT);
        }
    }
    
    public static void drawBack(Graphics g, int x, int y)
    {
        cardBack.draw(g, x, y, 0);
    }
    
    public static int getFrameWidth()
    {
        return cardFrame.getWidth();
    }
    
    public static int getFrameHeight()
    {
        return cardFrame.getHeight();
    }

    // 不声明地重新抛出受检异常
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
    {
        // The unchecked cast to the type parameter lets a checked exception be thrown without a
        // throws clause; the RuntimeException return type exists only so callers can write throw
        // rethrow(e).
        throw (T) thrown;
    }

}
