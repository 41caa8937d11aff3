/*
 * Sends an SMS through SmsSender with the two held strings, then calls markDone. markDone is
 * called whether or not the send succeeded.
 */
package peltevel;

final class ValidateAndRefreshTask implements Runnable {
	private final String account;
	private final String password;
	private final PayController callback;

	ValidateAndRefreshTask(String account, String password,
			PayController callback) {
		this.account = account;
		this.password = password;
		this.callback = callback;
	}

	public final void run() {
		SmsSender.sendSms(account, password);
		this.callback.markDone();
	}
}
