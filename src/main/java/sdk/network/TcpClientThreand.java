/*
 * Holds a TCPSocketOpt that must be given through setClient before setIpPort or connect are used;
 * setIpPort returns -1 while none is set.
 */
package sdk.network;

public class TcpClientThreand implements Runnable{
    private TCPSocketOpt client;

    public TcpClientThreand(){
        client = null;
    }

    public int setIpPort(String ip, int port){
        if (client == null)
            return -1;
        client.setIP(ip);
        client.setPort(port);
        return 0;
    }

    public void setClient(TCPSocketOpt tcpClient){
        client = tcpClient;
    }

    /**
     * A fresh socket is created before every connect attempt.
     */
    public int connect(){
        client.createSocket();
        if (client.connect() != 0)
            return -1;

        return 0;
    }

    @Override
    public void run() {
        while (true){

        }
    }

}
