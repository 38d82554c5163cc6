/*
 * Opens a TCP connection and echoes each received chunk back to the peer. createTcpClient must run
 * first: it builds the shared TCPSocketOpt and both worker threads, and start then connects and
 * launches them. run is meant for its own thread; it calls start and then keeps asking the receive
 * thread for its newest chunk, handing each one to the send thread.
 */
package sdk.network;

import android.util.Log;

import sdk.image.ImageData;

public class TCPClient implements Runnable,networkEvent{

    private TCPClientRecvThread recv;
    private TCPClientSendThread send;
    private TCPSocketOpt socketOpt;
    private Object object;

    public int createTcpClient(String ip, int port){
        socketOpt = new TCPSocketOpt();
        socketOpt.setIP(ip);
        socketOpt.setPort(port);
        socketOpt.createSocket();

        object = new Object();

        recv = new TCPClientRecvThread(socketOpt, this);
        send = new TCPClientSendThread(socketOpt);

        return 0;
    }

    public int start(){
        // On a failed connect neither worker is started and -1 is returned.
        if (socketOpt.connect() != 0){
            Log.v("错误", "网络连接失败");
            return -1;
        }
        recv.start();
        send.start();
        return 0;
    }

    public int stop(){
        // Android 不支持 Thread.stop，中断后收发线程结束循环
        if (recv != null)
            recv.interrupt();
        if (send != null)
            send.interrupt();
        return 0;
    }

    @Override
    public void run() {
        if (start() != 0){
            Log.v("错误", "TCP服务端没有连接成功，退出线程");
            return;
        }

        while (true){
            try
            {
                NetData recvBuffer = recv.getRecvBuffer();

                // getRecvBuffer returns null until a new chunk arrives after the last call, so
                // this loop spins until one does.
                if (recvBuffer == null)
                    continue;
                //进行处理
                send.senddata(recvBuffer);
            }catch (Exception e){

            }
        }
    }

    public int disconnect(){

        return 0;
    }

    @Override
    public int sendCmd(byte[] cmd, int cmdLength){

        return 0;
    }

    @Override
    public ImageData getOneFrame() {
        return null;
    }


}
