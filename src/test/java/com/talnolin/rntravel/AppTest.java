/*
 * Robolectric tests that drive RNTravelModule, PayUtil and DataLoader end to end against local
 * HTTP servers and shadowed Android services. Each test collects its outcomes in answers, either
 * callback arguments or interface calls through recorder. waitFor then runs the main looper until
 * something arrives, because downloads and requests finish on other threads and post back. Toasts,
 * dialogs and started activities are read from Robolectric's records, and PayTask answers unpaid
 * unless PaidPayTask is configured.
 */
package com.talnolin.rntravel;

import static com.talnolin.rntravel.ReactHostExample.serve;
import static com.talnolin.rntravel.ReactHostExample.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.location.*;

import com.alipay.sdk.app.PayTask;
import com.facebook.react.bridge.*;
import com.lidroid.xutils.http.RequestParams;
import com.talnolin.alipay.*;
import com.talnolin.loader.DataLoader;
import com.talnolin.rnmodule.RNTravelModule;

import java.lang.reflect.Proxy;
import java.nio.file.*;
import java.util.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;

import stubs.PayArgsServer;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    /**
     * JUnit makes a new instance per test, so each test gets its own started activity and an empty
     * answers list.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<Object> answers = new ArrayList<>();
    private final Callback callback = args -> answers.add(args[0]);

    private RNTravelModule module() throws Exception {
        return (RNTravelModule) ReactHostExample.module(activity, "RNTravelModule");
    }

    /** Records each call's method name and arguments in answers. */
    private <T> T recorder(Class<T> type) {
        // Each call is stored as the method name followed by its argument list, e.g.
        // onCompletedSucceed[7, {...}], which the assertions match by prefix.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type},
                (proxy, method, args) -> answers.add(method.getName() + Arrays.asList(args))));
    }

    @Test
    public void appStartsAndItsHostGivesRNTravelModule() throws Exception {
        MainApplication app = (MainApplication) activity.getApplication();
        // initialized is set only by ShadowSoLoader.init, so this checks that starting the app
        // called SoLoader.init.
        assertTrue(ReactHostExample.ShadowSoLoader.initialized);
        assertFalse(app.getReactNativeHost().getUseDeveloperSupport());
        assertEquals("com.isstech.rongshuitravel.provider", app.getFileProviderAuthority());
        assertEquals("RNTravelModule", module().getName());
    }

    @Test
    public void getUserLocationHandsBackTheFixOrTheError() throws Exception {
        module().getUserLocation(callback);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(26.08);
        fix.setLongitude(119.3);
        ShadowLocationManager locations = shadowOf(activity.getSystemService(LocationManager.class));
        locations.simulateLocation(fix);
        // The fix reaches the listener through the main looper, and only waitFor's idling runs
        // that looper.
        waitFor(() -> !answers.isEmpty());
        // The callback gets a map rather than the JSON text, hence the map's toString form.
        assertEquals("{latitude=26.08, longitude=119.3}", answers.get(0).toString());

        locations.setLocationEnabled(false);
        // Read without waiting: with location off, the error has to arrive during the call itself.
        module().getUserLocation(callback);
        assertEquals("定位服务未开启", answers.get(1));
    }

    @Test
    public void downloadApkOpensTheInstallerOrShowsTheFailure() throws Exception {
        ShadowApplication app = shadowOf(activity.getApplication());
        module().downloadApk(serve(200, "PK apk".getBytes()));
        // Taken right after the call, while the download thread is still running, so this is the
        // progress dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        waitFor(() -> app.peekNextStartedActivity() != null);
        Intent intent = app.getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", intent.getType());
        // The installer is pointed at a file holding exactly the bytes served.
        assertEquals("PK apk", new String(Files.readAllBytes(Paths.get(intent.getData().getPath()))));
        assertFalse(dialog.isShowing());

        // A 404 makes the connection throw, so no file comes back and the toast appears instead.
        module().downloadApk(serve(404, new byte[0]));
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("下载新版本失败", ShadowToast.getTextOfLatestToast());
        // The first download's installer intent was already taken by getNextStartedActivity above,
        // so any intent found here would be a new one.
        assertNull(app.getNextStartedActivity());
    }

    private Object payWithPayArgsData() throws Exception {
        // The arguments are 0, a map with Express and RsaSign, and the callback; the answer comes
        // back as a string, not a boolean.
        module().payWithPayArgsData(0, JavaOnlyMap.of("Express", "total_fee=\"1\"", "RsaSign", "x"), callback);
        waitFor(() -> !answers.isEmpty());
        return answers.get(0);
    }

    @Test
    public void payWithPayArgsDataAnswersFalseWhenUnpaid() throws Exception {
        assertEquals("false", payWithPayArgsData());
    }

    @Test
    @Config(shadows = PaidPayTask.class)
    public void payWithPayArgsDataAnswersTrueWhenPaid() throws Exception {
        assertEquals("true", payWithPayArgsData());
    }

    /** Test-only: Alipay answers paid. */
    @Implements(PayTask.class)
    public static class PaidPayTask {
        @Implementation
        protected String pay(String payInfo) {
            return "resultStatus={9000};memo={};result={}";
        }
    }

    private void pay(String url) throws Exception {
        PayUtil.pay(activity, "车票", "福州-厦门", "0.01", "NO1", url, recorder(PayUtil.PayResultCallback.class));
        waitFor(() -> !answers.isEmpty() || ShadowToast.getLatestToast() != null);
    }

    @Test
    public void payGetsItsArgumentsFromTheServerThenPaysOrShowsTheRefusal() throws Exception {
        // The signing server accepts the request and the stub PayTask answers unpaid, which the
        // callback reports as onCancel.
        pay("http://127.0.0.1:" + PayArgsServer.start(0).getAddress().getPort() + "/");
        assertTrue(answers.get(0).toString().startsWith("onCancel"));

        answers.clear();
        pay(serve(500, new byte[0]));
        assertTrue(answers.get(0).toString().startsWith("onFail"));

        answers.clear();
        // A well-formed answer whose IsSuccess is false gives both a toast and onFail.
        pay(serve(200, "{\"IsSuccess\":false}".getBytes()));
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertTrue(answers.get(0).toString().startsWith("onFail"));
    }

    @Test
    public void signIsTheRsaSignatureWithTheAppsKey() throws Exception {
        pay(serve(200, "{}".getBytes()));
        // openssl dgst -sha1 -sign of the same bytes with the same key
        assertEquals("lNdHBLR7vOI0Rju2N2jCHlQGLWb95RBdCZMnv4gDhoUBg58rMQuaDky/9krMCTaTk8qorTTiItA+YxsZBfFvK8BEZrIEZtDbq"
                + "IW/KPjifPycKnmeyTnc3ZSkOSVrjE/OPtaZ2bbvsww4sQlEc4P9ZJDkuEAcjua8ihtF46JDEZ4=",
                PayUtil.sign("subject=\"车票\""));
    }

    private void load(int status, String answer) throws Exception {
        // 7 is the id echoed back as the first argument of every listener call.
        DataLoader loader = new DataLoader(activity, 7, serve(status, answer.getBytes()));
        RequestParams params = new RequestParams();
        params.addBodyParameter("argsJson", "{}");
        loader.setRequestParams(params);
        loader.setOnCompletedListener(recorder(DataLoader.OnCompletedListener.class));
        loader.startLoading(true);
        waitFor(() -> !answers.isEmpty());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void dataLoaderHandsTheAnswerOrTheFailureToItsListener() throws Exception {
        load(200, "{\"Name\":null}");
        // The null Name is expected back as an empty string.
        assertEquals("[onCompletedSucceed[7, {\"Name\":\"\"}]]", answers.toString());

        answers.clear();
        load(500, "");
        assertTrue(answers.get(0).toString().startsWith("onCompletedFailed[7"));
    }
}
