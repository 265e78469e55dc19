package jp.lorlevik.mediation.gma;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Bundle;

import com.google.android.gms.ads.AdFormat;
import com.google.android.gms.ads.mediation.MediationConfiguration;
import com.google.android.gms.ads.mediation.MediationRewardedAdConfiguration;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import host.GmaCallbacks;
import jp.lorlevik.fluctsdk.Lorlevik;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class LorlevikMediationRewardedVideoAdAdapterTest {
    static final String PANGLE = "{\"class\": \"jp.lorlevik.mediation.LorlevikRewardedVideoPangle\", \"params\": {\"app_id\": \"a1\", \"ad_placement_id\": \"%s\"}}";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    StandInServer server;
    Activity activity;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start(folder.getRoot());
        Lorlevik.setServerUrl(server.baseUrl());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    void writeList(String groupAndUnit, String... networks) throws Exception {
        File file = new File(folder.getRoot(), "rewarded/" + groupAndUnit);
        file.getParentFile().mkdirs();
        Files.writeString(file.toPath(), "[" + String.join(",", networks) + "]");
    }

    GmaCallbacks load(String groupId, String unitId) {
        Bundle parameters = new Bundle();
        parameters.putString("parameter", groupId + "," + unitId);
        LorlevikMediationRewardedVideoAdAdapter adapter = new LorlevikMediationRewardedVideoAdAdapter();
        GmaCallbacks gma = new GmaCallbacks(groupId);
        adapter.initialize(activity, gma, Collections.singletonList(new MediationConfiguration(AdFormat.REWARDED, parameters)));
        adapter.loadRewardedAd(new MediationRewardedAdConfiguration(activity, parameters, new Bundle(), true), gma);
        gma.await("initialized");
        return gma;
    }

    @Test
    public void loadsAndShowsThroughGma() throws Exception {
        writeList("g1/u1", String.format(PANGLE, "p1"));
        Bundle parameters = new Bundle();
        parameters.putString("parameter", "g1,u1");
        LorlevikMediationRewardedVideoAdAdapter adapter = new LorlevikMediationRewardedVideoAdAdapter();
        GmaCallbacks gma = new GmaCallbacks("g1");
        adapter.initialize(activity, gma, Collections.singletonList(new MediationConfiguration(AdFormat.REWARDED, parameters)));
        adapter.loadRewardedAd(new MediationRewardedAdConfiguration(activity, parameters, new Bundle(), true), gma);
        gma.await("loaded");
        adapter.showAd(activity);
        gma.await("closed");

        assertEquals(Arrays.asList("initialized", "loaded", "opened", "impression", "videoStart", "videoComplete", "reward 1", "closed"), gma.events);
    }
}
