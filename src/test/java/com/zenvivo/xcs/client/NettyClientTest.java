/*
 * Drives NettyClient and UserController against the GatewayServer started once for the class.
 * Requests are Observables, and answer() blocks for the first reply with a 20 second timeout, so a
 * missing reply fails the test instead of hanging it. Sign-in is a two-step exchange: askCode has
 * the gateway issue a code, the test reads it from gateway.login, and loginWithPhone reports its
 * progress as integers into a ReplaySubject that states() polls. Some tests stop the gateway and
 * start it again on TestServers.gatewayPort(), so the client must reconnect and either answer
 * waiting requests or sign in again with its saved passport.
 */
package com.zenvivo.xcs.client;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static standin.TestScreens.waitFor;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.SPUtils;
import com.zenvivo.xcs.client.aip08.usercontronl.UserController;
import com.zenvivo.xcs.client.auth.Passport;
import com.zenvivo.xcs.client.sockets.message.auth.GetVerifyCodeReq;
import com.zenvivo.xcs.client.sockets.message.config.AuditConfigReq;
import com.zenvivo.xcs.client.sockets.message.config.AuditConfigResp;
import com.zenvivo.xcs.client.sockets.message.interview.UploadRightPicReq;
import com.zenvivo.xcs.client.sockets.message.interview.UploadRightPicResp;
import com.zenvivo.xcs.client.sockets.message.personinfo.GetPersonInfoReq;
import com.zenvivo.xcs.client.sockets.message.personinfo.GetPersonInfoResp;
import com.zenvivo.xcs.client.sockets.message.voice.FaceDetectionHintReq;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.observers.TestObserver;
import io.reactivex.subjects.ReplaySubject;
import standin.gateway.GatewayServer;
import standin.TestServers;

@RunWith(RobolectricTestRunner.class)
public class NettyClientTest {

    private static GatewayServer gateway;

    @BeforeClass
    public static void startGateway() throws InterruptedException {
        gateway = TestServers.gateway();
    }

    private static <T> T answer(Observable<T> request) {
        // Takes the first reply only; a timeout makes blockingFirst throw.
        return request.timeout(20, TimeUnit.SECONDS).blockingFirst();
    }

    private static void askCode(String phone) {
        GetVerifyCodeReq req = new GetVerifyCodeReq(null);
        req.setPhone(phone);
        // The code request is accepted with error_code "0".
        assertEquals("0", answer(NettyClient.requestMessage(req)).error_code);
    }

    /** The login states a UserController call reports, up to its outcome (1 or -2). */
    private static List<Integer> states(Consumer<Observer<Integer>> call) throws InterruptedException {
        // ReplaySubject keeps every state, so ones emitted before the polling starts are still
        // returned.
        ReplaySubject<Integer> states = ReplaySubject.create();
        call.accept(states);
        waitFor("outcome", () -> Arrays.asList(1, -2).contains(states.getValue()));
        return Arrays.asList(states.getValues(new Integer[0]));
    }

    private static String signIn(String phone) throws InterruptedException {
        askCode(phone);
        String code = gateway.login.verifyCode(phone);
        // A successful phone sign-in reports -1, then 0, then 1.
        assertEquals(Arrays.asList(-1, 0, 1), states(s -> UserController.loginWithPhone(phone, "", code, s)));
        return UserController.getSessionInfo().getUserId();
    }

    @Test
    public void phoneSignInKeepsThePassportAndLaterRequestsGoAsTheUser() throws InterruptedException {
        String userId = signIn("13800000001");
        assertEquals(1, UserController.getSessionInfo().getLoginState());
        assertEquals("13800000001", gateway.login.nameOf(userId));
        // The passport is stored as JSON under "PASSPORT" in SPUtils and carries the signed-in
        // user's id.
        Passport passport = JSON.parseObject(SPUtils.getInstance().getString("PASSPORT"), Passport.class);
        assertEquals(userId, passport.getUserid());
        GetPersonInfoResp info = answer(NettyClient.requestMessage(new GetPersonInfoReq(null)));
        assertEquals("13800000001", info.ex_data.userInfo.loginPhone);
        assertEquals("true", info.ex_data.display);

        // logging out drops the user from the tunnel too
        assertEquals(-2, (int) last(states(UserController::logout)));
        // After logout the same request is answered with error_code "1002".
        assertEquals("1002", answer(NettyClient.requestMessage(new GetPersonInfoReq(null))).error_code);
    }

    private static Integer last(List<Integer> states) {
        return states.get(states.size() - 1);
    }

    @Test
    public void wrongCodeIsRefusedWithTheServersMessage() throws InterruptedException {
        askCode("13800000002");
        // The code "000000x" never matches the issued one, so the sign-in ends at -2 and keeps the
        // server's message.
        assertEquals(-2, (int) last(states(s -> UserController.loginWithPhone("13800000002", "", "000000x", s))));
        assertEquals("验证码错误", UserController.getLastErrorMessage());
    }

    @Test
    public void messageRequestGetsTheTypedReply() {
        // Audit is switched on at the server and switched off in finally, so other tests see it
        // off.
        gateway.config.setAudit(true);
        try {
            AuditConfigResp audit = answer(NettyClient.requestMessage(new AuditConfigReq()));
            assertEquals("0", audit.error_code);
            assertTrue(audit.ex_data.status);
        } finally {
            gateway.config.setAudit(false);
        }
    }

    @Test
    public void uploadedFileCanBeDownloaded() {
        byte[] picture = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3};
        UploadRightPicResp uploaded = answer(NettyClient.uploadFile(new UploadRightPicReq(picture, "face.jpg")));
        assertEquals("0", uploaded.error_code);
        FaceDetectionHintReq download = new FaceDetectionHintReq(new FaceDetectionHintReq.ExtraBean());
        // The id returned by the upload is what the download request names.
        download.voiceIds = uploaded.ex_data.id;
        assertArrayEquals(picture, answer(NettyClient.downloadFile(download)));
    }

    @Test
    public void requestSentWhileTheTunnelIsDownIsAnsweredOnceItOpens() throws InterruptedException {
        // The gateway is down before the request is made.
        gateway.stop();
        TestObserver<AuditConfigResp> audit;
        try {
            audit = NettyClient.requestMessage(new AuditConfigReq()).test();
            // No reply arrives while the tunnel is down.
            audit.assertNoValues();
        } finally {
            // Restarted in finally so the gateway returns even when an assertion fails; the
            // waiting request is then sent.
            gateway.start(TestServers.gatewayPort());
        }
        assertTrue(audit.awaitTerminalEvent(20, TimeUnit.SECONDS));
        // Exactly one reply once the tunnel opens.
        audit.assertValueCount(1);
    }

    @Test
    public void sessionIsRestoredFromTheSavedPassportAfterARestart() throws InterruptedException {
        String userId = signIn("13800000006");
        // The restart drops the connection the sign-in used.
        gateway.stop();
        gateway.start(TestServers.gatewayPort());
        // the client signs in again with the passport it kept
        GetPersonInfoResp info = answer(NettyClient.requestMessage(new GetPersonInfoReq(null)));
        assertEquals(userId, info.ex_data.userInfo.userid);
        // and the app restores its session from the saved one
        assertEquals(Arrays.asList(-1, 0, 1), states(UserController::restoreSession));
        assertEquals(userId, UserController.getSessionInfo().getUserId());
    }
}
