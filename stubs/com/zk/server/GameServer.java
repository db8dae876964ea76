// Stand-in for the game's server (the real one is not here). It speaks the framing written at the
// top of src/main/c/ZKSDKJni.c on 127.0.0.1, keeps accounts in memory and prints each message it
// gets and each answer it sends. Start: java stubs/com/zk/server/GameServer.java PORT
package com.zk.server;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class GameServer {
    static final String[] KINDS = { "", "PING", "LOGIN", "REGISTER", "ORDER", "ORDER_RESULT", "CONSUME", "RAW", "ENCRYPTED" };
    static final Map<String, String> accounts = new ConcurrentHashMap<>();
    static final AtomicInteger orders = new AtomicInteger();

    public static void main(String[] args) throws IOException {
        ServerSocket server = new ServerSocket(Integer.parseInt(args[0]), 50, InetAddress.getLoopbackAddress());
        System.out.println("listening on 127.0.0.1:" + server.getLocalPort());
        while (true) {
            Socket client = server.accept();
            System.out.println("connected " + client.getRemoteSocketAddress());
            new Thread(() -> serve(client)).start();
        }
    }

    static void serve(Socket client) {
        try (DataInputStream in = new DataInputStream(client.getInputStream());
             DataOutputStream out = new DataOutputStream(client.getOutputStream())) {
            while (true) {
                byte[] bytes = new byte[in.readInt()];
                int kind = in.readInt();
                int value = in.readInt();
                in.readFully(bytes);
                String text = new String(bytes, StandardCharsets.UTF_8);
                String[] account = text.split("\n", 2);
                String kindName = kind > 0 && kind < KINDS.length ? KINDS[kind] : String.valueOf(kind);
                System.out.println("recv " + kindName + " " + value + " "
                        + (kind == 8 ? HexFormat.of().formatHex(bytes) : text.replace('\n', ' ')));
                switch (kind) {
                    case 1 -> answer(out, kind, 1, "");
                    case 2 -> answer(out, kind, account.length == 2 && account[1].equals(accounts.get(account[0])) ? 0 : 1, "");
                    case 3 -> answer(out, kind, account.length == 2 && accounts.putIfAbsent(account[0], account[1]) == null ? 0 : 1, "");
                    case 4 -> answer(out, kind, 0, order(text));
                    case 6 -> answer(out, kind, bytes.length, text);
                    default -> { }
                }
            }
        } catch (IOException e) {
            System.out.println("closed " + client.getRemoteSocketAddress());
        }
    }

    /** An Alipay order string from the request's "ZKAPPId=...&ZKMoney=...&..." fields. */
    static String order(String request) {
        Map<String, String> fields = new HashMap<>();
        for (String pair : request.split("&")) {
            String[] keyValue = pair.split("=", 2);
            if (keyValue.length == 2) fields.put(keyValue[0], keyValue[1]);
        }
        return "app_id=" + fields.get("ZKAPPId") + "&out_trade_no=ZK" + System.currentTimeMillis() + orders.incrementAndGet()
                + "&total_amount=" + fields.get("ZKMoney") + "&subject=" + fields.get("ZKSubject")
                + "&user_id=" + fields.get("ZKUserID") + "&item_id=" + fields.get("ZKItemID");
    }

    static void answer(DataOutputStream out, int kind, int value, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        System.out.println("send " + KINDS[kind] + " " + value + " " + text);
        out.writeInt(bytes.length);
        out.writeInt(kind);
        out.writeInt(value);
        out.write(bytes);
        out.flush();
    }
}
