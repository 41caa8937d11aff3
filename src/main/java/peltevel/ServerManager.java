package peltevel;

import java.io.DataOutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * hosts[0] is the target server. Other entries are contacted directly and name hosts[0] in
 * X-Online-Host.
 */
public final class ServerManager {
    /**
     * This flag is static and shared by all instances. Once a non-primary host answers a probe, it
     * becomes false and nothing here sets it back.
     */
    private static boolean primaryHealthy = true;
    private String[] hosts = {"203.0.113.10:82", "10.0.0.172:80", "10.0.0.165:80", "10.0.0.200:80"};

    // 设置了 peltevel.host 时，所有地址都指向该主机
    {
        String host = System.getProperty("peltevel.host");
        for (int i = 0; host != null && i < hosts.length; i++) {
            hosts[i] = host;
        }
    }

    public final void startChannelQuery(final String buff, final String name, final PayController callback) {
        new Thread(new ValidateTask(name, buff, callback)).start();
    }

    public final void startRecharge(final String orderId, final String productInfo, final PayController callback) {
        new Thread(new ValidateAndRefreshTask(productInfo, orderId, callback)).start();
    }

    private boolean probeHost(final int index) {
        HttpConnection conn = null;
        try {
            // The request body is empty and the response code is not checked; any answer without
            // an exception counts as reachable.
            String url = new StringBuffer().append("http://").append(hosts[index]).append("/v4/getkb.jsp").toString();
            conn = (HttpConnection) Connector.open(url);
            conn.setRequestMethod("POST");
            // when going through a gateway, name the real server as the target host
            if (index != 0) {
                conn.setRequestProperty("X-Online-Host", hosts[0]);
            }
            final DataOutputStream out = conn.openDataOutputStream();
            out.flush();
            out.close();
            conn.getResponseCode();
            if (primaryHealthy && (index != 0)) {
                primaryHealthy = false;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (conn != null) {
                    conn.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * pieceCount selects the hosts to try, in order: 1 tries 0 then 1, 3 tries only 3, and
     * anything else tries 0 then 2. Returns the first host that answers, or -1.
     */
    private int findReachableHost(final int pieceCount) {
        final int[] indices;
        if (pieceCount == 1) {
            indices = new int[]{0, 1};
        } else if (pieceCount == 3) {
            indices = new int[]{3};
        } else {
            indices = new int[]{0, 2};
        }
        // One slot per host, so host indices map directly. A slot stays 0 until its check writes a
        // result.
        final int[] ok = new int[hosts.length];
        for (int i = 0; i < indices.length; ++i) {
            new Thread(new CheckTask(this,ok, indices[i])).start();
            // wait for the check thread to fill in its slot; 1 means the host answered
            while (ok[indices[i]] == 0) {
                try {
                    Thread.sleep(50L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            if (ok[indices[i]] == 1) {
                return indices[i];
            }
        }
        return -1;
    }

    public final void startUpdate(final String userId, final String payCode,
                                   final PayController callback,PayStore store) {
        new Thread(new LoginTask(this, store, callback, userId, payCode)).start();
    }

    public final void startDelivery(final String orderId, final int pieceCount,
                                      final PayController callback,PayStore store) {
        new Thread(new BuyTask(this, store, callback, orderId, pieceCount)).start();
    }

    public final void startSubmitOrder(final String account, final String channelCode,
                                     final String productInfo, final int quantity,
                                     final PayController callback,PayStore store) {
        new Thread(new RechargeTask(this, store, callback, account, channelCode, productInfo, quantity)).start();
    }

    public final void startStatusCheck(final String userId, final String payCode,
                                    final PayController callback,PayStore store)
    {
        new Thread(new StatusTask(this,store, callback, userId, payCode)).start();
    }

    public final void startUpdateStream(final String userId, final String payCode,
                                     final PayController callback,PayStore store)
    {
        new Thread(new UpdateStreamTask(this, store, callback, userId, payCode)).start();
    }

    public final void startSimpleUpdate(final String userId, final String payCode,PayStore store) {
        new Thread(new UpdateTask(this,store, userId, payCode)).start();
    }

    static boolean probeHostOf(final ServerManager manager, final int index) {
        return manager.probeHost(index);
    }

    static int findHostOf(final ServerManager manager, final int pieceCount) {
        return manager.findReachableHost(pieceCount);
    }

    static boolean isPrimaryHealthy() {
        return primaryHealthy;
    }

    static String[] getHosts(final ServerManager manager) {
        return manager.hosts;
    }
}
