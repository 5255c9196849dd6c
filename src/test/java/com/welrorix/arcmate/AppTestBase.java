package com.welrorix.arcmate;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.widget.EditText;

import com.welrorix.arcmate.DataAdapter.DataAdapter;
import com.welrorix.arcmate.DataAdapter.Session;
import com.welrorix.arcmate.DataAdapter.State;
import com.welrorix.stub.DocServiceStub;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.concurrent.Callable;

/**
 * Runs the app from its start against the stub document service, started in-process on a free
 * loopback port with the seed in stubs/seed, as a user meets it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected DocServiceStub service;
    protected Application app;

    @Before
    public void startService() throws Exception {
        // The app keeps its session and screen state in statics; each test starts a fresh process.
        setStatic(Session.class, "_current", null);
        setStatic(DataAdapter.class, "mInstance", null);
        setStatic(State.class, "_Instance", null);
        setStatic(FileProvider.class, "sCache", new HashMap<>()); // its roots are in the last test's storage
        // The attachments screen re-prepares its options menu on every frame (invalidateOptionsMenu
        // in onPrepareOptionsMenu), so frames come one per 16 ms of the looper's clock, as on a device.
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        app = RuntimeEnvironment.getApplication();
        service = DocServiceStub.start(0, new File("stubs/seed"));
        Session.getSession().Conf.SaveDomainIP(app, "127.0.0.1:" + service.getPort());
    }

    @After
    public void stopService() {
        service.stop();
    }

    private static void setStatic(Class<?> cls, String name, Object value) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Runs the main looper until the condition holds, while replies arrive from the service. */
    protected static void waitUntil(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 20000;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
                if (condition.call())
                    return;
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        fail("timed out");
    }

    protected <T extends Activity> T launch(Class<T> cls) {
        return Robolectric.buildActivity(cls).setup().get();
    }

    /** Waits for the next screen the app starts, and brings it up. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T next(Class<T> expected) {
        waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull(intent);
        if (!intent.getComponent().getClassName().equals(expected.getName()))
            throw new AssertionError("started " + intent.getComponent().getClassName());
        shown = Robolectric.buildActivity(expected, intent).setup();
        return (T) shown.get();
    }

    /** The screen next() brought up last. */
    private ActivityController<? extends Activity> shown;

    /**
     * The system ends the app's process behind the screen next() brought up last, then restores
     * that screen: the statics start afresh, the fragments come back from the saved state.
     */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T restoreProcess() throws Exception {
        Bundle saved = new Bundle();
        shown.pause().stop().saveInstanceState(saved).destroy();
        setStatic(DataAdapter.class, "mInstance", null);
        setStatic(State.class, "_Instance", null);
        return (T) Robolectric.buildActivity(shown.get().getClass(), shown.get().getIntent()).setup(saved).get();
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /** A device with no vendor file picker: its own picker answers GET_CONTENT for any type. */
    protected void devicePicker() throws Exception {
        shadowOf(app).checkActivities(true);
        IntentFilter picker = new IntentFilter(Intent.ACTION_GET_CONTENT);
        picker.addDataType("*/*");
        deviceApp("com.android.documentsui.picker.PickActivity", picker);
    }

    /** An app of the device whose activity answers the filter. */
    protected void deviceApp(String activity, IntentFilter filter) {
        ComponentName component = new ComponentName(activity.substring(0, activity.lastIndexOf('.')), activity);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(component);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(component, filter);
    }

    /** From the launcher through the login screen, as a user who is not remembered. */
    protected BrowseActivity login(String user, String password, boolean remember) {
        launch(AppActivity.class);
        LoginActivity login = next(LoginActivity.class);
        type(login, R.id.login_username, user);
        type(login, R.id.login_password, password);
        if (remember)
            click(login, R.id.login_remember);
        click(login, R.id.login_button);
        return next(BrowseActivity.class);
    }
}
