/*
 * Robolectric tests that drive ExampleActivity end to end. A local OpenServer answers the settings
 * calls, and SampleApp makes the companion app's links resolvable and builds its replies. Each
 * test clicks a button, then waits for the SDK's background request and main-looper work. It then
 * checks the Intent that was started, its JSON p parameter or the result text. The settings object
 * is registered by reference, so a test changes what the server returns just by editing it.
 */
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import com.obnetra.open.sdk.MConfigure;
import com.obnetra.open.sdk.media.MWebData.WebType;
import com.obnetra.open.sdk.net.http.RequestQueue;
import com.obnetra.open.sdk.util.SharedStore;
import com.obnetra.share.sdk.ui.MLifeWebActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class ExampleActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private OpenServer server;
    private JSONObject settings;
    private ActivityController<ExampleActivity> controller;
    private ExampleActivity activity;

    @Before
    public void setUp() throws Exception {
        server = new OpenServer();
        // Set before the activity is built, so that every SDK call in a test reaches this server.
        RequestQueue.serverUrl = server.url();
        // org.json's lenient parser accepts the unquoted keys and values.
        settings = new JSONObject("{appName:Host,icon:icon-url,cv:1,ios:{downloadUrl:ios-url,scheme:'ios://'},"
                + "android:{downloadUrl:apk-url,scheme:'app://'}}");
        // packetName must equal the host's package or the share is refused, as the wrong-package
        // test shows.
        settings.getJSONObject("android").put("packetName", app.getPackageName());
        server.register(ExampleActivity.ACCESS_KEY, settings);
        // Installed before the activity runs, so its links resolve from the first click.
        SampleApp.install(app);
        controller = Robolectric.buildActivity(ExampleActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        // The server is built on a fresh port for every test and stopped with no delay.
        server.stop();
    }

    /**
     * Polls up to 300 times at 10 ms, about 3 s, idling the main looper each time so that
     * callbacks posted by RequestQueue run. On timeout it returns quietly and the caller's
     * assertions fail.
     */
    private void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private Intent open(Button button) throws Exception {
        button.performClick();
        Intent[] opened = new Intent[1];
        // getNextStartedActivity removes the Intent it returns, so the array keeps the first
        // non-null one for the caller.
        await(() -> (opened[0] = shadowOf(app).getNextStartedActivity()) != null);
        return opened[0];
    }

    private JSONObject p(Intent opened) throws Exception {
        // The SDK sends its parameters as one JSON string in the p query parameter.
        return new JSONObject(opened.getData().getQueryParameter("p"));
    }

    /**
     * Waits for a log line containing the given text, then checks that no activity was started.
     */
    private void assertNothingOpens(Button button, String logged) throws Exception {
        button.performClick();
        BooleanSupplier found = () -> ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains(logged));
        await(found);
        assertTrue(found.getAsBoolean());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    private void uninstallSampleApp() {
        // Undoes SampleApp.install, so the share link no longer resolves.
        shadowOf(app.getPackageManager()).removeActivity(
                new ComponentName("com.example.sampleapp", "com.example.sampleapp.OpenActivity"));
    }

    @Test
    public void setUpStoresKeyAndContextAndTellsWhetherTheAppIsInstalled() {
        // Clears MConfigure's stored context by reflection, so the checks below begin as if init
        // had never run.
        ReflectionHelpers.setStaticField(MConfigure.class, "context", null);
        ShadowLog.clear();
        MConfigure.debug(false);
        // With debug off, a null context writes no log.
        MConfigure.init(null, "key");
        assertTrue(ShadowLog.getLogs().isEmpty());
        MConfigure.debug(true);
        MConfigure.init(null, "key");
        MConfigure.init(app, "");
        // One log each for the null context and for the empty key.
        assertEquals(2, ShadowLog.getLogs().size());
        // Still false after the two failed calls, even though SampleApp is installed.
        assertFalse(MConfigure.isMOAppInstalled());
        MConfigure.init(app, "key");
        // A good init stores the key under ak.
        assertEquals("key", SharedStore.getInstance().get("ak"));
        assertTrue(MConfigure.isMOAppInstalled());
        uninstallSampleApp();
        assertFalse(MConfigure.isMOAppInstalled());
    }

    @Test
    public void sharesAWebPageOfEachType() throws Exception {
        activity.page.androidJumpParam = "id=7";
        activity.page.iOSJumpParam = "id=8";
        JSONObject p = null;
        // For each type in turn, ct carries its number, web is left out for APP, and da is left
        // out for HTML5.
        for (WebType type : WebType.values()) {
            activity.page.webType = type;
            Intent opened = open(activity.sharePage);
            assertEquals("/share", opened.getData().getPath());
            p = p(opened);
            // mt holds the title, mc the content, and st is 100 for a web page.
            assertEquals("Example page A page worth reading 100 " + type.getType(),
                    p.get("mt") + " " + p.get("mc") + " " + p.get("st") + " " + p.get("ct"));
            assertEquals(type != WebType.APP, p.has("web"));
            assertEquals(type != WebType.HTML5, p.has("da"));
        }
        // After the loop, p comes from HTML5AndAPP, the only type holding both web and download
        // data. ja joins the android scheme, a ? and androidJumpParam, while ji is iOSJumpParam
        // alone.
        assertEquals("https://host.example/page apk-url ios-url ios:// app://?id=7 id=8", p.get("web") + " "
                + p.get("da") + " " + p.get("di") + " " + p.get("scheme") + " " + p.get("ja") + " " + p.get("ji"));
    }

    @Test
    public void aPageWithoutTypeOrTitleOpensNothing() throws Exception {
        // A null type and an empty title are each rejected with a log naming the field, and
        // nothing is started.
        activity.page.webType = null;
        assertNothingOpens(activity.sharePage, "webType");
        activity.page.webType = WebType.HTML5;
        activity.page.withTitle("");
        assertNothingOpens(activity.sharePage, "withTitle");
    }

    @Test
    public void sharesAnImageAsUrlOrBytes() throws Exception {
        // By default only imageUrl is set, so the link carries it as mi; st is 101 for an image.
        JSONObject p = p(open(activity.shareImage));
        assertEquals(101, p.getInt("st"));
        assertEquals("https://host.example/image.png", p.getString("mi"));
        activity.image.imgByte = new byte[] {1, 2, 3};
        Intent opened = open(activity.shareImage);
        // Bytes travel as an Intent extra rather than in the link, and mi is then left out.
        assertArrayEquals(new byte[] {1, 2, 3}, opened.getByteArrayExtra("img_data"));
        assertFalse(p(opened).has("mi"));
    }

    @Test
    public void logsInAndTakesTheResult() throws Exception {
        Intent opened = open(activity.logIn);
        assertEquals("/auth", opened.getData().getPath());
        assertEquals("example-state", p(opened).getString("state"));
        // newIntent calls onNewIntent, which passes the reply on to handleIntent.
        controller.newIntent(SampleApp.reply(opened));
        // Rebuilds the code that SampleApp.reply derives from ak and state, which proves the
        // reply's fields reach the listener.
        String authCode = Integer.toHexString((ExampleActivity.ACCESS_KEY + ":example-state").hashCode());
        // The trailing space is the empty errMsg.
        assertEquals("auth 0 " + authCode + " example-state 0 ", activity.result.getText().toString());
    }

    @Test
    public void takesTheShareResultOrMinusThreeForABrokenOne() throws Exception {
        controller.newIntent(SampleApp.reply(open(activity.sharePage)));
        assertEquals("share 0", activity.result.getText().toString());
        open(activity.shareImage);
        // A reply whose res is not valid JSON still answers the pending image share, with -3.
        controller.newIntent(new Intent().putExtra("res", "{broken"));
        assertEquals("share -3", activity.result.getText().toString());
    }

    @Test
    public void opensTheDownloadPageWhenTheAppIsMissing() throws Exception {
        // With no activity resolving the link, login opens MLifeWebActivity instead.
        uninstallSampleApp();
        Intent opened = open(activity.logIn);
        MLifeWebActivity page = Robolectric.buildActivity(MLifeWebActivity.class, opened).setup().get();
        // setContentView made the WebView the only child of the content frame.
        WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(MLifeWebActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(MLifeWebActivity.DOWNLOAD_URL, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void usesStoredSettingsUntilCvChanges() throws Exception {
        // The first share fetches the settings and stores them.
        open(activity.sharePage);
        settings.put("appName", "Renamed");
        // The rename is not seen while cv stays 1, because the stored settings are reused.
        assertEquals("Host", p(open(activity.sharePage)).getString("an"));
        settings.put("cv", 2);
        // Raising cv makes the SDK fetch the settings again and pick up the new name.
        assertEquals("Renamed", p(open(activity.sharePage)).getString("an"));
    }

    @Test
    public void aWrongPackageOpensNothingAndAFailedRequestAnswersMinusThree() throws Exception {
        settings.getJSONObject("android").put("packetName", "com.other.app");
        // The fetched settings name another package, so the share is refused with a log.
        assertNothingOpens(activity.sharePage, "包名不一致");
        // A new cv forces a fresh fetch, and without ios the parse throws. RequestQueue reports
        // status 200 and the share answers -3.
        settings.put("cv", 2).remove("ios");
        assertNothingOpens(activity.sharePage, "错误码200");
        assertEquals("share -3", activity.result.getText().toString());
        // Cleared so that the next -3 is proven to come from the following share.
        activity.result.setText("");
        // An unknown key makes the server answer 404, which again answers -3.
        MConfigure.init(app, "unknown-key");
        assertNothingOpens(activity.sharePage, "404");
        assertEquals("share -3", activity.result.getText().toString());
    }
}
