/*
 * Keeps a long-lived TCP connection to the push server for the logged-in phone number and turns
 * server frames into screen launches and preference updates. run connects, sends a registration
 * frame, then blocks on reads. It splits each read on "&&" and handles every frame by substring:
 * heartbeat replies, a delayed timer heartbeat, acknowledgements that carry the message ID, and
 * starts of LockSuccessActivity or NearByActivity through mContext. End of stream or an
 * IOException goes to resetSocket, which reconnects and registers again; clearing isRun ends the
 * loop. The "tuisong" and "thread02" preferences carry state between frames.
 */
package com.az.flyelblock.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;

import com.az.flyelblock.url.HttpURL;
import com.az.flyelblock.utils.PreferenceUtil;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Timer;
import java.util.TimerTask;

public class TcpClient extends BaseActivity implements Runnable{

    private String TAG = "TcpClient";
    /**
     * Default endpoint used by the no-argument constructor.
     */
    private String serverIP = "203.0.113.10";
    private int serverPort = 9999;
    /**
     * isRun keeps run's read loop going; isRun1 keeps MyRunnable's loop going and is cleared by
     * ride-end and parking frames.
     */
    private boolean isRun = true;
    private boolean isRun1 = true;
    private PrintWriter pw;
    private Socket socket = null;
    private InputStream is;
    private DataInputStream dis;
    private String request,replylock,heartbeat,usertel,jpushkey;
    private int rcvLen;
    private String rcvMsg;
    /**
     * A single 4 KB receive buffer; each read is decoded on its own from however many bytes it
     * returned.
     */
    byte[] buff = new byte[1024*4];
    /**
     * One Bundle is reused for every launch, so keys put for an earlier frame stay in later
     * intents.
     */
    Bundle bundle = new Bundle();
    String mrcv1;
    private Context mContext;
    Timer timer;


    public TcpClient() {
    }

    /**
     * When HttpURL.PUSH_HOST is non-null it overrides both arguments: the port then comes from
     * HttpURL.PUSH_PORT, and the given ip and port are ignored.
     */
    public TcpClient(String ip, int port, Context context) {
        serverIP = HttpURL.PUSH_HOST != null ? HttpURL.PUSH_HOST : ip;
        serverPort = HttpURL.PUSH_HOST != null ? HttpURL.PUSH_PORT : port;
        mContext = context;
    }

    public void Jpushkye( String key){
        jpushkey = key;
        Log.e("aaaaa",jpushkey);
    }

    /**
     * run overwrites usertel from preferences, so a value set here is replaced once the connection
     * starts.
     */
    public void userTel(String tel){
        usertel = tel;
    }

    /**
     * Only stops the read loop, after the current blocking read returns; the socket stays open.
     */
    public void closeSelf(){
        isRun = false;
    }

    /**
     * println appends a line separator after the frame; pw must exist, so call this only after run
     * or resetSocket has connected.
     */
    public void send(String msg){
        pw.println(msg);
        pw.flush();
    }

    /**
     * Clears isRun, then closes the writer, the streams and the socket in order; an IOException
     * skips the remaining closes and is only printed.
     */
    public void close(){
        try {
            isRun=false;
            pw.close();
            is.close();
            dis.close();
            socket.close();

        } catch (IOException e) {
            e.printStackTrace();
        }
        Log.i("关闭tcp","关闭tcp");
    }

