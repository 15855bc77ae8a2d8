/*
 * Turns a private, app-defined broadcast into connectivity events on the default EventBus.
 * sendBroadcast fires the action, and register subscribes a receiver to that single action on a
 * given context. onReceive then reads ConnectivityManager, picking one of two checks by SDK level,
 * and logs and posts either EventOnConnectNetWork or EventOnDisconnectNetwork. Because the filter
 * holds only this action, the receiver runs when something sends this action, not by itself on
 * system connectivity changes.
 */
package cn.calsaza.uikit.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.support.annotation.RequiresApi;

import cn.calsaza.function.util.Logger;
import cn.calsaza.nativeui.common.event.EventOnConnectNetWork;
import cn.calsaza.nativeui.common.event.EventOnDisconnectNetwork;

import org.greenrobot.eventbus.EventBus;

public class NetworkReceiver extends BroadcastReceiver
{
    private final String TAG = NetworkReceiver.class.getSimpleName();
    /**
     * A bare, non-package-qualified action name, which sendBroadcast and register must share for
     * the receiver to fire.
     */
    private static final String ACTION_NETWORK = "network";

    public static void sendBroadcast(Context context)
    {
        if (context == null)
        {
            // A null context makes each static helper a silent no-op rather than a crash.
            return;
        }
        context.sendBroadcast(new Intent(ACTION_NETWORK));
    }

    public static void register(Context context, NetworkReceiver receiver)
    {
        if (context == null)
        {
            return;
        }

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_NETWORK);
        // The filter carries only ACTION_NETWORK, so this receiver hears nothing else through this
        // registration.
        context.registerReceiver(receiver, intentFilter);
    }

    public static void unregister(Context context, NetworkReceiver receiver)
    {
        if (context == null)
        {
            return;
        }
        // Android's unregisterReceiver throws IllegalArgumentException if this receiver was never
        // registered on this context.
        context.unregisterReceiver(receiver);
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {

        // getAllNetworks and getNetworkInfo(Network) need API 21, so older devices fall back to
        // per-type lookups.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP)
        {
            checkNetworkStateOlderThan23(context);
        }
        else
        {
            checkNetworkStateNewerThan23(context);
        }

    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void checkNetworkStateNewerThan23(Context context)
    {
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean isConnected = false;
        // An empty array leaves isConnected false, so a device with no networks posts the
        // disconnect event.
        Network[] networks = connMgr.getAllNetworks();
        for (int i = 0; i < networks.length; i++)
        {
            NetworkInfo networkInfo = connMgr.getNetworkInfo(networks[i]);
            // ORs each network into the running result, so any one connected network is enough.
            // Example: [wifi down, mobile up] gives false then true, and the flag stays true for
            // the rest of the loop.
            isConnected = (networkInfo != null && networkInfo.isConnected()) || isConnected;
        }

        if(isConnected)
        {
            Logger.i(TAG + ", 网络已连接");
            EventBus.getDefault().post(new EventOnConnectNetWork());
        }
        else
        {
            Logger.i(TAG + ", 网络已断开连接");
            EventBus.getDefault().post(new EventOnDisconnectNetwork());
        }
    }

    private void checkNetworkStateOlderThan23(Context context)
    {
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only mobile and wifi are checked, so a device connected through any other transport type
        // is reported as disconnected here.
        NetworkInfo gprs = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifi = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        // 设备可能没有移动网络或wifi模块, 此时对应的NetworkInfo为null
        if ((gprs == null || !gprs.isConnected()) && (wifi == null || !wifi.isConnected()))
        {
            Logger.i(TAG + ", 网络已断开连接");
            EventBus.getDefault().post(new EventOnDisconnectNetwork());
        }
        else
        {
            Logger.i(TAG + ", 网络已连接");
            EventBus.getDefault().post(new EventOnConnectNetWork());
        }
    }
}
