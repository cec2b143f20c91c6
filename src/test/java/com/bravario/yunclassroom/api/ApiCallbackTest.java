/*
 * Sends ClassroomApi calls to a JDK HttpServer on a free loopback port, which answers every path
 * with the status and body the current test set through answer. The server also records the last
 * request's path and Authorization header. Callbacks append to hooks, and waitFor idles the main
 * looper until the wanted hook appears, so the assertions see the full order of start, success or
 * failure, and finish. Two call styles are covered: a Retrofit Call enqueued with an ApiCallback,
 * and an Observable composed with RxSchedulers and subscribed with a ResponseObserver.
 */
package com.bravario.yunclassroom.api;

import android.os.Looper;

import com.bravario.yunclassroom.api.rx.ResponseObserver;
import com.bravario.yunclassroom.api.rx.RxSchedulers;
import com.bravario.yunclassroom.entity.response.ClassroomGetById;
import com.bravario.yunclassroom.entity.response.GeneralResponse;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import retrofit2.HttpException;
import retrofit2.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The server's answers reaching ApiCallback and ResponseObserver hooks, through ApiClient's
 * ClassroomApi, with yunclassroom.server pointing classroom.example here.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiCallbackTest {

    private HttpServer server;
    /**
     * Set by answer before each call and read by the server's handler when a request arrives.
     */
    private int status;
    private String body;
    private String lastPath;
    private String lastAuth;
    private final List<String> hooks = new ArrayList<>();
    private ClassroomApi api;

    @Before
    public void setUp() throws IOException {
        // Port 0 lets the system pick a free port; a backlog of 0 leaves the default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The root context catches every request path, so one handler serves all endpoints.
        server.createContext("/", exchange -> {
            lastPath = exchange.getRequestURI().toString();
            lastAuth = exchange.getRequestHeaders().getFirst("Authorization");
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // An empty body gives length 0, which HttpServer sends as a chunked response with no
            // data.
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        // Set before getService is called, and pointed at the port actually bound.
        System.setProperty("yunclassroom.server", "127.0.0.1:" + server.getAddress().getPort());
        api = ApiClient.getService();
    }

    @After
    public void tearDown() {
        // Cleared so that later test classes do not inherit this server's address.
        System.clearProperty("yunclassroom.server");
        if (server != null) {
            server.stop(0);
        }
    }

    private void answer(int status, String body) {
        this.status = status;
        this.body = body;
    }

    /**
     * Waits up to 500 rounds of 10 ms, about 5 s; on a timeout the failure message lists the hooks
     * seen so far.
     */
    private void waitFor(String hook) throws InterruptedException {
        for (int i = 0; i < 500 && !hooks.contains(hook); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(hooks.toString(), hooks.contains(hook));
    }

    private ApiCallback<ClassroomGetById> callback() {
        return new ApiCallback<ClassroomGetById>(null) {
            @Override
            public void onStart() {
                hooks.add("start");
            }

            @Override
            public void onSuccess(int code, Response<ClassroomGetById> response) {
                // Packs the status code, the Message and the course name into one string, for
                // example "success 200 1 Math".
                hooks.add("success " + code + " " + response.body().getMessage() + " " + response.body().getData().getCoursename());
            }

            @Override
            public void onFailure(int code, Object error) {
                hooks.add("failure " + code + " " + error.getClass().getSimpleName());
            }

            @Override
            public void onFinish() {
                hooks.add("finish");
            }
        };
    }

    @Test
    public void callAnswerGoesToOnSuccessFromTheLocalServer() throws Exception {
        answer(200, "{\"Message\":\"1\",\"data\":{\"id\":7,\"coursename\":\"Math\"}}");
        api.getClassroomById(7, "P1&T").enqueue(callback());
        waitFor("finish");
        assertEquals("[start, success 200 1 Math, finish]", hooks.toString());
        // The id becomes the last path segment, and the token passed as the second argument
        // reaches the Authorization header unchanged, "&" included.
        assertEquals("/api/Classroom/GetByID/7", lastPath);
        assertEquals("P1&T", lastAuth);
    }

    @Test
    public void refusalCodeStillReachesOnSuccessWithItsMessage() throws Exception {
        answer(200, "{\"Message\":\"-1\",\"data\":{\"coursename\":\"\"}}");
        api.getClassroomById(7, "x").enqueue(callback());
        waitFor("finish");
        // A Message of "-1" still goes through onSuccess; the trailing space comes from the empty
        // course name.
        assertEquals("[start, success 200 -1 , finish]", hooks.toString());
    }

    @Test
    public void httpErrorGoesToOnFailureWithTheStatus() throws Exception {
        answer(500, "oops");
        api.getClassroomById(7, "x").enqueue(callback());
        waitFor("finish");
        // Only the prefix is checked, so the type of error object passed after the status is left
        // open.
        assertTrue(hooks.toString(), hooks.get(1).startsWith("failure 500 "));
    }

    @Test
    public void noServerGoesToOnFailureWithMinusOne() throws Exception {
        // Nulling the field keeps tearDown from stopping the server a second time; a refused
        // connection must arrive as code -1 with a ConnectException.
        server.stop(0);
        server = null;
        api.getClassroomById(7, "x").enqueue(callback());
        waitFor("finish");
        assertEquals("failure -1 ConnectException", hooks.get(1));
    }

    private ResponseObserver<GeneralResponse> observer() {
        return new ResponseObserver<GeneralResponse>() {
            @Override
            protected void onStart() {
                hooks.add("start");
            }

            @Override
            public void onSuccess(GeneralResponse response) {
                hooks.add("success " + response.getMessage() + " " + response.getData());
            }

            @Override
            public void onFailure(ApiException e) {
                // Names the cause wrapped in the ApiException and, for an HttpException, adds its
                // status code.
                hooks.add("failure " + e.getCause().getClass().getSimpleName()
                        + (e.getCause() instanceof HttpException ? " " + ((HttpException) e.getCause()).code() : ""));
            }

            @Override
            public void onFinish() {
                hooks.add("finish");
            }
        };
    }

    @Test
    public void observableAnswerGoesToOnSuccessOnTheMainThread() throws Exception {
        answer(200, "{\"Message\":\"1\",\"data\":3}");
        // applySchedulers is composed in before subscribing, and the hooks must still come in
        // start, success, finish order.
        api.getActivityState(5, "x").compose(RxSchedulers.<GeneralResponse>applySchedulers()).subscribe(observer());
        waitFor("finish");
        assertEquals("[start, success 1 3, finish]", hooks.toString());
        assertEquals("/api/Activity/GetState/5", lastPath);
    }

    @Test
    public void observableHttpErrorGoesToOnFailure() throws Exception {
        answer(404, "");
        api.getActivityState(5, "x").compose(RxSchedulers.<GeneralResponse>applySchedulers()).subscribe(observer());
        waitFor("finish");
        // A 404 with an empty body must reach onFailure as an HttpException carrying that code.
        assertEquals("[start, failure HttpException 404, finish]", hooks.toString());
    }
}
