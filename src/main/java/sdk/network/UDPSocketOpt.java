/*
 * Wraps one UDP socket bound to a local port that talks to a single server. The no-argument
 * createServerAddr must resolve server_addr, and createSocket must bind, before any send or
 * receive. sendto(byte[], int) and both recvFrom methods use that resolved address, and datagrams
 * from any other host yield null.
 */
package sdk.network;

import android.util.Log;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

import com.calratro.iot.user.util.http.ServerSetting;

public class UDPSocketOpt {
    private InetAddress  server_addr;
    private String server_ip ;
    private int server_port ;
    private int local_port;
    public DatagramSocket socket = null;
    private static final int TIMEOUT = 30000; // 等待服务器响
    private static final int MAXTRIES = 5; // 重试次数

    /**
     * Every recvFrom call reuses this one receive packet, so its byte array is shared across
     * calls.
     */
    DatagramPacket receivePacket =
            new DatagramPacket
                    (new byte[276480], 276480);

    public UDPSocketOpt(){
        server_ip = "192.168.0.121"; // 服务器地址
        server_port = 1030; // 服务器UDP侦听端口
        local_port = 4000;
    }

    public void setServerIP(String ip){
        server_ip = ip;
    }

    public void setServerPort(int port){
        server_port = port;
    }

    public void setLocal_port(int port){
        local_port = port;
    }

    public int getLocal_port(){
        return local_port;
    }

    public String getServerIP(){
        return server_ip;
    }

    public int getServerPort(){
        return server_port;
    }

    /**
     * Only stores ip and port; server_addr is not resolved until the no-argument createServerAddr
     * runs.
     */
    public void createServerAddr(String ip, int port)
        //设置连接服务器的地址;
    {
        server_ip = ip; //服务器IP
        server_port = port;//服务器UDP工作端口
    }

    public boolean isConnected(){

        return socket.isConnected();
    }

    public void createServerAddr()
    {
        try
        {
            // If resolution fails, server_addr keeps its previous value, which is null on a fresh
            // instance.
            server_addr = InetAddress.getByName(ServerSetting.host(server_ip));
        }
        catch (Exception e) {Log.v("错误", "创建指定服务器地址失败") ;}

    }

    public int createSocket() {
        try
        {
            //创建并绑定一个数据报套接字
            socket = new DatagramSocket(local_port);
            // receive blocks for at most 30 seconds and then throws; recvFrom catches this and
            // returns null.
            socket.setSoTimeout(TIMEOUT);
            return 0;
        }
        catch (Exception e) {Log.v("错误", "创建 UDP socket失败");return -1;}
    }

    /**
     * Resolves data.ip on every call and sends the whole data array regardless of data.length.
     */
    public int sendto(NetData data){
        InetAddress serverAddr ;

        try
        {
            serverAddr = InetAddress.getByName(data.ip);
            //创建向服务器发送数据包
            DatagramPacket sendPacket  =
                    new DatagramPacket(
                            data.data,
                            data.data.length,
                            serverAddr,
                            data.port);
            socket.send(sendPacket); //发送数据包
            return 0;
        }
        catch (Exception e) {Log.v("错误", "发送数据错误"); return -1;}
    }

    /**
     * Sends only the first length bytes, to server_addr and server_port.
     */
    public int sendto(byte[] dat, int length){
        try
        {
            //创建向服务器发送数据包
            DatagramPacket sendPacket  =
                    new DatagramPacket(
                            dat,
                            length,
                            server_addr,
                            server_port);
            socket.send(sendPacket); //发送数据包
            return 0;
        }
        catch (Exception e) {Log.v("错误", "UDP发送数据失败\n");return -1;}
    }
    public NetData recvFrom(){
        //阻塞获取数据
        try
        {
            socket.receive(receivePacket);
            // Only the sender's address is compared, not its port.
            if (!receivePacket.getAddress().equals(server_addr)) //判断是否来自服务器
                return null;
            NetData recvdata = new NetData();
            recvdata.ip = server_ip;
            recvdata.port = server_port;
            // The copy gets one spare byte past the payload, while length records the real
            // datagram size.
            recvdata.data = new byte[receivePacket.getLength()+1];
            System.arraycopy(receivePacket.getData(), 0,recvdata.data,0, receivePacket.getLength());
            recvdata.length = receivePacket.getLength();
            return recvdata;
        }
        catch (Exception e)
        {Log.v("错误", "接受数据出错") ;
            return null;
        }
    }

    public NetData recvFrom(byte[] buff, int buffLength)
    {
        try
        {
            socket.receive(receivePacket);
            if (!receivePacket.getAddress().equals(server_addr)) //判断是否来自服务器
                return null;
            NetData recvdata = new NetData();
            recvdata.ip = server_ip;
            recvdata.port = server_port;
            // Returns the shared receive buffer itself rather than a copy, so the next receive
            // overwrites it; length stays at NetData's default of 0.
            recvdata.data = receivePacket.getData();
            return recvdata;
        }
        catch (Exception e)
        {Log.v("错误", "接受数据出错") ;
            return null;
        }
    }
}
