/*
 * Posted task that makes the given Connect screen open its main screen when it runs.
 */
package com.torrodor.device;

final class ConnectRunnable implements Runnable
{
    final Connect connect;
    
    ConnectRunnable(Connect connect)
    {
        this.connect = connect;
    }

    @Override
    public final void run()
    {
        connect.openMainScreen();
    }
}
