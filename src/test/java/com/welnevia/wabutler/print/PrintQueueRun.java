package com.welnevia.wabutler.print;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.rabbitmq.client.Channel;
import com.rabbitmq.client.Connection;
import com.rabbitmq.client.ConnectionFactory;

import java.time.Duration;
import java.util.concurrent.Callable;

/** What the print tests share: waiting on the main looper, and removing a test's queue from the broker. */
final class PrintQueueRun {

    private PrintQueueRun() {
    }

    /** Points the app's print queue settings at the broker on this machine. */
    static void useLocalBroker() {
        System.setProperty("wabutler.mq.host", "127.0.0.1");
        System.setProperty("wabutler.mq.user", "guest");
        System.setProperty("wabutler.mq.password", "guest");
    }

    /**
     * Runs the main looper until the condition holds, for at most 20 s. The app's clock runs with
     * it (100 ms a step), so the services' delayed polls come due on their own threads too.
     */
    static void await(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            assertTrue("timed out waiting: " + what, System.currentTimeMillis() < end);
            step();
        }
    }

    /** Runs the main looper and the app's clock for a while, so that what should not happen has had its chance. */
    static void runFor(long appMillis) throws Exception {
        for (long t = 0; t < appMillis; t += 100) {
            step();
        }
    }

    private static void step() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Thread.sleep(20);
    }

    /** How many messages wait in the queue, not yet taken by a consumer. */
    static long waitingOnBroker(String queueName) throws Exception {
        ConnectionFactory factory = new ConnectionFactory();
        factory.setHost("127.0.0.1");
        try (Connection connection = factory.newConnection(); Channel channel = connection.createChannel()) {
            return channel.messageCount(queueName);
        }
    }

    /** The test's queues are durable; they go once the test is over. */
    static void deleteQueue(String queueName) throws Exception {
        ConnectionFactory factory = new ConnectionFactory();
        factory.setHost("127.0.0.1");
        try (Connection connection = factory.newConnection(); Channel channel = connection.createChannel()) {
            channel.queueDelete(queueName);
        }
    }
}