    @Override
    public void run() {
        //建立连接到远程服务器
        try {
            // The socket is opened on the calling thread, so run must not execute on Android's
            // main thread.
            socket = new Socket(serverIP, serverPort);
            // 超时为0：read()一直阻塞直到收到数据
            socket.setSoTimeout(0);
            pw = new PrintWriter(socket.getOutputStream(),true);
            is = socket.getInputStream();
            dis = new DataInputStream(is);

            usertel = PreferenceUtil.getInstance(this).getUserTel("");
            //发送用户手机号给后台
            request = "@@," + usertel + ",U,00,MM&&";
            send(request);
            // Setting thread02 to 1 records that registration was sent; the ride-end branch later
            // sets it to 2.
            PreferenceUtil.getInstance(this).setInt("thread02",1);
            while (isRun){
                try {
                    // The read blocks until data arrives because the timeout is 0; -1 means the
                    // server closed the stream.
                    rcvLen = dis.read(buff);
                    if(rcvLen != -1){
                        rcvMsg = new String(buff,0, rcvLen, "utf-8");
                        Log.e(TAG,"run: 收到消息:"+rcvMsg);
                        // The regex "\\&&" matches a literal "&&", so "A&&B&&" yields "A" and "B";
                        // String.split drops the trailing empty piece.
                        String[] mrcvMsg = rcvMsg.split("\\&&");
                        for (String mrcv:mrcvMsg) {
                            // The phone number is reread for every frame, so replies use the
                            // latest stored value.
                            usertel = PreferenceUtil.getInstance(this).getUserTel("");
                            // Frames are tested in this order, and only the first matching branch
                            // runs for each frame.
                            if (mrcv.contains("@@,00,MM")){
                                heartbeat = "@@," + usertel + ",U,02&&";
                                send(heartbeat);
                            }else if (mrcv.contains("@@,02,MM")){

                                // Each "@@,02,MM" frame starts a new Timer, and the timer field
                                // then points to that one; RemindTask first fires after 2000 ms.
                                timer=new Timer();
                                timer.schedule(new RemindTask(), 2000, 120000);
                                Log.e("haole","好了");
                            }else if (mrcv.contains("结束骑行")){

                                int thread02  = PreferenceUtil.getInstance(this).getInt("thread02",0);
                               isRun1 = false;
                               // Fields are comma-separated: for "a,b,c,d,e" the message ID is
                               // "c", the red-packet value is "d" and SubMsg is the last field,
                               // "e".
                               String[] rcv = mrcv.split(",");
                                // 要读到 rcv[3]（红包）；字段不够的帧跳过，接着收下一帧
                                if (rcv.length < 4){
                                    continue;
                                }
                                String MsgID = rcv[2];
                            // The acknowledgement echoes the message ID, e.g. "@@,123,U,01,c&&".
                            replylock = "@@," + usertel + ",U,01," + MsgID + "&&";
                                Log.e("我是消息ID",MsgID);
                            send(replylock);
                                String Msg = rcv[rcv.length-1];
                                Log.e("我是Msg",Msg);
                                Intent i1 = new Intent();
                                i1.setClass(mContext,LockSuccessActivity.class);
                                bundle.putString("redbag",rcv[3]);
                                PreferenceUtil.getInstance(mContext).setString("onlockType","已开锁");
                                // Resetting tuisong to "0" lets the next parking frame open
                                // NearByActivity again.
                                PreferenceUtil.getInstance(mContext).setString("tuisong","0");
                                bundle.putString("SubMsg",Msg);
                                i1.putExtras(bundle);
                                // FLAG_ACTIVITY_NEW_TASK is needed when starting an activity from
                                // a Context that is not an Activity.
                                i1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                mContext.startActivity(i1);
                                PreferenceUtil.getInstance(this).setInt("tcpclick",2);
                                PreferenceUtil.getInstance(this).setInt("thread02",2);
                        Log.e("aaaaa","aaaaa");
                            }else if (mrcv.contains("临时停车开锁")){
                              isRun1 = false;
                               String[] rcv = mrcv.split(",");
                                // Only rcv[2] is read here, so three fields are enough; shorter
                                // frames are skipped without an acknowledgement.
                                if (rcv.length < 3){
                                    continue;
                                }
                                String MsgID = rcv[2];
                                replylock = "@@," + usertel + ",U,01," + MsgID + "&&";
                                Log.e("我是消息ID",MsgID);
                                send(replylock);


                                    String tuisong = PreferenceUtil.getInstance(mContext).getString("tuisong","0");
                                    // NearByActivity starts only while tuisong is "0"; setting it
                                    // to "1" blocks further launches until a ride-end frame resets
                                    // it.
                                    if (tuisong.equals("0")){
                                        Intent i = new Intent();
                                        i.setClass(mContext, NearByActivity.class);
                                        bundle.putString("onlockType","已开锁");
                                        PreferenceUtil.getInstance(mContext).setString("tuisong","1");
                                        i.putExtras(bundle);
                                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        mContext.startActivity(i);
                                    }

                            } else if (mrcv.contains("临时停车")){
                                isRun1 = false;
                                String[] rcv = mrcv.split(",");
                                if (rcv.length < 3){
                                    continue;
                                }
                                String MsgID = rcv[2];
                                replylock = "@@," + usertel + ",U,01," + MsgID + "&&";
                                Log.e("我是消息ID",MsgID);
                                send(replylock);
                                String tuisong = PreferenceUtil.getInstance(mContext).getString("tuisong","0");
                                if (tuisong.equals("0")){
                                    Intent i = new Intent();
                                    i.setClass(mContext,NearByActivity.class);
                                    // Same flow as the branch above, but the bundle carries
                                    // onlockType "已关锁".
                                    bundle.putString("onlockType","已关锁");
                                    PreferenceUtil.getInstance(mContext).setString("tuisong","1");
                                    i.putExtras(bundle);
                                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    mContext.startActivity(i);
                                }

                            }
                        }
                    } else {
                        // 服务器关闭了连接（读到 -1）：关掉旧连接后重连
                        socket.close();
                        // The old socket is closed first, so isServerClose reports it as closed
                        // and resetSocket reconnects.
                        resetSocket();
                    }
                } catch (IOException e) {
                    // Any read or send error also goes through reconnection, and the loop then
                    // reads from the new stream.
                    resetSocket();
                }
            }
            Log.i(TAG, "run: 结束:");
        } catch (IOException ignore) {

        }
        }

