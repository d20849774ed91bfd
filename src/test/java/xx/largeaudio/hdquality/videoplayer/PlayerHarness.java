package xx.largeaudio.hdquality.videoplayer;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

import device.Device;
import xx.largeaudio.hdquality.videoplayer.activity.MainActivity;

import static device.AppStart.texts;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as its users do, on a media folder of its own: songs by two artists on two
 * albums (5 s each), a ringtone, and two videos.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PlayerHarness {

    @Rule
    public TemporaryFolder media = new TemporaryFolder();

    private final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void installDevice() throws IOException {
        file("Alpha Band/First Album/Charlie.mp3");
        file("Alpha Band/First Album/Able.mp3");
        file("Beta Crew/Second Album/Baker.mp3");
        file("Ringtones/Phone/Ring.ogg");
        file("Movies/Trip/City.mp4");
        file("Movies/Trip/Beach.mp4");
        Device.install(media.getRoot());
    }

    /** A file of 80,000 bytes, which the media store stand-in times at 5 s. */
    private void file(String path) throws IOException {
        File file = new File(media.getRoot(), path);
        file.getParentFile().mkdirs();
        try (RandomAccessFile data = new RandomAccessFile(file, "rw")) {
            data.setLength(80_000);
        }
    }

    /** Stops every screen started, as leaving the app would, so none stays on the event bus. */
    @After
    public void leave() {
        for (ActivityController<?> controller : started) {
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        Device.idle();
    }

    protected MainActivity startMain() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        return start(Robolectric.buildActivity(MainActivity.class));
    }

    protected <T extends Activity> T start(ActivityController<T> controller) {
        started.add(controller);
        controller.setup();
        Device.idle();
        return controller.get();
    }

    private ActivityController<?> controllerOf(Activity activity) {
        for (ActivityController<?> controller : started) {
            if (controller.get() == activity) {
                return controller;
            }
        }
        throw new AssertionError(activity + " was not started here");
    }

    /**
     * Starts the screen that the given one asked for, checking that it is of the given class; the
     * given one goes to the background.
     */
    protected <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        controllerOf(from).pause().stop();
        return start(Robolectric.buildActivity(type, intent));
    }

    /** Presses back on the given screen, which ends, and returns to the one below it. */
    protected void back(Activity from, Activity to) {
        from.onBackPressed();
        Device.idle();
        controllerOf(from).pause().stop().destroy();
        controllerOf(to).restart().resume();
        Device.idle();
    }

    protected static void selectTab(Activity main, int position) {
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(position).select();
        Device.idle();
    }

    /** The shown list of the given fragment class, the newest one where there are several. */
    protected static RecyclerView list(MainActivity main, Class<? extends Fragment> type, int listId) {
        RecyclerView shown = null;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && fragment.getView() != null) {
                shown = fragment.getView().findViewById(listId);
            }
        }
        return shown;
    }

    /** Each row's texts, joined by " | ". */
    protected static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(texts(list.getChildAt(i)));
        }
        return rows;
    }

    protected static void tapRow(RecyclerView list, int position) {
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        Device.idle();
    }
}
