/*
 * Empty abstract base type with no members and no state.
 */
package unnamed;

public abstract class AbstractTask {
}
