package cn.calsaza.uikit.base;

/**
 * 列表分项点击回调
 *
 * @param <T> 点击时带回的数据类型
 */
public interface OnClickItemListener<T> {

    /**
     * @param position 分项索引
     * @param type     动作类型(由各adapter定义，无区分时为0)
     * @param data     带回的数据
     */
    void onClickItem(int position, int type, T data);
}
