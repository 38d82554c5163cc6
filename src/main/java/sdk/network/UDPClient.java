/*
 * Receives an image stream over UDP, groups the datagrams into frames, and on request assembles
 * one frame into a shared image buffer. createClient builds the UDPSocketOpt and both workers.
 * run, on its own thread, opens the socket, sets isStart, and then loops: it parses each new
 * datagram's 8-byte header into a subFrameData and collects these per frame index. Finished frame
 * lists go to frameList, which getOneFrame reads under frameList's lock. startTransfer and
 * stopTransfer queue control messages to the server, and they return -1 until run has started.
 */
package sdk.network;

import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import sdk.image.ImageData;
import sdk.image.subFrameData;

public class UDPClient implements Runnable, networkEvent{
    private UDPClentRecvThread recv;
    private UDPClientSendThread send;
    private UDPSocketOpt opt;
    private Object object;
    public final int IMAGE_WIDTH = 384;
    public final int IMAGE_HEIGHT = 288;
    public final int IMAGE_PIXS = 2;
    public final int IMAGW_SUB_LINE = 72;
    /**
     * Bytes per sub-image: 72 * 384 * 2 = 55296.
     */
    public final int IMAGE_SUBLENGTH = (IMAGW_SUB_LINE * IMAGE_WIDTH * IMAGE_PIXS);
    private final int SUB_FRAME_NUM =  144;

    private boolean isStart = false;
    private List<subFrameData> subFrameList = new ArrayList<>();
    private Queue<List<subFrameData>> frameList = new LinkedList<>();
    /**
     * Every getOneFrame call reuses this one buffer, so each returned frame is overwritten by the
     * next call.
     */
    ImageData frameBuffer = new ImageData(IMAGE_WIDTH, IMAGE_HEIGHT, IMAGE_PIXS);

    public int createClient(String server_ip,int server_port,int local_port)
    {
        /**
         * server_ip : 服务端IP
         * server_port : 服务端端口号
         * local_port  : 本地通信端口号
         */
        opt = new UDPSocketOpt();
        opt.setServerIP(server_ip);
        opt.setServerPort(server_port);
        opt.setLocal_port(local_port);
        opt.createServerAddr();


        recv = new UDPClentRecvThread(opt);
        send = new UDPClientSendThread(opt);
        return 0;
    }
    public int start()
    {
        opt.createServerAddr();
        if(opt.createSocket() == -1)
            return -1;
        recv.start();
        send.start();
        return 0;
    }

    public int stop()
    {
        // Android 不支持 Thread.stop，中断后收发线程结束循环
        recv.interrupt();
        send.interrupt();
        return 0;
    }


    @Override
    public ImageData getOneFrame() {
        //返回一副图像
        List<subFrameData> list;
        synchronized (frameList) {
            if (frameList.size() == 0)
                return null;
            list = frameList.poll();
        }
        subFrameData subFrame;
        for (int i = 0; i < list.size(); i++){
            subFrame = list.get(i);
            // Sub-frame indices are 1-based and clamped to 4, so each one lands in one of four
            // slots of IMAGE_SUBLENGTH bytes; for example, index 3 starts at 2 * 55296 = 110592.
            if (subFrame.subIndex < 1 || subFrame.data == null)
                continue;
            if (subFrame.subIndex > 4)
                subFrame.subIndex = 4;
            int copyLength = Math.min(IMAGE_SUBLENGTH, subFrame.data.length);
            for (int j = 0; j < copyLength;j++ )
                frameBuffer.data[(subFrame.subIndex - 1) * IMAGE_SUBLENGTH + j] = subFrame.data[j];
        }
        // IorT comes from byte 3 of the first sub-frame in the list.
        frameBuffer.IorT = list.get(0).tOrI;
        return frameBuffer;
    }

    public int startTransfer(){
        if (opt == null)
            return -1;
        if (send == null)
            return -1;
        if (isStart == false)
            return -1;
        NetData data = new NetData();
        data.data = new String("App Image Start").getBytes();
        data.length = data.data.length;
        data.ip = opt.getServerIP();
        data.port = opt.getServerPort();
        // The start message is queued six times in all: five in the loop and one more after it.
        for (int i = 0; i < 5; i++)
            send.startSend(data);

        send.startSend(data);
        return 0;
    }

    public int stopTransfer(){
        if (opt == null)
            return -1;
        if (send == null)
            return -1;
        if (isStart == false)
            return -1;
        NetData data = new NetData();
        data.data = new String("App Image Stop").getBytes();
        data.length = data.data.length;
        data.ip = opt.getServerIP();
        data.port = opt.getServerPort();
        send.startSend(data);
        return 0;
    }

    @Override
    public int sendCmd(byte[] data, int length) {

        return 0;
    }

    @Override
    public void run(){
        //启动socket
        if (start() != 0 ){
            Log.v("错误", "UDP socket 错误");
            return;
        }
        //启动完毕
        isStart = true;
        //循环取数据
        while (true)
        {
            NetData data = recv.getRecvData();
            // Datagrams shorter than 1024 bytes are skipped, which also guarantees that the 8-byte
            // header is present.
            if (data == null || data.length < 1024)
                continue;
            //解析数据
            subFrameData subData;
            int subIndex = 0;
            // Header layout: bytes 0-2 hold the frame index as 24-bit little-endian, byte 3 is
            // tOrI, bytes 4-7 hold the sub-index as little-endian, and the payload starts at byte
            // 8.
            byte[] fInt = new byte[4];
            fInt[0] = data.data[4];
            fInt[1] = data.data[5];
            fInt[2] = data.data[6];
            fInt[3] = data.data[7];
            subIndex = byte2Int(fInt);

            subData = new subFrameData();
            subData.tOrI = data.data[3];
            fInt[0] = data.data[0];
            fInt[1] = data.data[1];
            fInt[2] = data.data[2];
            fInt[3] = 0;
            subData.frameIndex = byte2Int(fInt);
            subData.subIndex = subIndex;
            subData.data = new byte[data.length-8];
            System.arraycopy(data.data,8,subData.data,0, data.length-8);


            // A change of frame index closes the current list; a list with fewer than two
            // sub-frames is logged and dropped instead of queued, and the new sub-frame starts a
            // fresh list.
            if (subFrameList.size() > 0 && subFrameList.get(subFrameList.size()-1).frameIndex != subData.frameIndex){
                if (subFrameList.size() < 2){
                    Log.i("完整帧","帧序"+Integer.toString(subFrameList.get(subFrameList.size()-1).frameIndex)+"总子帧"+Integer.toString(subFrameList.size()) );
                    subFrameList = new ArrayList<>();
                    subFrameList.add(subData);
                    continue;
                }

                synchronized (frameList) {
                    frameList.add(subFrameList);
                    subFrameList = new ArrayList<>();
                    // frameList keeps at most two finished frames, so older ones are discarded
                    // when getOneFrame falls behind.
                    if (frameList.size() > 2) {
                        frameList.poll();
                    }
                }
            }

            subFrameList.add(subData);

        }

    }
    /**
     * For example, bytes {0x05, 0x01, 0, 0} give 0x105 = 261.
     */
    private int byte2Int(byte[] res) {
        // 小端序：res[0] 为最低字节

        return res[0] & 0xff | ((res[1] << 8) & 0xff00) // | 表示安位或
                | ((res[2] << 16) & 0xff0000) | ((res[3] << 24) & 0xff000000);
    }
}