    /**
     * Opens new sockets for as long as the current one fails the urgent-data probe, sending the
     * registration frame on each, and returns once a probe succeeds. Connection errors are
     * swallowed, and a failed new Socket leaves socket unchanged, so the next probe fails and the
     * loop retries.
     */
    public void resetSocket(){
        while (isServerClose(socket))
        {
            try {
                socket = new Socket(serverIP, serverPort);
                // 超时为0：read()一直阻塞直到收到数据
                socket.setSoTimeout(0);
                pw = new PrintWriter(socket.getOutputStream(),true);
                is = socket.getInputStream();
                dis = new DataInputStream(is);
                request = "@@," + usertel + ",U,00,MM&&";
                send(request);
            } catch (UnknownHostException e) {
            } catch (IOException e) {
                System.out.println("正在重连....");
            }
        }
    }

    /**
     * Probes by sending one byte of TCP urgent data; any exception counts as closed, so a closed
     * or unconnected socket returns true.
     */
    public Boolean isServerClose(Socket socket) {
        Boolean flag;
        try {
            socket.sendUrgentData(0);
            flag = false;
        } catch (Exception se) {
            flag = true;
        }
        return flag;
    }

   /**
    * Polls rcvMsg, the last text read by run, while isRun1 holds. A "@@,02,MM" frame waits 5 s and
    * then sends a heartbeat; a frame with "01" in its first six characters stops the loop.
    */
   public class MyRunnable implements Runnable {
        private final static String TAG = "My Runnable ===> ";
        @Override
        public void run() {
            Log.e(TAG, "run");
            while (isRun1){
                Log.e(TAG,"run: 收到消息2:"+rcvMsg);
                String[] mrcvMsg = rcvMsg.split("\\&&");
                for (String mrcv:mrcvMsg){
                    if (mrcv.contains("@@,02,MM")){
                        SystemClock.sleep(5000);
                        heartbeat = "@@," + usertel + ",U,02&&";
                        send(heartbeat);
                    }else if (mrcv.substring(0,6).contains("01")){
                        isRun1 = false;
                    }
                }
                }
        }
    }
/**
 * Inner task that uses TcpClient's fields. Each run waits 120 s, sends one heartbeat, then cancels
 * whichever Timer the timer field holds at that moment. With the 2 s delay, the heartbeat goes out
 * about 122 s after scheduling and the task does not repeat.
 */
class RemindTask extends TimerTask{
    @Override
    public void run(){
        heartbeat = "@@," + usertel + ",U,02&&";
        SystemClock.sleep(120000);
        send(heartbeat);
        Log.e("jieshu","结束了");
        timer.cancel();
    }
}



}
