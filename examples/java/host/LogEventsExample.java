/*
 * Drives the stored log-event path: a LogEventRecorder_Legacy writes through a LogEventDataSource
 * into a LogEventDatabase, with a StandInServer started on a fresh temp directory. Two events are
 * added, and the test waits until the data source counts both. It then moves the main looper's
 * clock on 20 s and waits until the count drops to zero, printing how many requests the server
 * got. The database is closed and the server stopped only after that count reaches zero.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.time.Duration;

import jp.lorlevik.fluctsdk.Lorlevik;
import jp.lorlevik.fluctsdk.LorlevikErrorCode;
import jp.lorlevik.fluctsdk.internal.logevent.LogEventDataSource;
import jp.lorlevik.fluctsdk.internal.logevent.LogEventDatabase;
import jp.lorlevik.fluctsdk.internal.storage.LogEventStorage;
import jp.lorlevik.fluctsdk.shared.logevent.FullscreenVideoLogEventBuilder;
import jp.lorlevik.fluctsdk.shared.logevent.LogEventDataProvider;
import jp.lorlevik.fluctsdk.shared.logevent.LogEventRecorder_Legacy;
import standin.StandInServer;

/**
 * The stored log path: events saved in SQLite, POSTed to the stand-in server 20 s later.
 * Run: mvn -q test -Dtest=LogEventsExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class LogEventsExample {
    @Test
    public void run() throws Exception {
        final StandInServer server = StandInServer.start(Files.createTempDirectory("log-events").toFile());
        Lorlevik.setServerUrl(server.baseUrl());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LogEventDataProvider dataProvider = LogEventDataProvider.getInstance(activity);
        LogEventDatabase database = new LogEventDatabase(activity);
        final LogEventRecorder_Legacy recorder = new LogEventRecorder_Legacy(activity,
                new LogEventDataSource(new LogEventStorage(database)));

        // Both events use the same group and unit, and only the second carries an error (NO_ADS,
        // "no fill").
        recorder.addEvent(new FullscreenVideoLogEventBuilder("load", dataProvider)
                .setMediaId("g1", "u1", null).build());
        recorder.addEvent(new FullscreenVideoLogEventBuilder("failed_to_load", dataProvider)
                .setMediaId("g1", "u1", null).setError(LorlevikErrorCode.NO_ADS, "no fill").build());
        // Storage is confirmed by polling count while the looper idles, not assumed right after
        // addEvent.
        MainLooper.idleUntil(() -> recorder.mLogEventDataSource.count() == 2);
        System.out.println("stored: " + recorder.mLogEventDataSource.count() + " events; moving the clock on 20 s");

        // Moving the clock on by the 20 s interval lets the delayed send run, and the next wait
        // then holds until count reaches zero.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        MainLooper.idleUntil(() -> recorder.mLogEventDataSource.count() == 0);
        System.out.println("sent in " + server.requests.size() + " request; stored now: "
                + recorder.mLogEventDataSource.count());
        database.close();
        server.stop();
    }
}
