/*
 * Runs a worker that writes the most recently handed chunk to the TCP socket; senddata raises a
 * flag that the run loop polls.
 */
package sdk.network;

import android.util.Log;

public class TCPClientSendThread extends Thread{
    private TCPSocketOpt client;
    private NetData sdata;
    boolean sendFlag;
    public TCPClientSendThread(TCPSocketOpt socket){
        client = socket;
    }

    /**
     * Only one chunk is held, so a second call before the loop sends it replaces the first.
     */
    public void senddata(NetData data){
        sendFlag = true;
        sdata = data;
    }
    public void run(){
        Log.i("消息", "进入发送线程");
        while (!isInterrupted())
        {
            synchronized(this)
            {
                try
                {
                    if (sendFlag == false)
                        continue;
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            // The flag is cleared before writing, so a chunk set during the write is sent on the
            // next pass.
            sendFlag = false;
            client.sendData(sdata.data, sdata.length);
        }
    }

    public void start(){
        if (client == null)
            return;
        if (client.isConnected() == false)
            return;
        super.start();
    }
}
