/*
 * Runs a background reader that takes datagrams from a UDPSocketOpt and publishes the newest one
 * through a flag guarded by recvData_queue's lock.
 */
package sdk.network;

import java.util.LinkedList;
import java.util.Queue;

public class UDPClentRecvThread extends Thread {
    private UDPSocketOpt client = null;
    public NetData recvData;
    private boolean isNewData;
    private Object object;

    public Queue<NetData> recvData_queue = new LinkedList<>();

    public UDPClentRecvThread(UDPSocketOpt client){
        this.client = client;
    }

    /**
     * Hands out the pending datagram once; later calls get null until the run loop publishes
     * another.
     */
    public NetData getRecvData(){
        synchronized (recvData_queue){
            if (isNewData) {
                isNewData = false;
                return recvData;
            }
            return null;
        }
    }

    @Override
    public void run() {
        while (!isInterrupted()){
            NetData data = client.recvFrom();
            if (data == null)
                continue;
            synchronized (recvData_queue){
                try {
                    // While a datagram is unclaimed, later arrivals are discarded rather than
                    // queued.
                    if (isNewData) continue;
                    recvData_queue.add(data);
                    // The queue holds at most three recent datagrams.
                    if (recvData_queue.size() > 3)
                        recvData_queue.poll();
                    //浅拷贝
                    recvData = data;
                    isNewData = true;
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void start() {
        // Returns without starting only when both client and object are null.
        if (client == null && object == null)
            return;
        super.start();
    }
}
