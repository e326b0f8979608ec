/*
 * Runnable that starts RabbitmqService with the context held by the given ServiceStopper, for use
 * on another thread.
 */
package com.galnovio.wonderfie.apn.rabbitmq;

import android.content.Intent;

public final class ServiceStarter implements Runnable {
    final ServiceStopper stopper;

    public ServiceStarter (final ServiceStopper stopper) {
        this.stopper = stopper;
    }

    @Override
	public final void run () {
        Intent intent = new Intent();

        // 启动服务
        intent.setClass(stopper.context, RabbitmqService.class);
        // When the stopper holds no context, startService is not called.
        if (stopper.context != null) {
            stopper.context.startService(intent);
        }
    }
}
