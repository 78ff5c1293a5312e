/*
 * Hosts an Egret native game page inside an Android activity and connects it to a login and
 * payment SDK. onCreate sets landscape mode, registers the SDK notifiers, starts the SDK
 * lifecycle, then builds the native player, registers the script-facing interfaces and lays a
 * loading overlay with a timed progress bar over the game. The page drives the SDK through those
 * interfaces (init, login, role report, pay, exit), and the notifier callbacks send results back
 * through callExternalInterface. Every activity lifecycle callback is forwarded to the SDK, and
 * pause and resume also pause the runtime and release or take the wake lock.
 */
package melnonix.quick.com;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.yiqiyouuc.BaseCallBack;
import com.yiqiyouuc.Extend;
import com.yiqiyouuc.Payment;
import com.yiqiyouuc.Platform;
import com.yiqiyouuc.Sdk;
import com.yiqiyouuc.User;
import com.yiqiyouuc.entity.GameRoleInfo;
import com.yiqiyouuc.entity.OrderInfo;
import com.yiqiyouuc.entity.UserInfo;
import com.yiqiyouuc.notifier.ExitNotifier;
import com.yiqiyouuc.notifier.InitNotifier;
import com.yiqiyouuc.notifier.LoginNotifier;
import com.yiqiyouuc.notifier.LogoutNotifier;
import com.yiqiyouuc.notifier.PayNotifier;
import com.yiqiyouuc.notifier.SwitchAccountNotifier;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.UUID;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.egret.runtime.launcherInterface.INativePlayer;

public class MainActivity extends Activity {

    /**
     * Tag for the log calls made by the native interface handlers.
     */
    private final String TAG = MainActivity.class.getSimpleName();

    /**
     * Both are set by initWakeLock during onCreate; onResume acquires the lock and onPause
     * releases it, so it is held only while the activity is in the foreground.
     */
    PowerManager powerManager = null;
    PowerManager.WakeLock wakeLock = null;
    /**
     * Handed to the SDK platform in onCreate, before any SDK UI is shown.
     */
    boolean isLandscape = true;

    /**
     * Assigned before the OpenGL check, so it is non-null after onCreate even when initialization
     * stops early.
     */
    private EgretNativeAndroid nativeAndroid;
    /**
     * Both stay null if the native player fails its GL check or fails to initialize, because
     * showLoadingView is then never reached.
     */
    private View loadingView = null;
    private FrameLayout rootLayout=null;
    private RelativeLayout launchScreenLayout;
    /**
     * Passed to Sdk.init both from the initializationSDK interface and from the init-failure
     * retry.
     */
    private String productCode = "YOUR_PRODUCT_CODE";
    private String productKey = "YOUR_PRODUCT_KEY";

    /**
     * pfid, loginType and agent become query parameters of the game page URL built in
     * initNativeAndroid.
     */
    private String pfid="24";
    private final String loginType="1";
    /**
     * Gets "_" plus the channel type appended once in initNativeAndroid; with channel 24 it
     * becomes "QKHYZMW_24".
     */
    private String agent="QKHYZMW";
    private String istest="0";

    /**
     * Looked up in showLoadingView; init success and the hideLoadingView interface set it to 100.
     */
    private ProgressBar progressBar;
    /**
     * Created during construction on the main thread, so posted runnables run on the UI thread and
     * may touch views.
     */
    private Handler mHandler = new Handler();
    /**
     * Advances the loading bar by 10 each second, reaching 100 after ten ticks. It reposts itself
     * until init success, the hideLoadingView interface or onDestroy removes it.
     */
    private Runnable mProgressRunnable = new Runnable() {
        // Kept inside the runnable and never reset, so a later post continues from the last count.
        int count = 0;
        @Override
        public void run() {
            count++;
            Log.d("MyApp", "Executing for the " + count + " time");
            progressBar.setProgress(count * 10);
            mHandler.postDelayed(this, 1000);
        }
    };
    /**
     * Set by armLoginRetry after a failed login and consumed by the next finger-down in
     * dispatchTouchEvent.
     */
    private Boolean loginRetryPending = false;

