/*
 * An async command whose run always returns the shared EmptyResult.EMPTY.
 */
package unnamed;

import androidx.media3.session.ConnectedControllersManager;

public final class EmptyAsyncCommand implements ConnectedControllersManager.AsyncCommand {
    @Override // androidx.media3.session.ConnectedControllersManager.AsyncCommand
    public final ResultFuture run() {
        return EmptyResult.EMPTY;
    }
}
