/*
 * Exercises the SDK's HTTP layer against a local HttpServer that is started before each test on a
 * free port and stopped after it. The server answers the decoded value of the posted reply field,
 * or the raw form if there is none, with status 500 on "/fail" and 200 otherwise, so each test
 * picks the answer by what it posts. The tests cover HttpClient's form encoding and main-thread
 * callback, how HttpHelper turns bodies and failures into results or SdkException codes, a refused
 * download, and the signature GameSignUtils builds from sorted parameters.
 */
package com.valvozo.gamesdk.http;

import static org.junit.Assert.assertEquals;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.valvozo.gamesdk.exception.SdkException;
import com.valvozo.gamesdk.http.client.HttpClient;
import com.valvozo.gamesdk.http.client.JsonCallback;
import com.valvozo.gamesdk.tools.GameSignUtils;
import com.valvozo.gamesdk.tools.Md5Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

import device.Device;

@RunWith(RobolectricTestRunner.class)
public class HttpTest {
    private HttpServer server;
    private String url;

    /** A server that answers the "reply" field, or the form itself; "/fail" answers 500. */
    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, and the real one is read back for the URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            for (int b; (b = in.read()) != -1; ) {
                body.write(b);
            }
            String form = body.toString("UTF-8");
            String reply = form;
            // The last reply= pair wins, decoded after its six-character prefix.
            for (String pair : form.split("&")) {
                if (pair.startsWith("reply=")) {
                    reply = URLDecoder.decode(pair.substring(6), "UTF-8");
                }
            }
            byte[] bytes = reply.getBytes("UTF-8");
            // The length sent is the byte count of the UTF-8 answer.
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/fail") ? 500 : 200, bytes.length);
            OutputStream out = exchange.getResponseBody();
            out.write(bytes);
            out.close();
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        // Each test starts online, since HttpHelper fails without a network and a test below
        // switches it off.
        Device.setNetworkConnected(true);
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void postsAFormAndHandsTheBodyBackOnTheMainThread() throws Exception {
        // A TreeMap fixes the order a, b, c, so the echoed form can be compared as one string.
        Map<String, String> params = new TreeMap<>();
        params.put("a", "1");
        params.put("b", "冰峰");
        params.put("c", null);
        List<String> got = new ArrayList<>();
        HttpClient.post(url, params, new HttpClient.HttpCallback() {
            @Override
            public void onSuccess(String json) {
                got.add(json);
                got.add(String.valueOf(Looper.myLooper() == Looper.getMainLooper()));
            }

            @Override
            public void onFailure(String url, Exception exception) {
            }

            @Override
            public void onFailureMessage(String title, String message) {
            }
        });
        Device.runUntil(() -> !got.isEmpty());
        // The echo shows keys in map order, the value percent-encoded as UTF-8 and the null value
        // sent as empty.
        assertEquals("a=1&b=%E5%86%B0%E5%B3%B0&c=", got.get(0));
        // The callback ran on the main looper.
        assertEquals("true", got.get(1));
    }

    /**
     * Posts a reply field so the server answers that body, and collects the data or the "code
     * message" of the SdkException.
     */
    private List<Object> post(String path, String reply) throws Exception {
        List<Object> got = new ArrayList<>();
        Map<String, String> params = new HashMap<>();
        params.put("reply", reply);
        HttpHelper.post(url + path, params, new JsonCallback<HashMap>() {
            @Override
            public void onResult(HttpResult<HashMap> result) {
                got.add(result.getData());
            }

            @Override
            public void onError(Exception e) {
                got.add(((SdkException) e).getCode() + " " + e.getMessage());
            }
        });
        Device.runUntil(() -> !got.isEmpty());
        return got;
    }

    @Test
    public void answersAndFailuresReachTheCallback() throws Exception {
        assertEquals("[{order_sn=SN1}]", post("", "{\"error\":0,\"msg\":\"ok\",\"data\":{\"order_sn\":\"SN1\"}}").toString());
        // Error 0 with null data hands null to onResult.
        assertEquals("[null]", post("", "{\"error\":0,\"msg\":\"ok\",\"data\":null}").toString());
        // A nonzero error becomes an SdkException with that code and message; a body that is not
        // JSON gives 1002, a 500 status gives -102, and no network gives -101 whatever the body.
        assertEquals("[2004 expired]", post("", "{\"error\":2004,\"msg\":\"expired\",\"data\":\"\"}").toString());
        assertEquals("[1002 数据解析错误,请稍候重试]", post("", "not json").toString());
        assertEquals("[-102 网络访问错误,请稍候重试]", post("fail", "").toString());
        Device.setNetworkConnected(false);
        assertEquals("[-101 请检查网络连接]", post("", "{\"error\":0,\"msg\":\"ok\",\"data\":\"\"}").toString());
    }

    @Test
    public void aDownloadThatTheServerRefusesIsAnErrorAndKeepsTheOldFile() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        File file = new File(dir, "ad.png");
        Files.write(file.toPath(), "old".getBytes("UTF-8"));
        List<Object> got = new ArrayList<>();
        HttpHelper.download(url + "fail", dir.getPath(), "ad.png", new HttpClient.DownloadCallback() {
            @Override
            public void onError(String url, Exception exception) {
                got.add(exception);
            }

            @Override
            public void onProgress(String url, int progress) {
            }

            @Override
            public void onComplete(String url, File file) {
                got.add(file);
            }
        });
        Device.runUntil(() -> !got.isEmpty());
        // The refused download reports the HTTP status 500 as the SdkException code and leaves the
        // existing file as it was.
        assertEquals(500, ((SdkException) got.get(0)).getCode());
        assertEquals("old", new String(Files.readAllBytes(file.toPath()), "UTF-8"));
    }

    @Test
    public void theSignatureIsTheMd5OfTheSortedParameters() throws Exception {
        // The well-known MD5 of "abc" shows getSignString is a plain MD5 hex digest.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", GameSignUtils.getSignString("abc"));
        Map<String, String> params = new HashMap<>();
        params.put("b", "冰峰");
        params.put("a", "1");
        params.put("Z", null);
        String joined = GameSignUtils.sortAndJoin(params);
        // Keys are sorted by char value, so "Z" comes before lowercase keys, null becomes empty,
        // and values are joined unencoded.
        assertEquals("Z=&a=1&b=冰峰", joined);
        // Thirty copies of the joined string give a long input.
        StringBuilder long64 = new StringBuilder();
        for (int i = 0; i < 30; i++) {
            long64.append(joined);
        }
        // For short, long and empty input the signature equals the MD5 hex of the UTF-8 bytes.
        for (String text : new String[]{joined, long64.toString(), ""}) {
            assertEquals(Md5Utils.md5HexOfBytes(text.getBytes("UTF-8")), GameSignUtils.getSignString(text));
        }
    }
}
