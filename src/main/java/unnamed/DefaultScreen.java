package unnamed;

final class DefaultScreen extends AbstractTask
{
    DefaultScreen(ResourceManager resMgr)
    {
    }
}
