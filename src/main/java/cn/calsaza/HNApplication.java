package cn.calsaza;

import android.app.Application;

import io.realm.Realm;

/**
 * HNApplication
 *
 * @FileName 应用入口：读取设置并初始化启动流程所用的组件
 */
public class HNApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // 服务端地址来自 res/values/config.xml，须在第一次 API.getInstance() 之前设置
        HNInitial.getSingleton().setBaseIP(getString(R.string.base_ip));
        Realm.init(this);
    }
}
