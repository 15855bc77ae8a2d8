/*
 * Receives device orientation angles from the system, keeps the latest one and notifies an
 * optional listener. The listener gets no argument, so it reads the angle back through
 * getOrientation.
 */
package cn.calsaza.nativeui.dynamic.widget;

import android.content.Context;
import android.view.OrientationEventListener;

public class OrientationDetector extends OrientationEventListener {


    private int Orientation;
    private OrientationChangedListener listener;

    public interface OrientationChangedListener {
        void onOrientationChanged();
    }

    public void setOrientationChangedListener(OrientationChangedListener listener) {
        this.listener = listener;
    }

    public OrientationDetector(Context context) {
        super(context);
    }

    @Override
    public void onOrientationChanged(int orientation) {
        // Stored before the callback, so getOrientation already returns the new angle inside the
        // listener.
        this.Orientation = orientation;
        if (listener != null) {
            listener.onOrientationChanged();
        }
    }

    public int getOrientation(){
        return this.Orientation;
    }
}
