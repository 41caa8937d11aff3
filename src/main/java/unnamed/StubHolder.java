package unnamed;

public final class StubHolder
{
    public StubHolder(SpriteSheet sheet, int vecStart)
    {
    }
}