    /**
     * FULL_WAKE_LOCK keeps the screen on while held; the lock is created unheld here and first
     * taken in onResume.
     */
    private void initWakeLock(){
        powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "My Lock");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWakeLock();
        // Orientation and notifiers are set before the SDK's onCreate, so they are in place before
        // the SDK receives lifecycle calls.
        Platform.getInstance().setIsLandScape(isLandscape);
        initQkNotifiers();
        Sdk.getInstance().onCreate(this);
        // Runs last because it replaces the content view with the native player's layout.
        initNativeAndroid();
    }

    private void initNativeAndroid()
    {
        nativeAndroid = new EgretNativeAndroid(this);
        // Without OpenGL ES 2.0 the method returns after the toast: no content view is set, no
        // interfaces are registered and no loading overlay is shown.
        if(!nativeAndroid.checkGlEsVersion()){
            Toast.makeText(this, "This device does not support OpenGL ES 2.0.", Toast.LENGTH_LONG).show();
            return;
        }
        /**
         * 设置是否显示FPS。
         */
        nativeAndroid.config.showFPS = false;
        /**
         * 设置log信息平均刷新时间，单位为帧。
         */
        nativeAndroid.config.fpsLogTime = 30;
        /**
         * 是否禁用原生GL渲染。
         */
        nativeAndroid.config.disableNativeRender = false;
        /**
         * 设置是否清除缓存。
         */
        nativeAndroid.config.clearCache = false;
        /**
         * 设置超时时间，单位为毫秒，设置为0则不限时。
         */
        nativeAndroid.config.loadingTimeout = 0;
        /**
         * 设置沉浸模式与刘海屏适配。
         */
        nativeAndroid.config.immersiveMode = true;
        nativeAndroid.config.useCutout = true;
        // Interfaces are registered before initialize loads the page, so the page can call them as
        // soon as it runs.
        setExternalInterfaces();
        int channelType = Extend.getInstance().getChannelType();
        agent += "_"+channelType;
        if (!nativeAndroid.initialize("file://assets/game/index.html?pfid="+pfid + "&loginType="+loginType + "&agent="+agent)) {
            Toast.makeText(this, "Initialize native failed.", Toast.LENGTH_LONG).show();
            return;
        }
        //使用setContentView设置frameLayout成为全局布局
        setContentView(nativeAndroid.getRootFrameLayout());
        //初始化loading准备界面
        rootLayout = nativeAndroid.getRootFrameLayout();
        // rootLayout is the same frame layout just set as content, so the overlay is drawn above
        // the game view.
        showLoadingView();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Reads the first grant result, treating an empty array, which Android sends when the
        // request is interrupted, as denied.
        int mPermission =grantResults.length > 0 ? grantResults[0] : PackageManager.PERMISSION_DENIED;
    }

    /**
     * Inflates the overlay, adds it at full size over the game, finds its progress bar and starts
     * the one-second progress ticks.
     */
    private void showLoadingView(){
        loadingView = getLayoutInflater().inflate(R.layout.loading,null);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        rootLayout.addView(loadingView, layoutParams);
        // Activity-level findViewById finds the bar only because the overlay was added to the
        // content hierarchy on the line before.
        progressBar = findViewById(R.id.progress_bar);
        mHandler.post(mProgressRunnable);
    }
    /**
     * Removes only the overlay; callers stop the progress runnable themselves before calling this.
     */
    private void hideLoadingView(){
        rootLayout.removeView(loadingView);
    }

    /**
     * Sees every touch before the game view does; it only acts on finger-down while a login retry
     * is pending, and always passes the event on so the game still receives it.
     */
    public boolean dispatchTouchEvent(MotionEvent ev){
        System.out.println("处理触摸事件");

        switch (ev.getAction()){
            case MotionEvent.ACTION_DOWN:
                System.out.println("按下手指时");
                // 登录失败后，点击屏幕重新拉起登录框
                if (loginRetryPending){
                    // Cleared before the login call so one tap starts one attempt; a new failure
                    // sets it again through armLoginRetry.
                    loginRetryPending=false;
                    User.getInstance().login(this);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                System.out.println("手指移动时");
                break;
            case MotionEvent.ACTION_UP:
                System.out.println("抬起手指时");
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
    /**
     * Does not reopen login at once; the retry waits for the player's next tap on the screen.
     */
    private void armLoginRetry(){
        System.out.println("华为登录失败的逻辑");
        loginRetryPending = true;
    }

    /**
     * Registers one notifier per SDK event through chained setters on the Platform singleton; each
     * callback reports to the game page, reopens login, or only logs.
     */
    private void initQkNotifiers(){
        Platform.getInstance().setInitNotifier(new InitNotifier() {
            @Override
            public void onSuccess(){
                System.out.println("初始化成功");

                Log.d("quicksdk",""+Extend.getInstance().getDeviceID(MainActivity.this));


                // Stops the ticking first so it cannot overwrite the full bar, then removes the
                // overlay one second later so 100 is visible.
                mHandler.removeCallbacks(mProgressRunnable);
                progressBar.setProgress(100);
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        hideLoadingView();
                    }
                }, 1000);

                // Tells the page the SDK is ready, which lets it go on to request login.
                nativeAndroid.callExternalInterface("onInitializeComplete", "");
            }

            @Override
            public void onFailed(String message, String trace) {
                System.out.println("初始化失败");
                // Each failure calls init again with the same code and key, so retries repeat as
                // long as init keeps failing.
                Sdk.getInstance().init(MainActivity.this, productCode, productKey);
            }
        }).setLoginNotifier(new LoginNotifier() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                // A null user is ignored, so the page is not told about the login.
                if (userInfo != null) {
                    System.out.println("登陆成功"
                            + "\n\r" + "UserID:  " + userInfo.getUID()
                            + "\n\r" + "UserName:  " + userInfo.getUserName());
                    // The page receives the SDK user ID through onQuickLogin.
                    nativeAndroid.callExternalInterface("onQuickLogin",userInfo.getUID());

                }
            }

            @Override
            public void onFailed(String message, String trace) {
                System.out.println("登陆失败:" + message);
                armLoginRetry();
            }

            @Override
            public void onCancel() {
                System.out.println("取消登陆");
                // Cancelling reopens the login dialog at once, so the player cannot leave the
                // login step.
                User.getInstance().login(MainActivity.this);
            }

        }).setLogoutNotifier(new LogoutNotifier() {
            @Override
            public void onSuccess() {
                System.out.println("注销成功");
                // The page is told with an empty argument, then login is reopened so a new account
                // can sign in.
                nativeAndroid.callExternalInterface("onLogout", "");
                User.getInstance().login(MainActivity.this);
            }

            @Override
            public void onFailed(String message, String trace) {
                System.out.println("注销失败:" + message);
            }
        }).setSwitchAccountNotifier(new SwitchAccountNotifier() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                if (userInfo != null) {
                    System.out.println("切换账号成功"
                            + "\n\r" + "UserID:  " + userInfo.getUID()
                            + "\n\r" + "UserName:  " + userInfo.getUserName());
                    // Reuses onLogout but passes the new UID, whereas logout and exit pass an
                    // empty string; the page tells them apart by the argument.
                    nativeAndroid.callExternalInterface("onLogout", userInfo.getUID());
                }
            }

            @Override
            public void onFailed(String message, String trace) {
                System.out.println("切换账号失败:" + message);
            }

            @Override
            public void onCancel() {
                System.out.println("取消切换账号");
            }
        }).setPayNotifier(new PayNotifier() {
            @Override
            public void onSuccess(String sdkOrderID, String cpOrderID, String extrasParams) {
                // Payment results are only logged; none of the three callbacks notifies the page.
                System.out.println("支付成功，sdkOrderID:" + sdkOrderID +",cpOrderID:" + cpOrderID);
            }

            @Override
            public void onFailed(String cpOrderID, String message, String trace) {
                System.out.println("支付失败:pay failed,cpOrderID:" + cpOrderID + ",message:" + message);
            }

            @Override
            public void onCancel(String cpOrderID) {
                System.out.println("支付取消，cpOrderID:" + cpOrderID);
            }
        }).setExitNotifier(new ExitNotifier() {
            @Override
            public void onSuccess() {
                // The page is told first, then the runtime is stopped and the activity closed.
                nativeAndroid.callExternalInterface("onLogout", "");
                nativeAndroid.exitGame();
                MainActivity.this.finish();
            }

            @Override
            public void onFailed(String message, String trace) {
                System.out.println("退出失败：" + message);
            }
        });
    }

    /**
     * Runs on the UI thread and only when the SDK reports function 105 as supported; the result
     * arrives asynchronously in the callback.
     */
    private void verifyRealName() {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //调起实名认证
                if(Extend.getInstance().isFunctionSupported(105)){
                    Extend.getInstance().callFunctionWithParamsCallBack(MainActivity.this, 105, new BaseCallBack() {

                        @Override
                        public void onSuccess(Object... arg0) {
                            if (arg0 != null && arg0.length > 0) {
                                JSONObject json = (JSONObject) arg0[0];
                                Log.d("json","=========="+json.toString());
                                try {
                                    String uid = json.getString("uid");
                                    // Age arrives as a string in the JSON and is parsed to an int
                                    // before comparison.
                                    int age  = Integer.parseInt(json.getString("age"));
                                    boolean realName = json.getBoolean("realName");
                                    boolean resumeGame = json.getBoolean("resumeGame");
                                    String others = json.getString("other");
                                    // Both conditions must hold: age 17 with realName true, or age
                                    // 20 with realName false, shows the alert instead of logging
                                    // in.
                                    if (age >= 18 && realName) {
                                        //年龄满18岁且实名认证成功
                                        nativeAndroid.callExternalInterface("onQuickLogin",uid);
                                    } else {
                                        showAlertDialog("您未满18周岁，或者实名认证没有通过！");
                                    }
                                } catch (JSONException  e) {
                                    // A JSON read error restarts the login flow instead of
                                    // reporting a result.
                                    User.getInstance().login(MainActivity.this);
                                }
                            }
                        }

                        @Override
                        public void onFailed(Object... arg0) {
                        }

                    });
                }
            }
        });
    }

    /**
     * Shows a cancelable dialog built from the custom layout with the given message; the builder's
     * positive button only dismisses it.
     */
    public void showAlertDialog(String msg){
        // 使用AlertDialog.Builder
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.CustomAlertDialog);

        // 加载自定义布局文件
        View dialogView = getLayoutInflater().inflate(R.layout.custom_alert_dialog, null);
        builder.setView(dialogView);

        // 设置自定义布局文件中的标题和消息
        TextView titleTextView = dialogView.findViewById(R.id.dialog_title);
        TextView messageTextView = dialogView.findViewById(R.id.dialog_message);
        Button button = dialogView.findViewById(R.id.dialog_button);

        titleTextView.setText("提示");
        messageTextView.setText(msg);

        // 添加按钮
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 处理确认按钮的点击事件
                dialog.dismiss();
            }
        });

        // 设置AlertDialog属性
        builder.setCancelable(true);

        // 创建并显示AlertDialog
        AlertDialog alertDialog = builder.create();
        alertDialog.show();

    }

    /**
     * Parses the page's role JSON into GameRoleInfo and reports it to the SDK, then collects
     * device data and, once the OAID arrives, sends role and device fields to an HTTP endpoint.
     */
    public void setUserInfo(String str){
        JSONObject obj = JSONObject.parseObject(str);
        GameRoleInfo gameRoleInfo = new GameRoleInfo();
        gameRoleInfo.setServerID(obj.getString("serverID"));
        gameRoleInfo.setServerName(obj.getString("serverName"));
        gameRoleInfo.setGameRoleName(obj.getString("roleName"));
        gameRoleInfo.setGameRoleID(obj.getString("roleID"));
        gameRoleInfo.setGameUserLevel(obj.getString("roleLevel"));
        gameRoleInfo.setVipLevel(obj.getString("vip"));
        gameRoleInfo.setGameBalance(obj.getString("notBindYuanBao"));
        gameRoleInfo.setPartyName(obj.getString("guildName"));
        gameRoleInfo.setRoleCreateTime(obj.getString("roleCreateTime"));//创建角色的时间
        gameRoleInfo.setPartyId(obj.getString("guildID"));
        gameRoleInfo.setGameRoleGender(obj.getString("roleSex"));
        gameRoleInfo.setGameRolePower(obj.getString("power"));
        gameRoleInfo.setPartyRoleId("");
        gameRoleInfo.setPartyRoleName("");
        gameRoleInfo.setProfessionId(obj.getString("professionId"));
        gameRoleInfo.setProfession(obj.getString("profession"));
        gameRoleInfo.setFriendlist("无");

        // dataType arrives as a string: "12" reports a newly created role (flag true), any other
        // number reports a level change (flag false).
        if(Integer.parseInt(obj.getString("dataType"))==12){
            //上报角色创建
            User.getInstance().setGameRoleInfo(this,gameRoleInfo,true);
        }else{
            //角色升级
            User.getInstance().setGameRoleInfo(this,gameRoleInfo,false);
        }

        // These are read before the asynchronous OAID lookup so the callback can capture them as
        // effectively final locals.
        int channelType = Extend.getInstance().getChannelType();
        String androidId = DeviceUtils.getDeviceId(this);
        String ip = DeviceUtils.getIPAddress();
        String wifiIp =DeviceUtils.getWifiIPAddress(this);
        String userAgent = DeviceUtils.getUserAgent(this);
        String model = DeviceUtils.getMODEL();
        String yNickname = DeviceUtils.getYNickname();
        String systemVersion = DeviceUtils.getSystemVersion();


        // The upload happens only inside this callback, so nothing is sent until the OAID is
        // delivered.
        DeviceUtils.getOaid(this, new DeviceUtils.OaidCallback() {
            // Every string value goes through encodeParam; channelType is an int and is appended
            // as is. The response or error is only logged.
            @Override
            public void onOaidReceived(String oaid) {

                // 上报角色与设备信息
               HttpUtility.get("https://api.example/ad/oppoapp/uploadAd.php?ad_type=1&YNickname="+encodeParam(yNickname)+"&roleLevel="+encodeParam(obj.getString("roleLevel"))+"&roleID="+encodeParam(obj.getString("roleID"))+"&roleName="+encodeParam(obj.getString("roleName"))+"&serverName="+encodeParam(obj.getString("serverName"))+"&serverID="+encodeParam(obj.getString("serverID"))+"&intCode="+channelType+"&anid="+encodeParam(androidId)+"&SystemVersion="+encodeParam(systemVersion)+"&getModel="+encodeParam(model)+"&oaid="+encodeParam(oaid)+"&getip="+encodeParam(ip)+"&wifiip="+encodeParam(wifiIp)+"&userAgent="+encodeParam(userAgent), new HttpUtility.OnRequestCallBack() {
                    @Override
                    public void onSuccess(String json) {
                        Log.d("请求成功",json);
                    }

                    @Override
                    public void onError(String errorMsg) {
                        Log.e("请求失败",errorMsg);
                    }
                });
            }
        });



    }

    // 对URL查询参数进行编码
    private static String encodeParam(Object value){
        // String.valueOf turns null into the text "null"; "a b&c" encodes to "a+b%26c". The catch
        // returns the raw text, though UTF-8 is always available on Java platforms.
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return String.valueOf(value);
        }
    }

    /**
     * Builds role and order data from the page's pay JSON and opens the SDK payment; the keys
     * differ from setUserInfo (serverId, actorname, and gameExtra used as the role ID).
     */
    private void pay(String str){
        JSONObject obj = JSONObject.parseObject(str);
        GameRoleInfo gameRoleInfo = new GameRoleInfo();
        gameRoleInfo.setServerID(obj.getString("serverId"));
        gameRoleInfo.setServerName(obj.getString("serverName"));
        gameRoleInfo.setGameRoleName(obj.getString("actorname"));
        gameRoleInfo.setGameRoleID(obj.getString("gameExtra"));
        gameRoleInfo.setGameUserLevel(obj.getString("level"));
        gameRoleInfo.setVipLevel(obj.getString("vip"));
        gameRoleInfo.setGameBalance(obj.getString("notBindYuanBao"));
        gameRoleInfo.setPartyName(obj.getString("guildName"));
        gameRoleInfo.setRoleCreateTime(obj.getString("roleCreateTime"));

        OrderInfo orderInfo = new OrderInfo();
        // A fresh random UUID without dashes, 32 hex characters, gives each call its own order ID.
        orderInfo.setCpOrderID(UUID.randomUUID().toString().replace("-", ""));
        String classify = obj.getString("classify");
        // Classify "1" buys the currency item; any other value uses the product name and numberId
        // count.
        if("1".equals(classify)){
            //元宝购买
            orderInfo.setGoodsName("元宝");
            //元宝数/10
            int count = (Integer.parseInt(obj.getString("count"))/10);
            orderInfo.setCount(count);
        }else{
            orderInfo.setGoodsName(obj.getString("productName"));
            orderInfo.setCount(Integer.parseInt(obj.getString("numberId")));
        }
        // Passed to the SDK as the parsed int, unchanged.
        int amount =  Integer.parseInt(obj.getString("amount"));

        orderInfo.setAmount(amount);
        orderInfo.setGoodsID(obj.getString("productId"));
        // The whole request JSON is attached as the order's extra parameters.
        orderInfo.setExtrasParams(str);


        //渠道24的商品描述固定为"0"
        if (Extend.getInstance().getChannelType()==24){
            orderInfo.setGoodsDesc("0");
        }else{
            orderInfo.setGoodsDesc(obj.getString("productName"));
        }

        Payment.getInstance().pay(this, orderInfo, gameRoleInfo);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Sdk.getInstance().onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Sdk.getInstance().onRestart(this);
    }

    /**
     * Pauses the SDK and the runtime, then releases the wake lock so the screen may turn off in
     * the background.
     */
    @Override
    protected void onPause() {
        super.onPause();
        Sdk.getInstance().onPause(this);
        if (nativeAndroid != null) {
            nativeAndroid.pause();
        }
        if (wakeLock != null) {
            wakeLock.release();
        }
    }

    /**
     * Resumes the SDK and runtime and takes the wake lock again, pairing with the release in
     * onPause.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Sdk.getInstance().onResume(this);
        if (nativeAndroid != null) {
            nativeAndroid.resume();
        }
        if (wakeLock != null) {
            wakeLock.acquire();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        Sdk.getInstance().onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Sdk.getInstance().onDestroy(this);
        // Stops the progress ticks so they do not keep reposting after the activity is gone.
        mHandler.removeCallbacks(mProgressRunnable);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Sdk.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Sdk.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }


    /**
     * Back hands control to the SDK exit flow, whose ExitNotifier finishes the activity; super is
     * not called and false is returned for every key, so the activity's default back handling does
     * not run here.
     */
    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent keyEvent) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 退出
            Sdk.getInstance().exit(this);
        }

        return false;
    }

    /**
     * Registers handlers by name on the native player; names starting with @ receive engine
     * events, the others are called from the game script.
     */
    private void setExternalInterfaces() {
        nativeAndroid.setExternalInterface("@onState", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                try {
                    // Only "starting" and "running" get their own log line; every message is
                    // logged afterwards whether or not it parsed.
                    JSONObject data = JSONObject.parseObject(message);
                    String state = data.getString("state");
                    switch (state) {
                        case "starting":
                            Log.e(TAG, "Engine starting");
                            break;
                        case "running":
                            Log.e(TAG, "Engine is rendering");
                            break;
                    }
                } catch (JSONException e) {
                    Log.e(TAG, " onState message failed to analyze");
                }
                Log.e(TAG, "Native get onState message: " + message);
            }
        });

        nativeAndroid.setExternalInterface("sendToNative", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.d(TAG, "Get message: " + message);
                // Echoes the received message back to the page through sendToJS with a prefix.
                nativeAndroid.callExternalInterface("sendToJS", "Get message: " + message);
            }
        });
        nativeAndroid.setExternalInterface("@onError", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.e(TAG, "Get @onError: " + message);
            }
        });
        nativeAndroid.setExternalInterface("@onJSError", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.e(TAG, "Get @onJSError: " + message);
            }
        });
      //打开第三方链接
        nativeAndroid.setExternalInterface("@openUrl", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.e(TAG, "【sdk】----openUrl: " + message);
                // The message is used directly as the URI of an ACTION_VIEW intent, so any app
                // that handles it may open.
                Uri uri = Uri.parse(message);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });
        //初始化sdk
        nativeAndroid.setExternalInterface("initializationSDK", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.e(TAG, "【sdk】----initializationSDK: " + message);
                // Init results come back through the InitNotifier registered in initQkNotifiers.
                Sdk.getInstance().init(MainActivity.this, productCode, productKey);
            }
        });
        //登录sdk
        nativeAndroid.setExternalInterface("onClickLogin", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.e(TAG, "【sdk】----onClickLogin: " + message);
                User.getInstance().login(MainActivity.this);
            }
        });

        //上报角色信息
        nativeAndroid.setExternalInterface("reportInfo", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.e(TAG, "上报玩家信息 android reportInfo: " + message);
                // The message is the role JSON read by setUserInfo.
                setUserInfo(message);
            }
        });

        nativeAndroid.setExternalInterface("onClickPay", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.e(TAG, "支付 android onClickPay: " + message);
                // The message is the pay JSON read by pay.
                pay(message);
            }
        });

        nativeAndroid.setExternalInterface("onExitGame", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.e(TAG, "退出游戏" + message);
                // When the SDK shows its own exit dialog, exit is called directly; otherwise a
                // local confirm dialog asks first and its cancel button does nothing.
                if (Platform.getInstance().isShowExitDialog()) {
                    Sdk.getInstance().exit(MainActivity.this);
                } else {
                    new AlertDialog.Builder(MainActivity.this)
                            .setTitle("退出")
                            .setMessage("是否退出游戏?")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {
                                    Sdk.getInstance().exit(MainActivity.this);
                                }
                            })
                            .setNegativeButton("取消", null)
                            .show();
                }
            }
        });
        /**
         * 退出闪屏
         */
        nativeAndroid.setExternalInterface("hideLoadingView", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.e(TAG, "退出闪屏" + message);

                // Same sequence as init success: stop ticking, fill the bar, remove the overlay
                // one second later.
                mHandler.removeCallbacks(mProgressRunnable);
                progressBar.setProgress(100);
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        hideLoadingView();
                    }
                }, 1000);

            }
        });

        // 华为账号注销
        nativeAndroid.setExternalInterface("huaweiView", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.e(TAG, "华为注销账号 android onClickPay: " + message);
                // The message is treated as a URL and opened the same way as openUrl.
                huawei(message);
            }
        });


    }

    /**
     * Opens the given string in whichever app handles ACTION_VIEW for that URI.
     */
    private void huawei(String url){
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(intent);
    }

}
