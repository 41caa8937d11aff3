/*
 * Requests a recharge over HTTP on a worker thread and reports to PayController. It resolves and
 * saves a host index through PayStore and ServerManager. It then POSTs the account, payment
 * channel, card number and amount to the recharge endpoint. A status-1 reply passes two URL
 * strings to setPayInfo; failures go to showFailure.
 */
package peltevel;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

final class RechargeTask implements Runnable {
	private final PayStore store;
	private final PayController callback;
	private final String account;
	private final String payChannel;
	private final String cardNumber;
	private final int amount;
	private final ServerManager pool;

	RechargeTask(ServerManager pool, PayStore store,
			PayController payController, String account, String payChannel,
			String cardNumber, int amount) {
		this.pool = pool;
		this.store = store;
		this.callback = payController;
		this.account = account;
		this.payChannel = payChannel;
		this.cardNumber = cardNumber;
		this.amount = amount;
	}

	public final void run() {
		// -1 means no host has been chosen yet. The lookup uses the current server's piece count
		// and setServerIndex saves the result; if it is still -1, the task reports a network
		// failure and sends nothing.
		if (this.store.getServerIndex() == -1) {
			int index = ServerManager.findHostOf(pool, this.store.getCurrentServer().getPieceCount());
			this.store.setServerIndex(index);
		}
		if (this.store.getServerIndex() == -1) {
			this.callback.showFailure("充值失败，联网失败");
			return;
		}
		// With a non-primary host and a healthy primary, the chosen host is probed before the
		// request.
		if ((this.store.getServerIndex() != 0)
				&& (ServerManager.isPrimaryHealthy())) {
			ServerManager.probeHostOf(pool, this.store.getServerIndex());
		}
		try {
			String url = new StringBuffer()
					.append("http://")
					.append(ServerManager.getHosts(pool)[this.store.getServerIndex()])
					.append("/v4/getmz.jsp").toString();
			HttpConnection hc = (HttpConnection) Connector.open(url);
			hc.setRequestMethod("POST");
			// For a non-primary host, X-Online-Host names the primary host so the request reaches
			// it through the chosen one.
			if (this.store.getServerIndex() != 0) {
				hc.setRequestProperty("X-Online-Host",
						ServerManager.getHosts(pool)[0]);
			}
			// Body layout: three UTF strings (account, payment channel, card number), then a
			// 4-byte amount. The server reads them in this order.
			DataOutputStream dos = hc.openDataOutputStream();
			dos.writeUTF(this.account);
			dos.writeUTF(this.payChannel);
			dos.writeUTF(this.cardNumber);
			dos.writeInt(this.amount);
			dos.flush();
			int code = hc.getResponseCode();
			if (code == 200) {
				DataInputStream dis = hc.openDataInputStream();
				// Status 1 is followed by two UTF strings, passed to setPayInfo in the order
				// received. Any other status is a plain failure.
				if (dis.readInt() == 1) {
					String url1 = dis.readUTF();
					String url2 = dis.readUTF();
					this.callback.setPayInfo(url1, url2);
				} else {
					this.callback.showFailure("充值失败");
				}
			} else {
				// A non-200 reply is reported with the HTTP code appended, for example a 500 reply
				// gives the failure text followed by 500.
				this.callback.showFailure(new StringBuffer()
						.append("充值失败，错误").append(code).toString());
			}
		} catch (Exception e) {
			// Any exception, including a reply too short for readInt or readUTF, is reported as a
			// network failure.
			e.printStackTrace();
			this.callback.showFailure("充值失败，联网失败");
		}
		return;
	}
}
