/*
 * Checks the main screen's first start without the storage permission: the action bar, the four
 * tabs in order, a loaded interstitial ad, a request for READ_EXTERNAL_STORAGE and an empty
 * artists list. Granting the request then fills that list from the media folder.
 */
package xx.largeaudio.hdquality.videoplayer;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.design.widget.TabLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import device.Device;
import xx.largeaudio.hdquality.videoplayer.activity.MainActivity;
import xx.largeaudio.hdquality.videoplayer.fragmentyhotove.ArtistsFragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends PlayerHarness {

    @Test
    public void startShowsTheFourTabsAndListsTheArtistsOnceTheMediaMayBeRead() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        // Uses start rather than startMain, because startMain grants the permission before the
        // screen asks for it.
        MainActivity main = start(controller);

        assertNotNull(main.getSupportActionBar());
        TabLayout tabs = main.findViewById(R.id.tabs);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.add(tabs.getTabAt(i).getText().toString());
        }
        assertEquals(Arrays.asList("Artists", "Albums", "Songs", "Playlists"), titles);
        assertTrue(MainActivity.mInterstitialAd.isLoaded());

        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, request.requestedPermissions);
        assertEquals(0, list(main, ArtistsFragment.class, R.id.rv_artist).getChildCount());

        // Granted on the application first, so any permission check inside the callback also sees
        // it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        Device.idle();

        // Alpha Band holds Charlie and Able and Beta Crew holds Baker; the ringtone and the videos
        // add no artist rows.
        assertEquals(Arrays.asList("A | Alpha Band | 2 songs", "B | Beta Crew | 1 song"),
                rows(list(controller.get(), ArtistsFragment.class, R.id.rv_artist)));
    }
}
