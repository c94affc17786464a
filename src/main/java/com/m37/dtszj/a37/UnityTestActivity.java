/*
 * Hosts the Unity player and links it to the SQwanCore game SDK. Unity-side code posts coded
 * messages to the SdkHandler stored in UnityPlugin.sdkHandler, which runs each request on the main
 * thread, and SDK results go back through PluginCallback static methods. Lifecycle calls are
 * forwarded to the SDK. Battery, connectivity and signal-strength listeners are registered on
 * resume and removed on pause, and an orientation listener starts after a successful SDK init.
 * When m_bIsUpdateSo is set, onCreate first copies native libraries and the metadata asset into
 * the files directory and points the class loader's native search path there. SDK screenshot
 * requests are answered by Unity through a wait/notify pair on dataObject.
 */
package com.m37.dtszj.a37;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.jalderio.mgame.getui.BatteryReceiver;
import com.jalderio.mgame.getui.GsmSignalStrListener;
import com.jalderio.mgame.getui.PermissionDialog;
import com.jalderio.mgame.plugin.PluginCallback;
import com.jalderio.mgame.plugin.UnityPlugin;
import com.jalderio.mgame.util.ConnectListener;
import com.jalderio.mgame.util.Logger;
import com.sqwan.msdk.SQwanCore;
import com.sqwan.msdk.api.SQResultListener;
import com.sqwan.msdk.api.tool.IScreenshotListener;
import com.tencent.mm.sdk.platformtools.BackwardSupportUtil;
import com.unity3d.player.UnityPlayerNativeActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.HashMap;

@SuppressLint("NewApi")
public class UnityTestActivity extends UnityPlayerNativeActivity {

    /**
     * Set in onCreate to the running activity so static callers can reach it, and null before
     * that.
     */
    public static UnityTestActivity instance = null;

    /**
     * Compared with the requested permission in requestPermission to pick which explanation dialog
     * to show.
     */
    private static final String CAMERA_PERMISSION = Manifest.permission.CAMERA;
    private static final String RECORD_AUDIO_PERMISSION = Manifest.permission.RECORD_AUDIO;

    /**
     * Reports device rotation to Unity, and is enabled only when the sensor can detect
     * orientation.
     */
    OrientationEventListener orientationListener;
    /**
     * Registered for signal-strength changes in onCreate and onResume, and switched to LISTEN_NONE
     * in onPause.
     */
    GsmSignalStrListener signalListener;
    TelephonyManager telephonyManager;

    //电池相关变量们  API
    BatteryReceiver batteryReceiver = new BatteryReceiver();

    /**
     * Registered for connectivity broadcasts only in onResume, and unregistered in onPause.
     */
    ConnectListener wifiReceiver = new ConnectListener();

    /**
     * The screen-dim wake lock is created in onCreate, acquired in onResume and released in
     * onPause, so it is held only while the activity is in the foreground.
     */
    private PowerManager powerManager = null;
    private PowerManager.WakeLock wakeLock = null;

    // 用来同步线程
    Object dataObject = new Object();
    // 图片数据
    Bitmap resultBitmap = null;
    // Set with the answer under dataObject, so an answer that comes before the wait is not lost.
    boolean screenshotReady = false;

    // 需要开发者填写appkey
    private String appkey = "YOUR_APP_KEY";


    /**
     * Set to true by the InitSDK success callback, and nothing here sets it back to false.
     */
    public static boolean v_InitSuccess = false;

    /**
     * File names are joined directly onto files_path and lib_path, which end with a slash, to form
     * full paths.
     */
    private final String IL2CPPSO = "libil2cpp.so";
    private final String UNITYSO = "libunity.so";
    private final String MAINSO = "libmain.so";
    private final String GLOBAlMETADATA = "global-metadata.dat";
    /**
     * When true, onCreate copies the native libraries and redirects the library search path before
     * the base activity starts. It starts false and nothing here changes it.
     */
    private boolean m_bIsUpdateSo = false;

    /**
     * Both are built in onCreate as /data/data/<package>/files/ and /data/data/<package>/lib/,
     * with trailing slashes, and they stay null when m_bIsUpdateSo is false.
     */
    String files_path;
    String lib_path;

    /**
     * Maps each known ABI to the name the platform reports for it.
     */
    public static enum AbiType {
        ARMEABI("armeabi"), ARMEABI_V7A("armeabi-v7a"), ARM64_V8A("arm64-v8a"),
        X86("x86"), X86_64("x86_64"), MIPS("mips"), MIPS64("mips64");
        private String abiName;

        AbiType(String abiName) {
            this.abiName = abiName;
        }

        public String getAbiName() {
            return abiName;
        }

        /**
         * Changes the name on the enum constant itself, which every caller shares, so later getAbi
         * lookups compare against the new value.
         */
        public void setAbiName(String abiName) {
            this.abiName = abiName;
        }

        //获取到CPU对应的枚举类型
        public static AbiType getAbi(String[] supportedAbis) {
            // The outer loop walks the enum in declaration order, so the result is the first
            // declared constant that any supported ABI matches, not the device's preferred ABI.
            // For example, {"arm64-v8a", "armeabi-v7a", "armeabi"} yields ARMEABI. Device names
            // are lowercased before comparing. A null or empty array, or one with no known name,
            // yields null.
            if (supportedAbis != null) {
                for (AbiType abiType : AbiType.values()) {
                    for (String s : supportedAbis) {
                        if (abiType.getAbiName().equals(s.toLowerCase())) {
                            return abiType;
                        }
                    }
                }
            }
            return null;
        }
    }

