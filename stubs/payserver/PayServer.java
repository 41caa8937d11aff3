package payserver;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import unnamed.StringEncoder;

/**
 * Stand-in for PelteVel's pay server, on loopback only. It reads what each task of the library
 * posts and answers in the form that task reads. As a billing stand-in it answers unpaid: every
 * account has no K币, purchases, card recharges and status checks are refused. update.jsp serves
 * a fresh tariff in PayStore's config form.
 */
public final class PayServer implements HttpHandler {
    private final int port;

    private PayServer(int port) {
        this.port = port;
    }

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/v4/", new PayServer(port));
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8082);
        System.out.println("pay server stand-in on 127.0.0.1");
    }

    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = readAll(exchange.getRequestBody());
        DataInputStream in = new DataInputStream(new java.io.ByteArrayInputStream(body));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        if (body.length > 0) {
            if (path.endsWith("/getkb.jsp")) {
                String account = in.readUTF();
                in.readUTF();
                out.writeInt(1);
                out.writeUTF(account);
                out.writeUTF(account + "登录成功");
                out.writeInt(0);
            } else if (path.endsWith("/update.jsp")) {
                in.readUTF();
                in.readUTF();
                writeConfig(out);
            } else {
                out.writeInt(0);
            }
        }
        out.flush();
        exchange.sendResponseHeaders(200, bytes.size());
        exchange.getResponseBody().write(bytes.toByteArray());
        exchange.close();
    }

    private void writeConfig(DataOutputStream out) throws IOException {
        String host = "http://127.0.0.1:" + port;
        writeStrings(out, new String[] {"pelte", "8001Q01"});
        out.writeInt(1);
        writeStrings(out, new String[] {"PV01", "10660001", "10660001", "每条短信2元，不含通信费"});
        out.writeInt(2);
        writeStrings(out, new String[] {"客服电话：4008000000"});
        out.writeLong(System.currentTimeMillis() + 30L * 24 * 3600 * 1000);
        writeStrings(out, new String[] {"PelteVel"});
        out.writeInt(0);
        writeStrings(out, new String[] {"ch"});
        out.writeInt(1);
        writeStrings(out, new String[] {"10660002"});
        out.writeInt(1);
        writeStrings(out, new String[] {"新游戏", host + "/new"});
        out.writeInt(1);
        writeStrings(out, new String[] {"13800100500", "ch"});
        out.writeInt(1);
        writeStrings(out, new String[] {host + "/register"});
        out.writeInt(0);
        out.writeInt(1);
    }

    private static void writeStrings(DataOutputStream out, String[] texts) throws IOException {
        for (int i = 0; i < texts.length; i++) {
            out.writeUTF(StringEncoder.encode(texts[i]));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toByteArray();
    }
}
