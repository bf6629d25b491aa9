/*
 * Runs the shop-owner main screen. Three bottom tabs swap fragments, the title bar changes with
 * them, and a popup switches the report type. It also picks one print path from what is installed
 * on the device: bind the AIDL print service and consume a RabbitMQ queue, consume a queue for the
 * UPos case, or start one of two printer services. Queue deliveries go through MyHandler on a
 * background HandlerThread, which prints each one and then acks it. All HTTP results return
 * through callback(), which branches on the request type. A broadcast that carries a Bluetooth
 * device starts ConnectThread, which reads 19-byte frames from a scale and forwards kg weights
 * through MyHandler as local broadcasts.
 */
package com.welnevia.wabutler.ui.activity;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.os.Process;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.appinterface.update.AppJson;
import com.appinterface.update.UpdateHelper;
import com.appinterface.update.UpdateListener;
import com.google.gson.Gson;
import com.rabbitmq.client.AMQP;
import com.rabbitmq.client.Channel;
import com.rabbitmq.client.Connection;
import com.rabbitmq.client.ConnectionFactory;
import com.rabbitmq.client.Consumer;
import com.rabbitmq.client.DefaultConsumer;
import com.rabbitmq.client.Envelope;
import com.welnevia.wabutler.R;
import com.welnevia.wabutler.common.api.HttpParam;
import com.welnevia.wabutler.common.api.HttpRest;
import com.welnevia.wabutler.common.api.HttpRest.HttpClientCallback;
import com.welnevia.wabutler.common.api.MessageListGet;
import com.welnevia.wabutler.common.api.VersionUpdate;
import com.welnevia.wabutler.common.api_ht.GetMyFunctionList;
import com.welnevia.wabutler.common.api_ht.PrintLogId;
import com.welnevia.wabutler.common.api_ht.QueryOtherPrinter;
import com.welnevia.wabutler.common.attr.VersionInfo;
import com.welnevia.wabutler.common.attr_ht.Function;
import com.welnevia.wabutler.common.attr_ht.OtherPhysicalPrinter;
import com.welnevia.wabutler.common.attr_ht.Station;
import com.welnevia.wabutler.common.constant.Constant_broadcast;
import com.welnevia.wabutler.common.receiver.CustomReceiver;
import com.welnevia.wabutler.common.receiver.CustomReceiver.RecevierCallBack;
import com.welnevia.wabutler.common.service.AppLightService;
import com.welnevia.wabutler.common.service.DigitalMenuService;
import com.welnevia.wabutler.common.service.JobWakeUpService;
import com.welnevia.wabutler.common.service.PrintGPService;
import com.welnevia.wabutler.common.service.PrintNewLandService;
import com.welnevia.wabutler.common.util.ScreenManager;
import com.welnevia.wabutler.common.util.ScreenReceiverUtil;
import com.welnevia.wabutler.common.util.ScreenReceiverUtil.SreenStateListener;
import com.welnevia.wabutler.common.util.StringUtils;
import com.welnevia.wabutler.common.util.UserSharePrefence;
import com.welnevia.wabutler.common.util.Utils;
import com.welnevia.wabutler.common.util.download.DownloadEntity;
import com.welnevia.wabutler.common.util.print.PrinterList;
import com.welnevia.wabutler.common.util.print.SunmiEntity;
import com.welnevia.wabutler.common.util.print.UposEntity;
import com.welnevia.wabutler.database.DBUtils;
import com.welnevia.wabutler.ui.activity.other.BaseMainFragmentActivity;
import com.welnevia.wabutler.ui.fragment.main.ConsultFragment;
import com.welnevia.wabutler.ui.fragment.main.HouserKeeperManagerFragment;
import com.welnevia.wabutler.ui.fragment.main.HouserKeeperReportFragment;
import com.welnevia.wabutler.view.NavigationBar;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import woyou.aidlservice.jiuiv5.ICallback;
import woyou.aidlservice.jiuiv5.IWoyouService;

/**
 * The activity is its own click listener, HTTP callback and broadcast-receiver callback, so every
 * event lands in onClick, callback or getReceiverMsg.
 */
public class ShopKeeperActivity extends BaseMainFragmentActivity implements OnClickListener, HttpClientCallback, RecevierCallBack {
	
	private NavigationBar titleBar;
	private DrawerLayout leftDL;
	private LinearLayout tab0LL, tab1LL, tab2LL;
	private View bottomView;
	private TextView tab0TV, tab1TV, tab2TV;
	private ImageView tab0IV, tab1IV, tab2IV;
	private LinearLayout bottomLL;
    private PopupWindow settingWindow;

	/**
	 * Each fragment is null until its tab is first shown; switchTab then adds it once and later
	 * only hides or shows it.
	 */
	private Fragment fragment0, fragment1,fragment2;
	/**
	 * onClick reads this to skip switching to the tab that is already selected.
	 */
	private int currentTab = 0;
	/**
	 * Time of the first Back press in the double-press exit check; 0 means no press is pending.
	 */
	private long log_out_time = 0;
	
	private Station station;
    /**
     * The handler is bound to this thread's looper, so printing and acking run off both the main
     * thread and the RabbitMQ consumer thread.
     */
    private HandlerThread ht;
    private MyHandler handler;
	private UserSharePrefence usp;
	
    private CustomReceiver customReceiver;
    /**
     * Shared by ConnectThread, connectDevice, getWeight and onDestroy; it is reset to null after a
     * failed connect or a read error.
     */
    private BluetoothSocket mmSocket;
    private ConnectThread mConnectThread;
	