    /**
     * From Lollipop on, this uses SUPPORTED_ABIS. Before that it tries CPU_ABI, then CPU_ABI2 only
     * if the first gave no match. It returns null when nothing matches.
     */
    public static AbiType getCurrentAbi() {
        AbiType abiType = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            abiType = AbiType.getAbi(Build.SUPPORTED_ABIS);
        } else {
            abiType = AbiType.getAbi(new String[]{Build.CPU_ABI});
            if (abiType == null) {
                abiType = AbiType.getAbi(new String[]{Build.CPU_ABI2});
            }
        }
        return abiType;
    }

    /**
     * Puts path first in the native library search list by overwriting element 0 of
     * DexPathList.nativeLibraryDirectories, reached by reflection. The previous first directory is
     * replaced, not shifted down. Any reflection or cast failure, or an empty array, is caught and
     * the path is logged. A failure before the assignment leaves the list unchanged.
     */
    public void setLibraryPath(String path) {
        try {

            Class<?> baseDexClassLoaderClass = Class.forName("dalvik.system.BaseDexClassLoader");
            Class<?> dexPathListClass = Class.forName("dalvik.system.DexPathList");

            Field pathListField = baseDexClassLoaderClass.getDeclaredField("pathList");
            pathListField.setAccessible(true);

            Field nativeLibraryDirectoriesField = dexPathListClass.getDeclaredField("nativeLibraryDirectories");
            nativeLibraryDirectoriesField.setAccessible(true);

            // getClassLoader here is this class's override, so the field read only works when the
            // loader it returns is a BaseDexClassLoader.
            Object pathList = pathListField.get(getClassLoader());
            File[] libraryDirectories = (File[]) nativeLibraryDirectoriesField.get(pathList);

            for (int i = 0; i < libraryDirectories.length; i++) {
                System.out.println("修改前lib路径：" + i + "  path:  " + libraryDirectories[i].getAbsolutePath() + " name: " + libraryDirectories[i].getName());
            }

            // The array read from the field is the live one, so this assignment already changes
            // the search list. The set call then stores it back explicitly.
            libraryDirectories[0] = new File(path);
            nativeLibraryDirectoriesField.set(pathListField.get(getClassLoader()), libraryDirectories);

            File[] newDirectories = (File[]) nativeLibraryDirectoriesField.get(pathListField.get(getClassLoader()));
            for (int i = 0; i < libraryDirectories.length; i++) {
                System.out.println("修改后lib路径：" + i + "  path:  " + newDirectories[i].getAbsolutePath() + " name: " + newDirectories[i].getName());
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.d(path);
        }
    }


    /**
     * Covers the three library files only. When all three exist, onCreate skips onAndroidWrite and
     * redirects the path at once.
     */
    public boolean soFileIsExists() {

        String ilcppsoFilePath = files_path + IL2CPPSO;
        String unitysoFilePath = files_path + UNITYSO;
        String mainsoFilePath = files_path + MAINSO;

        File ilcppsoFile = new File(ilcppsoFilePath);
        File unitysoFile = new File(unitysoFilePath);
        File mainsoFile = new File(mainsoFilePath);

        return ilcppsoFile.exists() && unitysoFile.exists() && mainsoFile.exists();
    }

    /**
     * Each of the four copies runs into its own variable before the results are combined, so one
     * failed copy does not stop the later ones from being tried. Returns true only if all four
     * succeed. The libraries come from lib_path and the metadata comes from the app's assets.
     */
    public boolean onAndroidWrite() {
        Logger.d("onAndroidWrite");
        boolean ilcppsoCopied = copyFile(lib_path, files_path, IL2CPPSO);
        boolean mainsoCopied = copyFile(lib_path, files_path, MAINSO);
        boolean unitysoCopied = copyFile(lib_path ,files_path, UNITYSO);
        boolean metadataCopied = AssetToFiles(GLOBAlMETADATA, files_path);

        return ilcppsoCopied && unitysoCopied && mainsoCopied && metadataCopied;
    }

    /**
     * 复制单个文件
     */
    public boolean copyFile(String oldPath, String newPath, String fileName) {

        // Returns false without copying when the source is missing, is not a regular file or
        // cannot be read. Paths are joined by plain concatenation, so each must end with a
        // separator: "/x/lib/" + "libmain.so" gives "/x/lib/libmain.so".
        boolean ret = false;

        InputStream inStream = null;
        FileOutputStream fs = null;
        try {
            Logger.d("start copyFile");
            String oldFullFileName = oldPath + fileName;
            File oldFile = new File(oldFullFileName);
            if (!(oldFile.exists())) {
                Logger.d("copyFile:  oldFile not exist.");
                return ret;
            }
            if (!(oldFile.isFile())) {
                Logger.d("copyFile:  oldFile not exist.");
                return ret;
            }
            if (!(oldFile.canRead())) {
                Logger.d("copyFile:  oldFile cannot read.");
                return ret;
            }

            String newFullFileName = newPath + fileName;
            File newFilePath = new File(newPath);
            Logger.d(newFullFileName);

            // Only the destination directory is created. An existing destination file is truncated
            // and overwritten by FileOutputStream.
            if (!newFilePath.exists()) {
                Logger.d("create dir " + newPath);
                newFilePath.mkdirs();

            }

            inStream = new FileInputStream(oldFullFileName);        //读入原文件
            fs = new FileOutputStream(newFullFileName);
            byte[] buffer = new byte[1024];
            int byteread = 0;
            // read returns -1 at end of stream, so the loop writes every chunk of up to 1024
            // bytes, including the last partial one.
            while ((byteread = inStream.read(buffer)) > -1) {
                fs.write(buffer, 0, byteread);
            }
            inStream.close();

            fs.flush();
            fs.close();

            // Reached only after both streams closed without error, so any exception leaves ret
            // false.
            ret = true;
            Logger.d("copyFile success");

        } catch (Exception e) {
            e.printStackTrace();
            Logger.d("copyFile fail");
        } finally {
            // Closes what an error left open. Closing a closed stream again does nothing.
            try {
                if (inStream != null) {
                    inStream.close();
                }
                if (fs != null) {
                    fs.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return ret;
    }


    /**
     * Copies the asset named fileFull to rPath + fileFull, reading it whole into memory first, so
     * peak memory is roughly twice the asset size (the growing buffer plus the toByteArray copy).
     * An OutOfMemoryError is caught and reported as false, like an IOException. rPath must end
     * with a separator. Only rPath itself is created, so an asset name with subdirectories needs
     * them to exist already.
     */
    public boolean AssetToFiles(String fileFull, String rPath) {

        boolean ret = false;

        AssetManager asm = getAssets();
        InputStream is = null;
        DataOutputStream dos = null;
        try {
            Logger.d("start update " + fileFull);
            File newFilePath = new File(rPath);
            if (!newFilePath.exists()) {
                Logger.d("create dir " + rPath);
                newFilePath.mkdirs();
            }

            is = asm.open(fileFull);
            ByteArrayOutputStream bout = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int res = -1;
            while ((res = is.read(buf)) > -1) {
                bout.write(buf, 0, res);
            }
            byte[] rBytes = bout.toByteArray();
            bout.close();
            is.close();

            String newFullFileName = rPath + fileFull;
            dos = new DataOutputStream(new FileOutputStream(newFullFileName));
            dos.write(rBytes);
            dos.flush();
            dos.close();

            ret = true;
            Logger.d("AssetToFiles success");
        } catch (IOException e) {
            Logger.d("AssetToFiles io fail");
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            Logger.d("AssetToFiles memory fail");
            e.printStackTrace();
        } finally {
            // Closes what an error left open. Closing a closed stream again does nothing.
            try {
                if (is != null) {
                    is.close();
                }
                if (dos != null) {
                    dos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }


        return ret;
    }


    /**
     * The optional library redirect runs first, so the changed search path is in place before
     * super.onCreate starts the base Unity activity. If the copy fails, the default lib directory
     * stays in use.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        if (m_bIsUpdateSo) {
            String packname = getPackageName();
            String preStr = "/data/data/";

            files_path = preStr + packname + "/files/";
            lib_path = preStr + packname + "/lib/";
            Logger.d("package name " + packname);

            boolean soExists = soFileIsExists();

            if (!soExists) {
                boolean writeSuccess = onAndroidWrite();
                if (writeSuccess) {
                    Logger.d("copy so file success");
                    Logger.d("xiu gai load lib path");
                    setLibraryPath(files_path);
                } else {
                    Logger.d("copy so fail. load lib so");
                }

            } else {
                Logger.d("xiu gai load lib path");
                setLibraryPath(files_path);
            }

        }

        // Window features must be requested before content is added, so this has to precede
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // UnityPlugin posts its requests to this handler. It is built here on the main thread with
        // no explicit looper, so handleMessage runs on the main thread.
        UnityPlugin.sdkHandler = new SdkHandler();
        instance = this;
        //注册电池广播
        RegistBattery();


        //注册Phone电话事件
        signalListener = new GsmSignalStrListener();
        // Signal listening starts here and again on every onResume, and onPause turns it off.
        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        telephonyManager.listen(signalListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);

        // 初始化如果不显示返回键，或者导航栏
        ShowNavigationBar();

        // The wake lock is only created here. Acquiring and releasing it belong to onResume and
        // onPause.
        powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "My Lock");

        // Whenever the fullscreen bit is cleared, the UI is reset to the stable layout through
        // ShowNavigationBar.
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(
                new View.OnSystemUiVisibilityChangeListener() {
                    @Override
                    public void onSystemUiVisibilityChange(int visibility) {
                        Logger.d("----visibility&View.SYSTEM_UI_FLAG_FULLSCREEN:" + (visibility & View.SYSTEM_UI_FLAG_FULLSCREEN));
                        if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                            ShowNavigationBar();
                        }
                    }
                });
        // SDK init and its three listeners are set up on every creation. SDKInit repeats the same
        // four calls when Unity sends code 20006.
        InitSDK();
        ListenSwitchAccount();
        ListenerBackToGameLogin();
        ListenScreenshot();
    }

    /**
     * Passes focus changes to the SDK. onStart also calls this with true directly.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        SQwanCore.getInstance().onWindowFocusChanged(hasFocus);
    }

    /**
     * Passing -1 as the mask replaces every window flag with just FULLSCREEN and KEEP_SCREEN_ON,
     * clearing any others. From KitKat on, immersive sticky mode lets a swipe reveal the bars
     * briefly before they hide again. Older versions use low-profile mode instead.
     */
    void hideSystemUI() {
        Logger.d("--------hideSystemUI---------");
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, -1);

        int flagvalue = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                | View.SYSTEM_UI_FLAG_FULLSCREEN; // hide status bar

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            flagvalue = flagvalue | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        } else {
            flagvalue = flagvalue | View.SYSTEM_UI_FLAG_LOW_PROFILE;
        }

        getWindow().getDecorView().setSystemUiVisibility(flagvalue);
    }

    /**
     * Setting only LAYOUT_STABLE clears every other system UI flag, so the status and navigation
     * bars show again.
     */
    void ShowNavigationBar() {
        Logger.d("--------ShowNavigationBar---------");
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The SDK gets the new configuration after the base class has handled it.
        Logger.d("vivo_configonConfigurationChanged  isLandScape-->> " + (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE));
        SQwanCore.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Logger.d("onStart  窗口获得焦点");
        // Calls the focus handler itself, so the SDK hears about focus at start even before the
        // window reports it.
        onWindowFocusChanged(true);
        SQwanCore.getInstance().onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SQwanCore.getInstance().onRestart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // All steps share one try block with an empty catch, so an exception from any step skips
        // every step after it, with nothing logged.
        try {
            unregisterReceiver(batteryReceiver);
            unregisterReceiver(wifiReceiver);
            telephonyManager.listen(signalListener, PhoneStateListener.LISTEN_NONE);
            SQwanCore.getInstance().onPause();
            wakeLock.release();
        } catch (Exception e) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sets up the receivers, signal listening and the wake lock again each time the activity
        // returns to the foreground. As in onPause, one try covers all steps and failures are
        // ignored.
        try {
            RegistBattery();
            RegisterWifi();
            telephonyManager.listen(signalListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
            SQwanCore.getInstance().onResume();
            wakeLock.acquire();
        } catch (Exception e) {
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        SQwanCore.getInstance().onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A dialog still open is dismissed and dropped before the SDK is told.
        if (permissionDialog != null) {
            permissionDialog.dismiss();
            permissionDialog = null;
        }

        SQwanCore.getInstance().onDestroy();
        // 仅在SDK初始化成功后才会创建方向监听
        if (orientationListener != null) {
            orientationListener.disable();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are passed to the SDK after the base class, so activities the SDK started
        // receive their results.
        SQwanCore.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SQwanCore.getInstance().onNewIntent(intent);
    }

    void RegistBattery() {
        // BATTERY_CHANGED is a sticky broadcast, so the receiver gets the current battery state as
        // soon as it registers.
        IntentFilter intentFilter = new IntentFilter("android.intent.action.BATTERY_CHANGED");
        registerReceiver(batteryReceiver, intentFilter);
    }

    void RegisterWifi() {
        // The matching unregister is in onPause.
        IntentFilter intentFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(wifiReceiver, intentFilter);
    }


    /************************************* SDK 相关 start ************************************************/

    //sdk回调句柄
    @SuppressLint("HandlerLeak")
    public class SdkHandler extends Handler {

        /**
         * Holds the name of the room joined through code 20020, kept for the leave request in
         * 20021. An empty name means no room is held. The timeout starts at 200 and is replaced by
         * the SDK's value on a successful join.
         */
        String m_radioRoomName = "";
        int m_radioMsTimeout = 200;
        public SdkHandler() {
            UnityTestActivity.this.getMainLooper();

        }

        /**
         * Dispatches on msg.what. For the role and charge codes the text payload is fields joined
         * by four underscores. String.split drops trailing empty strings, so an empty last field
         * shortens the array and the index lookup throws. Each case catches that and logs the raw
         * payload.
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {

                case 20000:// 登陆
                    SDKLogin();

                    break;

                case 20001:// 登出
                    SdkLogout();

                    break;

                case 20002:// 切换账号
                    ChangeAccound();

                    break;


                case 20003:// 创建角色
                    try {

                        // Ten fields are needed, in this order. For example,
                        // "1____S1____r9____Hero____10____0____Guild____2____100____200" gives
                        // serverId "1" and uptime "200". Fewer fields throw
                        // ArrayIndexOutOfBoundsException, which is caught below.
                        String payload = msg.obj.toString();
                        String[] strs = payload.split("____");
                        String serverId = strs[0];
                        String serverName = strs[1];
                        String roleId = strs[2];
                        String roleName = strs[3];
                        String roleLevel = strs[4];
                        String balance = strs[5];
                        String partyName = strs[6];
                        String vipLevel = strs[7];
                        String createtime = strs[8];
                        String uptime = strs[9];

                        CreatRoleInfo(serverId, serverName, roleId, roleName, roleLevel, balance, partyName, vipLevel, createtime, uptime);
                    } catch (Exception e) {
                        Logger.d("SDK_37_CREATEROLE 失败:" + msg.obj.toString());
                    }
                    break;

                case 20004:// 提交角色数据
                    try {

                        // Uses the same ten-field layout as role creation. The last two fields
                        // become roleCTime and roleLevelMTime.
                        String payload = msg.obj.toString();
                        String[] strs = payload.split("____");
                        String serverId = strs[0];
                        String serverName = strs[1];
                        String roleId = strs[2];
                        String roleName = strs[3];
                        String roleLevel = strs[4];
                        String balance = strs[5];
                        String partyName = strs[6];
                        String vipLevel = strs[7];
                        String roleCTime = strs[8];
                        String roleLevelMTime = strs[9];
                        submitRoleInfo(serverId, serverName, roleId, roleName, roleLevel, balance, partyName, vipLevel, roleCTime, roleLevelMTime);
                    } catch (Exception e) {
                        Logger.d("SDK_37_SUBMITDATA 失败:" + msg.obj.toString());
                    }
                    break;

                case 20007:// 提交角色等级
                    try {

                        // Uses the same ten-field layout again, passed on to upgradeRoleInfo.
                        String payload = msg.obj.toString();
                        String[] strs = payload.split("____");
                        String serverId = strs[0];
                        String serverName = strs[1];
                        String roleId = strs[2];
                        String roleName = strs[3];
                        String roleLevel = strs[4];
                        String balance = strs[5];
                        String partyName = strs[6];
                        String vipLevel = strs[7];
                        String createtime = strs[8];
                        String uptime = strs[9];

                        upgradeRoleInfo(serverId, serverName, roleId, roleName, roleLevel, balance, partyName, vipLevel, createtime, uptime);
                    } catch (Exception e) {
                        Logger.d("SDK_37_UPGRADEROLEINFO 失败:" + msg.obj.toString());
                    }
                    break;

                case 20006:// 初始化sdk
                    SDKInit();

                    break;

                case 20008:// 充值
                    try {

                        Logger.d("SDK_37_Charge:" + msg.obj.toString());


                        // Needs eleven fields, and the last three must parse as int (level, price,
                        // rate). Otherwise NumberFormatException is caught and no payment is
                        // started. A payload with fewer than eleven fields fails the same way.
                        String payload = msg.obj.toString();
                        String[] strs = payload.split("____");
                        String orderId = strs[0];
                        String pProductName = strs[1];
                        String moneyName = strs[2];
                        String pServerId = strs[3];
                        String pServerName = strs[4];
                        String payId = strs[5];
                        String uid = strs[6];
                        String roleName = strs[7];
                        int level = Integer.parseInt(strs[8]);
                        int pPrice = Integer.parseInt(strs[9]);
                        int rate = Integer.parseInt(strs[10]);

                        charge(orderId, pProductName, moneyName, pServerId, pServerName, payId, uid, roleName, level, pPrice, rate);
                    } catch (Exception e) {
                        Logger.d("SDK_37_Charge 失败:" + msg.obj.toString());
                    }
                    break;

                case 20010:// 开启
                    try {

                        // The whole payload is passed on as the address for the SDK web dialog.
                        String url = msg.obj.toString();

                        SQwanCore.getInstance().showSQWebDialog(url);

                    } catch (Exception e) {
                        Logger.d("SDK_37_QQVIP 失败:" + msg.obj.toString());
                    }
                    break;

                case 20011:// 个人中心
                    try {

                        SQwanCore.getInstance().showSQPersonalDialog(UnityTestActivity.this);

                    } catch (Exception e) {
                        Logger.d("SDK_37_PERSONAL 失败:");
                    }
                    break;

                case 20012:// 社区
                    try {

                        SQwanCore.getInstance().performFeatureBBS();

                    } catch (Exception e) {
                        Logger.d("SDK_37_OPPOBBS 失败:");
                    }

                    break;

                case 20020:// 开启电台
                    try {

                        Logger.d("SDK_37_RADIO_OPEN");

                        // The join listener is set before speechInit, so join results arrive
                        // through it.
                        SQwanCore.getInstance().onJoinRoomListener(UnityTestActivity.this, new SQResultListener() {
                            @Override
                            public void onSuccess(Bundle bundle) {
                                // The raw room name, before any replacement, is what 20021 later
                                // uses to leave.
                                String roomname = bundle.getString("roomname");
                                m_radioRoomName = roomname;
                                String timeout = bundle.getString("timeout");
                                m_radioMsTimeout = Integer.parseInt(timeout);
                                String member = bundle.getString("memberid");

                                // Each '|' becomes '.' so the single '|' added next is the only
                                // separator Unity sees. For example, room "a|b" with member "m1"
                                // becomes "a.b|m1".
                                roomname = roomname.replace('|', '.');
                                member = member.replace('|', '.');
                                roomname = roomname + "|" + member;

                                PluginCallback.Sendunity3dPlayRadioSuccess(roomname);
                            }

                            @Override
                            public void onFailture(int errorCode, String msg) {
                                String strError = errorCode + "|" + msg;
                                PluginCallback.Sendunity3dPlayRadioFail(strError);
                            }
                        });
                        SQwanCore.getInstance().speechInit(UnityTestActivity.this, new SQResultListener() {

                            @Override
                            public void onSuccess(Bundle bundle) {
                                Logger.d("语音初始化完成");
                            }

                            @Override
                            public void onFailture(int errorCode, String msg) {
                                Logger.d("语音初始化失败\n msg =" + msg);

                                // A speech init failure reports through the same radio-failure
                                // callback as a failed join, as errorCode|msg.
                                String strError = errorCode + "|" + msg;
                                PluginCallback.Sendunity3dPlayRadioFail(strError);
                            }
                        });

                    } catch (Exception e) {
                        Logger.d("SDK_37_RADIO_OPEN 失败:");
                    }
                    break;

                case 20021:// 关闭电台
                    // With no stored room there is nothing to leave, so Unity gets a failure and
                    // the SDK is not called.
                    if (m_radioRoomName.equals("")) {
                        Logger.d("SDK_37_RADIO_STOP 电台房间名为空:");
                        PluginCallback.Sendunity3dStopRadioFail("电台房间名为空");
                        break;
                    }
                    Logger.d("SDK_37_RADIO_STOP");

                    // The quit listener is set before quitRoom so its result is caught. Success
                    // and failure both clear the stored name, so a later stop reports the
                    // empty-room failure.
                    SQwanCore.getInstance().onQuitRoomListener(UnityTestActivity.this, new SQResultListener() {
                        @Override
                        public void onSuccess(Bundle bundle) {
                            m_radioRoomName = "";
                            PluginCallback.Sendunity3dStopRadioSuccess("");
                        }

                        @Override
                        public void onFailture(int errorCode, String msg) {
                            m_radioRoomName = "";
                            String strError = errorCode + "|" + msg;
                            PluginCallback.Sendunity3dStopRadioFail(strError);
                        }
                    });
                    SQwanCore.getInstance().quitRoom(m_radioRoomName, m_radioMsTimeout);

                    break;

                case 20022: // 0 关闭 1开启扬声器
                    Logger.d("SDK_37_RADIO_VOLUME_OPEN");
                    // msg.obj must be a Boolean here, and an Integer for 20023. Any other type
                    // throws ClassCastException, which these cases do not catch.
                    if ((Boolean) msg.obj) {
                        SQwanCore.getInstance().openSpeaker();
                    } else {
                        SQwanCore.getInstance().closeSpeaker();
                    }
                    break;
                   case 20023: {
                       Logger.d("SDK_37_RADIO_VOLUME");
                       int volume = (Integer) msg.obj;
                       SQwanCore.getInstance().setSpeakerVolume(volume);
                   }
                   break;

                case 20024: {
                    Logger.d("SDK_37_ShowUserAgreement");
                    ShowUserAgreement();
                }
                break;

                case 20025: {
                    Logger.d("SDK_37_Appropriate_Icon_Click");
                    SetAppropriateIconClick();
                }
                break;
                default:

                    break;
            }
        }
    }


    //初始化SDK
    void InitSDK() {

        // On success the init flag is set, then the auth listener, the age icon query and the
        // orientation sensor start. They start only after a successful init. On failure a short
        // toast is the only effect.
        SQwanCore.getInstance().init(this, appkey, new SQResultListener() {
            @Override
            public void onSuccess(Bundle bundle) {
                v_InitSuccess = true;
                Logger.d("初始化成功");

                SetAuthResultListener();
                SetAppropriateIcon();

                InitSensor();

            }

            @Override
            public void onFailture(int errorcode, String msg) {
                Toast.makeText(UnityTestActivity.this, "初始化失败", Toast.LENGTH_SHORT).show();

            }
        });
    }

    /**
     * Runs from the init success callback and builds a new listener on each call.
     */
    void InitSensor() {

        // A repeated init replaces the listener, so the old one stops first.
        if (orientationListener != null) {
            orientationListener.disable();
        }
        orientationListener = new OrientationEventListener(this, SensorManager.SENSOR_DELAY_NORMAL) {

            @Override
            public void onOrientationChanged(int rotation) {
                // An unknown reading reports "1" alone. Otherwise readings from 0 to 180 degrees
                // inclusive report "1", and readings from 181 to 359 report "2".
                if (rotation == ORIENTATION_UNKNOWN) {
                    PluginCallback.Sendunity3dOrientChange("1");
                } else if (rotation >= 0 && rotation <= 180) {
                    PluginCallback.Sendunity3dOrientChange("1");
                } else {
                    PluginCallback.Sendunity3dOrientChange("2");
                }
            }
        };

        // When the device cannot detect orientation, the listener stays off and Unity receives no
        // orientation updates.
        if (orientationListener.canDetectOrientation()) {
            orientationListener.enable();
        } else {
            orientationListener.disable();
        }
    }


    //  监听主动切换账号
    void ListenSwitchAccount() {
        // Token, gid and pid are joined with two underscores, for example "t1__g2__p3". A missing
        // key becomes the text "null" through string concatenation.
        SQwanCore.getInstance().setSwitchAccountListener(new SQResultListener() {

            @Override
            public void onSuccess(Bundle bundle) {
                Logger
                        .d("主动切换账号成功:\n token:" + bundle.getString("token") + "\n gid:"
                                + bundle.getString("gid") + "\n pid:"
                                + bundle.getString("pid"));
                PluginCallback.Sendunity3dSwithAccount(bundle.getString("token") + "__" +
                        bundle.getString("gid") + "__" + bundle.getString("pid"));
            }

            @Override
            public void onFailture(int errorCode, String msg) {
                System.out.println(msg);
            }
        });
    }

    /**
     * 截屏上传数据
     *
     * @param base64Data Base64编码的图片数据
     */
    public String UploadScreenShotData(String base64Data) {


        // The return value is "fail" when the data is not Base64, and "success" otherwise.
        String res = "success";
        // Called with Unity's screenshot as Base64. The finally block sets the ready flag and
        // wakes the waiting createScreenshot whether decoding worked or not, so a bad payload
        // still releases it, and it then returns null. resultBitmap is written before the lock is
        // taken, so the waiter sees it after the lock hand-over.
        try {

            Logger.d("UploadScreenShotData");

            byte[] decodedBytes = Base64.decode(base64Data, Base64.DEFAULT);

            InputStream input = new ByteArrayInputStream(decodedBytes);

            resultBitmap = BackwardSupportUtil.BitmapFactory.decodeStream(input);
        } catch (Throwable e) {
            e.printStackTrace();
            resultBitmap = null;
            res = "fail";
        } finally {
            synchronized (dataObject) {
                screenshotReady = true;
                dataObject.notify();
            }
        }
        return res;
    }

    /**
     * 监听截屏服务
     */
    void ListenScreenshot() {
        // createScreenshot asks Unity for a picture, then waits on dataObject until
        // UploadScreenShotData sets the flag. The flag is reset before returning, so the next
        // request waits for a fresh picture. The method is synchronized on the listener, so two
        // requests are served one after the other. It must not run on the thread that delivers
        // UploadScreenShotData, or the wait could never end.
        SQwanCore.getInstance().setScreenshotListener(new IScreenshotListener() {
            // 重写创建截屏的方法
            @Override
            public synchronized Bitmap createScreenshot() {
                PluginCallback.Sendunity3dScreenShot();
                synchronized (dataObject) {
                    try {
                        while (!screenshotReady) {
                            dataObject.wait();
                        }
                        screenshotReady = false;
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
                return resultBitmap;
            }
        });
    }


    /**
     * 返回游戏登录界面
     */
    void ListenerBackToGameLogin() {
        // Tells Unity when the SDK sends the player back to the game login screen. Failures are
        // only logged.
        SQwanCore.getInstance().setBackToGameLoginListener(new SQResultListener() {

            @Override
            public void onSuccess(Bundle bundle) {
                Logger.d("ListenerBackToGameLogin onSuccess");
                PluginCallback.Sendunity3dCancelLogin();
            }

            @Override
            public void onFailture(int errorCode, String msg) {
                Logger.d("ListenerBackToGameLogin " + msg);
            }
        });
    }


    /**
     * 权限请求结果
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Unity hears about request code 100 first, then the SDK. Every permission in the request
        // is then stored as asked under "permission_<name>", granted or not, so
        // checkRequestPermission will not ask for it again. The explanation dialog is closed once
        // the answer is in.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        onMgameRequestPermissionsResult(requestCode, permissions, grantResults);

        SQwanCore.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
        SharedPreferences sp = getSharedPreferences("permission", MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        for (String permission:permissions) {
            edit.putBoolean("permission_" + permission, true);
        }
        edit.apply();

        if (permissionDialog != null) {
            permissionDialog.dismiss();
            permissionDialog = null;
        }
    }

    /**
     * 初始化游戏SDK
     */
    void SDKInit() {

        // Because InitSensor disables the previous listener, a repeated successful init leaves one
        // orientation listener running.
        Logger.d("登SDKInit失败");
        InitSDK();
        ListenSwitchAccount();
        ListenerBackToGameLogin();
        ListenScreenshot();
    }


    /**
     * 登陆游戏SDK
     */
    void SDKLogin() {
        Logger.d("SDKLogin 请求登陆消息：");
        // Login data goes to Unity as token__gid__pid, with __tencentType appended when pid parses
        // to 41. A null or non-numeric pid throws NumberFormatException, which is caught, and
        // nothing is sent.
        SQwanCore.getInstance().login(this, new SQResultListener() {
            @Override
            public void onSuccess(Bundle bundle) {
                // 获取pid值
                String pid = bundle.getString("pid");
                try {
                    if (Integer.parseInt(pid) == 41) {
                        Logger.d("登陆成功:\n token:" + bundle.getString("token")
                                + "\n gid:" + bundle.getString("gid") + "\n pid:"
                                + bundle.getString("pid") + "\n tencentType:"
                                + bundle.getString("tencentType"));
                        PluginCallback.Sendunity3dLoginData(bundle.getString("token") + "__" +
                                bundle.getString("gid") + "__" + bundle.getString("pid") + "__"
                                + bundle.getString("tencentType"));
                    } else {
                        Logger.d("登陆成功:\n token:" + bundle.getString("token")
                                + "\n gid:" + bundle.getString("gid") + "\n pid:"
                                + bundle.getString("pid"));
                        PluginCallback.Sendunity3dLoginData(bundle.getString("token") + "__" +
                                bundle.getString("gid") + "__" + bundle.getString("pid"));
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailture(int errorCode, String msg) {
                Logger.d("登陆失败：" + msg);
                Logger.d("登陆失败 code：" + errorCode);
                // Only error code 204 is passed to Unity, as an empty string posted to the UI
                // thread. Other failures are only logged.
                if (errorCode == 204) {
                    UnityTestActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            PluginCallback.Sendunity3dLoginData("");
                            Logger.d("PluginCallback.Sendunity3dLoginData");
                        }
                    });
                }

            }
        });
    }

    /**
     * 切换账号
     */
    void ChangeAccound() {
        // Follows the same payload rules as SDKLogin but sends through the change-account
        // callback. Failures are only printed.
        SQwanCore.getInstance().changeAccount(this, new SQResultListener() {

            @Override
            public void onSuccess(Bundle bundle) {
                // 获取pid值
                String pid = bundle.getString("pid");
                try {
                    if (Integer.parseInt(pid) == 41) {
                        Logger.d("登陆成功:\n token:" + bundle.getString("token")
                                + "\n gid:" + bundle.getString("gid") + "\n pid:"
                                + bundle.getString("pid") + "\n tencentType:"
                                + bundle.getString("tencentType"));
                        PluginCallback.Sendunity3dChangeAccount(bundle.getString("token") + "__" +
                                bundle.getString("gid") + "__" + bundle.getString("pid") + "__"
                                + bundle.getString("tencentType"));

                    } else {
                        Logger.d("登陆成功:\n token:" + bundle.getString("token")
                                + "\n gid:" + bundle.getString("gid") + "\n pid:"
                                + bundle.getString("pid"));
                        PluginCallback.Sendunity3dChangeAccount(bundle.getString("token") + "__" +
                                bundle.getString("gid") + "__" + bundle.getString("pid"));
                    }

                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailture(int errorCode, String msg) {
                System.out.println(msg);
            }
        });
    }

    /**
     * 充值
     */
    void charge(String orderId, String pProductName, String moneyName, String pServerId, String pServerName,
                String payId, String uid, String roleName, int level, int pPrice, int rate) {
        // A successful payment needs no action here. Failures are logged with the SDK message.
        SQwanCore.getInstance().pay(this, orderId, pProductName, moneyName, pServerId, pServerName, payId, uid,
                roleName, level, pPrice, rate, new SQResultListener() {
                    @Override
                    public void onSuccess(Bundle bundle) {
                    }

                    @Override
                    public void onFailture(int errorCode, String msg) {
                        Logger.d(msg);
                    }
                });
    }


    /**
     * 创角上报
     */

    void CreatRoleInfo(String ServerId, String ServerName, String RoleId, String RoleName, String RoleLevel, String Balance, String PartyName, String VipLevel, String CreateTime, String LevelMTime) {
        // Role values go into the map unchanged. CreateTime and LevelMTime are stored under
        // roleCTime and roleLevelMTime.
        HashMap<String, String> roleInfos = new HashMap<String, String>();
        roleInfos.put("serverId", ServerId);
        roleInfos.put("serverName", ServerName);
        roleInfos.put("roleId", RoleId);
        roleInfos.put("roleName", RoleName);
        roleInfos.put("roleLevel", RoleLevel);
        roleInfos.put("balance", Balance);
        roleInfos.put("partyName", PartyName);
        roleInfos.put("vipLevel", VipLevel);
        roleInfos.put("roleCTime", CreateTime);
        roleInfos.put("roleLevelMTime", LevelMTime);
        SQwanCore.getInstance().creatRoleInfo(roleInfos);
    }

    /**
     * 提交角色数据
     *
     * @param serverId
     * @param serverName
     * @param roleId
     * @param roleName
     * @param roleLevel
     * @param balance
     * @param partyName
     * @param vipLevel
     */
    void submitRoleInfo(String serverId, String serverName, String roleId,
                        String roleName, String roleLevel, String balance,
                        String partyName, String vipLevel, String CTime, String LevelMTime) {
        Logger.d("submitRoleInfo : serverId:" + serverId
                + " serverName: " + serverName + "  roleId: " + roleId + " roleName: " + roleName
                + " roleLevel: " + roleLevel + " balance: " + balance + " partyName: " + partyName + "vipLevel: "
                + vipLevel + " roleCTime: " + CTime + " roleLevelMTime: " + LevelMTime);

        HashMap<String, String> roleInfos = new HashMap<String, String>();
        roleInfos.put("serverId", serverId);
        roleInfos.put("serverName", serverName);
        // serverTime is the current time in whole seconds, truncated, so 12345678 ms becomes
        // "12345". Only submitRoleInfo adds it, not creation or upgrade.
        roleInfos.put("serverTime", "" + System.currentTimeMillis()/1000);
        roleInfos.put("roleId", roleId);
        roleInfos.put("roleName", roleName);
        roleInfos.put("roleLevel", roleLevel);
        roleInfos.put("balance", balance);
        roleInfos.put("partyName", partyName);
        roleInfos.put("vipLevel", vipLevel);
        roleInfos.put("roleCTime", CTime);
        roleInfos.put("roleLevelMTime", LevelMTime);

        SQwanCore.getInstance().submitRoleInfo(roleInfos);
    }

    /**
     * 升级角色数据提交
     *
     * @param serverId
     * @param serverName
     * @param roleId
     * @param roleName
     * @param roleLevel
     * @param balance
     * @param partyName
     * @param vipLevel
     */
    void upgradeRoleInfo(String serverId, String serverName, String roleId,
                         String roleName, String roleLevel, String balance,
                         String partyName, String vipLevel, String CTime,String LevelMTime) {

        // Uses the same keys as CreatRoleInfo, without serverTime.
        HashMap<String, String> roleInfos = new HashMap<String, String>();
        roleInfos.put("serverId", serverId);
        roleInfos.put("serverName", serverName);
        roleInfos.put("roleId", roleId);
        roleInfos.put("roleName", roleName);
        roleInfos.put("roleLevel", roleLevel);
        roleInfos.put("balance", balance);
        roleInfos.put("partyName", partyName);
        roleInfos.put("vipLevel", vipLevel);
        roleInfos.put("roleCTime", CTime);
        roleInfos.put("roleLevelMTime", LevelMTime);

        SQwanCore.getInstance().upgradeRoleInfo(roleInfos);

    }

    /**
     * 登出游戏SDK
     */
    void SdkLogout() {
        // Confirming the exit dialog ends the whole process through System.exit(0), so the
        // remaining activity callbacks do not run. Cancelling does nothing.
        SQwanCore.getInstance().showExitDailog(this, new SQResultListener() {
            @Override
            public void onSuccess(Bundle bundle) {
                System.exit(0);
            }

            @Override
            public void onFailture(int errorCode, String msg) {
            }
        });

    }

    //************************************权限 start***************************************
    void onMgameRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        Logger.d("onMgameRequestPermissionsResult1 : " + requestCode);
        // 100 must match requestCodeApp in requestPermission. Only the first permission is
        // reported to Unity, as "<permission>;1" when granted and "<permission>;0" otherwise. A
        // cancelled request has no permissions and reports nothing.
        int requestCodeApp = 100;
        if (requestCode == requestCodeApp && permissions.length > 0)
        {
            Logger.d("onMgameRequestPermissionsResult2 : ");
            int result = 0;
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            {
                Logger.d("onMgameRequestPermissionsResult3 : ");
                result = 1;
            }

            // For example, a granted camera request reports "android.permission.CAMERA;1".
            String sResult = permissions[0] + ";" + result;
            Logger.d("onMgameRequestPermissionsResult4 : " + sResult);
            PluginCallback.Sendunity3dPermission(sResult);
        }
    }

    /**
     * Used by requestPermission, and set back to null by the dismiss steps in
     * onRequestPermissionsResult and onDestroy.
     */
    PermissionDialog permissionDialog;
    /**
     * Asks only for permissions never asked before, as recorded in the "permission" preferences.
     * Once any answer has come back, the call does nothing.
     */
    public void checkRequestPermission(String permissionType) {
        if (!checkPermissionRequested(permissionType)) {
            requestPermission(permissionType);
        }
    }

    /**
     * 使用权限
     *
     * @param permissionType
     */
    private void requestPermission(String permissionType) {
        // Request code 100 ties the answer to onMgameRequestPermissionsResult. The system request
        // is made first and the dialog is shown over it. Only microphone and camera get a dialog,
        // and other permissions are requested without one. An existing dialog instance is reused
        // as it is, with the text it was built with.
        int requestCodeApp = 100;
        String[] permissions = {permissionType};
        ActivityCompat.requestPermissions(this,permissions, requestCodeApp);
        if (permissionType.equals(RECORD_AUDIO_PERMISSION)) {
            // 麦克风权限
            if (permissionDialog == null) {
                permissionDialog = new PermissionDialog(this, "权限说明\n需要申请麦克风权 限，用于录制音频，实现语音交互，拒绝或取消授权不影响使用服务。");
            }
            permissionDialog.show();
        } else if (permissionType.equals(CAMERA_PERMISSION)) {
            if (permissionDialog == null) {
                permissionDialog = new PermissionDialog(this, "权限说明\n需要申请相机权限，用于实现扫码登录，拒绝或取消授权不影响使用服务。");
            }
            permissionDialog.show();
        }
    }

    /**
     * 判断是否提示申请
     *
     * @param permission
     * @return
     */
    public boolean checkPermissionRequested(String permission) {
        SharedPreferences sp = getSharedPreferences("permission", MODE_PRIVATE);
        // The default false means a permission never stored counts as not yet asked.
        return sp.getBoolean("permission_" + permission, false);
    }
    //**********************************权限 end*************************************************

    //************************************实名认证结果回调 start***************************************

    //    实名认证
    public void SetAuthResultListener() {
        // Only a failed check is passed on to Unity. Success is only logged.
        SQwanCore.getInstance().performFeature(this, "authResultCheck", null, new SQResultListener() {
            @Override
            public void onSuccess(Bundle bundle) {
                Logger.d("实名认证回调成功 ");
            }

            @Override
            public void onFailture(int i, String s) {
                Logger.d("实名认证回调失败 ");
                PluginCallback.SetAuthResultFailture();
            }
        });
    }


    //**********************************实名认证结果回调 end*************************************************

    //************************************适龄提醒 start***************************************
    public void SetAppropriateIcon() {
        // Unity always gets one call: the icon address when the SDK returns a non-empty one, or an
        // empty string when it returns none or the query fails.
        SQwanCore.getInstance().performFeature(this, "age_appropriate_icon", null, new SQResultListener() {
            @Override
            public void onSuccess(Bundle bundle) {
                String iconUrl = bundle.getString("age_appropriate_icon");  //适龄提示icon地址url

                Logger.d("适龄提醒url:" + iconUrl);
                if (!TextUtils.isEmpty(iconUrl)) {
                    Logger.d("需要展示适龄提醒图标");
                    PluginCallback.SetAppropriateIcon(iconUrl);
                } else {
                    Logger.d("不需要展示适龄提醒图标");
                    PluginCallback.SetAppropriateIcon("");
                }

            }

            @Override
            public void onFailture(int i, String s) {
                Logger.d("获取适龄提醒icon失败，msg: " + s);
                PluginCallback.SetAppropriateIcon("");
            }
        });
    }


    /**
     * 适龄提醒点击事件
     */
    void SetAppropriateIconClick() {
        Logger.d("22222适龄提醒图标点击事件");
        // No listener is passed, so the outcome of showing the notice is not observed.
        SQwanCore.getInstance().performFeature(this, "showAgeAppropriate", null, null);
    }



    //**********************************适龄提醒 end*************************************************

    //************************************ 下面的函数为了sdk 而修改*************************************
    //重载当前activity的startActivty方法，用于兼容sdk
    @Override
    public void startActivity(Intent intent){
        // The SDK is told about every activity start before the base class performs it.
        SQwanCore.getInstance().startActivity(intent);
        super.startActivity(intent);
    }

    //重载当前activity的startActivityForResult方法，用于兼容sdk
    @Override
    public void startActivityForResult(Intent intent, int requestCode){
        // As with startActivity, the SDK sees the intent and request code before the base class
        // acts.
        SQwanCore.getInstance().startActivityForResult(intent, requestCode);
        super.startActivityForResult(intent, requestCode);
    }

    //重载当前activity的getResourcs方法，用于兼容sdk加载的插件
    @Override
    public Resources getResources() {
        // Every resource lookup in this activity, including the Unity player's, goes through the
        // SDK's wrapper around the base resources.
        return SQwanCore.getInstance().getResources(super.getResources());
    }

    //重载当前activity的getClassLoader方法，用于兼容sdk加载的插件
    @Override
    public ClassLoader getClassLoader() {
        // setLibraryPath also goes through this override, so it edits the loader the SDK returns.
        return SQwanCore.getInstance().getClassLoader(super.getClassLoader());
    }

    public void ShowUserAgreement(){
        // Runs when Unity sends code 20024 to the handler.
        SQwanCore.getInstance().showUAgreement(this);
    }

}
