/*
 * Listener told of either a selected integer choice or a dismissal.
 */
package unnamed;

public interface Callback
{
    void onSelect(int choice);
    void onDismiss();
}
