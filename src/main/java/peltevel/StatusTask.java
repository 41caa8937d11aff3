package peltevel;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

final class StatusTask implements Runnable {
    private final String userId;
    private final String payCode;
    private final ServerManager servers;
    private final PayStore store;
    private final PayController callback;

    StatusTask(final ServerManager parent, final PayStore store,
               final PayController callback, final String userId, final String payCode)
    {
        servers = parent;
        this.store = store;
        this.callback = callback;
        this.userId = userId;
        this.payCode = payCode;
    }

    public final void run() {
        int attempts;
        if (store.getServerIndex() == -1) {
            attempts = ServerManager.findHostOf(servers, store.getCurrentServer().getPieceCount());
            store.setServerIndex(attempts);
        }
        if (store.getServerIndex() == -1) {
            callback.showFailure("充值失败，联网失败");
            return;
        }
        if ((store.getServerIndex() != 0) && ServerManager.isPrimaryHealthy()) {
            ServerManager.probeHostOf(servers, store.getServerIndex());
        }
        try {
            HttpConnection conn = null;
            String url = new StringBuffer().append("http://")
                         .append(ServerManager.getHosts(servers)[store.getServerIndex()])
                         .append("/v4/getstatus.jsp").toString();
            conn = (HttpConnection) Connector.open(url);
            conn.setRequestMethod("POST");
            if (store.getServerIndex() != 0) {
                conn.setRequestProperty("X-Online-Host", ServerManager.getHosts(servers)[0]);
            }
            final DataOutputStream out = conn.openDataOutputStream();
            out.writeUTF(userId);
            out.writeUTF(payCode);
            out.flush();
            int rc = conn.getResponseCode();
            if (rc == HttpConnection.HTTP_OK) {
                DataInputStream in = conn.openDataInputStream();
                int result = in.readInt();
                if (result == 1) {
                    int channel = in.readInt();
                    int price = in.readInt();
                    int quantity = in.readInt();
                    String orderId = in.readUTF();
                    callback.onSmsInfo(channel, price, quantity, orderId);
                } else if (result == 0) {
                    callback.showFailure("充值失败");
                } else {
                    callback.runWorker();
                }
            } else {
                callback.showFailure(new StringBuffer().append("充值失败，错误").append(rc).toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.showFailure("充值失败，联网失败");
        }
    }
}
