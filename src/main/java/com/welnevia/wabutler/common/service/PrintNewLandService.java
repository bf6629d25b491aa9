/*
 * Receives print jobs from a RabbitMQ queue, stores them in the local database, and prints them on
 * the device printer reached through an AIDL device service. onCreate binds that service and
 * starts a handler thread. onServiceConnected then fetches the printer, picks a device token, and
 * starts a thread that calls receive until the consumer is set up. receive stores each delivery as
 * a row and acknowledges it only once the row exists. onStartCommand starts a polling loop on the
 * handler thread that reads stored rows every two seconds, prints them, and deletes each row from
 * its print callback. Both paths build the same queue name from the shop id and tokenTemp.
 */
package com.welnevia.wabutler.common.service;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.welvovan.cloudpos.aidl.AidlDeviceService;
import com.welvovan.cloudpos.aidl.printer.AidlPrinter;
import com.welvovan.cloudpos.data.PrinterConstant;
import com.rabbitmq.client.AMQP;
import com.rabbitmq.client.Channel;
import com.rabbitmq.client.Connection;
import com.rabbitmq.client.ConnectionFactory;
import com.rabbitmq.client.Consumer;
import com.rabbitmq.client.DefaultConsumer;
import com.rabbitmq.client.Envelope;
import com.welnevia.wabutler.common.attr_ht.PrintInfo;
import com.welnevia.wabutler.common.util.UserSharePrefence;
import com.welnevia.wabutler.common.util.Utils;
import com.welnevia.wabutler.common.util.print.NewLandEntity;
import com.welnevia.wabutler.database.DBUtils;

import java.io.IOException;
import java.util.List;

public class PrintNewLandService extends Service {

    private AidlDeviceService aidlDeviceService;
    private AidlPrinter aidlPrinter;

    private UserSharePrefence usp;
    private DBUtils dbUtils;

    /**
     * Used both as the polling interval for the print loop and as the pause between failed
     * connection attempts.
     */
    private static int MSG_DELAY_TIME = 2 * 1000;
    /**
     * The only message code the handler acts on; one pending copy drives the whole polling loop.
     */
    private static int MSG_GISN = 1;

    private HandlerThread ht;
    private MyHandler handler;
    private Connection connection;
    private Channel channel;
    private Consumer consumer;
    private String consumeTag;
    private ConnectionFactory factory;

    /**
     * Filled in onServiceConnected before the consumer thread starts. It is read again on each
     * poll to rebuild the queue name.
     */
    private String tokenTemp = "";

