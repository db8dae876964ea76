/*
 * Runs the SDK end to end against a GameServer process. The class setup launches one server on a
 * free loopback port and publishes its address as system properties. Each test builds the game
 * activity, starts the SDK and waits for the socket. Tests then walk the login and register
 * screens by typing and clicking, and check server lines, toasts and listener callbacks. Server
 * output arrives on a background thread, so checks that depend on it poll with await instead of
 * reading once.
 */
package com.zk.zksdk;

import static com.zk.zksdk.ZKSDKTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.zk.jni.ZKSDKJni;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The calls that reach the game server, here its stand-in started on a free loopback port. */
@RunWith(RobolectricTestRunner.class)
public class ZKNetTest {
    /**
     * Every line the server prints after its banner, appended from the reader thread while tests
     * read it; it is never cleared, so lines from earlier tests remain and checks use contains or
     * anyMatch.
     */
    static final List<String> serverLines = Collections.synchronizedList(new ArrayList<>());
    static Process server;
    static int port;

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the OS pick a free port; the socket is closed again so the server process
        // can bind that port.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        // Runs the server's single source file with the same JDK; the path is relative, so the
        // working directory must be the project root, and merging stderr makes a server crash show
        // up in its output.
        server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/com/zk/server/GameServer.java",
                String.valueOf(port)).redirectErrorStream(true).start();
        BufferedReader output = new BufferedReader(new InputStreamReader(server.getInputStream()));
        // readLine blocks until the server prints its banner, so no test connects before it
        // listens; any other first line fails the whole class.
        assertEquals("listening on 127.0.0.1:" + port, output.readLine());
        // Draining the rest on its own thread keeps the server from blocking on a full pipe and
        // lets tests see lines as they arrive.
        new Thread(() -> output.lines().forEach(serverLines::add)).start();
        // Set before any test calls StartZKSDK, which the tests expect to connect to this address.
        System.setProperty("zksdk.host", "127.0.0.1");
        System.setProperty("zksdk.port", String.valueOf(port));
    }

    @AfterClass
    public static void stopServer() {
        // Ending the process also closes its output, so the reader thread's stream ends and the
        // thread stops.
        server.destroy();
    }

    /**
     * JUnit makes a new instance per test, so each test starts with an empty listener, which setUp
     * registers with the SDK.
     */
    final ZKSDKTest.RecordingListener listener = new ZKSDKTest.RecordingListener();
    Activity game;

    @Before
    public void setUp() throws Exception {
        game = Robolectric.buildActivity(ZKUnityActivity.class).setup().get();
        ZKSDK.SetListenerCB(listener);
        ZKSDK.StartZKSDK(game);
        // await also runs the main looper and fails after ten seconds if the socket never reports
        // connected.
        await(() -> ZKSDKJni.CInterfaceIsConnected() == 1);
    }

    MainActivity loginScreen() {
        // getNextStartedActivity removes the intent it returns, so a second call in the same test
        // gets null and fails.
        Intent started = shadowOf(game).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, started).setup().get();
    }

    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    static void awaitToast(String text) throws InterruptedException {
        // The toast appears only after the server's answer is handled, so the text is polled, not
        // read once.
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    void register(MainActivity login, String name, String password, String confirm) {
        // Clicking Register starts ZKRegisterActivity; that recorded intent is built into the
        // register screen, which is then filled and submitted.
        login.findViewById(R.id.buttonReg).performClick();
        Activity register = Robolectric.buildActivity(ZKRegisterActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        type(register, R.id.editTextRegUsrName, name);
        type(register, R.id.editTextRegPswd, password);
        type(register, R.id.editRegCfmPswd, confirm);
        register.findViewById(R.id.buttonRegisterMsg).performClick();
    }

    void login(MainActivity login, String name, String password) {
        type(login, R.id.editTextLoginUsrName, name);
        type(login, R.id.editTextLoginPswd, password);
        login.findViewById(R.id.buttonLogin).performClick();
    }

    @Test
    public void startConnectsAndOpensLoginScreen() {
        assertTrue(serverLines.stream().anyMatch(line -> line.startsWith("connected ")));
        assertEquals(0, ZKSDKJni.CInterfaceIsClosed());
        assertTrue(loginScreen().findViewById(R.id.buttonLogin).isShown());
    }

    @Test
    public void registerThenLoginThroughScreens() throws Exception {
        MainActivity login = loginScreen();
        register(login, "player1", "secret1", "secret2");
        // Read at once without await: a password mismatch is shown right away on click, with no
        // server answer needed.
        assertEquals("密码不匹配", ShadowToast.getTextOfLatestToast());
        register(login, "player1", "secret1", "secret1");
        awaitToast("注册成功");
        // The server splits the text at its first newline into name and password and prints the
        // newline as a space, so "player1\nsecret1" with value 0 appears as this line.
        assertTrue(serverLines.contains("recv REGISTER 0 player1 secret1"));
        // The same name again fails the server's putIfAbsent, so it answers 1; onRegister gets the
        // server's value directly: 0, then 1.
        register(login, "player1", "secret1", "secret1");
        awaitToast("帐号已存在");
        assertEquals(List.of("onRegister 0", "onRegister 1"), listener.heard);

        login(login, "player1", "wrong1");
        awaitToast("登录失败");
        login(login, "player1", "secret1");
        awaitToast("登录成功");
        // onLogin also receives the server's value: 1 for the wrong password, 0 for the matching
        // one.
        assertEquals(List.of("onRegister 0", "onRegister 1", "onLogin 1", "onLogin 0"), listener.heard);
        // A successful login finishes the login screen.
        assertTrue(login.isFinishing());
    }

    @Test
    public void invalidNameOrPasswordIsNotSent() throws Exception {
        MainActivity login = loginScreen();
        // Each bad input here is refused on click with an immediate toast; a five-character
        // password is under the length the toast names.
        login(login, "", "secret1");
        assertEquals("请输入账户名", ShadowToast.getTextOfLatestToast());
        login(login, "player2", "");
        assertEquals("请输入账密码", ShadowToast.getTextOfLatestToast());
        login(login, "player2", "12345");
        assertEquals("请输入6-20位帐号密码", ShadowToast.getTextOfLatestToast());
        // The server answers CONSUME with the byte length of the text as the value, so "x" comes
        // back as OnConsume 0 1.
        ZKSDKJni.SendConsumerMsg("x");
        await(() -> listener.heard.contains("OnConsume 0 1"));
        assertFalse(serverLines.stream().anyMatch(line -> line.contains("player2")));
    }

    @Test
    public void testChargeOrdersAndPays() throws Exception {
        // The server answers the test charge's ORDER with an order string whose out_trade_no is ZK
        // followed by the current milliseconds and a counter, so it is read from the server's send
        // line instead of predicted.
        loginScreen().findViewById(R.id.buttonTestCharge).performClick();
        // The PayTask on this path answers unpaid unless setPaid(true) was called.
        awaitToast("支付失败");
        assertTrue(serverLines.contains("recv ORDER 0 ZKAPPId=1231231231&ZKUserID=useid123&ZKItemID=4323&ZKItemName=大乐透"
                + "&ZKMoney=0.01&ZKSubject=充值测试&ZKPayType=0&ZKCustomData=测试终止是否正常&ZKForSDK=1"));
        String order = serverLines.stream().filter(line -> line.startsWith("send ORDER 0 app_id=1231231231&out_trade_no="))
                .findFirst().get();
        // From "...&out_trade_no=ZK<millis><n>&total_amount=..." the two splits keep just the text
        // between out_trade_no= and the next &.
        String outTradeNo = order.split("out_trade_no=")[1].split("&")[0];
        // OnSyncCharge gets that out_trade_no back, with param 0 and false for the unpaid answer.
        assertEquals(List.of("OnSyncCharge " + outTradeNo + " 0 false"), listener.heard);

        // 25 characters, one more than the 24 the toast names, so StartAliPay stops with that
        // toast.
        String appID = "1234567890123456789012345";
        ZKSDK.StartAliPay(game, appID, "user", 1, "gem", 6f, "gems", 0, "");
        assertEquals(appID + "长度大于24", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void consumeAndPingAreAnswered() throws Exception {
        // An empty ping returns 12, the header of three ints (length, kind, value) that the server
        // reads before the payload; sends return payload bytes plus 12.
        assertEquals(12, ZKSDKJni.SendPingMsg());
        ZKSDKJni.SendConsumerMsg("gem=5");
        await(() -> listener.heard.contains("OnConsume 0 5"));
        // The server answers PING with value 1 and empty text.
        await(() -> serverLines.contains("send PING 1 "));
        assertEquals(List.of("OnConsume 0 5"), listener.heard); // the ping reply is no login
    }

    @Test
    public void socketCallsDoTheirWork() throws Exception {
        // Only the first 5 bytes are sent, so the server prints RAW 5 hello, and the return is 5
        // plus the 12-byte header.
        assertEquals(5 + 12, ZKSDKJni.CInterfaceSendMsg("hello world", 5));
        ZKSDKJni.CInterfaceSetSessionKey(0x0102030405060708L);
        // The server prints kind 8 payloads in hex; 696565 is what arrives for "abc" after this
        // session key is set.
        assertEquals(3 + 12, ZKSDKJni.CInterfaceSendEncryptMsg("abc", 3));
        await(() -> serverLines.contains("recv RAW 5 hello") && serverLines.contains("recv ENCRYPTED 3 696565"));

        // After Close the socket reports closed and a ping returns -1 instead of a byte count.
        ZKSDKJni.CInterfaceClose();
        assertEquals(0, ZKSDKJni.CInterfaceIsConnected());
        assertEquals(1, ZKSDKJni.CInterfaceIsClosed());
        assertEquals(-1, ZKSDKJni.SendPingMsg());
        ZKSDKJni.CInterfaceConnect("127.0.0.1", port);
        assertEquals(1, ZKSDKJni.CInterfaceIsConnected());
        // A host name works as well as a numeric address here.
        ZKSDKJni.CInterfaceSetLoginServerInfo("localhost", port);
        assertEquals(1, ZKSDKJni.CInterfaceIsConnected());
        // Nothing is expected to listen on port 1, so pointing the gate there leaves the socket
        // closed.
        ZKSDKJni.CInterfaceSetGateServerInfo("127.0.0.1", 1);
        assertEquals(1, ZKSDKJni.CInterfaceIsClosed());
        // Given the unreachable gate first and the live address second, ConnectEx is expected to
        // end connected.
        ZKSDKJni.CInterfaceConnectEx("127.0.0.1", 1, "localhost", port);
        assertEquals(1, ZKSDKJni.CInterfaceIsConnected());

        // Add and Native print to System.out, so it is swapped for a buffer and restored in
        // finally even when an assertion fails.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            assertEquals(7, ZKSDKJni.Add(3, 4));
            ZKSDKJni.Native();
        } finally {
            System.setOut(out);
        }
        assertTrue(printed.toString().contains("Add Result 7"));
    }
}
