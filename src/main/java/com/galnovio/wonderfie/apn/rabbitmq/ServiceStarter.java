package com.galnovio.wonderfie.apn.rabbitmq;

import android.content.Intent;

final class ServiceStarter implements Runnable {
    final ServiceStopper stopper;

    ServiceStarter (final ServiceStopper stopper) {
        this.stopper = stopper;
    }

    @Override
	public final void run () {
        Intent intent = new Intent();

        // 启动服务
        String packagePrefixString = stopper.context.getPackageName() + ".";
        intent.setClassName(stopper.context, packagePrefixString + "RabbitmqService");
        if (stopper.context != null) {
            stopper.context.startService(intent);
        }
    }
}
