package unnamed;

final class ResourceLoader extends AbstractTask
{
    /**
     * The constructor keeps no reference to the resource manager.
     */
    ResourceLoader(ResourceManager resources)
    {
    }
}
