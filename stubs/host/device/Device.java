/*
 * Stand-in for what a device does around the app and Robolectric leaves undone: it installs the
 * media store (MediaStoreStandIn over a folder), and it runs the app's service as the system
 * would: the service that a bind reaches is created beforehand, each startService hands it its
 * command, and a service that stops itself is destroyed. idle() runs the main thread's work, the
 * background work of AsyncTasks and loaders, and those service starts, until nothing is left: the
 * AsyncTask and loader executors are wrapped so that it knows which background tasks are unfinished.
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
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicInteger;

import xx.largeaudio.hdquality.videoplayer.service.MediaPlayerService;

import static org.robolectric.Shadows.shadowOf;

public final class Device {

    private static ServiceController<MediaPlayerService> service;
    private static int startId;
    /** AsyncTask and loader tasks handed to an executor that have not yet returned. */
    private static final AtomicInteger unfinishedTasks = new AtomicInteger();

    private Device() {
    }

    public static void install(File mediaFolder) {
        MediaStoreStandIn.setFolder(mediaFolder);
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
        prepareService();
        ShadowPausedAsyncTask.overrideExecutor(new TrackedExecutor(AsyncTask.SERIAL_EXECUTOR));
        Class<?> loaderTask = ReflectionHelpers.loadClass(
                Device.class.getClassLoader(), "android.support.v4.content.ModernAsyncTask");
        Executor loaderPool = ReflectionHelpers.getStaticField(loaderTask, "THREAD_POOL_EXECUTOR");
        if (!(loaderPool instanceof TrackedExecutor)) {
            ReflectionHelpers.setStaticField(loaderTask, "THREAD_POOL_EXECUTOR", new TrackedExecutor(loaderPool));
        }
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
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = app.getNextStartedService();
            if (started != null) {
                service.withIntent(started).startCommand(0, ++startId);
            } else if (shadowOf(service.get()).isStoppedBySelf() || app.getNextStoppedService() != null) {
                service.destroy();
                prepareService();
            } else if (unfinishedTasks.get() == 0 && shadowOf(Looper.getMainLooper()).isIdle()) {
                // A task posts its result to the main thread before it returns, so this was read
                // after every result had been posted, and the main thread has run them all.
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

    /** Counts each task in unfinishedTasks from its hand-over until it has returned. */
    private static final class TrackedExecutor implements Executor {
        private final Executor executor;

        TrackedExecutor(Executor executor) {
            this.executor = executor;
        }

        @Override
        public void execute(Runnable task) {
            unfinishedTasks.incrementAndGet();
            executor.execute(() -> {
                try {
                    task.run();
                } finally {
                    unfinishedTasks.decrementAndGet();
                }
            });
        }
    }
}
