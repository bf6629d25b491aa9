/*
 * Keeps Bluetooth receipt printers connected, copies print jobs from one AMQP queue per printer
 * into a local database, and prints pending rows. One background handler runs two polls. Message 0
 * runs every 3 seconds: it reloads the saved printer list, reopens ports that report 0, builds a
 * queue consumer for printers reporting 3, and tears down consumers that are no longer valid.
 * Message 2 looks for pending rows and sends a status query; the status broadcast then posts
 * message 1, which prints one row. Per-printer AMQP state sits in six maps plus addressVector,
 * keyed by the Bluetooth address without colons.
 */
package com.welnevia.wabutler.common.service;

import android.app.Dialog;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gprinter.aidl.GpService;
import com.gprinter.service.GpPrintService;
import com.rabbitmq.client.AMQP;
import com.rabbitmq.client.Channel;
import com.rabbitmq.client.Connection;
import com.rabbitmq.client.ConnectionFactory;
import com.rabbitmq.client.Consumer;
import com.rabbitmq.client.DefaultConsumer;
import com.rabbitmq.client.Envelope;
import com.welnevia.wabutler.R;
import com.welnevia.wabutler.common.attr.PrintData;
import com.welnevia.wabutler.common.util.LogUtil;
import com.welnevia.wabutler.common.util.StringUtils;
import com.welnevia.wabutler.common.util.UserSharePrefence;
import com.welnevia.wabutler.common.util.print.GPPrintEntity;
import com.welnevia.wabutler.common.util.print.PrinterList;
import com.welnevia.wabutler.database.DBUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

public class PrintGPService extends Service {
    /**
     * Set when the print service binds and reset to null when it disconnects; message 2 checks it
     * for null before use.
     */
    private GpService gpService;
    /**
     * Bound to ht's looper, so every handleMessage branch runs one at a time on that background
     * thread and never overlaps another branch.
     */
    private MyHandler handler;
    private HandlerThread ht;
    /**
     * Replaced on each message 0 pass from the JSON saved in preferences. The receiver reads it on
     * the main thread and the handler reads it on its own thread.
     */
    private List<PrinterList> mPrinterList = new ArrayList<PrinterList>();
    private Gson gson = new Gson();
    private UserSharePrefence usp;
    private DBUtils dbUtils;
    /**
     * All six maps use the address with colons removed, so "AA:BB:CC:DD:EE:FF" becomes key
     * "AABBCCDDEEFF". buildQueue treats a key in factoryMap as meaning the consumer already
     * exists.
     */
    private ConcurrentHashMap<String, ConnectionFactory> factoryMap = new ConcurrentHashMap<>();
    private ConcurrentHashMap<String, Connection> connectionMap = new ConcurrentHashMap<>();
    private ConcurrentHashMap<String, Channel> channelMap = new ConcurrentHashMap<>();
    private ConcurrentHashMap<String, Consumer> consumerMap = new ConcurrentHashMap<>();
    private ConcurrentHashMap<String, String> consumerTagMap = new ConcurrentHashMap<>();
    /**
     * Holds the printer ID as a string; teardown turns it back into an int with Integer.parseInt
     * to close that printer's port.
     */
    private ConcurrentHashMap<String, String> printIdMap = new ConcurrentHashMap<>();
    private boolean isAlive = true; // 判断当前进程应该是存活的
    /**
     * Static list of addresses that have a live consumer. The Bluetooth-off branch reads it to
     * decide whether to alert, and each teardown removes entries from it.
     */
    public static Vector<String> addressVector = new Vector<>();

