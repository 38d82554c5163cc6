/*
 * Carries one payload with its valid length and peer address.
 */
package sdk.network;

public class NetData {
    public String ip;
    public int port;
    public byte[] data;
    public int length;
    public NetData(){
        data = new byte[55424];
        length = 0;
    }
}
