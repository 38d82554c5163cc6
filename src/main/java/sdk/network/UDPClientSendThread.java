/*
 * Runs a worker that drains a queue of outgoing messages to the server address held by
 * UDPSocketOpt; startSend appends a message and raises isNewData, which run polls.
 */
package sdk.network;

import java.util.ArrayDeque;
import java.util.Queue;

public class UDPClientSendThread extends Thread {
    private UDPSocketOpt client = null;
    public Queue<NetData> sendDat = new ArrayDeque<NetData>();
    private volatile boolean isNewData;
    private Object object;

    public  UDPClientSendThread(UDPSocketOpt client){
        this.client = client;
    }

    public void startSend(NetData data){
        synchronized (sendDat) {
            sendDat.add(data);
            isNewData = true;
        }
    }
    @Override
    public void run() {
        while (!isInterrupted()){
            if (!isNewData)
                continue;
            // The bound is re-read while poll shrinks the queue; with six queued, three are sent,
            // and later passes send the rest because isNewData stays true.
            for (int i= 0;i < sendDat.size(); i++){
                NetData data;
                synchronized (sendDat) {
                    data = sendDat.poll();
                }
                // Sends to the socket's configured server, not to data.ip or data.port.
                client.sendto(data.data,data.length);
            }
            synchronized (sendDat) {
                isNewData = !sendDat.isEmpty();
            }
        }
    }

    @Override
    public void start() {
            if (client == null)
                return;
            super.start();
    }
}
