/*
 * Logs an account in over HTTP on a worker thread and reports to PayController. It resolves and
 * saves a host index through PayStore and ServerManager, then POSTs the account and password to
 * the login endpoint. A status-1 reply passes money and message to onPayCallback; failures go to
 * showMessage.
 */
package peltevel;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

final class LoginTask implements Runnable {

	private final PayStore store;
	private final PayController callback;
	private final String account;
	private final String password;
	private final ServerManager pool;

	LoginTask(ServerManager pool, PayStore store, PayController callback,
			String account, String password) {
		this.pool = pool;
		this.store = store;
		this.callback = callback;
		this.account = account;
		this.password = password;
	}

	public final void run() {
		// -1 means no host has been chosen yet. The lookup is keyed by the current server's piece
		// count and the result is saved; if it is still -1, the login fails without a request.
		if (this.store.getServerIndex() == -1) {
			int index = ServerManager.findHostOf(pool, this.store.getCurrentServer().getPieceCount());
			this.store.setServerIndex(index);
		}
		if (this.store.getServerIndex() == -1) {
			this.callback.showMessage("登录失败，联网失败");
			return;
		}
		// With a non-primary host and a healthy primary, the chosen host is probed before use.
		if ((this.store.getServerIndex() != 0)
				&& (ServerManager.isPrimaryHealthy())) {
			ServerManager.probeHostOf(pool, this.store.getServerIndex());
		}
		try {
			String url = new StringBuffer()
					.append("http://")
					.append(ServerManager.getHosts(pool)[this.store.getServerIndex()])
					.append("/v4/getkb.jsp").toString();
			HttpConnection hc = (HttpConnection) Connector.open(url);
			hc.setRequestMethod("POST");
			// For a non-primary host, X-Online-Host carries the primary host name so the request
			// addresses the primary through the chosen host.
			if (this.store.getServerIndex() != 0) {
				hc.setRequestProperty("X-Online-Host",
						ServerManager.getHosts(pool)[0]);
			}
			// Body layout: two UTF strings, account then password, in this order.
			DataOutputStream dos = hc.openDataOutputStream();
			dos.writeUTF(this.account);
			dos.writeUTF(this.password);
			dos.flush();
			int code = hc.getResponseCode();
			if (code == 200) {
				DataInputStream dis = hc.openDataInputStream();
				// Status 1 is followed by two UTF strings and an int. The first string is read and
				// discarded, the second becomes the message, and the int is the money value.
				if (dis.readInt() == 1) {
					dis.readUTF();
					String message = dis.readUTF();
					int money = dis.readInt();
					this.callback.onPayCallback(money, message);
				} else {
					this.callback.showMessage("登录失败");
				}
			} else {
				// A non-200 reply is reported with the HTTP code appended to the failure text.
				this.callback.showMessage(new StringBuffer().append(
						"登录失败，错误").append(code).toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
			this.callback.showMessage("登录失败，联网失败");
		}
		return;
	}
}
