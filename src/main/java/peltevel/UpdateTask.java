package peltevel;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * Refreshes the stored config from the update endpoint. Errors are only logged, so the starter
 * never learns of a failure.
 */
final class UpdateTask implements Runnable {
    private final String userId;
    private final String payCode;
    private final ServerManager servers;
    private final PayStore store;

    UpdateTask(final ServerManager parent, final PayStore store,
               final String userId, final String payCode)
    {
        servers = parent;
        this.store = store;
        this.userId = userId;
        this.payCode = payCode;
    }

    public final void run() {
        int idx;
        // The chosen host index is cached in the store and searched for only while it is -1. If
        // the search finds none, nothing is sent.
        if (store.getServerIndex() == -1) {
            idx = ServerManager.findHostOf(servers, store.getCurrentServer().getPieceCount());
            store.setServerIndex(idx);
        }
        if (store.getServerIndex() == -1) {
            return;
        }
        // While the target still counts as healthy, a non-zero host is probed again. The probe
        // result is ignored.
        if ((store.getServerIndex() != 0) && ServerManager.isPrimaryHealthy()) {
            ServerManager.probeHostOf(servers, store.getServerIndex());
        }
        HttpConnection conn = null;
        DataOutputStream out = null;
        DataInputStream in = null;
        try {
            String url = new StringBuffer().append("http://")
                         .append(ServerManager.getHosts(servers)[store.getServerIndex()])
                         .append("/v4/update.jsp").toString();
            conn = (HttpConnection) Connector.open(url);
            conn.setRequestMethod("POST");
            if (store.getServerIndex() != 0) {
                conn.setRequestProperty("X-Online-Host", ServerManager.getHosts(servers)[0]);
            }
            out = conn.openDataOutputStream();
            out.writeUTF(userId);
            out.writeUTF(payCode);
            out.flush();
            int rc = conn.getResponseCode();
            // Config is read and saved only on HTTP 200; any other code leaves the stored config
            // unchanged.
            if (rc == HttpConnection.HTTP_OK) {
                in = conn.openDataInputStream();
                store.readConfig(in);
                store.saveConfig();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Streams are closed before the connection.
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
                if (conn != null) {
                    conn.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