    @Override
    public void onCreate() {
        super.onCreate();

        usp = new UserSharePrefence(PrintNewLandService.this);
        dbUtils = new DBUtils(PrintNewLandService.this);

        // Database queries and printer calls in handleMessage run on this thread instead of the
        // main thread.
        ht = new HandlerThread("PrintNewLandService_ht");
        ht.start();
        handler = new MyHandler(ht.getLooper());
        // Binding is asynchronous. aidlPrinter stays null until onServiceConnected runs, and polls
        // before then skip printing.
        this.bindService(new Intent("nld_cloudpos_device_service").setPackage("com.welvovan.cloudpos"),
                serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Repeated start commands must not start a second polling chain, because each handled
        // message schedules its own successor.
        if (!handler.hasMessages(MSG_GISN)) {
            handler.sendEmptyMessage(MSG_GISN);
        }

        // Asks the system to recreate the service after it is killed. The new start command
        // restarts the polling loop.
        return Service.START_STICKY;

    }

    @Override
    public void onDestroy() {
        // basicCancel does network I/O, so it runs off the main thread; the connection is then
        // aborted.
        new Thread(new Runnable() {
            public void run() {
                if (channel != null && !TextUtils.isEmpty(consumeTag)) {
                    try {
                        channel.basicCancel(consumeTag);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (connection != null) {
                    connection.abort();
                }
            }
        }).start();
        // Quitting the thread stops the poll loop. It also ends the ht.isAlive() check in the
        // reconnect loop.
        handler.removeMessages(MSG_GISN);
        ht.quit();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            aidlDeviceService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            aidlDeviceService = AidlDeviceService.Stub
                    .asInterface(service);
            try {
                aidlPrinter = AidlPrinter.Stub
                        .asInterface(aidlDeviceService.getPrinter());

                CloudPushService pushservice = PushServiceFactory.getCloudPushService();
                // The push service's device id is preferred; the app's own unique device id is the
                // fallback when it is missing or empty.
                if(pushservice!=null
                        && !TextUtils.isEmpty(pushservice.getDeviceId())){
                    tokenTemp = pushservice.getDeviceId();
                }else{
                    tokenTemp = Utils.getUniqueDeviceId(PrintNewLandService.this);
                }

                new Thread(){
                    public void run() {
                        // Queue name per shop and device, for example "NEWLAND" + "12" + "-" +
                        // token. The poll loop rebuilds it the same way to find the rows stored
                        // under it.
                        String queueName = "NEWLAND" + usp.getShopId() + "-" + tokenTemp;
                        // A failed connect is retried until it succeeds or the service is destroyed.
                        while (ht.isAlive()) {
                            try {
                                receive(queueName);
                                break;
                            } catch (Exception e) {
                                e.printStackTrace();
                                try {
                                    Thread.sleep(MSG_DELAY_TIME);
                                } catch (InterruptedException ie) {
                                    break;
                                }
                            }
                        }
                    }
                }.start();

            } catch (RemoteException e) {
                e.printStackTrace();
            }

        }
    };

    private class MyHandler extends Handler {
        public MyHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_GISN) {
                String queueName = "NEWLAND" + usp.getShopId() + "-" + tokenTemp;
                // "0" matches the device type set on rows stored in handleDelivery, so only this
                // service's jobs are read.
                final List<PrintInfo> printList = dbUtils.queryPrintInfo(queueName,usp.getShopId(),"0");
                for (int i = 0; i < printList.size(); i++) {
                    // Without a printer connection the rows stay in the database and are tried
                    // again on the next poll.
                    if(aidlPrinter!=null){
                        int status=0;
                        try {
                            status = aidlPrinter.getPrinterState();
                        } catch (RemoteException e) {
                            e.printStackTrace();
                            status = -1;
                        }
                        // Any state other than normal stops the rest of this batch, including the
                        // -1 set when the remote call fails. Unprinted rows wait for the next
                        // poll.
                        if (status != PrinterConstant.PrinterState.PRINTER_STATE_NORMAL) {
                            status = PrinterConstant.PrinterState.PRINTER_STATE_NOPAPER;
                            break;
                        }
                        // The loop index is copied into a final variable so the callback can find
                        // its row.
                        final int j = i;
                        new NewLandEntity(aidlPrinter, PrintNewLandService.this)
                                .execute(printList.get(i).getPrintContent(), new NewLandEntity.PrintCallback() {
                                    @Override
                                    public void result(boolean status) {
                                        dbUtils.deletePrintInfoById(printList.get(j).getId());
                                    }
                                });
                    }
                }
                // Reschedules itself whether or not anything was printed. This keeps the loop
                // running until onDestroy removes the message.
                handler.sendEmptyMessageDelayed(MSG_GISN, MSG_DELAY_TIME);
            }
        }

    }

    /**
     * Each of factory, connection, channel and consumer is created only when still null and is
     * kept in a field. A retry after an exception therefore reuses whatever was already built and
     * resumes from the step that failed.
     */
    private void receive(final String queueName) throws Exception {

        if (factory == null) {
            factory = new ConnectionFactory();
            // Broker host and credentials come from system properties, with built-in defaults when
            // they are unset.
            factory.setHost(System.getProperty("wabutler.mq.host", "amqp.printqueue.example"));
            factory.setUsername(System.getProperty("wabutler.mq.user", "USERNAME"));
            factory.setPassword(System.getProperty("wabutler.mq.password", "PASSWORD"));
            factory.setAutomaticRecoveryEnabled(true);
        }

        if (connection == null) {
            connection = factory.newConnection();
        }
        if (channel == null) {
            channel = connection.createChannel();
        }
        // Declares a durable, non-exclusive queue that is not auto-deleted, so queued jobs survive
        // broker restarts.
        channel.queueDeclare(queueName, true, false, false, null);
        // Allows at most one unacknowledged delivery, so the next job arrives only after the
        // current one is stored and acked or nacked.
        channel.basicQos(1);

        if (consumer == null) {
            consumer = new DefaultConsumer(channel) {
                @Override
                public void handleDelivery(String consumerTag,
                                           Envelope envelope,
                                           AMQP.BasicProperties properties,
                                           byte[] body) {
                    try {
                        // The message body is decoded as UTF-8 and stored unchanged as the print
                        // content.
                        String message = new String(body, "UTF-8");
                        PrintInfo printInfo = new PrintInfo();
                        printInfo.setShopId(usp.getShopId());
                        printInfo.setPrintDevice(queueName);
                        printInfo.setPrintContent(message);
                        printInfo.setDeviceType("0");
                        long printId = dbUtils.insertPrintInfo(printInfo);
                        // A positive row id means the insert succeeded, and only then is the
                        // message acked. A failed insert is nacked with requeue so the broker
                        // delivers it again.
                        if (printId > 0) {
                            channel.basicAck(envelope.getDeliveryTag(), false);
                        } else {
                            channel.basicNack(envelope.getDeliveryTag(), false, true);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            };
            // Manual acknowledgement (autoAck false). The returned tag is kept so onDestroy can
            // cancel this consumer.
            consumeTag = channel.basicConsume(queueName, false, consumer);
        }
    }
}
