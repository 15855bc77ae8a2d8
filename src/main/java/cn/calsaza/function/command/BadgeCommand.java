/*
 * Forwards an app badge update from a parameter map to BadgeReceiver, reading the activity and
 * badge count by Constant keys.
 */
package cn.calsaza.function.command;

import android.app.Activity;

import cn.calsaza.business.Constant;
import cn.calsaza.function.command.base.Command;
import cn.calsaza.function.listener.ResultListener;
import cn.calsaza.function.receiver.BadgeReceiver;

import java.util.Map;

/**
 * 更新应用角标：参数 activity、badgeCount
 */
public class BadgeCommand extends Command<Object, BadgeReceiver> {

    public BadgeCommand(BadgeReceiver receiver) {
        super(receiver);
    }

    @Override
    public void execute(Map<String, Object> params, ResultListener<Object> resultListener) {
        Activity activity = (Activity) params.get(Constant.PARAM_ACTIVITY);
        Object badgeCount = params.get(Constant.PARAM_BADGE_COUNT);
        // The count is passed as its string form, or null when absent; the result listener is
        // never used, so no result is reported from here.
        receiver.updateBadgeValue(activity, badgeCount == null ? null : badgeCount.toString());
    }
}
