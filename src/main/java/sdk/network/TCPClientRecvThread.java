/*
 * Runs a background reader that pulls chunks from a TCPSocketOpt and publishes the newest one
 * through a one-slot flag for a consumer to collect.
 */
package sdk.network;

import android.util.Log;

import java.util.ArrayDeque;
import java.util.Queue;

public class TCPClientRecvThread extends Thread{
    private TCPSocketOpt client = null;
    public NetData recvBuffer;
    private boolean isRecvData;

    public Queue<NetData> data_queue = new ArrayDeque<NetData>();

    public  TCPClientRecvThread(TCPSocketOpt client,Object obj){
        this.client = client;
    }

    /**
     * Returns the pending chunk once and clears the flag, so a second call before the next arrival
     * gets null.
     */
    public NetData getRecvBuffer(){
        if (isRecvData)
        {
            isRecvData = false;
            return recvBuffer;
        }
        return null;
    }

    public void run(){
        byte[] recvData;
        Log.i("信息", "进入接受线程");
        isRecvData = false;
        while (!isInterrupted()) {
            recvData = client.recvData();
            if (recvData == null) continue;

            Log.v("消息",new String(recvData, 0, 11));
            synchronized(this){
                // While a chunk is still unclaimed, newly read data is dropped rather than
                // replacing it.
                if(!isRecvData){
                    NetData recvdata = new NetData();
                    // recvData hands back the socket's single reused buffer, so it is cloned
                    // before the next read overwrites it.
                    recvdata.data = recvData.clone();
                    recvdata.length = client.getRecvLength();
                    recvdata.ip = client.getIP();
                    recvdata.port = client.getPort();
                    try {
                        isRecvData = true;
                        recvBuffer = recvdata;
                        data_queue.add(recvBuffer);
                        // data_queue keeps only the three most recent chunks, and the fourth add
                        // evicts the oldest.
                        if (data_queue.size() > 3)
                            data_queue.poll();
                        notify();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        }
    }
    /**
     * Does nothing unless a client exists and is connected.
     */
    public void start(){
        if (client == null)
            return;
        if (client.isConnected()==false)
            return;
        super.start();
    }
}
