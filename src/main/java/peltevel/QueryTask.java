/*
 * Runnable that, when run, has the shared controller start a query for the handler's midlet.
 */
package peltevel;

final class QueryTask implements Runnable {
	private final CommandHandler handler;

	QueryTask(CommandHandler handler) {
		this.handler = handler;
	}

	public final void run() {
		ControllerHolder.getController()
				.startQuery(CommandHandler.getMidlet(handler));
	}
}
