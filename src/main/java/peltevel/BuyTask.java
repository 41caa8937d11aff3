/*
 * Buys a product for an account over HTTP on a worker thread and reports the outcome to
 * PayController. It first resolves a host index through PayStore and ServerManager and saves it.
 * It then POSTs the account and product id to the buy endpoint. A status-1 reply passes the paid
 * amount to onPaid; any other outcome, including an exception, goes to showError.
 */
package peltevel;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

final class BuyTask implements Runnable {
	private final PayStore store;
	private final PayController callback;
	private final String account;
	private final int productId;
	private final ServerManager pool;

	BuyTask(ServerManager pool, PayStore store, PayController payController,
			String account, int productId) {
		this.pool = pool;
		this.store = store;
		this.callback = payController;
		this.account = account;
		this.productId = productId;
	}

	public final void run() {
		// -1 means no host has been chosen yet. The lookup uses the current server's piece count,
		// and setServerIndex saves the result, so later tasks skip this step unless the index is
		// still -1.
		if (this.store.getServerIndex() == -1) {
			int index = ServerManager.findHostOf(pool, this.store.getCurrentServer().getPieceCount());
			this.store.setServerIndex(index);
		}
		if (this.store.getServerIndex() == -1) {
			this.callback.showError("购买失败，联网失败");
			return;
		}
		// When a non-primary host is in use and the primary is reported healthy, that host is
		// probed first. The request still goes to the stored index.
		if ((this.store.getServerIndex() != 0)
				&& (ServerManager.isPrimaryHealthy())) {
			ServerManager.probeHostOf(pool, this.store.getServerIndex());
		}
		try {
			String url = new StringBuffer()
					.append("http://")
					.append(ServerManager.getHosts(pool)[this.store.getServerIndex()])
					.append("/v4/buy.jsp").toString();
			HttpConnection hc = (HttpConnection) Connector.open(url);
			// A non-primary host gets the primary host name in X-Online-Host, so the request names
			// the primary host while travelling through the chosen one.
			if (this.store.getServerIndex() != 0) {
				hc.setRequestProperty("X-Online-Host",
						ServerManager.getHosts(pool)[0]);
			}
			hc.setRequestMethod("POST");
			// Body layout: a UTF account string, then a 4-byte product id. The reply begins with
			// an int status; 1 means success and is followed by the paid amount as an int.
			DataOutputStream dos = hc.openDataOutputStream();
			dos.writeUTF(this.account);
			dos.writeInt(this.productId);
			dos.flush();
			int code = hc.getResponseCode();
			if (code == 200) {
				DataInputStream dis = hc.openDataInputStream();
				if (dis.readInt() == 1) {
					int paid = dis.readInt();
					this.callback.onPaid(paid);
				} else {
					this.callback.showError("购买失败");
				}
			} else {
				this.callback.showError(new StringBuffer()
						.append("购买失败，错误").append(code).toString());
			}
		} catch (Exception e) {
			// Any exception, such as an unreachable host or a reply cut short before readInt, is
			// reported with the same network-failure text.
			e.printStackTrace();
			this.callback.showError("购买失败，联网失败");
		}
		return;
	}
}
