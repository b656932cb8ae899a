package com.zentalix.zb.http;

import static com.zentalix.AppTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.zentalix.AppTestSupport;
import com.zentalix.stub.server.BackendServer;
import com.zentalix.zb.defaulted.constant.HttpCmd;
import com.zentalix.zb.defaulted.http.HttpClient;
import com.zentalix.zb.defaulted.msghandler.MessageHandler;
import com.zentalix.zb.definedwidget.LoadingProgressBar;
import com.zentalix.zb.http.services.HttpServices;
import com.zentalix.zb.http.services.ReqService;
import com.zentalix.zb.http.services.Task;
import com.zentalix.zb.http.services.Task2;
import com.zentalix.zb.http.vo.GetbaseinfoReq;
import com.zentalix.zb.http.vo.GetbaseinfoResp;
import com.zentalix.zb.http.vo.MyschoolgroupReq;
import com.zentalix.zb.http.vo.Resp;

import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FrameworkTest {

    private static BackendServer server;

    private static final String URL = "http://127.0.0.1:" + AppTestSupport.PORT + "/mobile";

    @BeforeClass
    public static void startBackend() throws Exception {
        server = AppTestSupport.startBackend();
    }

    @AfterClass
    public static void stopBackend() {
        server.stop();
    }

    private final Context context = RuntimeEnvironment.getApplication();

    /** What a ReqService listener received. */
    private static class Outcome extends ReqService.CallBackListener {
        List datas;
        int status;
        boolean httpFailed;

        @Override
        public void onSuccessCallBack(List req) {
            datas = req;
            status = 200;
        }

        @Override
        public void notXml200Callback(List req, Context context, LoadingProgressBar bar, int status) {
            datas = req;
            this.status = status;
        }

        @Override
        public void notHttp200Callback(Context context, LoadingProgressBar bar) {
            httpFailed = true;
        }
    }

    private Outcome send(Object vo, String cmd) throws Exception {
        final Outcome outcome = new Outcome();
        new ReqService((com.zentalix.zb.http.vo.Req) vo, cmd, context, null).setOnCallBackListener(outcome);
        await(() -> outcome.status != 0 || outcome.httpFailed);
        return outcome;
    }

    @Test
    public void replyComesBackAsRespObjects() throws Exception {
        GetbaseinfoReq vo = new GetbaseinfoReq();
        vo.setAccessUrl(URL);
        Outcome outcome = send(vo, HttpCmd.getbaseinfo.getValue());
        assertEquals(200, outcome.status);
        assertEquals(URL, ((GetbaseinfoResp) outcome.datas.get(0)).getMobileUrl());
    }

    @Test
    public void nonOkXmlStatusReachesNotXml200WithTheRecordsInfo() throws Exception {
        MyschoolgroupReq vo = new MyschoolgroupReq();
        vo.setAccessUrl(URL);
        context.getSharedPreferences("SETTING_Infos", 0).edit().putString("token", "stale").commit();
        Outcome outcome = send(vo, HttpCmd.myschoolgroup.getValue());
        assertEquals(418, outcome.status);
        assertTrue(((Resp) outcome.datas.get(0)).getInfo().length() > 0);
    }

    @Test
    public void unreachableServerReachesNotHttp200() throws Exception {
        GetbaseinfoReq vo = new GetbaseinfoReq();
        vo.setAccessUrl("http://127.0.0.1:1/mobile");
        assertTrue(send(vo, HttpCmd.getbaseinfo.getValue()).httpFailed);
    }

    @Test
    public void secondRequestOfTheSameTypeReadsStoredRows() throws Exception {
        GetbaseinfoResp stored = new GetbaseinfoResp();
        stored.setMobileUrl("stored");
        stored.save();
        GetbaseinfoReq first = new GetbaseinfoReq();
        first.setAccessUrl(URL);
        final Outcome one = new Outcome();
        new ReqService(first, HttpCmd.getbaseinfo.getValue(), context, null).setOnCallBackListener(one);
        Outcome two = send(new GetbaseinfoReq(), HttpCmd.getbaseinfo.getValue());
        assertEquals(200, one.status);
        assertEquals("stored", ((GetbaseinfoResp) two.datas.get(0)).getMobileUrl());
    }

    @Test
    public void rawTaskRepliesThroughMessageHandlerAndTask2() throws Exception {
        final List<int[]> got = new ArrayList<int[]>();
        MessageHandler handler = new MessageHandler() {
            @Override
            public void handleMessage(android.os.Message msg) {
                super.handleMessage(msg);
                got.add(new int[]{getHttpRespStatus(), getXmlRespStatus(), getDatas().size()});
            }
        };
        Task task = new Task();
        task.setCmd(HttpCmd.getbaseinfo.getValue());
        GetbaseinfoReq vo = new GetbaseinfoReq();
        vo.setAccessUrl(URL);
        task.setReqVo(vo);
        task.setHttpClient(HttpClient.getInstance());
        task.setHandler(handler);
        HttpServices.getInstance().tasksQueues.put(task);

        final int[] result = {0};
        Task2 task2 = new Task2();
        task2.setCmd(HttpCmd.getbaseinfo.getValue());
        GetbaseinfoReq vo2 = new GetbaseinfoReq();
        vo2.setAccessUrl("http://127.0.0.1:1/mobile");
        task2.setReqVo(vo2);
        task2.setHttpClient(HttpClient.getInstance());
        task2.setTaskResponse((t, r) -> result[0] = r == 0 ? -1 : r);
        HttpServices.getInstance().tasksQueues.put(task2);

        await(() -> got.size() == 1 && result[0] != 0);
        assertEquals(200, got.get(0)[0]);
        assertEquals(200, got.get(0)[1]);
        assertEquals(1, got.get(0)[2]);
        assertEquals(-1, result[0]);
    }

    @Test
    public void litePalSavesAndReadsBack() {
        GetbaseinfoResp resp = new GetbaseinfoResp();
        resp.setAppid("a1");
        resp.setMobileUrl(URL);
        assertTrue(resp.save());
        assertEquals(1, DataSupport.count(GetbaseinfoResp.class));
        assertEquals("a1", DataSupport.findFirst(GetbaseinfoResp.class).getAppid());
        DataSupport.deleteAll(GetbaseinfoResp.class);
        assertEquals(0, DataSupport.findAll(GetbaseinfoResp.class).size());
    }
}
