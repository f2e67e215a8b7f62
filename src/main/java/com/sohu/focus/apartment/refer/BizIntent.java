/*
 * An Intent that reports each navigation as a refer path whenever a target class is set, either
 * through the two-argument constructor or through setClass. The source and target aliases come
 * from BizAlias on the caller's context class and on the target class. The report goes to a
 * service of this app through an intent limited to this package. The no-argument constructor
 * reports nothing.
 */
package com.sohu.focus.apartment.refer;

import android.content.Context;
import android.content.Intent;

import com.sohu.focus.apartment.ApartmentApplication;
import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.utils.CommonUtils;

public class BizIntent extends Intent {

    public BizIntent() {
    }

    public BizIntent(Context packageContext, Class<?> cls) {
        super(packageContext, cls);

        String from = "";
        String to = "";
        if (packageContext.getClass().isAnnotationPresent(BizAlias.class)) {
            from = packageContext.getClass().getAnnotation(BizAlias.class).value();
        }
        if (cls.isAnnotationPresent(BizAlias.class)) {
            to = cls.getAnnotation(BizAlias.class).value();
        }
        // Nothing is reported without a target alias, but a missing source alias still reports.
        // For example, "home" and "detail" give "home-detail", while "" and "detail" give
        // "-detail".
        String path = "";
        if (CommonUtils.notEmpty(to)) {
            path = from + "-" + to;
        }
        if (CommonUtils.notEmpty(path)) {
            // The constructor stamps the time in whole seconds (currentTimeMillis / 1000), whereas
            // setClass below stamps milliseconds.
            startReferService(path,
                    String.valueOf(System.currentTimeMillis() / 1000),
                    ApartmentApplication.getInstance().getCurrentCityId());
        }
    }

    @Override
    public BizIntent setClass(Context packageContext, Class<?> cls) {
        super.setClass(packageContext, cls);

        String from = "";
        String to = "";
        if (packageContext.getClass().isAnnotationPresent(BizAlias.class)) {
            from = packageContext.getClass().getAnnotation(BizAlias.class).value();
        }
        if (cls.isAnnotationPresent(BizAlias.class)) {
            to = cls.getAnnotation(BizAlias.class).value();
        }
        String path = "";
        if (CommonUtils.notEmpty(to)) {
            path = from + "-" + to;
        }
        if (CommonUtils.notEmpty(path)) {
            startReferService(path,
                    String.valueOf(System.currentTimeMillis()),
                    ApartmentApplication.getInstance().getCurrentCityId());
        }

        // Returns this so calls can be chained, and the refer report above has already been sent
        // at this point.
        return this;
    }

    /**
     * Uses the application context, so it works whatever the caller is. It tags the request with
     * service type 1 and limits the intent to this package, so the action_refer action resolves
     * only within this app.
     */
    private void startReferService(String path, String time, String cityid) {

        Context context = ApartmentApplication.getInstance();
        Intent intent = new Intent();
        intent.setAction(context.getString(R.string.action_refer));
        intent.setPackage(context.getPackageName());

        intent.putExtra("intent_refer_service_type", 1);
        intent.putExtra("path", path);
        intent.putExtra("time", time);
        intent.putExtra("cityid", cityid);

        context.startService(intent);

    }
}
