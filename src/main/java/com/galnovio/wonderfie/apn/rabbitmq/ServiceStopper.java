/*
 * Holds a context and stops RabbitmqService through it; ServiceStarter reads the same context
 * field to start the service again.
 */
package com.galnovio.wonderfie.apn.rabbitmq;

import android.content.Context;
import android.content.Intent;

public final class ServiceStopper {
	Context context;

	public ServiceStopper(Context context){
		this.context = context;
	} 
	public final void stop() {
		Intent intent = new Intent();
		
		//停止服务
		intent.setClass(context, RabbitmqService.class);
		if (context != null) {
            context.stopService(intent);
        }
	}
}
