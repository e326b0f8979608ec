package com.galnovio.wonderfie.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.galnovio.wonderfie.WFApp;
import com.galnovio.wonderfie.log.Logger;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * A named in-process message queue with one worker thread. Each message (a map) is handed to the
 * callback registered by method name, called as method(Map params, Map message); a connector with
 * an interval also calls it with an empty message once per interval. The message callback is told
 * each time the queue runs empty after a delivery.
 */
public final class RabbitmqConnector {

    private static final long HEARTBEAT_MS = 5000;

    /** Open exclusive connectors by queue name. */
    private static final Map<String, RabbitmqConnector> exclusiveQueues = new HashMap<String, RabbitmqConnector>();

    private final String name;
    private final Object lock = new Object();
    private final LinkedList<Map<String, Object>> messages = new LinkedList<Map<String, Object>>();

    private Object target;
    private Method method;
    private MessageCallback messageCallback;
    private int timeout;
    private int interval;
    private boolean durable;
    private boolean autoAck;
    private boolean exclusive;
    private boolean wifiOnly;
    private boolean autoReconnect;
    private boolean heartbeat;

    private boolean connected;
    private boolean paused;
    private boolean started;
    private boolean closed;
    private Thread worker;

    private RabbitmqConnector(String name) {
        this.name = name;
    }

    public static RabbitmqConnector create(String name) {
        return new RabbitmqConnector(name);
    }

    /**
     * The target's public method of that name taking (Map, Map) receives every message.
     */
    public void setCallback(Object target, String methodName) {
        try {
            this.method = target.getClass().getMethod(methodName, Map.class, Map.class);
            this.target = target;
        } catch (NoSuchMethodException e) {
            throw new IllegalArgumentException(methodName, e);
        }
    }

    public void setMessageCallback(MessageCallback callback) {
        this.messageCallback = callback;
    }

    /** Seconds the worker waits idle for a message before it ends; the next send starts it again. */
    public void setTimeout(int seconds) {
        this.timeout = seconds;
    }

    /** Seconds between calls of the callback with an empty message. */
    public void setInterval(int seconds) {
        this.interval = seconds;
    }

    /** Pending messages outlive a disconnect. */
    public void setDurable() {
        this.durable = true;
    }

    /** A message leaves the queue when it is handed over, not when its callback returns normally. */
    public void setAutoAck() {
        this.autoAck = true;
    }

    /** Starting closes any other open exclusive connector of the same name. */
    public void setExclusive() {
        this.exclusive = true;
    }

    /** Messages wait while the device is off Wi-Fi. */
    public void setWifiOnly() {
        this.wifiOnly = true;
    }

    /** A disconnected connector connects again once the network is back. */
    public void enableAutoReconnect() {
        this.autoReconnect = true;
    }

    /** While waiting, the worker checks the network and disconnects when it is gone. */
    public void enableHeartbeat() {
        this.heartbeat = true;
    }

    public void connect() {
        synchronized (lock) {
            connected = true;
            lock.notifyAll();
        }
    }

    public void disconnect() {
        synchronized (lock) {
            connected = false;
            if (!durable) {
                messages.clear();
            }
            lock.notifyAll();
        }
    }

    public void start() {
        if (exclusive) {
            synchronized (exclusiveQueues) {
                RabbitmqConnector other = exclusiveQueues.put(name, this);
                if (other != null && other != this) {
                    other.close(true);
                }
            }
        }
        synchronized (lock) {
            connected = true;
            started = true;
            closed = false;
            startWorker();
        }
    }

    public void send(Map<String, Object> message) {
        synchronized (lock) {
            if (closed) {
                return;
            }
            messages.add(message);
            if (started) {
                startWorker();
            }
            lock.notifyAll();
        }
    }

    /** Runs the callback now with an empty message. */
    public void fetch() {
        send(new HashMap<String, Object>());
    }

    public void pause() {
        synchronized (lock) {
            paused = true;
        }
    }

    public void resume() {
        synchronized (lock) {
            paused = false;
            lock.notifyAll();
        }
    }

    /**
     * Ends the worker after the message in hand; with discard the pending messages are dropped,
     * otherwise they are delivered first.
     */
    public void close(boolean discard) {
        synchronized (lock) {
            closed = true;
            if (discard) {
                messages.clear();
            }
            lock.notifyAll();
        }
        if (exclusive) {
            synchronized (exclusiveQueues) {
                if (exclusiveQueues.get(name) == this) {
                    exclusiveQueues.remove(name);
                }
            }
        }
    }

    private void startWorker() {
        if (worker == null) {
            worker = new Thread(new Runnable() {
                @Override
                public void run() {
                    work();
                }
            }, "queue-" + name);
            worker.start();
        }
    }

    private boolean deliverable() {
        return connected && !paused && (!wifiOnly || onWifi());
    }

    private static boolean onWifi() {
        ConnectivityManager cm = (ConnectivityManager) WFApp.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private void work() {
        while (true) {
            Map<String, Object> message = null;
            synchronized (lock) {
                long wait = (interval > 0 ? interval : timeout) * 1000L;
                long deadline = wait > 0 ? System.currentTimeMillis() + wait : Long.MAX_VALUE;
                boolean timedOut = false;
                while (!(closed && (messages.isEmpty() || !deliverable()))
                        && (messages.isEmpty() || !deliverable())) {
                    if (heartbeat && connected && !DeviceUtils.isNetworkAvailable()) {
                        connected = false;
                        if (!durable) {
                            messages.clear();
                        }
                    } else if (autoReconnect && !connected && DeviceUtils.isNetworkAvailable()) {
                        connected = true;
                        continue;
                    }
                    long left = deadline - System.currentTimeMillis();
                    if (left <= 0) {
                        timedOut = true;
                        break;
                    }
                    try {
                        lock.wait(heartbeat || autoReconnect || wifiOnly ? Math.min(left, HEARTBEAT_MS) : left);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                if (closed && (messages.isEmpty() || !deliverable())) {
                    worker = null;
                    return;
                }
                if (timedOut) {
                    if (interval <= 0) {
                        Logger.debug(getClass(), name + " idle, worker ends");
                        worker = null;
                        return;
                    }
                    if (!deliverable()) {
                        continue;
                    }
                    message = new HashMap<String, Object>();
                } else {
                    message = autoAck ? messages.removeFirst() : messages.getFirst();
                }
            }
            boolean done = invoke(message);
            boolean drained;
            synchronized (lock) {
                if (!autoAck && done) {
                    messages.remove(message);
                }
                if (!autoAck && !done) {
                    try {
                        lock.wait(HEARTBEAT_MS);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                drained = messages.isEmpty() && !closed;
            }
            if (drained && messageCallback != null) {
                messageCallback.deliver(null);
            }
        }
    }

    private boolean invoke(Map<String, Object> message) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("name", name);
        try {
            method.invoke(target, params, message);
            return true;
        } catch (Exception e) {
            Logger.error(getClass(), name + " callback failed: " + e);
            e.printStackTrace();
            return false;
        }
    }
}