	/**app管家**/
	private ConnectionFactory factory;
	/**
	 * Connection, channel and consumer are created lazily in receive and reused; consumeTag is
	 * kept so onDestroy can cancel the consumer.
	 */
	private Connection connection;
	private Channel channel;
	private Consumer consumer;
	private String consumeTag;
	/**app管家**/
	
	private WakeLock wakeLock = null;
	
	/**
	 * Device id taken from the push service, or a generated fallback id; it is the suffix of the
	 * queue name.
	 */
	private String tokenTemp = "";
	/**
	 * Set by connectDevice and read by ConnectThread's loop and by getWeight.
	 */
	private boolean connected = false;
	/**
	 * Guards the scale link: getReceiverMsg starts a connection only while it is false, getWeight
	 * keeps reading while it is true, and MyHandler drops weights once it is cleared.
	 */
	private boolean getRemoteAUTODA = false;
	/**
	 * Kept as a field so onDestroy can close it.
	 */
	private InputStream inStream = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initViews must run before setDatas, because setDatas hides views and switchTab sets the
		// title and the tab colours.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shopkeeper);
		initViews();
		setDatas();
		initPrint();
	}
	
	private void initViews(){
		titleBar = (NavigationBar) this.findViewById(R.id.shopkeeper_title);
		leftDL = (DrawerLayout) this.findViewById(R.id.shopkeeper_dl);
		tab0LL = (LinearLayout) this.findViewById(R.id.tab0_ll);
		tab1LL = (LinearLayout) this.findViewById(R.id.tab1_ll);
		tab2LL = (LinearLayout) this.findViewById(R.id.tab2_ll);
		tab0TV = (TextView) this.findViewById(R.id.tab0_tv);
		tab1TV = (TextView) this.findViewById(R.id.tab1_tv);
		tab2TV = (TextView) this.findViewById(R.id.tab2_tv);
		tab0IV = (ImageView) this.findViewById(R.id.tab0_iv);
		tab1IV = (ImageView) this.findViewById(R.id.tab1_iv);
		tab2IV = (ImageView) this.findViewById(R.id.tab2_iv);
		bottomView = this.findViewById(R.id.shopkeeper_line_view);
		bottomLL = (LinearLayout) findViewById(R.id.shopkeeper_bottom_ll);
		
		// Both title-bar sides and the three tabs share onClick, which branches on the view id.
		titleBar.getLeftLayout().setOnClickListener(this);
		titleBar.getRightLayout().setOnClickListener(this);
		tab0LL.setOnClickListener(this);
		tab1LL.setOnClickListener(this);
		tab2LL.setOnClickListener(this);
	}
	
	private void setDatas(){
		// Resets the shared report flag, so tab 1 first gets its title from the function-list
		// response.
		HouserKeeperReportFragment.viewflag = 0;
		usp = new UserSharePrefence(this);
		ht = new HandlerThread("ShopKeeperActivity_ht");
		// The thread must be started before getLooper can return its looper for MyHandler.
		ht.start();
		handler = new MyHandler(ht.getLooper());
		
		usp.setShopLogin(true);
		usp.setMessageReceiverWork(true);
		// Clears the stored printer list; the QueryOtherPrinter response fills it again on the
		// fallback print path.
		usp.setPrintList("");
		DBUtils db = new DBUtils(this);
		// With no account id, station stays null and hiddenFragment falls back to the default
		// title.
		if(!TextUtils.isEmpty(usp.getAccountId())){
			station = db.queryStation(usp.getAccountId());
			// Any role other than "0" hides the bottom tab bar, so only tab 0 is reachable.
			if(!"0".equals(station.getRoleId())){
				bottomView.setVisibility(View.GONE);
				bottomLL.setVisibility(View.GONE);
			}
		}else{
			titleBar.getTitle().setText("蛙管家");
			bottomView.setVisibility(View.GONE);
			bottomLL.setVisibility(View.GONE);
		}
		// Called after station is loaded, so tab 0 can show the shop name.
		switchTab(0);
		
		// UPos devices use UpdateHelper; all other devices send a VersionUpdate request, whose
		// answer is handled in callback.
		if (StringUtils.isUPos(this)) {
			// 检查更新
			UpdateHelper.checkUpdate(this, this.getPackageName(), new UpdateListener() {
				@Override
				public void onCheckUpdateResult(int i, final AppJson appJson) {
					if (i == 1) {// 判断更新成功
						// The listener's thread is not fixed here, so the download is started on
						// the UI thread.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								VersionInfo v = new VersionInfo();
								v.setVersionName(appJson.getVersionName());
								v.setVersionDesc(appJson.getUpdateInfo());
								new DownloadEntity(ShopKeeperActivity.this).execute(v);
							}
						});
					}
				}
			});
		}else{
			HttpRest.httpRequest(new VersionUpdate(), this);
		}
		// The response is handled in callback, where a non-empty list starts or restarts
		// DigitalMenuService.
		HttpRest.httpRequest(new MessageListGet("","3,4,5,6","1",usp.getAccountId()), this);
		
		// Only CONNECTED_AUTODA is registered; its intents go to getReceiverMsg, and the receiver
		// is unregistered in onDestroy.
		customReceiver = new CustomReceiver();
		customReceiver.setRecevierCallBack(this);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Constant_broadcast.CONNECTED_AUTODA);
		registerReceiver(customReceiver, intentFilter);
	}
	
	private void initPrint(){
		// The branches are checked in order and the first match wins, so exactly one print path is
		// set up per activity.
		if(StringUtils.isAppAvilible(this,"woyou.aidlservice.jiuiv5")){
			Intent intent=new Intent();
			intent.setPackage("woyou.aidlservice.jiuiv5");
			intent.setAction("woyou.aidlservice.jiuiv5.IWoyouService");
			// The service is started and then bound; queue consumption begins only in
			// onServiceConnected.
			startService(intent);
			bindService(intent, connService, Context.BIND_AUTO_CREATE);
		}else if(StringUtils.isUPos(this)){//小票打印
			// Prefers the push-service device id when it is non-empty, otherwise uses the
			// generated unique id.
			CloudPushService pushService = PushServiceFactory.getCloudPushService();
			if(pushService!=null && !TextUtils.isEmpty(pushService.getDeviceId())){
				tokenTemp = pushService.getDeviceId();
			}else{
				tokenTemp = Utils.getUniqueDeviceId(this);
			}
			
			// receive blocks on network I/O, so it runs on a new thread. With shop id 12 and token
			// "abc", the queue is "UPOS12-abc" and deliveries print as type 1.
			new Thread(){
				public void run() {
					try {
						String queueName = "UPOS" + usp.getShopId() + "-" + tokenTemp;
						receive(queueName, 1);
					} catch (Exception e) {
						e.printStackTrace();
					}
				};
			}.start();
		}else if(StringUtils.isAppAvilible(this, "com.newland.kla") || StringUtils.isAppAvilible(this, "com.newland.caishen") || StringUtils.isAppAvilible(this, "com.newland.icauth") || StringUtils.isAppAvilible(this, "com.newland.authorityapp")){
			// Runs when any one of the four listed packages is installed.
			startService(new Intent(this,PrintNewLandService.class));
		}else{
			// On the fallback path, the QueryOtherPrinter response fills the printer list that the
			// stored prefs hold.
			startService(new Intent(this,PrintGPService.class));
			HttpRest.httpRequest(new QueryOtherPrinter(usp.getShopId(),"3"), this);
		}
		mScreenListener = new ScreenReceiverUtil(this);
		mScreenManager = ScreenManager.getScreenManagerInstance(this);
		// Screen on and off events go to mScreenListenerer, which finishes or starts the
		// ScreenManager activity.
		mScreenListener.setScreenReceiverListener(mScreenListenerer);

		startService(new Intent(this,AppLightService.class));
		// JobWakeUpService is started only on API 21 and above.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
			startService(new Intent(this, JobWakeUpService.class));
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// onStart runs on every return to the foreground; the null check makes sure the lock is
		// created and acquired only once, and onDestroy releases it.
		if(wakeLock==null){
			PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);  
			//级别 一个Wake Lock标记由常数组成，这些常数就是你想获得的wake lock的级别  
			wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, this.getClass().getCanonicalName());  
			if(wakeLock!=null)
				wakeLock.acquire();
		}
	}
	
	private void receive(String queueName, final int type) throws Exception {
		// The factory is built once; host and credentials come from JVM system properties, with
		// fixed defaults when a property is unset.
		if (factory == null) {
			factory = new ConnectionFactory();
			factory.setHost(System.getProperty("wabutler.mq.host", "mq.service.example"));
			factory.setUsername(System.getProperty("wabutler.mq.user", "YOUR_MQ_USERNAME"));
			factory.setPassword(System.getProperty("wabutler.mq.password", "YOUR_MQ_PASSWORD"));
			factory.setAutomaticRecoveryEnabled(true); // 设置连接自动恢复
		}
		
        // Connection and channel are opened at most once and reused on later calls.
        if(connection==null)
        	connection = factory.newConnection();
        if(channel==null)
        	channel = connection.createChannel();
        
        // Declares the queue as durable, non-exclusive and not auto-deleted; declaring an existing
        // queue with the same settings has no effect.
        channel.queueDeclare(queueName, true, false, false, null);
        // With a prefetch of 1, the broker sends the next message only after MyHandler acks the
        // current one, so prints happen one at a time.
        channel.basicQos(1);//每次接收多少条数据
        // 定义消费消息处理
        if(consumer==null){
        	// A consumer is created only on the first call; any later call declares the queue but
        	// starts no second consumer.
        	consumer = new DefaultConsumer(channel) {  
				@Override  
				public void handleDelivery(String consumerTag,  
						Envelope envelope,  
						AMQP.BasicProperties properties,  
						byte[] body)  
								throws IOException {
					try {
						// The message is acked on the handler thread once the print has been
						// handed off, so a message dropped before that is redelivered.
						String printMsg = new String(body, "UTF-8");
				    	// Code 2 is the print message in MyHandler; type comes from receive's
				    	// parameter and picks SunmiEntity (0) or UposEntity (1).
				    	Message msg = handler.obtainMessage(2);
				    	Bundle bundle = new Bundle();
				    	bundle.putString("printMsg", printMsg);
				    	bundle.putInt("type", type);
				    	bundle.putLong("deliveryTag", envelope.getDeliveryTag());
				    	msg.setData(bundle);
				    	handler.sendMessage(msg);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			};
			// 添加消费消息  
			consumeTag = channel.basicConsume(queueName, false, consumer);
        }
	}
	
	/**
	 * Runs on the main thread after the screen turns off; if the process is not in the foreground,
	 * it asks ScreenManager to start its activity again.
	 */
	class CheckTopTask implements Runnable{  
        private Context context;  
        CheckTopTask(Context context){  
            this.context = context;  
        } 
        public void run(){  
            if(!isForeground(context)){  
                mScreenManager.startActivity();  
            }  
        }  
        /**
         * Finds this process by pid in the running-process list. A lower importance value means
         * more important, so only values at or below IMPORTANCE_FOREGROUND count. For example, a
         * visible but not foreground process reports 200, which gives false. It also returns false
         * when the list is null, the pid is absent, or the lookup throws.
         */
        private boolean isForeground(Context context){  
            try{  
                @SuppressWarnings("deprecation")  
                List<RunningAppProcessInfo> list = ((ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses();  
                if(list != null){  
                    int pid = Process.myPid();  
                    for(RunningAppProcessInfo process : list){  
                        if(process.pid == pid){  
                            return process.importance <= RunningAppProcessInfo.IMPORTANCE_FOREGROUND;  
                        }  
                    }
                }  
            }catch(Exception e){  
                e.printStackTrace();  
            }  
            return false;  
        }  
    }  
	  
    /**
     * Posting to the main looper through one handler lets onSreenOn cancel a check that is still
     * pending.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());  // 拿到主线程Looper，
    private CheckTopTask checkTopTask = new CheckTopTask(this);  
    private ScreenReceiverUtil mScreenListener;  
    private ScreenManager mScreenManager;  
    private SreenStateListener mScreenListenerer = new SreenStateListener() {  
  
        @Override  
        public void onSreenOn() {  
        	// Screen on undoes the screen-off step: it finishes the ScreenManager activity and
        	// drops the delayed foreground check.
        	mScreenManager.finishActivity();
        	mHandler.removeCallbacks(checkTopTask);
        }  
  
        @Override  
        public void onSreenOff() {  
        	mScreenManager.startActivity();
            /* 在主线程中，延后执行startActivity函数，
             * 目的是startActivity放系统找不到当前最顶级activity时调用*/  
            mHandler.postDelayed(checkTopTask, 4000);
        }

		// Intentionally empty; unlock events need no action.
		@Override
		public void onUserPresent() {
			
		}  
    };
	
	/**
	 * Null until the AIDL service binds and after it disconnects; printOrders passes it to
	 * SunmiEntity.
	 */
	private IWoyouService woyouService;
    private ServiceConnection connService = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            woyouService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            woyouService = IWoyouService.Stub.asInterface(service);
            if( woyouService!=null){
            	// Same token choice as the UPos branch; the queue is prefixed "SUNMI" and
            	// deliveries print as type 0.
            	CloudPushService pushService = com.alibaba.sdk.android.push.noonesdk.PushServiceFactory.getCloudPushService();
    			if(pushService!=null && !TextUtils.isEmpty(pushService.getDeviceId())){
    				tokenTemp = pushService.getDeviceId();
    			} else {
    				tokenTemp = Utils.getUniqueDeviceId(ShopKeeperActivity.this);
    			}
    			
    			new Thread(){
    				public void run() {
    					 try {
    						// 打印
    						 String queueName = "SUNMI" + usp.getShopId() + "-" + tokenTemp;
    						 receive(queueName, 0);
    					} catch (Exception e) {
    						e.printStackTrace();
    					}
    				};
    			}.start();
            }
        }
    };
    
    /**
     * All three callbacks are empty, so the outcome of each print job is ignored.
     */
    private ICallback callback = new ICallback.Stub() {

		@Override
		public void onRunResult(final boolean isSuccess){}

		@Override
		public void onReturnString(final String result){}

		@Override
		public void onRaiseException(int code, final String msg) {}
    };
    
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Uses the same package check as initPrint, so unbinding happens only when the bind
		// happened.
		if(StringUtils.isAppAvilible(this,"woyou.aidlservice.jiuiv5")){
			unbindService(connService);
		}
		// Cancelling by the tag stops deliveries to this consumer. The connection is then closed
		// off the main thread.
		if(channel!=null && !TextUtils.isEmpty(consumeTag)){
			try {
				channel.basicCancel(consumeTag);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if(connection!=null){
			// A final copy lets the closing thread work even though connection is a field.
			final Connection conn = connection;
			new Thread(){
				public void run() {
					try {
						conn.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				};
			}.start();
		}

		// Stops the print and weight thread; messages still queued on it are discarded.
		ht.quit();
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
			wakeLock = null;
		}
		
		// Pairs with the registerReceiver call in setDatas.
		unregisterReceiver(customReceiver);
		
		// Stops the service under the same four-package check that started it.
		if (StringUtils.isAppAvilible(this, "com.newland.kla")
				|| StringUtils.isAppAvilible(this, "com.newland.caishen") || StringUtils.isAppAvilible(this, "com.newland.icauth") || StringUtils.isAppAvilible(this, "com.newland.authorityapp")) {
			stopService(new Intent(this,PrintNewLandService.class));
		}
		// Clears the stored printer list and stops the GP print service only when
		// StringUtils.isPhone is true.
		if (StringUtils.isPhone(this)) {
			usp.setPrintList("");
			stopService(new Intent(this,PrintGPService.class));
		}
		mScreenListener.stopScreenReceiverListener();
		// Closes the scale stream and socket that getWeight may still hold. The socket is set to
		// null even when close throws, so no other code can use it.
		if(inStream!=null){
			try {
				inStream.close();
				inStream = null;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if(mmSocket!=null){
			try {
				mmSocket.close();
				mmSocket = null;
			} catch (Exception e) {
				e.printStackTrace();
				mmSocket = null;
			}
		}
	}
	
	/**
	 * 事件类函数
	 **/
	@Override
	public void onClick(View v) {
		// Drops clicks that Utils reports as a fast double click.
		if(Utils.isFastDoubleClick()){
			return;
		}
		switch (v.getId()) {
		case R.id.nav_left_rl:
			// The left title-bar area opens the drawer; the right area toggles the report-type
			// popup.
			leftDL.openDrawer(Gravity.LEFT);
			break;
		case R.id.nav_right_rl:
			popUpWindow();
			break;
		case R.id.tab0_ll:
			if (currentTab != 0) {
				switchTab(0);
			}
			break;
		case R.id.tab1_ll:
			if (currentTab != 1) {
				switchTab(1);
			}
			break;
		case R.id.tab2_ll:
			if (currentTab != 2) {
				switchTab(2);
			}
			break;
		}
	}
	
	/**
	 * Records the tab, hides every existing fragment, then adds the chosen fragment the first time
	 * or shows it afterwards. Each fragment is therefore added to the container only once.
	 */
	private void switchTab(int index) {
		currentTab = index;
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		// Besides hiding fragments, this sets the title and the tab colours for the target tab.
		hiddenFragment(ft, index);
		switch (index) {
		case 0:
			if (fragment0 == null) {
				fragment0 = new HouserKeeperManagerFragment();
				ft.add(R.id.shopkeeper_content_fl, fragment0);
			} else {
				ft.show(fragment0);
			}
			ft.commit();
			break;
		case 1:
			if (fragment1 == null) {
				fragment1 = new HouserKeeperReportFragment();
				ft.add(R.id.shopkeeper_content_fl, fragment1);
			} else {
				ft.show(fragment1);
			}
			ft.commit();
			break;
		case 2:
			if (fragment2 == null) {
				fragment2 = new ConsultFragment();
				ft.add(R.id.shopkeeper_content_fl, fragment2);
			} else {
				ft.show(fragment2);
			}
			ft.commit();
			break;
		}
	}

	private void hiddenFragment(FragmentTransaction ft, int index) {
		// Hidden on every switch; only the GetMyFunctionList response makes it visible again, and
		// that request is sent only when switching to tab 1. This is why fragment1 exists whenever
		// the popup can be opened.
		titleBar.getRightLayout().setVisibility(View.INVISIBLE);
		if (fragment0 != null)
			ft.hide(fragment0);
		if (fragment1 != null)
			ft.hide(fragment1);
		if (fragment2 != null)
			ft.hide(fragment2);
		switch (index) {
		case 0:
			// Tab 0 shows the shop name, or the default title when there is no station or no name.
			if (station != null) {
				if(!TextUtils.isEmpty(station.getShopName())){
					titleBar.getTitle().setText(station.getShopName());
				}else{
					titleBar.getTitle().setText("蛙管家");
				}
			}else{
				titleBar.getTitle().setText("蛙管家");
			}
			tab0LL.setBackgroundColor(getResources().getColor(R.color.main_color_1cd391));
			tab1LL.setBackgroundColor(getResources().getColor(R.color.white));
			tab2LL.setBackgroundColor(getResources().getColor(R.color.white));
			tab0TV.setTextColor(getResources().getColor(R.color.white));
			tab1TV.setTextColor(getResources().getColor(R.color.color_52587a));
			tab2TV.setTextColor(getResources().getColor(R.color.color_52587a));
			tab0IV.setBackgroundResource(R.drawable.main_tab0_press);
			tab1IV.setBackgroundResource(R.drawable.main_tab1_normal);
			tab2IV.setBackgroundResource(R.drawable.main_tab2_normal);
			break;
		case 1:
			// A viewflag of 0 leaves the title blank until the function-list response fills it; 1
			// and 2 set the report title straight away.
			if (HouserKeeperReportFragment.viewflag == 0)
				titleBar.getTitle().setText("");
			else if (HouserKeeperReportFragment.viewflag == 1)
				titleBar.getTitle().setText("会员卡营业汇报");
			else if (HouserKeeperReportFragment.viewflag == 2)
				titleBar.getTitle().setText("电子菜单营业汇报");
			
			HttpRest.httpRequest(new GetMyFunctionList(usp.getUserId(),usp.getShopId()), this);
			
			tab0LL.setBackgroundColor(getResources().getColor(R.color.white));
			tab1LL.setBackgroundColor(getResources().getColor(R.color.main_color_1cd391));
			tab2LL.setBackgroundColor(getResources().getColor(R.color.white));
			tab0TV.setTextColor(getResources().getColor(R.color.color_52587a));
			tab1TV.setTextColor(getResources().getColor(R.color.white));
			tab2TV.setTextColor(getResources().getColor(R.color.color_52587a));
			tab0IV.setBackgroundResource(R.drawable.main_tab0_normal);
			tab1IV.setBackgroundResource(R.drawable.main_tab1_press);
			tab2IV.setBackgroundResource(R.drawable.main_tab2_normal);
			break;
		case 2:
			titleBar.getTitle().setText("资讯");
			tab0LL.setBackgroundColor(getResources().getColor(R.color.white));
			tab1LL.setBackgroundColor(getResources().getColor(R.color.white));
			tab2LL.setBackgroundColor(getResources().getColor(R.color.main_color_1cd391));
			tab0TV.setTextColor(getResources().getColor(R.color.color_52587a));
			tab1TV.setTextColor(getResources().getColor(R.color.color_52587a));
			tab2TV.setTextColor(getResources().getColor(R.color.white));
			tab0IV.setBackgroundResource(R.drawable.main_tab0_normal);
			tab1IV.setBackgroundResource(R.drawable.main_tab1_normal);
			tab2IV.setBackgroundResource(R.drawable.main_tab2_press);
			break;
		}
	}
	
	@Override
	public void callback(HttpParam httpParam) {
		// Branches on the request type and casts the response to that request's Response class.
		if (httpParam instanceof MessageListGet) {
			MessageListGet.Response response = (MessageListGet.Response)httpParam.getResponse();
			// At least one message starts DigitalMenuService. If it is already running, it is
			// stopped, its has-message flag is cleared, and it is started again.
			if(response.getCode()==0 && response.getData()!=null && response.getData().size()>=1){
			    if(Utils.isDigitalServiceWork(this)){
			        stopService(new Intent(this,DigitalMenuService.class));
			        usp.setDigitalServiceHasMsg(false);
			        startService(new Intent(this,DigitalMenuService.class));
			    }else{
			        startService(new Intent(this,DigitalMenuService.class));
			    }
			}
		}else if (httpParam instanceof GetMyFunctionList) {
			GetMyFunctionList.Response res = (GetMyFunctionList.Response)httpParam.getResponse();
			if (res.getCode() == 0) {
				List<Function> list = res.getData();
				if(list!=null && list.size()>0){
					boolean haveMember = false;
					boolean haveMenu = false;
					// Reading the list backwards only sets the two flags, so the order does not
					// matter.
					for(int i = list.size()-1; i >= 0; i--){
						if ("F_MEMBER".equals(list.get(i).getFunctionKey())) {
							haveMember = true;
						} else if ("F_MENU".equals(list.get(i).getFunctionKey())) {
							haveMenu = true;
						}
					}
					// The right-side popup is offered only when both F_MEMBER and F_MENU are
					// present.
					if(haveMember && haveMenu)
						titleBar.getRightLayout().setVisibility(View.VISIBLE);
					
					// The title is only filled while no report type has been chosen. Member-only
					// or both gives the member-card report, menu-only gives the menu report, and
					// neither gives the generic report.
					if (HouserKeeperReportFragment.viewflag == 0) {
						if(haveMember && haveMenu){
							titleBar.getTitle().setText("会员卡营业汇报");
						}else if(haveMember && !haveMenu){
							titleBar.getTitle().setText("会员卡营业汇报");
						}else if(!haveMember && haveMenu){
							titleBar.getTitle().setText("电子菜单营业汇报");
						}else{
							titleBar.getTitle().setText("营业汇报");
						}
					}
				}else{
					// An empty list, or a non-zero code below, also falls back to the generic
					// title.
					titleBar.getTitle().setText("营业汇报");
				}
			}else{
				titleBar.getTitle().setText("营业汇报");
			}
		}else if(httpParam instanceof VersionUpdate){
			VersionUpdate.Response response = (VersionUpdate.Response)httpParam.getResponse();
			if(response.getCode()==0 && response.getObj()!=null){
				VersionInfo app = response.getObj();
				try {
					// A non-numeric version code throws and is caught. For example, a server "15"
					// against an installed 14 starts the download.
					if (Integer.parseInt(app.getVersionCode()) > Utils.getAppVersionCode(this)) 
						new DownloadEntity(this).execute(app);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}else if(httpParam instanceof PrintLogId){
			PrintLogId.Response response = (PrintLogId.Response)httpParam.getResponse();
			// Prints only on the AIDL or UPos devices that initPrint checks; on any other device
			// the value is ignored.
			if(response.getCode()==0 && !TextUtils.isEmpty(response.getValue())){
				if(StringUtils.isAppAvilible(this,"woyou.aidlservice.jiuiv5")){
					printOrders(response.getValue(),0);
				}else if(StringUtils.isUPos(this)){
					printOrders(response.getValue(),1);
				}
			}
		}else if(httpParam instanceof QueryOtherPrinter){
			QueryOtherPrinter.Response response = (QueryOtherPrinter.Response)httpParam.getResponse();
			// The stored printer list is replaced only when code is 0; otherwise it keeps its
			// value, which setDatas sets to empty.
			if(response.getCode()==0){
				List<OtherPhysicalPrinter> printers = response.getData();
				List<PrinterList> plist = new ArrayList<PrinterList>();
				if(printers!=null && printers.size()>0){
		    		try {
		    			for(OtherPhysicalPrinter p : printers){
		    				// Printers that are null or have empty local data are skipped.
		    				if(p!=null && !TextUtils.isEmpty(p.getLocalPrintData())){
		    					PrinterList pp = new PrinterList();
		    					pp.setPrinterID(p.getLocalPrintId());
		    					JSONObject json = JSON.parseObject(p.getLocalPrintData());
		    					pp.setPrinterBand(json.getString("printerBand"));
								pp.setPrinterName(json.getString("printerName"));
								// Maps the JSON type codes 1, 2 and 3 to 3, 2 and 4; any other
								// code leaves the type unset.
								if(json.getIntValue("printerType")==1){
									pp.setPrinterType(3);
								}else if(json.getIntValue("printerType")==2){
									pp.setPrinterType(2);
								}else if(json.getIntValue("printerType")==3){
									pp.setPrinterType(4);
								}
								// Width code 1 becomes "58" and 2 becomes "80"; other codes leave
								// the width unset.
								if(json.getIntValue("printerPaperWidth")==1){
									pp.setPaperWidth("58");
								}else if(json.getIntValue("printerPaperWidth")==2){
									pp.setPaperWidth("80");
								}
		    					pp.setBluetoothAddr(json.getString("BTPrinterAddr"));
		    					plist.add(pp);
		    				}
		    			}
		    		} catch (Exception e) {
						// Any parse error empties the whole list, so only a fully parsed set or an
						// empty list is saved.
						plist.clear();
		    			e.printStackTrace();
		    		}
		    	}
				Gson gson = new Gson();
				// The list is saved as JSON even when empty, which gives "[]".
				usp.setPrintList(gson.toJson(plist));
			}
		}
	}
	
	/**
	 * Builds the popup once and reuses it; each call toggles it between shown and dismissed.
	 */
	private void popUpWindow() {
		if (settingWindow == null) {
			View setView = LayoutInflater.from(this).inflate(R.layout.popupwindow_userindex, null);
			int width = (int) getResources().getDimension(R.dimen.width_360);
			settingWindow = new PopupWindow(setView, width, LayoutParams.WRAP_CONTENT);
			settingWindow.setOutsideTouchable(true);
			// A background drawable is set so that touches outside the popup dismiss it.
			settingWindow.setBackgroundDrawable(new ColorDrawable(0));
			settingWindow.setFocusable(true);
			LinearLayout item1LL = (LinearLayout) setView.findViewById(R.id.item1_layout);
			LinearLayout item2LL = (LinearLayout) setView.findViewById(R.id.item2_layout);
			// Each item dismisses the popup, sets the title, and tells the report fragment to load
			// type 1 or type 2.
			item1LL.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					settingWindow.dismiss();
					titleBar.getTitle().setText("会员卡营业汇报");
					((HouserKeeperReportFragment)fragment1).loadFlagUrl(1);
				}
			});
			item2LL.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					settingWindow.dismiss();
					titleBar.getTitle().setText("电子菜单营业汇报");
					((HouserKeeperReportFragment)fragment1).loadFlagUrl(2);
				}
			});
		}

		if (!settingWindow.isShowing()) {
			// Negative offsets move the popup left and up from the anchor's lower-left corner.
			int xPos = (int) (-getResources().getDimension(R.dimen.width_220));
			int yPos = (int) (-getResources().getDimension(R.dimen.width_35));
			settingWindow.showAsDropDown(titleBar.getRightLayout(), xPos, yPos);
		} else {
			settingWindow.dismiss();
		}
	}
	
	/*****************************监听手机Back键*****************************/
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Exit needs two Back presses within 2000 ms. A press at 10000 ms then one at 11500 ms
		// (gap 1500) exits; a second press at 12500 ms instead restarts the window.
		if (keyCode == KeyEvent.KEYCODE_BACK ) {
			long current = System.currentTimeMillis();
			if (log_out_time != 0 && current - log_out_time <= 2000) {
				// The login and receiver flags are cleared before finishing.
				usp.setDigitalServiceHasMsg(false);
				usp.setMessageReceiverWork(false);
				usp.setShopLogin(false);
				if(Utils.isDigitalServiceWork(this)){
					stopService(new Intent(this,DigitalMenuService.class));
				}
				log_out_time = 0;
				this.finish();
			} else {
				log_out_time = current;
				Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
			}
			// Returning true consumes Back, so only the double press closes the activity.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/********************************** 打印机 *********************************/
    private void printOrders(String value, int type) {
    	if(type==0){
    		new SunmiEntity(woyouService, callback).execute(value);
    	}else if(type==1){
    		new UposEntity(this).execute(value);
    	}
    }
    
	/**
	 * Handles code 2, a queued print followed by its ack, and code 5, a delayed weight broadcast.
	 */
	private class MyHandler extends Handler {
		public MyHandler(Looper looper) {
				super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 2) {
				if(msg.getData()!=null){
					String printMsg = msg.getData().getString("printMsg");
					int type = msg.getData().getInt("type");
					printOrders(printMsg, type);
					try {
						// The ack is a single-message ack sent after printOrders returns. Because
						// the prefetch is 1, the next delivery waits for it.
						channel.basicAck(msg.getData().getLong("deliveryTag"), false);
					} catch (Exception e) {
						e.printStackTrace();
					}
			    }
			}else if(msg.what == 5){
				// The weight is dropped if the scale link was reset between posting and handling.
				if(getRemoteAUTODA){
					Intent broadcast = new Intent(Constant_broadcast.AUTODA_GETDATA);
					broadcast.putExtra("data", msg.getData().getString("data"));
					LocalBroadcastManager.getInstance(ShopKeeperActivity.this).sendBroadcast(broadcast);
				}
			}
		}
	}
	
	@Override
	public void getReceiverMsg(Intent intent) {
		// Only the first device starts a connection; the flag is set before the thread starts, so
		// later broadcasts are ignored until a failure clears it.
		if (null != intent && Constant_broadcast.CONNECTED_AUTODA.equals(intent.getAction())) {
			BluetoothDevice bluetoothDevice = intent.getExtras().getParcelable("BlueToothInfo");
			if (bluetoothDevice != null && !getRemoteAUTODA) {
				getRemoteAUTODA = true;
				mConnectThread = new ConnectThread(bluetoothDevice);
				mConnectThread.start();
			}
		}
	}

	/**
	 * The constructor creates the RFCOMM socket into the shared mmSocket field, which is null if
	 * creation fails.
	 */
	private class ConnectThread extends Thread {

		public ConnectThread(BluetoothDevice device) {
			BluetoothSocket tmp = null;
			try {
				// 串口(SPP)服务UUID
				tmp = device
						.createRfcommSocketToServiceRecord(UUID
								.fromString("00001101-0000-1000-8000-00805F9B34FB"));
			} catch (IOException e) {
				e.printStackTrace();
			}
			mmSocket = tmp;
		}

		/**
		 * In practice this makes one attempt. A failed connect closes and nulls the socket, so the
		 * next pass breaks; success sets connected and ends the loop, and reading follows.
		 */
		public void run() {
			while (!connected) {
				if (mmSocket == null || mmSocket.isConnected()) {
					break;
				}
				connectDevice();
			}
			if (connected) {
				getWeight();
			}
		}

	}

	/**
	 * On failure, both flags are cleared so a later CONNECTED_AUTODA broadcast can retry.
	 */
	private void connectDevice() {
		try {
			mmSocket.connect();
			connected = true;
		} catch (IOException connectException) {// 连接出错
			connected = false;
			getRemoteAUTODA = false;
			try {
				mmSocket.close();
				mmSocket = null;
			} catch (IOException closeException) {
				closeException.printStackTrace();
			}
		}
	}

	/**
	 * A frame counts only when bytes 17 and 18 read as "0d0a". Each byte is turned into two hex
	 * digits, so byte 13 becomes "d" padded to "0d".
	 */
	private void getWeight() {
		try {
			inStream = mmSocket.getInputStream();
		} catch (IOException e1) {
			e1.printStackTrace();
			getRemoteAUTODA = false;
		}
		// Sets up the frame buffer and the fields parsed from it.
		byte[] buffer = new byte[19];
		int bytes = -1;
		String preHexi = "";
		String prest = "";
		String preWeight = "";
		String preunit = "";
		StringBuilder sb = new StringBuilder();
		if (null != inStream) {
			while (getRemoteAUTODA) {
				try {
					bytes = inStream.read(buffer);
					
					sb.setLength(0);
					String endHigh = Integer.toHexString(buffer[17] & 0xFF);
					String endLow = Integer.toHexString(buffer[18] & 0xFF);
					
					if (endHigh.length() < 2)
						sb.append(0);
					sb.append(endHigh);
					if (endLow.length() < 2)
						sb.append(0);
					sb.append(endLow);
					
					// 一帧数据以 0d0a 结尾
					if ("0d0a".equals(sb.toString())) {
						sb.setLength(0);
						// Characters 2 and 5 are skipped. Characters 0 and 1 become preHexi, 3 and
						// 4 become prest, 6 to 13 become the weight with spaces removed, and 14 to
						// 16 become the trimmed unit. For example, "   1.250" in slots 6 to 13
						// gives "1.250".
						for (int i = 0; i < bytes; i++) {
							if(i != 2 && i != 5)
								sb.append((char) buffer[i]);
							if (i == 1) {
								preHexi = sb.toString();
								sb.setLength(0);
							} else if (i == 4) {
								prest = sb.toString();
								sb.setLength(0);
							} else if (i == 13) {
								preWeight = sb.toString().replace(" ", "");
								sb.setLength(0);
							} else if (i == 16) {
								preunit = sb.toString().trim();
								sb.setLength(0);
							}
						}
						if ("ST".equals(preHexi) && "kg".equals(preunit)) {
							// 发送广播
							if(!handler.hasMessages(5)){
								Message msg = handler.obtainMessage(5);
								Bundle bundle = new Bundle();
								bundle.putString("data", preWeight);
								msg.setData(bundle);
								handler.sendMessageDelayed(msg, 500);
							}
						}
					}
				} catch (Exception e) {
					// Any read error clears both flags, closes the stream and socket, and leaves
					// the loop, so a new broadcast can reconnect.
					connected = false;
					getRemoteAUTODA = false;
					if (null != inStream) {
						try {
							inStream.close();
							inStream = null;
							mmSocket.close();
							mmSocket = null;
							mConnectThread = null;
						} catch (IOException e1) {
							e1.printStackTrace();
						}
					}
					break;
				}
			}
		}
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Codes 0 and 1 are forwarded to the manager fragment and code 2 to the report fragment;
		// only the first grant result is checked, and a denial shows a toast.
		if(requestCode == 0){
			if(grantResults[0] == PackageManager.PERMISSION_GRANTED){
				((HouserKeeperManagerFragment)fragment0).permissionResult(requestCode);
			}else {
				Utils.ShowToast(ShopKeeperActivity.this, "授权被拒", Toast.LENGTH_SHORT);
			}
		}else if(requestCode == 1){
			if(grantResults[0] == PackageManager.PERMISSION_GRANTED){
				((HouserKeeperManagerFragment)fragment0).permissionResult(requestCode);
			}else {
				Utils.ShowToast(ShopKeeperActivity.this, "授权被拒", Toast.LENGTH_SHORT);
			}
		}else if(requestCode == 2){
			if(grantResults[0] == PackageManager.PERMISSION_GRANTED){
				((HouserKeeperReportFragment)fragment1).permissionResult(requestCode);
			}else {
				Utils.ShowToast(ShopKeeperActivity.this, "授权被拒", Toast.LENGTH_SHORT);
			}
		}
	}
}
