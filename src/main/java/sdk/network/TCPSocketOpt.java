/*
 * Wraps one blocking TCP socket with a fixed read buffer and helpers to connect, send and receive.
 * createSocket must run before connect, and connect before sendData or recvData, because the
 * streams are set only after a successful connect. The socket field is static, so every instance
 * shares the socket created most recently.
 */
package sdk.network;

import com.calratro.iot.user.util.http.ServerSetting;
import android.util.Log;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

public class TCPSocketOpt {
    private String socket_ip ;
    private int port;
    private InputStream inStream;
    private OutputStream outStream;
    byte[] recvBuffer;
    private int recvLength;

    public static Socket socket;

    public TCPSocketOpt(){
        socket_ip = "192.168.1.105";
        port = 4000;
        recvBuffer = new byte[1024*10];
    }

    public void setIP(String ip){
        socket_ip = ip;
    }

    public String getIP(){
        return socket_ip;
    }

    public void setPort(int p){
        port = p;
    }

    public int getPort(){
        return port;
    }

    public int getRecvLength(){
        return  recvLength;
    }

    public int createSocket(){
        try {
            socket = new Socket();
            // A read blocks for at most 60 seconds and then throws, which recvData catches and
            // logs.
            socket.setSoTimeout(60000);
            return 0;
        }

        catch (Exception e){
            Log.e("错误", "Socket 创建失败\n");
            return -1;
        }
    }

    public int connect(){
        try {
            // the remote port is fixed at 8888; the configured port is not used here
            InetSocketAddress addr = new InetSocketAddress(ServerSetting.host(socket_ip), 8888);
            socket.connect(addr, 60000);
            if (socket.isConnected()){
                outStream = socket.getOutputStream();
                inStream = socket.getInputStream();
            }
            return 0;
        }catch (Exception e){
            Log.e("错误:", "连接失败\n");
            e.printStackTrace();
            return -1;
        }
    }

    public int connect(String ip, int p){
        socket_ip = ip;
        port = p;
        return connect();
    }

    public boolean isConnected(){

        return socket.isConnected();
    }

    /**
     * On success it returns the full array length rather than dataLength. It returns 0 when the
     * write throws and -1 when there is no connected socket.
     */
    public int sendData(byte[] data, int dataLength){
        if (socket == null)
            return -1;
        if (socket.isConnected() == false)
            return -1;

        try {
            outStream.write(data,0, dataLength);
            outStream.flush();
        }catch (Exception e){
            Log.e("错误:", "发送数据出错");
            return 0;
        }
        return data.length;
    }

    /**
     * Reads repeatedly until read returns something other than -1 (end of stream) and records the
     * count. It then returns the same shared buffer every time; if an exception occurs, recvLength
     * keeps its previous value.
     */
    public byte[] recvData(){
        int i;
        if (socket == null)
            return null;
        if (socket.isConnected() == false)
            return null;
        try {
            do{
                i = inStream.read(recvBuffer);
            }while (i == -1);
            recvLength = i;
            // Places a newline byte just past the received bytes.
            recvBuffer[i] = '\n';
        }catch (Exception e){
            Log.e("错误:", "从网络取数据失败");
        }
        return recvBuffer;
    }
}
