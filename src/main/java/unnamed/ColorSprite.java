package unnamed;

public final class ColorSprite
{
    /**
     * The constructor keeps neither the sheet nor the sprite id.
     */
    public ColorSprite(SpriteSheet sheet, int spriteId)
    {
    }
}
