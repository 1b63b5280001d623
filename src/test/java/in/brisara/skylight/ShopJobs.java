package in.brisara.skylight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import java.io.IOException;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Supplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import backend.ShopBackend;

/**
 * What the job tests share: the backend stand-in on this machine (started before the app's
 * AppConstant reads skylight.domain), seeded afresh for each test, and the moves a user makes.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ShopJobs {

    static final ShopBackend BACKEND = startBackend();
    static final int SEEDED_USER = 1;

    /** The screens' AsyncTasks, run one at a time on a background thread as AsyncTask does, counted. */
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor();
    private static final AtomicInteger PENDING_TASKS = new AtomicInteger();
    private static final Map<Activity, ActivityController<?>> SHOWN = new IdentityHashMap<>();

    Application app;

    private static ShopBackend startBackend() {
        try {
            ShopBackend backend = new ShopBackend(0);
            System.setProperty("skylight.domain", backend.domain());
            return backend;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Before
    public void seedBackend() throws IOException {
        BACKEND.seed();
        SHOWN.clear();
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            PENDING_TASKS.incrementAndGet();
            WORKER.execute(() -> {
                try {
                    task.run();
                } finally {
                    PENDING_TASKS.decrementAndGet();
                }
            });
        });
        app = RuntimeEnvironment.getApplication();
    }

    void signedIn() {
        app.getSharedPreferences(AppConstant.SBS_PREFERENCES, 0).edit()
                .putInt(AppConstant.MEM_ID, SEEDED_USER).putString(AppConstant.USER_NAME, "ravi").commit();
    }

    void offline() {
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
    }

    <T extends Activity> T open(Class<T> screen) {
        return open(screen, new Intent(app, screen));
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> shown = Robolectric.buildActivity(screen, intent).setup();
        SHOWN.put(shown.get(), shown);
        return shown.get();
    }

    /**
     * The user comes back to screen, which reloads its list, while a frame draws the list: the
     * frame measures the list before the reload's background thread reads the answer and lays it
     * out after.
     */
    static void layOutWhileReloading(Activity screen, int listId) {
        View list = screen.findViewById(listId);
        CountDownLatch measured = new CountDownLatch(1);
        WORKER.execute(() -> {
            try {
                measured.await();
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        });
        SHOWN.get(screen).pause().resume();
        list.requestLayout();
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        measured.countDown();
        await(() -> PENDING_TASKS.get() == 0, false);
        list.layout(0, 0, 480, 800);
    }

    /** Waits for the screen that from asked for, checks it is the expected one and opens it. */
    static <T extends Activity> T follow(Activity from, Class<T> screen) {
        Intent next = await(() -> shadowOf(from).getNextStartedActivity());
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return open(screen, next);
    }

    /**
     * Runs the main thread until no background task is running and what they posted back makes
     * value non-null (screens fill their lists from background threads).
     */
    static <T> T await(Supplier<T> value) {
        return await(value, true);
    }

    private static <T> T await(Supplier<T> value, boolean runMainThread) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            boolean quiet = PENDING_TASKS.get() == 0;
            if (runMainThread) {
                ShadowLooper.idleMainLooper();
            }
            T result = quiet && PENDING_TASKS.get() == 0 ? value.get() : null;
            if (result != null && !Boolean.FALSE.equals(result)) {
                return result;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        fail("timed out");
        return null;
    }

    static void awaitToast(String text) {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Waits for the screen to say its request failed, with its spinner gone. */
    static void awaitFailure(Activity screen) {
        awaitToast(AppConstant.REQUEST_FAILED);
        assertEquals(View.GONE, screen.findViewById(R.id.loading_bar).getVisibility());
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    static void tap(Activity screen, int id) {
        screen.findViewById(id).performClick();
    }

    /** Waits for the list to fill, then returns row position as the adapter draws it. */
    static View row(Activity screen, int listId, int position) {
        AdapterView<?> list = screen.findViewById(listId);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() > position);
        return list.getAdapter().getView(position, null, list);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static void tapRow(Activity screen, int listId, int position) {
        AdapterView<?> list = screen.findViewById(listId);
        row(screen, listId, position);
        list.performItemClick(null, position, list.getItemIdAtPosition(position));
    }
}
