package com.az.flyelblock.ride;

import com.az.flyelblock.AppTest;
import com.az.flyelblock.Host;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/** Rides on the stand-in server: recorded through locks/Onlock; ended by the lock, its push frame read off the channel. */
final class Rides {

    static void start(String tel, String deviceNo) throws Exception {
        AppTest.get("locks/Onlock?userid=" + tel + "&deviceno=" + deviceNo);
    }

    /** Ends the user's ride as the lock does and returns the "结束骑行" frame pushed to the phone. */
    static String end(String tel) throws Exception {
        try (Socket s = new Socket("127.0.0.1", Host.SERVER.pushPort())) {
            s.setSoTimeout(10000);
            s.getOutputStream().write(("@@," + tel + ",U,00,MM&&\n").getBytes(StandardCharsets.UTF_8));
            read(s.getInputStream(), "@@,00,MM&&");   // logged in: the frame comes to this connection
            String frame = Host.SERVER.endRide(tel);
            read(s.getInputStream(), frame);
            return frame;
        }
    }

    private static void read(InputStream in, String until) throws Exception {
        ByteArrayOutputStream got = new ByteArrayOutputStream();
        while (!got.toString("UTF-8").contains(until)) {
            got.write(in.read());
        }
    }

    private Rides() {
    }
}
