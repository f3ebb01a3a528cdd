/*
 * Runs CheckerService under Robolectric against a local HTTP server and checks which notifications
 * it posts. Each run serves one fixed body, starts the service with background tasks run inline,
 * and requires the service to stop itself.
 */
package dravavex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class CheckerServiceTest {

    // Stand-in for the ad server: answers the body given, via the JVM's proxy setting
    private List<Notification> start(String body) throws Exception {
        // Port 0 lets the system pick a free port, which is read back below for the proxy setting.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Length 0 selects a chunked response, so a body of any size works.
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write(body.getBytes());
            exchange.close();
        });
        server.start();
        // Routing all plain HTTP through this server means the service's request reaches it
        // whatever host it names.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
        // Runs AsyncTask work on the calling thread, so any such task completes before the checks
        // below.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        CheckerService service = Robolectric.buildService(CheckerService.class).create().startCommand(0, 1).get();
        server.stop(0);
        assertTrue(shadowOf(service).isStoppedBySelf());
        return shadowOf(service.getSystemService(NotificationManager.class)).getAllNotifications();
    }

    @Test
    public void notifiesOnlyWhenAdIsActive() throws Exception {
        assertEquals(0, start("{X:[{isAd:'false',packagename:'a.b'}]}").size());
        assertEquals(0, start("not json").size());
        List<Notification> posted = start("{X:[{isAd:'true',packagename:'a.b'}]}");
        assertEquals(1, posted.size());
        // The link must carry the package name from the served JSON.
        assertEquals("bazaar://details?id=a.b#Intent;package=com.farsitel.bazaar;end",
                shadowOf(posted.get(0).contentIntent).getSavedIntent().toUri(0));
    }
}
