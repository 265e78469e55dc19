package jp.lorlevik.fluctsdk.internal.logevent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import androidx.core.util.Pair;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import jp.lorlevik.fluctsdk.internal.http.SendResult;
import jp.lorlevik.fluctsdk.shared.LogWriterImpl;
import jp.lorlevik.fluctsdk.shared.logevent.LogEvent;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class LogEventSenderTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void postsOneArrayPerEndpointAndReportsAFailedRequest() throws Exception {
        StandInServer server = StandInServer.start(folder.getRoot());
        String base = server.baseUrl();
        LogEvent a = new LogEvent("a", base + "/x").addParam("n", "a");
        LogEvent b = new LogEvent("b", base + "/y").addParam("n", "b");
        LogEvent c = new LogEvent("c", base + "/x").addParam("n", "c");
        // "not a url" can never be requested, so this event's group fails without reaching the
        // server.
        LogEvent d = new LogEvent("d", "not a url").addParam("n", "d");
        List<Pair<SendResult, List<LogEvent>>> results = new LogEventSender<LogEvent>(RuntimeEnvironment.getApplication(),
                new LogWriterImpl(null, null)).send(Arrays.asList(a, b, c, d));
        // send has already returned its results, so every request is recorded before the server
        // stops.
        server.stop();

        assertEquals(Arrays.asList("POST /x [{\"n\":\"a\"},{\"n\":\"c\"}]", "POST /y [{\"n\":\"b\"}]"), server.requests);
        // Three groups: /x holds a and c, /y holds b, and the bad URL holds d.
        assertEquals(3, results.size());
        assertEquals(Arrays.asList(a, c), results.get(0).second);
        // Each result keeps its request, whose URL is the group's endpoint.
        assertEquals(base + "/x", results.get(0).first.getRequest().getUrl().toString());
        assertTrue(LogEventSender.isSuccess(results.get(0).first));
        assertEquals(Arrays.asList(b), results.get(1).second);
        assertEquals(Arrays.asList(d), results.get(2).second);
        assertFalse(LogEventSender.isSuccess(results.get(2).first));
        assertNotNull(results.get(2).first.getException());
    }
}
