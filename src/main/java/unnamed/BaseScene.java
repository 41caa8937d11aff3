/*
 * Abstract base for game scenes that holds a GameTable reference, a card queue kept in sorted
 * order, a pending vector, and active and paused flags. Subclasses supply the bidding, grab,
 * kitty, turn, win, lose, paint and update behaviour. init must run before reset, clearPending or
 * addItem, because it creates both vectors. The bar, dialog and button sprites and the digit
 * renderer are static and shared by every scene: loadAssets requests ids 33, 38 and 56, loadImages
 * builds the objects, and releaseImages drops them for all scenes at once.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class BaseScene
{
    /**
     * Ordered by insertSorted through addItem, so iterating it yields the highest rank first.
     */
    private Vector queue;
    private Vector pending;
    /**
     * Only the subclass call pause sets this, and both reset and clearPending clear it.
     */
    private boolean paused = false;

    private GameTable manager;
    private boolean active;

    /**
     * Null until loadImages runs and null again after releaseImages, so drawing before loading
     * throws NullPointerException.
     */
    protected static CardSprite barSprite;
    private static DigitRenderer numberImage;

    protected static CardSprite dialogSprite;
    protected static CardSprite buttonSprite;


    /**
     * Both vectors are null until init runs, so calling this first throws NullPointerException.
     */
    public void reset()
    {
        this.active = false;
        this.paused = false;

        this.queue.removeAllElements();
        this.pending.removeAllElements();
    }

    /**
     * Unlike reset, this leaves the queue and the active flag untouched.
     */
    public void clearPending()
    {
        this.paused = false;
        this.pending.removeAllElements();
    }

    public final boolean isPaused()
    {
        return this.paused;
    }

    protected final void pause()
    {
        this.paused = true;
    }

    public void init(GameTable manager)
    {
        this.manager = manager;
        this.queue = new Vector();
        this.pending = new Vector();
    }

    protected final GameTable getManager()
    {
        return this.manager;
    }

    public final Vector getPending()
    {
        return this.pending;
    }

    public final Vector getQueue()
    {
        return this.queue;
    }

    public final boolean isActive()
    {
        return this.active;
    }

    // Keeps the list ordered by descending rank, then descending suit.
    protected static void insertSorted(CardView card, Vector list)
    {
        // A null card is ignored and the list is left unchanged.
        if (card == null) return;
        if (list.isEmpty())
        {
            list.addElement(card);
        }
        else
        {
            boolean handled = false;
            // Inserts before the first element that ranks lower, or that has the same rank and a
            // lower suit. With ranks [12, 9, 5], a new 9 with a higher suit than the existing 9
            // goes to index 1; with a lower suit it goes to index 2, ahead of the 5. An exact
            // duplicate goes after the existing copy.
            for (int i = 0; i < list.size() && !handled; ++i)
            {
                CardView existing = (CardView)list.elementAt(i);
                if (existing.getRank() < card.getRank()
                    || (existing.getRank() == card.getRank() && existing.getSuit() < card.getSuit()))
                {
                    list.insertElementAt(card, i);
                    handled = true;
                }
            }
            // No lower element was found, so the card belongs at the end.
            if (!handled)
            {
                list.addElement(card);
            }
        }
    }

    public void addItem(CardView card)
    {
        insertSorted(card, queue);
    }


    public abstract void startBid(int bidLevel);

    public abstract void startGrab();

    public abstract void showKitty(CardView[] cards);

    public final void activate()
    {
        this.active = true;
    }

    public final void deactivate()
    {
        this.active = false;
    }

    public void onShow() {}
    public abstract void startTurn(BaseScene source, Combination combo);
    public void hurry() {}
    public abstract void onWin();
    public abstract void onLose();
    public abstract void paint(Graphics g);
    public abstract void update();

    // Draws the bar sprite anchored by the LEFT/RIGHT/TOP/BOTTOM bits of align, with the value centred on it.
    protected static void drawAligned(Graphics g, int value, int x, int y, int align)
    {
        int drawX;
        // LEFT takes precedence over RIGHT, and with neither bit set the sprite is centred. For a
        // sprite 40 wide at x = 100, drawX is 100 for LEFT, 60 for RIGHT and 80 otherwise.
        if ((align & Graphics.LEFT) != 0)
        {
            drawX = x;
        }
        else if ((align & Graphics.RIGHT) != 0)
        {
            drawX = x - barSprite.getWidth();
        }
        else
        {
            drawX = x - (barSprite.getWidth() >> 1);
        }

        int drawY;
        // The vertical bits follow the same rule: TOP wins over BOTTOM, and otherwise the sprite
        // is centred.
        if ((align & Graphics.TOP) != 0)
        {
            drawY = y;
        }
        else if ((align & Graphics.BOTTOM) != 0)
        {
            drawY = y - barSprite.getHeight();
        }
        else
        {
            drawY = y - (barSprite.getHeight() >> 1);
        }

        barSprite.draw(g, drawX, drawY, 0);
        numberImage.drawNumber(g,
            drawX + (barSprite.getWidth() >> 1),
            drawY + (barSprite.getHeight() >> 1),
            value,
            Graphics.HCENTER | Graphics.VCENTER);
    }

    public void loadAssets() throws IOException
    {
        ResourceManager rm = ResourceManager.getInstance();
        rm.requestActor(33, null);
        rm.requestActor(38, null);
        rm.requestActor(56, null);
    }

    /**
     * Each shared object is built only while it is null, so later scenes reuse the first
     * instances. A failed PNG load prints the stack trace and leaves numberImage null, so the next
     * call tries again.
     */
    public void loadImages()
    {
        if (barSprite == null)
        {
            barSprite = new CardSprite(33);
        }
        if (numberImage == null)
        {
            try
            {
                numberImage = new DigitRenderer(Image.createImage("/resources/image/Number7.png"));
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }

        if (dialogSprite == null)
        {
            dialogSprite = new CardSprite(38);
        }

        if (buttonSprite == null)
        {
            buttonSprite = new CardSprite(56);
        }
    }

    /**
     * Clears the statics for every scene, not just this one. The digit renderer releases its image
     * before its reference is dropped.
     */
    public void releaseImages()
    {
        barSprite = null;
        dialogSprite = null;
        buttonSprite = null;
        if (numberImage != null)
        {
            numberImage.releaseImage();
            numberImage = null;
        }
    }
}
