/*
 * Stand-in for what a device does around the app and Robolectric leaves undone: it installs the
 * media store (MediaStoreStandIn over a folder), and it runs the app's service as the system
 * would: the service that a bind reaches is created beforehand, each startService hands it its
 * command, and a service that stops itself is destroyed. idle() runs the main thread's work, the
 * background work of AsyncTasks and loaders, and those service starts, until nothing is left.
 */
package device;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;

import xx.largeaudio.hdquality.videoplayer.service.MediaPlayerService;

import static org.robolectric.Shadows.shadowOf;

public final class Device {

    private static ServiceController<MediaPlayerService> service;
    private static int startId;

    private Device() {
    }

    public static void install(File mediaFolder) {
        MediaStoreStandIn.setFolder(mediaFolder);
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
        prepareService();
    }

    private static void prepareService() {
        Application app = RuntimeEnvironment.getApplication();
        service = Robolectric.buildService(MediaPlayerService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, MediaPlayerService.class), service.get().onBind(null));
    }

    /**
     * The service that a bind reaches now.
     */
    public static MediaPlayerService service() {
        return service.get();
    }

    public static void idle() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        Object loaderExecutor = ReflectionHelpers.getStaticField(ReflectionHelpers.loadClass(
                Device.class.getClassLoader(), "android.support.v4.content.ModernAsyncTask"), "THREAD_POOL_EXECUTOR");
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = app.getNextStartedService();
            if (started != null) {
                service.withIntent(started).startCommand(0, ++startId);
            } else if (shadowOf(service.get()).isStoppedBySelf() || app.getNextStoppedService() != null) {
                service.destroy();
                prepareService();
            } else if (isIdle(AsyncTask.THREAD_POOL_EXECUTOR) && isIdle(loaderExecutor)
                    && shadowOf(Looper.getMainLooper()).isIdle()) {
                // Background work posts its results before it ends, so these are all in by now.
                return;
            } else {
                Thread.yield();
            }
        }
    }

    /**
     * Idles, lets the given time pass on the main thread's clock (a playing song advances), and
     * idles again.
     */
    public static void idleFor(Duration duration) {
        idle();
        shadowOf(Looper.getMainLooper()).idleFor(duration);
        idle();
    }

    private static boolean isIdle(Object executor) {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) executor;
        return pool.getActiveCount() == 0 && pool.getQueue().isEmpty();
    }
}
