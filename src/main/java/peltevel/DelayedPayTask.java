/*
 * Waits 20 seconds, then starts a status check on the service controller's server. The check uses
 * the callback controller's note and order id and the service's store.
 */
package peltevel;

final class DelayedPayTask implements Runnable {
	private final PayController service;
	private final PayController callback;

	DelayedPayTask(PayController service, PayController callback) {
		this.service = service;
		this.callback = callback;
	}

	public final void run() {
		try {
			// An interrupt only cuts the wait short; the status check still runs.
			Thread.sleep(20000L);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		PayController.getServer(this.service).startStatusCheck(
				PayController.getNote(this.callback),
				PayController.getOrderId(this.callback), this.callback,
				PayController.getStore(this.service));
	}
}
