package cn.calsaza.uikit.base;

import android.support.v4.app.Fragment;

/**
 * 资讯首页各tab页的基础fragment
 */
public abstract class BaseTabFragment extends Fragment {

    public BaseTabFragment() {
    }
}
