/*
 * The test builds two fullscreen-video log events, one with full creative info and one with empty
 * creative info, and adds them to the legacy recorder. It checks that both are stored, that
 * nothing is sent until exactly 20 seconds have passed, and that the events are deleted once sent.
 * The single POST must carry the endpoint path, the error code, and creative info serialized with
 * empty arrays for absent values.
 */
package jp.lorlevik.fluctsdk.shared.logevent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;

import host.MainLooper;
import jp.lorlevik.fluctsdk.Lorlevik;
import jp.lorlevik.fluctsdk.LorlevikErrorCode;
import jp.lorlevik.fluctsdk.shared.vast.VastAd;
import jp.lorlevik.fluctsdk.shared.vast.models.VastMediaFile;
import jp.lorlevik.mediation.ExtraCreativeInfoLorlevik;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class LogEventRecorder_LegacyTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void storesEventsAndSendsThem20SecondsLaterThenDeletesThem() throws Exception {
        StandInServer server = StandInServer.start(folder.getRoot());
        Lorlevik.setServerUrl(server.baseUrl());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LogEventDataProvider dataProvider = LogEventDataProvider.getInstance(activity);
        VastAd vastAd = new VastAd(Arrays.asList("s1"), Arrays.asList("c1"), null, null);
        final LogEventRecorder_Legacy recorder = new LogEventRecorder_Legacy(activity);
        recorder.addEvent(new FullscreenVideoLogEventBuilder("failed_to_load", dataProvider)
                .setError(LorlevikErrorCode.NO_ADS, null)
                .setExtraCreativeInfo(new ExtraCreativeInfoLorlevik(vastAd, new VastMediaFile("v.mp4"),
                        new ExtraCreativeInfoLorlevik.OmsdkInfo("m")))
                .build());
        recorder.addEvent(new FullscreenVideoLogEventBuilder("failed_to_play", dataProvider)
                .setExtraCreativeInfo(new ExtraCreativeInfoLorlevik(null, null, null))
                .build());
        // Events are stored asynchronously, so the test waits until both are in the data source
        // before counting time.
        MainLooper.idleUntil(() -> recorder.mLogEventDataSource.count() == 2);
        // At 19_999 ms nothing has been sent; the next millisecond reaches 20 s and triggers the
        // send.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(19_999));
        assertTrue(server.requests.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        // The count dropping to zero shows that sent events are deleted from storage.
        MainLooper.idleUntil(() -> recorder.mLogEventDataSource.count() == 0);
        server.stop();

        assertEquals(1, server.requests.size());
        // The limit of 3 splits off only the method and path, so a JSON body containing spaces
        // stays whole.
        String[] request = server.requests.get(0).split(" ", 3);
        assertEquals(FullscreenVideoLogEventBuilder.ENDPOINT_PATH, request[1]);
        JSONArray events = new JSONArray(request[2]);
        JSONObject first = events.getJSONObject(0);
        assertEquals("failed_to_load", first.getString("event"));
        assertEquals("NO_ADS", first.getString("error_code"));
        assertEquals("{\"adSystems\":[\"s1\"],\"creativeIds\":[\"c1\"],\"selectedVastMediaFileUrl\":\"v.mp4\",\"omsdkInfo\":{\"msg\":\"m\"}}",
                first.getJSONObject("extra_creative_info").toString());
        // Null VAST ad, media file and OM SDK info give empty id arrays and leave out the other
        // keys.
        assertEquals("{\"adSystems\":[],\"creativeIds\":[]}", events.getJSONObject(1).getJSONObject("extra_creative_info").toString());
    }
}
