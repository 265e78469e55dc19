/*
 * The first test checks that the in-memory recorder sends events in payloads of at most ten, and
 * that it retries a failed payload whole before the remaining event. The second test drives
 * EventLogger directly. It shows that the debounce is timed from the first pending event, that
 * payloads are capped in size, that events returned by the callback are sent again first, and that
 * the callback runs off the main thread.
 */
package jp.lorlevik.fluctsdk.shared.logevent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import host.MainLooper;
import jp.lorlevik.fluctsdk.eventlogger.EventLogger;
import jp.lorlevik.fluctsdk.shared.LogWriterImpl;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class LogEventRecorder_InMemoryTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** The "n" of each event a request carried. */
    static Set<String> numbers(String request) {
        // Everything but digits and commas is stripped, so a body like [{"n":3},{"n":10}] becomes
        // "3,10" and then {"3","10"}; a set makes the order irrelevant.
        return new HashSet<>(Arrays.asList(request.replaceAll("[^0-9,]", "").split(",")));
    }

    @Test
    public void sendsInPayloadsOfTenAndRetriesFailedOnes() throws Exception {
        StandInServer server = StandInServer.start(folder.getRoot());
        LogEventRecorder_InMemory recorder = new LogEventRecorder_InMemory(RuntimeEnvironment.getApplication(),
                new LogWriterImpl(null, null));
        // Requests start out answered with status 500, so the first payload fails.
        server.otherStatus = 500;
        // Eleven events give one payload of ten and one of one.
        for (int n = 0; n < 11; n++) {
            recorder.addEvent(new LogEvent("e", server.baseUrl() + "/log").addParam("n", n));
        }
        // Shutting down and awaiting the executor makes sure every addEvent has finished before
        // the looper is ticked.
        recorder.executor.shutdown();
        recorder.executor.awaitTermination(5, TimeUnit.SECONDS);

        MainLooper.tickUntil(() -> server.requests.size() == 1);
        server.otherStatus = 200;
        MainLooper.tickUntil(() -> server.requests.size() == 3);
        server.stop();

        Set<String> first = numbers(server.requests.get(0));
        assertEquals(10, first.size());
        // The retry carries exactly the failed ten again.
        assertEquals(first, numbers(server.requests.get(1)));
        Set<String> last = numbers(server.requests.get(2));
        assertEquals(1, last.size());
        // The leftover event is not among the first ten.
        assertFalse(first.containsAll(last));
    }

    @Test
    public void eventLoggerTimesFromTheFirstPendingEventAndPutsFailedOnesFirst() {
        final List<List<String>> payloads = Collections.synchronizedList(new ArrayList<List<String>>());
        final Thread[] thread = new Thread[1];
        // The expected payloads show both arguments at work. Flushing happens 15 s + 5 s after
        // "a", although "b" and "c" came only 5 s earlier, so 20_000 is counted from the first
        // pending event. No payload holds more than 2 events.
        EventLogger<String> logger = new EventLogger<>(20_000, new EventLogger.ICallback<String>() {
            @Override
            public List<String> debounced(List<String> events) {
                thread[0] = Thread.currentThread();
                payloads.add(events);
                // The first call hands its events back, which the logger sends again ahead of "c";
                // later calls return none.
                return payloads.size() == 1 ? events : Collections.<String>emptyList();
            }
        }, 2);
        logger.schedule("a");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        logger.schedule("b");
        logger.schedule("c");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        MainLooper.idleUntil(() -> payloads.size() == 1);
        MainLooper.tickUntil(() -> payloads.size() == 3);

        assertEquals(Arrays.asList(Arrays.asList("a", "b"), Arrays.asList("a", "b"), Arrays.asList("c")), payloads);
        // The callback ran on a thread other than the main looper's.
        assertNotEquals(Looper.getMainLooper().getThread(), thread[0]);
    }
}
