package com.welnevia.wabutler.print;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;

import com.rabbitmq.client.Channel;
import com.rabbitmq.client.Connection;
import com.rabbitmq.client.ConnectionFactory;
import com.welnevia.wabutler.R;
import com.welnevia.wabutler.common.util.Utils;
import com.welnevia.wabutler.ui.activity.ShopKeeperActivity;
import com.welnevia.wabutler.ui.activity.login.LoginActivity;
import com.welnevia.wabutler.view.CusWebView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;

import java.time.Duration;
import java.util.concurrent.Callable;

/** What the job tests share: logging in to the main screen, its web bridge, waiting on the main looper, and the print queue's broker. */
public final class JobRun {

    private JobRun() {
    }

    /** Points the app's print queue settings at the broker on this machine. */
    public static void useLocalBroker() {
        // Set before logging in, as CloudPrintTest does, so the app sees them when it connects.
        System.setProperty("wabutler.mq.host", "127.0.0.1");
        System.setProperty("wabutler.mq.user", "guest");
        System.setProperty("wabutler.mq.password", "guest");
    }

    /**
     * Runs the main looper until the condition holds, for at most 20 s. The app's clock runs with
     * it (100 ms a step), so the services' delayed polls come due on their own threads too.
     */
    public static void await(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        // The condition is checked before any step, so one that is already true returns at once; a
        // condition that throws ends the wait with that exception.
        while (!condition.call()) {
            // The limit is wall-clock time, not app time: each step moves the app on 100 ms but
            // takes at least 20 ms of real time.
            assertTrue("timed out waiting: " + what, System.currentTimeMillis() < end);
            step();
        }
    }

    /** Runs the main looper and the app's clock for a while, so that what should not happen has had its chance. */
    public static void runFor(long appMillis) throws Exception {
        // runFor(1000) takes ten steps; a value that is not a multiple of 100 rounds up, so 250
        // gives three steps.
        for (long t = 0; t < appMillis; t += 100) {
            step();
        }
    }

    private static void step() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The real sleep gives background threads a chance to run between looper steps.
        Thread.sleep(20);
    }

    /**
     * Logs in on the login screen as the user would and opens the main screen it goes to (which
     * starts the print path of the device).
     */
    public static ShopKeeperActivity logInToMainScreen(String mobile, String password) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_username_et)).setText(mobile);
        ((EditText) login.findViewById(R.id.login_pw_et)).setText(password);
        // The app drops a tap that comes within half a second of the last one (the clock starts
        // over with each test); wait until a tap counts.
        while (Utils.isFastDoubleClick()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        login.findViewById(R.id.login_btn).performClick();
        final Intent[] next = new Intent[1];
        // Only intents with a component are kept; those without one are read and dropped.
        await("the main screen", () -> {
            Intent started = shadowOf(login).getNextStartedActivity();
            if (started != null && started.getComponent() != null) {
                next[0] = started;
            }
            return next[0] != null;
        });
        // If the wrong screen opens, the latest toast in the message shows what the app said.
        assertEquals("message: " + ShadowToast.getTextOfLatestToast(), ShopKeeperActivity.class.getName(), next[0].getComponent().getClassName());
        return Robolectric.buildActivity(ShopKeeperActivity.class, next[0]).setup().get();
    }

    /** The next service the app started of that class (others it started are passed over). */
    public static Intent startedService(Class<?> service) {
        Intent started;
        // Services of other classes are consumed during the search, so a later call will not see
        // them.
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (started.getComponent() != null && service.getName().equals(started.getComponent().getClassName())) {
                return started;
            }
        }
        throw new AssertionError(service.getSimpleName() + " not started");
    }

    /** Calls a method of the web page's JS bridge (jsObj) on the main screen, as the page does. */
    public static Object callBridge(ShopKeeperActivity main, String method, Object... args) throws Exception {
        WebView page = ((CusWebView) main.findViewById(R.id.custom_webview)).getWebView();
        Object bridge = shadowOf(page).getJavascriptInterface("jsObj");
        // Takes the first public method with that name and argument count, whatever its parameter
        // types; getMethods returns methods in no set order, so overloads of equal arity are
        // ambiguous.
        for (Method m : bridge.getClass().getMethods()) {
            if (m.getName().equals(method) && m.getParameterCount() == args.length) {
                // The bridge's class may not be public, so even its public method needs
                // setAccessible here.
                m.setAccessible(true);
                return m.invoke(bridge, args);
            }
        }
        throw new AssertionError("no bridge method " + method);
    }

    public static String lastLoadedUrl(ShopKeeperActivity main) {
        return shadowOf(((CusWebView) main.findViewById(R.id.custom_webview)).getWebView()).getLastLoadedUrl();
    }

    /** How many messages wait in the queue, not yet taken by a consumer. */
    public static long waitingOnBroker(String queueName) throws Exception {
        ConnectionFactory factory = new ConnectionFactory();
        factory.setHost("127.0.0.1");
        // Opens a new connection for each call, closed by try-with-resources; messageCount counts
        // only messages ready for delivery, not ones delivered and not yet acknowledged.
        try (Connection connection = factory.newConnection(); Channel channel = connection.createChannel()) {
            return channel.messageCount(queueName);
        }
    }

    /** The test's queues are durable; they go once the test is over. */
    public static void deleteQueue(String queueName) throws Exception {
        ConnectionFactory factory = new ConnectionFactory();
        factory.setHost("127.0.0.1");
        try (Connection connection = factory.newConnection(); Channel channel = connection.createChannel()) {
            // queueDelete removes the queue together with any messages still in it.
            channel.queueDelete(queueName);
        }
    }
}
