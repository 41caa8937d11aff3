package peltevel;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

final class UpdateStreamTask implements Runnable {
    private final String userId;
    private final String payCode;
    private final ServerManager servers;
    private final PayStore store;
    private final PayController callback;

    UpdateStreamTask(final ServerManager parent, final PayStore store,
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
            callback.onFailed();
            return;
        }
        if ((store.getServerIndex() != 0) && ServerManager.isPrimaryHealthy()) {
            ServerManager.probeHostOf(servers, store.getServerIndex());
        }
        try {
            HttpConnection conn = null;
            String url = new StringBuffer().append("http://")
                         .append(ServerManager.getHosts(servers)[store.getServerIndex()])
                         .append("/v4/update.jsp").toString();
            conn = (HttpConnection) Connector.open(url);
            conn.setRequestMethod("POST");
            if (store.getServerIndex() != 0) {
                conn.setRequestProperty("X-Online-Host", ServerManager.getHosts(servers)[0]);
            }
            DataOutputStream out = conn.openDataOutputStream();
            out.writeUTF(userId);
            out.writeUTF(payCode);
            out.flush();
            int rc = conn.getResponseCode();
            if (rc == 200) {
                final DataInputStream in = conn.openDataInputStream();
                callback.onStreamLoaded(in);
            } else {
                callback.onFailed();
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.onFailed();
        }
    }
}
