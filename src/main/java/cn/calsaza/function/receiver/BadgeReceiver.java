/*
 * Sets the launcher icon badge count from a numeric string through the Badges library, ignoring
 * null or empty strings.
 */
package cn.calsaza.function.receiver;

import android.app.Activity;
import android.text.TextUtils;

import cn.calsaza.function.command.base.Receiver;

import com.github.arturogutierrez.Badges;
import com.github.arturogutierrez.BadgesNotSupportedException;

public class BadgeReceiver extends Receiver {

    public void updateBadgeValue(Activity activity, String badgeValue) {
        if (activity == null || badgeValue == null || TextUtils.isEmpty(badgeValue)) {
            return;
        }
        try {
            // A non-numeric value throws NumberFormatException and leaves the badge as it is.
            int count = Integer.parseInt(badgeValue);
            Badges.setBadge(activity, count);
        } catch (BadgesNotSupportedException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

}
