/*
 * Keeps a RabbitMQ consumer running in a service and rebroadcasts each received message as an
 * intent. onCreate derives and stores the client ids, registers with PushManager, configures the
 * factory and starts a RabbitmqConnector that invokes CallBack_connect. That callback blocks on
 * the queue named after the client id until a delivery fails. dispatchMessage turns each message's
 * JSON "content" object into string extras. onDestroy closes the connector, cancels the consumer
 * and starts the service again.
 */
package com.galnovio.wonderfie.apn.rabbitmq;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;

import com.galnovio.wonderfie.WFApp;
import com.galnovio.wonderfie.apn.PushManager;
import com.galnovio.wonderfie.log.Logger;
import com.galnovio.wonderfie.util.ConfigManager;
import com.galnovio.wonderfie.util.DensityUtil;
import com.galnovio.wonderfie.util.DeviceUtils;
import com.galnovio.wonderfie.util.Encryptor;
import com.galnovio.wonderfie.util.RabbitmqConnector;
import com.galnovio.wonderfieapn.R;
import com.rabbitmq.client.Channel;
import com.rabbitmq.client.Connection;
import com.rabbitmq.client.ConnectionFactory;
import com.rabbitmq.client.QueueingConsumer;

import java.io.IOException;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RabbitmqService extends Service {
	
	private ConnectionFactory factory;

	/*
	 * 自建Broadcast Receiver（RECEIVER）
	 */
	private void dispatchMessage(String smg){

		// Example: {"content":{"alert":"hi"}} broadcasts the package-specific RECEIVE action with
		// the extra alert="hi". Invalid JSON or a missing content object lands in the catch, and
		// nothing is sent.
		try {
			JSONObject jsonObject=new JSONObject(smg);
			
			String intentAction=getPackageName()+".rabbitmq.intent.RECEIVE";
			
			Intent intent = new Intent(intentAction);
			Bundle bundle=new Bundle();
			
			JSONObject content=jsonObject.getJSONObject("content");

			
			Iterator<String> iterator=content.keys();
			while(iterator.hasNext()){
				String key=iterator.next();
				String value=content.getString(key);
				bundle.putString(key, value);
			}
			intent.putExtras(bundle);
			sendBroadcast(intent);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}

	private RabbitmqConnector connector;
	private String queueName;
	
    private QueueingConsumer consumer;
	/**
	 * 回調函數。
	 *
	 * @param params 啟動此回調函數的參數。如果啟動回調函數時沒有參數，則params為null。
	 *
	 * @param result 前面回調函數的結果。如果啟動回調函數時沒有回調結果，則result為null。
	 */
    public void CallBack_connect(Map<String, Object> params, Map<String, Object> result){
    	// The connector reaches this method through the name given to setCallback, so its name and
    	// public signature must stay as they are; it does not return while messages keep arriving.
    	Connection connection = null;
			
		try {
			connection = factory.newConnection();
			Channel channel = connection.createChannel();
			
			// The queue is non-durable, non-exclusive and auto-delete, and is named by the client
			// id.
			channel.queueDeclare(queueName, false, false, true, null);
	        Logger.debug(getClass(), " [*] Waiting for messages. heartbeat is "+ connection.getHeartbeat());
	        
	        consumer = new QueueingConsumer(channel);

	        
	        // Auto-ack is on, so each message counts as handled once it is delivered; the consumer
	        // tag equals the queue name, which onDestroy passes to handleCancel.
	        channel.basicConsume(queueName, true, queueName, consumer);
	        
	        // The loop only ends when nextDelivery throws; the connection is then closed below.
	        while (true) {
	        	QueueingConsumer.Delivery delivery = null;
	        	Logger.verbose(getClass(), "running rabbitmq delivery");
	        	
	        	try {
					delivery = consumer.nextDelivery();
				} catch (Exception e) {
					Logger.warn(getClass(),"error nextDelivery");
					e.printStackTrace();
					break;
				}
	        
				// The body bytes are decoded with the platform default charset.
				String message = new String(delivery.getBody());
	    
				Logger.verbose(getClass()," [x] Received '" + message + "'");
				dispatchMessage(message);
	        }
			
			
			
		} catch (IOException e) {
			e.printStackTrace();
		}
		if(connection!=null&&connection.isOpen()){
			try {
				Logger.warn(getClass(),"connect");
				// close(10) waits at most 10 milliseconds for the close handshake.
				connection.close(10);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		Logger.warn(getClass(),"end");
    }
    
	@Override
	public IBinder onBind(Intent intent) {
		Logger.debug(getClass(), "onBind()...");
		// Returning null refuses binding clients.
		return null;
	}

	@Override
	public void onCreate() {
		Logger.debug(getClass(), "onCreate");
		Context context=getApplicationContext();
		SharedPreferences pre=context.getSharedPreferences("apn", Context.MODE_PRIVATE);
        String myClientID=pre.getString("rabbitmq_clientID", "");
        // The client id is built once and kept in the "apn" preferences, so later starts reuse the
        // same queue name, and the date part is fixed at the day it was first created.
        if(TextUtils.isEmpty(myClientID)){
        	String enc=DensityUtil.encode((DeviceUtils.getDeviceCode()+DeviceUtils.formatDate(new Date(), "yyyyMMdd")).getBytes());
	        
	        Logger.debug(RabbitmqService.class,"before encrypt:"+enc);
	        myClientID=Encryptor.encrypt(enc, "ENCRYPTION_KEY");
	        Logger.debug(RabbitmqService.class, "after encrypt:"+myClientID);

	        SharedPreferences.Editor editor=pre.edit();
	        editor.putString("rabbitmq_clientID", myClientID);
	        editor.commit();
        }
        
        
        // The registration id encrypts "clientId;appName" and is likewise computed only once.
        String clientID=pre.getString("rabbitmq_clientID_reg", "");
        if(TextUtils.isEmpty(clientID)){
        	
        	String toEncStr=myClientID+";"+getString(R.string.app_name);
        	Logger.debug(RabbitmqService.class,"before enc:"+toEncStr);
	        clientID=Encryptor.encrypt(toEncStr, "ENCRYPTION_KEY");
	        Logger.debug(RabbitmqService.class, "after enc:"+clientID);
	        SharedPreferences.Editor editor=pre.edit();
	        editor.putString("rabbitmq_clientID_reg", clientID);
	        editor.commit();
        }
        
        
        WFApp.getInstance().setChannel("android_rabbitmq");
        
        PushManager.getInstance().register(context, clientID);
        
		this.queueName=myClientID;
		
	
		factory = new ConnectionFactory();
		try {
				ConfigManager config = ConfigManager.getInstance();
				factory.setHost(config.getValue("Push", "host"));
				// 5672 is passed to parseInt as the fallback port.
				factory.setPort(DensityUtil.parseInt(config.getValue("Push", "port"), 5672));
				factory.setUsername(config.getValue("Push", "user"));
				factory.setPassword(config.getValue("Push", "password"));
				factory.setVirtualHost("/");
		} catch (Exception e) {
			e.printStackTrace();
		} 
				
        
        connector=RabbitmqConnector.create("hv_apn_service");
        connector.setCallback(this,"CallBack_connect");
		// the callback runs again every interval after a connection ends
		connector.enableAutoReconnect();
		connector.setInterval(60);
        
       
        connector.fetch();
        Logger.debug(getClass(), "connect");
        connector.start();
	
	}

	@Override
	public void onDestroy() {
		Logger.debug(getClass(), "onDestroy()...");
		connector.close(true);
		
		// consumer stays null if CallBack_connect never got as far as consuming.
		if(consumer!=null){
			try {
				consumer.handleCancel(queueName);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		// stop the service, then start it again on another thread
		ServiceStopper stopper = new ServiceStopper(this);
		// stopService runs first, and then a separate thread calls startService, so destroying the
		// service leads to it being started again.
		stopper.stop();
		new Thread(new ServiceStarter(stopper)).start();
	}

	@Override
	public void onRebind(Intent intent) {
		Logger.debug(getClass(), "onRebind()...");
		super.onRebind(intent);
	}

	@Override
	public void onStart(Intent intent, int startId) {
		Logger.debug(getClass(), "onStart()...");
	}

}