    /**
     * Static guard so that only one alert dialog is open at a time; the dismiss listener resets
     * it.
     */
    public static boolean dialogShow = false;
    /**
     * Registered in onCreate for three actions and run on the main thread, so any AMQP teardown is
     * moved onto a new thread.
     */
    private BroadcastReceiver printBR = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);

                // When the adapter turns off, the alert appears only if at least one consumer was
                // live. Every consumer is then cancelled and cleared whether or not it was
                // working.
                if (blueState== BluetoothAdapter.STATE_OFF) {
                    if (!addressVector.isEmpty()) {
                        createSingleBtnDialog(getApplication(), "手机蓝牙已断开");
                    }

                    // basicCancel and abort do blocking network I/O, so they run on a new thread
                    // instead of inside onReceive.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            for (String address : addressVector) {
                                Channel channel = channelMap.get(address);
                                String consumerTag = consumerTagMap.get(address);
                                String printId = printIdMap.get(address);
                                // Cancel, closePort and abort run only for entries that have a
                                // channel, a tag and a printer ID. The clear calls below remove
                                // all entries either way.
                                if (channel != null && StringUtils.isNotEmpty(consumerTag) && StringUtils.isNotEmpty(printId)) {
                                    try {
                                        channel.basicCancel(consumerTag);
                                        gpService.closePort(Integer.parseInt(printId));
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    } catch (RemoteException e) {
                                        e.printStackTrace();
                                    }
                                    Connection connection = connectionMap.get(address);
                                    if (connection != null) {
                                        connection.abort();
                                    }
                                }
                            }

                            // Emptying factoryMap lets a later message 0 pass call buildQueue
                            // again for any printer that reconnects.
                            factoryMap.clear();
                            connectionMap.clear();
                            channelMap.clear();
                            consumerMap.clear();
                            consumerTagMap.clear();
                            addressVector.clear();
                            printIdMap.clear();
                        }
                    }).start();
                }
            } else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
                // The device comes from the broadcast extra; its address is stripped of colons to
                // match the map keys.
                BluetoothDevice bluetoothDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                int connectState = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, -1);
                final String address = bluetoothDevice.getAddress().replace(":", "");
                // BOND_NONE means the device was unpaired. Only that address's consumer is torn
                // down; other printers keep theirs.
                if (connectState == BluetoothDevice.BOND_NONE) {
                    final Channel channel = channelMap.get(address);
                    final String consumerTag = consumerTagMap.get(address);
                    final String printId = printIdMap.get(address);
                    if (channel != null && StringUtils.isNotEmpty(consumerTag) && StringUtils.isNotEmpty(printId)) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    channel.basicCancel(consumerTag);
                                    gpService.closePort(Integer.parseInt(printId));
                                } catch (IOException e) {
                                    e.printStackTrace();
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                }
                                Connection connection = connectionMap.get(address);
                                if (connection != null) {
                                    connection.abort();
                                }

                                factoryMap.remove(address);
                                connectionMap.remove(address);
                                channelMap.remove(address);
                                consumerMap.remove(address);
                                consumerTagMap.remove(address);
                                addressVector.remove(address);
                                printIdMap.remove(address);
                            }
                        }).start();

                        // PrinterList stores the address with colons, so it is compared with the
                        // raw device address. The alert appears only when this address had a live
                        // consumer, and it names the printer when a name is saved.
                        for (PrinterList mPrinterList2 : mPrinterList) {
                            if (mPrinterList2.getBluetoothAddr().equals(bluetoothDevice.getAddress())) {
                                if (StringUtils.isNotEmpty(mPrinterList2.getPrinterName())) {
                                    createSingleBtnDialog(getApplication(), "【" + mPrinterList2.getPrinterName() + "】蓝牙打印机已断开");
                                } else {
                                    createSingleBtnDialog(getApplication(), "蓝牙打印机已断开");
                                }
                                break;
                            }
                        }
                    }
                }
            } else if ("action.device.real.status".equals(intent.getAction())) {
                // 查询打印机状态的回调
                int type = intent.getIntExtra("printer.request_code", -1);
                // Request code 0xfe is the one message 2 passes to queryPrinterStatus, so only
                // replies to that poll are handled here.
                LogUtil.e("打印机状态返回 = " + type);
                //指令查询
                if (type == 0xfe) {
                    // A missing extra defaults to 0x10, which is non-zero and so leads to a retry
                    // rather than a print.
                    int status = intent.getIntExtra("action.printer.real.status", 0x10);
                    LogUtil.e("打印机 状态 = " + status);
                    int id = intent.getIntExtra("printer.id", -1);
                    // Status 0 is the only case that prints. The printer whose ID matches the
                    // reply is handed to message 1 on the handler thread.
                    if (status == 0) {
                        boolean hasPrinter = false;
                        for (PrinterList mPrinterList2 : mPrinterList) {
                            if (mPrinterList2.getPrinterID() != id) {
                                continue;
                            }
                            Message msg= handler.obtainMessage(1);
                            msg.obj = mPrinterList2;
                            handler.sendMessage(msg);

                            hasPrinter = true;
                            break;
                        }

                        // hasPrinter can only be true when the list is non-empty. If no printer
                        // matched, the message 2 poll restarts in one second; otherwise message 1
                        // takes over the scheduling.
                        if (mPrinterList.size() != 0 && hasPrinter) {
                            //do nothing
                        } else {
                            // The hasMessages check keeps at most one pending message 2, so
                            // repeated replies cannot multiply the poll chain.
                            if (!handler.hasMessages(2)) {
                                handler.sendEmptyMessageDelayed(2, 1 * 1000);
                            }
                        }
                    } else {
                        // 打印机状态非0
                        if (!handler.hasMessages(2)) {
                            handler.sendEmptyMessageDelayed(2, 1 * 1000);
                        }
                    }
                }
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // addressVector is static and outlives earlier instances, while this instance starts with
        // empty maps, so the vector is reset to match them.
        addressVector.clear();
        usp = new UserSharePrefence(this);
        dbUtils = new DBUtils(this);
        // The HandlerThread gives the handler a background looper, so database access and
        // print-service calls stay off the main thread.
        ht = new HandlerThread("PrintGPService_ht");
        ht.start();
        handler = new MyHandler(ht.getLooper());

        //手机打印机连接
        Intent printI = new Intent(this, GpPrintService.class);
        // Both polls start only in onServiceConnected, so nothing runs until this binding
        // completes.
        bindService(printI, gpServiceConnection, BIND_AUTO_CREATE);

        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        filter.addAction("action.device.real.status");
        // The receiver is registered after the handler exists, because the status branch posts to
        // that handler.
        this.registerReceiver(printBR, filter);
    }

    private class MyHandler extends Handler {
        public MyHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Message 0 clears the list and reloads it each pass, so changes to the saved printer
            // list take effect within 3 seconds. If the preference is empty, the list stays empty.
            if (msg.what == 0) {
                mPrinterList.clear();
                if (!TextUtils.isEmpty(usp.getPrintList())) {
                    mPrinterList = gson.fromJson(usp.getPrintList(), new TypeToken<List<PrinterList>>() {
                    }.getType());
                }
                LogUtil.e("usp.getPrintList() = " + usp.getPrintList());
                LogUtil.e("队列数量 = " + addressVector.size());

                BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                // A missing or disabled adapter skips all device work, but the reschedule at the
                // end still runs.
                if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
                    // 获取已经配对的设备列表
                    final Set<BluetoothDevice> devices = bluetoothAdapter.getBondedDevices();
                    // Only bonded devices are examined, so a saved printer that is not paired is
                    // never opened or given a queue here.
                    if (!devices.isEmpty()) {
                        for (BluetoothDevice device : devices) {
                            boolean isExist = false;
                            for (PrinterList printer : mPrinterList) {
                                // 判断当前设备是否是打印机
                                if (device.getAddress().equals(printer.getBluetoothAddr())) {
                                    try {
                                        // 0 is treated as not connected and 3 as connected; any
                                        // other status leaves the printer untouched this pass.
                                        int flag = gpService.getPrinterConnectStatus(printer.getPrinterID());
                                        String address = printer.getBluetoothAddr();
                                        LogUtil.e("66666666666666 = " + flag);
                                        if (flag == 0) { // 蓝牙未连接
                                            //判断物理连接是否存在
                                            //如果存在说明已经断开,删除队列。
                                            String addr = address.replace(":", "");
                                            Channel channel = channelMap.get(addr);
                                            String consumerTag = consumerTagMap.get(addr);
                                            String printId = printIdMap.get(addr);
                                            // A consumer that is still registered for a port now
                                            // reporting 0 is torn down and the user is alerted
                                            // before the port is reopened.
                                            if (channel != null && StringUtils.isNotEmpty(consumerTag) && StringUtils.isNotEmpty(printId)) {
                                                try {
                                                    channel.basicCancel(consumerTag);
                                                    gpService.closePort(Integer.parseInt(printId));
                                                } catch (IOException e) {
                                                    e.printStackTrace();
                                                } catch (RemoteException e) {
                                                    e.printStackTrace();
                                                }
                                                Connection connection = connectionMap.get(addr);
                                                if (connection != null) {
                                                    connection.abort();
                                                }

                                                factoryMap.remove(addr);
                                                connectionMap.remove(addr);
                                                channelMap.remove(addr);
                                                consumerMap.remove(addr);
                                                consumerTagMap.remove(addr);
                                                addressVector.remove(addr);
                                                printIdMap.remove(addr);
                                                if (StringUtils.isNotEmpty(printer.getPrinterName())) {
                                                    createSingleBtnDialog(getApplication(), "【" + printer.getPrinterName() + "】蓝牙打印机已断开");
                                                } else {
                                                    createSingleBtnDialog(getApplication(), "蓝牙打印机已断开");
                                                }
                                            }
                                            // While the status stays 0, a reopen is attempted on
                                            // every pass, so once every 3 seconds.
                                            gpService.openPort(printer.getPrinterID(), printer.getPrinterType(), address, 0);
                                        } else if (flag == 3 && !TextUtils.isEmpty(address)) {
                                            try {
                                                //创建出mq的Queues队列。
                                                String addr = address.replace(":", "");
                                                // buildQueue does nothing when a factory is already
                                                // stored, so calling it on every pass for a
                                                // connected printer creates the consumer only once.
                                                buildQueue(addr, printer.getPrinterID());
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    // The break means a bonded device is matched only against the
                                    // first printer with its address.
                                    isExist = true;
                                    break;
                                }
                            }

                            // A bonded device missing from the saved list loses any consumer it
                            // still has, for example after the printer is removed from the list.
                            if (!isExist) {
                                LogUtil.e("如果不存在数据库返回的打印机列表，将队列删除");
                                //判断队列，删除队列
                                String addr = device.getAddress().replace(":", "");
                                Channel channel = channelMap.get(addr);
                                String consumerTag = consumerTagMap.get(addr);
                                String printId = printIdMap.get(addr);
                                if (channel != null && StringUtils.isNotEmpty(consumerTag) && StringUtils.isNotEmpty(printId)) {
                                    LogUtil.e("删除队列");
                                    try {
                                        channel.basicCancel(consumerTag);
                                        gpService.closePort(Integer.parseInt(printId));
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    } catch (RemoteException e) {
                                        e.printStackTrace();
                                    }
                                    Connection connection = connectionMap.get(addr);
                                    if (connection != null) {
                                        connection.abort();
                                    }

                                    factoryMap.remove(addr);
                                    connectionMap.remove(addr);
                                    channelMap.remove(addr);
                                    consumerMap.remove(addr);
                                    consumerTagMap.remove(addr);
                                    addressVector.remove(addr);
                                    printIdMap.remove(addr);
                                }
                            }
                        }
                    }
                }

                // Message 0 always reposts itself 3 seconds later, including when Bluetooth is
                // unavailable.
                handler.sendEmptyMessageDelayed(0, 3 * 1000);
                // Restarts the message 2 poll when neither message 1 nor message 2 is pending, so
                // the chain recovers if a status reply never arrives.
                if (!handler.hasMessages(1) && !handler.hasMessages(2)) {
                    handler.sendEmptyMessage(2);
                }
            } else if (msg.what == 1) {
                LogUtil.e("打印小票11111111111111111111111111111111111111111111111111111111111");
                // A null printer or an empty result skips printing; the poll is simply rescheduled
                // after one second.
                PrinterList mPrinterList2 = (PrinterList) msg.obj;
                if (mPrinterList2 != null) {
                    List<PrintData> prints = dbUtils.getPrintContentByLocalPrintId(mPrinterList2.getPrinterID() + "", usp.getShopId());
                    if (prints.size() > 0) {
                        // Only the first returned row is handled per message, so each pending row
                        // needs a full poll, query and reply cycle.
                        PrintData print = prints.get(0);
                        // 打印小票
                        if (print.getPrintFlag().equals("N")) {
                            if (StringUtils.isNotEmpty(print.getPrintContent()) && StringUtils.isNotEmpty(print.getId())) {
                                GPPrintEntity printEntiyt = new GPPrintEntity(gpService, mPrinterList2);
                                // On a false result the row is not updated, so it is still pending
                                // and the next poll tries it again.
                                boolean printResult = printEntiyt.execute(print.getPrintContent());
                                if (printResult) {
                                    LogUtil.e("打印成功");
                                    //更新数据库
                                    dbUtils.updatePrintContent(print.getId());
                                }
                                if (!handler.hasMessages(2)) {
                                    // After a print attempt the next poll waits 3 seconds; every
                                    // other path in this branch waits one second.
                                    handler.sendEmptyMessageDelayed(2, 3 * 1000);
                                }
                            } else {
                                //更新数据库
                                dbUtils.updatePrintContent(print.getId());
                                if (!handler.hasMessages(2)) {
                                    handler.sendEmptyMessageDelayed(2, 1 * 1000);
                                }
                            }
                        } else {
                            //更新数据库
                            dbUtils.updatePrintContent(print.getId());
                            if (!handler.hasMessages(2)) {
                                handler.sendEmptyMessageDelayed(2, 1 * 1000);
                            }
                        }
                    } else {
                        if (!handler.hasMessages(2)) {
                            handler.sendEmptyMessageDelayed(2, 1 * 1000);
                        }
                    }
                } else {
                    if (!handler.hasMessages(2)) {
                        handler.sendEmptyMessageDelayed(2, 1 * 1000);
                    }
                }
            } else if (msg.what == 2) {
                LogUtil.e("查询是否有未打印数据222222222222222222222222222222222222222222222222");
                try {
                    // Each poll first deletes the current shop's rows selected by flag, then looks
                    // for pending work.
                    dbUtils.deletePrintContentByFlag(usp.getShopId());

                    // While message 1 is queued no status query is sent, so a printer never gets a
                    // second query for a row already being printed.
                    if (!handler.hasMessages(1)) {
                        boolean isQuery = false;
                        for (PrinterList mPrinterList2 : mPrinterList) {
                            if (gpService != null && gpService.getPrinterConnectStatus(mPrinterList2.getPrinterID()) == 3) {
                                List<PrintData> prints = dbUtils.getPrintContentByLocalPrintId(mPrinterList2.getPrinterID() + "", usp.getShopId());
                                LogUtil.e("需要打印的小票条数 = " + prints.size());
                                if (prints.size() > 0) {
                                    // Each connected printer with pending rows gets a status query
                                    // with request code 0xfe and a 1000 timeout. The broadcast
                                    // reply continues the chain.
                                    gpService.queryPrinterStatus(mPrinterList2.getPrinterID(), 1000, 0xfe);
                                    isQuery = true;
                                }
                            }
                        }

                        // When at least one query was sent, the status reply does the scheduling.
                        // For example, two saved printers with one connected and two pending rows
                        // send one query and no repost.
                        if (mPrinterList.size() != 0 && isQuery) {
                            // do nothing
                        } else {
                            if (!handler.hasMessages(2)) {
                                handler.sendEmptyMessageDelayed(2, 1 * 1000);
                            }
                        }
                    } else {
                        if (!handler.hasMessages(2)) {
                            handler.sendEmptyMessageDelayed(2, 1 * 1000);
                        }
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                    if (!handler.hasMessages(2)) {
                        handler.sendEmptyMessageDelayed(2, 1 * 1000);
                    }
                }
            }
        }
    }

    private ServiceConnection gpServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // gpService is assigned before the messages are posted, so the first handler pass sees
            // the bound interface.
            gpService = GpService.Stub.asInterface(service);
            handler.sendEmptyMessage(0);
            handler.sendEmptyMessage(2);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            gpService = null;
        }
    };

    /**
     * Builds a durable consumer for one printer queue. For example, env "test", shop "12" and
     * address "AABBCCDDEEFF" give "test-otherprinter-12-AABBCCDDEEFF". Exceptions go to the
     * message 0 caller, which logs them.
     */
    private void buildQueue(final String address, final int printId) throws Exception {
        final String queueName = usp.getCurEnv() + "-otherprinter-" + usp.getShopId() + "-" + address;
        // 是否包含当前打印机的队列
        if (!factoryMap.containsKey(address)) {
            ConnectionFactory factory = new ConnectionFactory();
            // Host and credentials come from system properties, and the second argument is used
            // when a property is not set.
            factory.setHost(System.getProperty("wabutler.mq.host", "amqp.printqueue.example"));
            factory.setUsername(System.getProperty("wabutler.mq.user", "YOUR_USERNAME"));
            factory.setPassword(System.getProperty("wabutler.mq.password", "YOUR_PASSWORD"));

            // With automatic recovery the client reconnects and restores the channel and consumer
            // after a network failure, without calling buildQueue again.
            factory.setAutomaticRecoveryEnabled(true);

            // The factory is stored only after the consumer is set up, so if newConnection or queue
            // setup throws, the address stays out of factoryMap and the queue is built again on a
            // later poll.
            final Connection connection = factory.newConnection();
            final Channel channel;
            try {
                channel = connection.createChannel();

                // The queue is declared durable, non-exclusive and not auto-deleted, so jobs stay
                // queued while the printer is offline.
                channel.queueDeclare(queueName, true, false, false, null);
                // A prefetch of 1 means the broker sends the next message only after the current
                // one is acked or nacked.
                channel.basicQos(1);
            } catch (Exception e) {
                // Nothing is stored for a failed setup, so its connection is closed before the next poll.
                connection.abort();
                throw e;
            }

            final Consumer consumer = new DefaultConsumer(channel) {
                @Override
                public void handleDelivery(String consumerTag, Envelope envelope, AMQP.BasicProperties properties, byte[] body) throws IOException {
                    try {
                        String message = new String(body, "UTF-8");
                        LogUtil.e("printContent = " + message);
                        JSONObject object = JSON.parseObject(message);
                        String printContent = object.getString("content");
                        String printId = object.getString("localPrintId");
                        long dataId = dbUtils.insertPrintContent(printId, printContent, usp.getShopId());
                        // The message is acked only when the insert returns a positive row ID;
                        // otherwise it is nacked with requeue true so the broker delivers it
                        // again.
                        if (dataId > 0) {
                            channel.basicAck(envelope.getDeliveryTag(), false);
                        } else {
                            channel.basicNack(envelope.getDeliveryTag(), false, true);
                        }
                    } catch (IOException e) {
                        channel.basicNack(envelope.getDeliveryTag(), false, true);
                        e.printStackTrace();
                    }
                }
            };

            // Auto-ack is false, so the ack and nack calls in handleDelivery decide when a message
            // leaves the queue.
            String consumerTag = channel.basicConsume(queueName, false, consumer);

            // All maps are filled only after basicConsume returns a tag, so a teardown always
            // finds the channel, tag and printer ID together.
            addressVector.add(address);
            consumerTagMap.put(address, consumerTag);
            connectionMap.put(address, connection);
            channelMap.put(address, channel);
            consumerMap.put(address, consumer);
            printIdMap.put(address, printId + "");
            factoryMap.put(address, factory);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each start command binds AppLightService as important; START_STICKY asks the system to
        // recreate this service after it is killed.
        bindService(new Intent(this, AppLightService.class), mServiceConnection, Context.BIND_IMPORTANT);
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // AMQP teardown runs on a new thread because it does network I/O; the main thread goes on
        // to stop the handler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (String address : addressVector) {
                    Channel channel = channelMap.get(address);
                    String consumerTag = consumerTagMap.get(address);
                    String printId = printIdMap.get(address);
                    if (channel != null && StringUtils.isNotEmpty(consumerTag) && StringUtils.isNotEmpty(printId)) {
                        try {
                            channel.basicCancel(consumerTag);
                            gpService.closePort(Integer.parseInt(printId));
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                        Connection connection = connectionMap.get(address);
                        if (connection != null) {
                            connection.abort();
                        }
                    }
                }
                factoryMap.clear();
                connectionMap.clear();
                channelMap.clear();
                consumerMap.clear();
                consumerTagMap.clear();
                addressVector.clear();
                printIdMap.clear();
            }
        }).start();
        // Pending messages are removed and the looper is quit, so no poll runs after destruction.
        handler.removeMessages(0);
        handler.removeMessages(1);
        handler.removeMessages(2);
        // gpServiceConnection and printBR were both set up in onCreate and are released here.
        unbindService(gpServiceConnection);
        unregisterReceiver(printBR);
        ht.quit();
        isAlive = false;
        // Starting itself again after teardown means a new instance runs onCreate and rebuilds all
        // state from scratch.
        startService(new Intent(this, PrintGPService.class));
    }

    /**
     * Shows a one-button alert from a service context. While one is open, later messages are
     * dropped, not queued, because dialogShow stays true until dismissal.
     */
    public static void createSingleBtnDialog(Context context, final String msg) {
        if (!dialogShow) {
            dialogShow = true;
            final Dialog dialog = new Dialog(context, R.style.MySmileDialog);
            dialog.setContentView(R.layout.twobtndialog_layout);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    dialogShow = false;
                }
            });

            // The window type is chosen by API level: O and later use the overlay type, API 25
            // uses TYPE_PHONE, 19 to 24 use TYPE_TOAST, and older levels use TYPE_SYSTEM_ALERT.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
            } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
                dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_PHONE);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_TOAST);
            } else {
                dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            }
            dialog.setCancelable(true);
            dialog.show();
            // The views are looked up after show(). The layout has two buttons, and the cancel
            // button is hidden to make a single-button dialog.
            TextView titleText = (TextView) dialog.findViewById(R.id.title_dialog);
            Button btnSure = (Button) dialog.findViewById(R.id.sure_dialog);
            Button btnCancel = (Button) dialog.findViewById(R.id.cancel_dialog);
            btnCancel.setVisibility(View.GONE);
            titleText.setText(msg);
            btnSure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.cancel();
                }
            });
        }
    }


    /**
     * Watches the AppLightService binding made in onStartCommand.
     */
    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            // When AppLightService disconnects, it is started and bound again with the same
            // connection, so the pairing is restored on each loss.
            startService(new Intent(PrintGPService.this, AppLightService.class));
            bindService(new Intent(PrintGPService.this, AppLightService.class), mServiceConnection, Context.BIND_IMPORTANT);
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {

        }
    };
}
