/*
 * Sends an SMS through SmsSender with the two held strings and hands its boolean result to
 * onPayResult. This lets the controller react to success or failure.
 */
package peltevel;

final class ValidateTask implements Runnable {
	private final String account;
	private final String password;
	private final PayController callback;

	ValidateTask(String account, String password, PayController callback) {
		this.account = account;
		this.password = password;
		this.callback = callback;
	}

	public final void run() {
		boolean result = SmsSender.sendSms(account, password);
		callback.onPayResult(result);
	}
}
