/*
 * Runs the red-bag screens under Robolectric, each started from an intent carrying its extras,
 * while a MockWebServer listens on the port taken from UrlTools.IP. In a typical test, start()
 * builds and sets up the activity and a tap or the launch itself makes the app send a request.
 * answer() then queues the reply, takes the recorded request and pumps the main looper until the
 * callback has run. Assertions check the request's path and body, and afterwards views, toasts,
 * saved preferences and activity results. Requests are served strictly in the order the app sends
 * them, one answer() per request.
 */
package com.valmelia.valmelia_gaode_demo.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valmelia.valmelia_gaode_demo.R;
import com.valmelia.valmelia_gaode_demo.utils.DataTast;
import com.valmelia.valmelia_gaode_demo.utils.InfoTast;
import com.valmelia.valmelia_gaode_demo.utils.UrlTools;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetAddress;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The red-bag screens, started as Android starts them, against a server on UrlTools.IP. */
@RunWith(RobolectricTestRunner.class)
public class RedBagTest {
    /**
     * Common prefix of every request path asserted below.
     */
    private static final String API = "/sypro/CampaignController/";
    /**
     * JUnit makes a new test instance per test method, so each test gets its own server and
     * request queue.
     */
    private final MockWebServer server = new MockWebServer();

    @Before
    public void startServer() throws IOException {
        // UrlTools.IP needs an explicit port, since URI.getPort gives -1 without one. Binding on
        // that port lets the app's own URLs reach this server.
        server.start(InetAddress.getByName("127.0.0.1"), URI.create(UrlTools.IP).getPort());
    }

    @After
    public void stopServer() throws IOException {
        // Shutting down after each test frees the port for the next test's startServer.
        server.shutdown();
    }

    @Test
    public void opensRedBag() throws Exception {
        // With shopImg empty, the screen is expected to fall back to the icon_qczl drawable and to
        // send no image request.
        Activity a = redBag("");
        assertEquals("小王面馆", text(a.findViewById(R.id.tv_hongbaoperson1)));
        assertEquals(R.drawable.icon_qczl, shadowOf(((ImageView) a.findViewById(R.id.iv_hongbaoperson)).getDrawable()).getCreatedFromResId());
        // The query carries VnDtype=1 plus the userID and bagNO extras (u1, b1). Answer code "0"
        // swaps rl_hongbao for rl_chaihongbao.
        assertEquals(API + "GetbusApp.do?VnDtype=1&vsInData1=u1&vsInData2=b1", chai(a, result("0")).getPath());
        assertEquals(View.GONE, a.findViewById(R.id.rl_hongbao).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_chaihongbao).getVisibility());
        assertEquals("5.00", text(a.findViewById(R.id.openhongbaomoney)));
    }

    @Test
    public void showsOpenedBagAmount() {
        // The mOMEY extra is shown unchanged.
        assertEquals("5.00", text(start(OpenBagDetailActivity.class, "mOMEY", "5.00").findViewById(R.id.openhongbaomoney)));
    }

    @Test
    public void loadsMengBaoPageFromServerSetting() {
        // No request is made here; the page URL comes straight from UrlTools.MENGBAOANIM.
        WebView web = (WebView) start(MengBaoDetailActivity.class).findViewById(R.id.web_mengbaodetail);
        assertEquals(UrlTools.MENGBAOANIM, shadowOf(web).getLastLoadedUrl());
        // Needs -Dserver.url. Without it getProperty gives null, the prefix becomes "null/" and
        // this check fails.
        assertTrue(UrlTools.MENGBAOANIM.startsWith(System.getProperty("server.url") + "/"));
        assertTrue(web.getSettings().getJavaScriptEnabled());
    }

    @Test
    public void showsBalance() throws Exception {
        Activity a = start(MoneyDetailActivity.class, "uid", "u1");
        // The loading overlay stays visible until the balance answer has been handled.
        assertEquals(View.VISIBLE, a.findViewById(R.id.public_dialog).getVisibility());
        // The customerid comes from the uid extra. Only the part before the time value is
        // compared.
        assertTrue(answer(balance("12.50")).getPath().startsWith(API + "GetRedbalance.do?customerid=u1&time="));
        assertEquals(View.GONE, a.findViewById(R.id.public_dialog).getVisibility());
        assertEquals("12.50", text(a.findViewById(R.id.money_num)));
        assertTrue(a.findViewById(R.id.tixian_money).isEnabled());
    }

    @Test
    public void withdrawsToAlipay() throws Exception {
        // The amount from the moneyNum extra is shown with a "¥ " prefix.
        Activity a = start(MoneyTiXianActivity.class, "uid", "u1", "moneyNum", "12.50");
        assertEquals("¥ 12.50", text(a.findViewById(R.id.tixiannum)));
        RecordedRequest request = withdraw(a, "me@example.com", result("0"));
        assertEquals("POST", request.getMethod());
        // The same three parameters travel both in the query and in the form body, with '@'
        // encoded as %40.
        assertTrue(request.getPath().startsWith(API + "Getpropose.do?vsInData1=u1&vsInData2=12.50&vsInData3=me%40example.com&time="));
        assertTrue(request.getBody().readUtf8().startsWith("vsInData1=u1&vsInData2=12.50&vsInData3=me%40example.com&time="));
        // After answer code "0", the account is saved in the "user" preferences, result "0" is
        // returned and the screen finishes.
        assertEquals("me@example.com", a.getSharedPreferences("user", Context.MODE_PRIVATE).getString("Alipay", ""));
        assertEquals("0", shadowOf(a).getResultIntent().getStringExtra("result"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void listsRedBagDetails() throws Exception {
        Activity a = start(RedBagMingXiActivity.class, "uid", "u1");
        // A single-entry array; its businessname, momey and receivedate fields become one row.
        assertTrue(answer("[{\"businessname\":\"小王面馆\",\"momey\":\"5.00\",\"receivedate\":\"2026-12-01 10:00:00\"}]").getPath().startsWith(API + "GetRedDetailed.do?customerid=u1&time="));
        ListView list = (ListView) a.findViewById(R.id.list_mingxi);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        // The name gets 的红包 appended and the amount gets a "+" prefix.
        assertEquals("小王面馆的红包", text(row.findViewById(R.id.name_item)));
        assertEquals("+5.00", text(row.findViewById(R.id.num_item)));
        assertEquals("2026-12-01 10:00:00", text(row.findViewById(R.id.time_item)));
    }

    @Test
    public void showsGuideAndFaq() {
        // The type extra picks the list: "1" shows the guide rows and "2" shows the FAQ rows, each
        // under its own title.
        assertRows(start(MoreQuestionActivity.class, "type", "1"), "红包攻略", DataTast.getData_Help());
        assertRows(start(MoreQuestionActivity.class, "type", "2"), "常见问题", DataTast.getData_MoreQustion());
    }

    @Test
    public void shopImageIsLoadedFromItsUrl() throws Exception {
        // shopImg points at the mock server, so the image download is the next request it takes.
        Activity a = redBag(server.url("/shop.png").toString());
        // The reply is the real icon's bytes, read relative to the working directory, so the test
        // must run from the module folder.
        assertEquals("/shop.png", answer(new MockResponse().setBody(new Buffer().write(
                Files.readAllBytes(Paths.get("src/main/res/drawable/icon_qczl.png"))))).getPath());
        assertTrue(((ImageView) a.findViewById(R.id.iv_hongbaoperson)).getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void refusalToastsServerMessageAndStays() throws Exception {
        Activity bag = redBag("");
        // Any code other than "0" toasts vsResultmsg, here "message 1", and leaves the unopened
        // layout in place.
        chai(bag, result("1"));
        assertEquals("message 1", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, bag.findViewById(R.id.rl_hongbao).getVisibility());
        assertEquals(View.GONE, bag.findViewById(R.id.rl_chaihongbao).getVisibility());

        Activity tixian = start(MoneyTiXianActivity.class, "uid", "u1", "moneyNum", "12.50");
        // A refused withdrawal keeps the screen open and saves no account.
        withdraw(tixian, "me@example.com", result("2"));
        assertEquals("message 2", ShadowToast.getTextOfLatestToast());
        assertFalse(tixian.isFinishing());
        assertEquals("", tixian.getSharedPreferences("user", Context.MODE_PRIVATE).getString("Alipay", ""));
    }

    @Test
    public void withdrawalNeedsTenYuanAndReloadsBalanceAfterIt() throws Exception {
        Activity a = start(MoneyDetailActivity.class, "uid", "u1");
        // 10.00 is exactly the limit, and the tap below is still allowed.
        answer(balance("10.00"));
        a.findViewById(R.id.tixian_money).performClick();
        ShadowActivity.IntentForResult next = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(MoneyTiXianActivity.class.getName(), next.intent.getComponent().getClassName());
        assertEquals("u1", next.intent.getStringExtra("uid"));
        assertEquals("10.00", next.intent.getStringExtra("moneyNum"));
        // Result code 300 with result "0" makes the screen ask for the balance again, which the
        // next answer() serves.
        shadowOf(a).receiveResult(next.intent, 300, new Intent().putExtra("result", "0"));
        answer(balance("9.99"));
        assertEquals("9.99", text(a.findViewById(R.id.money_num)));
        a.findViewById(R.id.tixian_money).performClick();
        // 9.99 is below 10, so the tap only toasts and starts no activity.
        assertEquals("您的余额不足10元无法提现", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivityForResult());
    }

    @Test
    public void badAlipayAccountToastsAndSendsNothing() {
        Activity a = start(MoneyTiXianActivity.class, "uid", "u1", "moneyNum", "12.50");
        // An empty account gives one toast, and an account containing a space gives another.
        // Neither opens the confirm dialog nor sends a request.
        a.findViewById(R.id.tixian_bnt).performClick();
        assertEquals("请填写您要提现支付宝账号", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.alipay_edit)).setText("me @example.com");
        a.findViewById(R.id.tixian_bnt).performClick();
        assertEquals("请检查您的支付宝账号，不能包含空格键", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void savedAlipayAccountIsFilledIn() {
        // commit() writes synchronously, so the value is there when the screen reads it at start.
        RuntimeEnvironment.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE).edit()
                .putString("Alipay", "me@example.com").commit();
        Activity a = start(MoneyTiXianActivity.class, "uid", "u1", "moneyNum", "12.50");
        assertEquals("me@example.com", text(a.findViewById(R.id.alipay_edit)));
    }

    @Test
    public void detailsLinkNeedsLogin() throws Exception {
        // An empty uid makes the details link ask for a new login instead of opening a screen.
        Activity a = start(MoneyDetailActivity.class, "uid", "");
        a.findViewById(R.id.line_share).performClick();
        assertEquals("请重新登录", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void failedRequestHidesLoading() throws Exception {
        Activity a = start(MoneyDetailActivity.class, "uid", "u1");
        // The HttpUtils stub treats any status of 300 or above as a failure. The overlay still
        // hides, and the withdraw button stays disabled.
        answer(new MockResponse().setResponseCode(500));
        assertEquals(View.GONE, a.findViewById(R.id.public_dialog).getVisibility());
        assertFalse(a.findViewById(R.id.tixian_money).isEnabled());
    }

    /**
     * Extras come as alternating name and value, so an odd count throws
     * ArrayIndexOutOfBoundsException. setup() takes the activity through create, start and resume.
     */
    private Activity start(Class<? extends Activity> type, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Fixed extras: user u1, bag b1, amount 5.00 and a shop name. Only the image URL varies.
     */
    private Activity redBag(String shopImg) {
        return start(GetRedBagActivity.class, "userID", "u1", "bagNO", "b1", "mOMEY", "5.00",
                "shopName", "小王面馆", "shopImg", shopImg);
    }

    /** Taps 拆 and lets the 2 s of the animation pass. */
    private RecordedRequest chai(Activity a, String answer) throws InterruptedException {
        // If the clock is not advanced, answer() waits its full 5 s and returns null.
        a.findViewById(R.id.iv_chai).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        return answer(answer);
    }

    /** Types the account, taps withdraw and confirms in the dialog. */
    private RecordedRequest withdraw(Activity a, String account, String answer) throws InterruptedException {
        ((EditText) a.findViewById(R.id.alipay_edit)).setText(account);
        a.findViewById(R.id.tixian_bnt).performClick();
        // Relies on the confirm dialog being the latest one shown. Tapping its positive button
        // sends the request.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
        return answer(answer);
    }

    /**
     * The reply goes out with MockResponse's default status 200.
     */
    private RecordedRequest answer(String body) throws InterruptedException {
        return answer(new MockResponse().setBody(body));
    }

    /** Answers the app's next request, then lets the answer arrive on the main thread. */
    private RecordedRequest answer(MockResponse response) throws InterruptedException {
        // The reply is queued before taking, so the app's request is answered as soon as it
        // arrives. takeRequest gives null if none comes within 5 s.
        server.enqueue(response);
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        // Runs whatever is already posted before the wait loop checks for idleness.
        shadowOf(getMainLooper()).idle();
        // Waits in 10 ms steps, at most 500 of them (about 5 s), while the looper has nothing to
        // run. It stops once the worker thread has posted its callback.
        for (int i = 0; i < 500 && shadowOf(getMainLooper()).isIdle(); i++) {
            Thread.sleep(10);
        }
        // Runs the posted callback, so views reflect the answer on return.
        shadowOf(getMainLooper()).idle();
        return request;
    }

    private static String result(String vnResult) {
        // The message is derived from the code, so result("1") gives vsResultmsg "message 1" for
        // toast checks.
        return "{\"vnResult\":\"" + vnResult + "\",\"vsResultmsg\":\"message " + vnResult + "\"}";
    }

    private static String balance(String money) {
        // A single-entry array in which only the amount varies.
        return "[{\"customerid\":\"u1\",\"customername\":\"张三\",\"redpacket_momey\":\"" + money + "\"}]";
    }

    private static String text(View view) {
        // Throws ClassCastException for a view that is not a TextView.
        return ((TextView) view).getText().toString();
    }

    /**
     * Compares the title and then each row's two texts with the given list, in order. Each row is
     * built fresh by getView with a null convertView.
     */
    private static void assertRows(Activity a, String title, List<InfoTast> infos) {
        assertEquals(title, text(a.findViewById(R.id.title)));
        ListView list = (ListView) a.findViewById(R.id.list_question);
        assertEquals(infos.size(), list.getAdapter().getCount());
        for (int i = 0; i < infos.size(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(infos.get(i).getTitle(), text(row.findViewById(R.id.title_item)));
            assertEquals(infos.get(i).getDetails(), text(row.findViewById(R.id.details_item)));
        }
    }
}
