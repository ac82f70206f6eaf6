/*
 * Measures whether a host port is reachable by timing TCP connects or UDP request-reply exchanges
 * in milliseconds. tcpPing and udpPing each print their result to standard output and return the
 * elapsed time, or -1 on any failure. pingHost calls one of them nCount times and collects the
 * minimum, maximum, sum and success count. It then formats a two-line report with the average and
 * the loss ratio.
 */
package app.net;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Date;

public class Ping {

    /**
     * Tcp端口检查
     */
    public static int tcpPing(String serverIp, int port, int timeOut) {
        // Any failure returns -1, which pingHost reads as a lost probe. timeOut is in milliseconds,
        // and 0 waits indefinitely.
        Socket soc = new Socket();
        int timeInterval;
        try {
            // Only the connect itself is timed, because the socket object is created before begin
            // is read.
            long begin = System.currentTimeMillis();
            soc.connect(new InetSocketAddress(serverIp, port), timeOut);
            long end = System.currentTimeMillis();
            timeInterval = (int) (end - begin);
        } catch (Exception e) {
            e.printStackTrace();
            timeInterval = -1;
        } finally {
            try {
                soc.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        System.out.println("tcp time" + new Date().toString() + " use time:" + timeInterval);
        return timeInterval;
    }

    /**
     * udp端口检查
     */
    public static int udpPing(String serverIp, int port, int timeOut) {
        long startTime;
        long endTime;
        int timeInterval;
        DatagramSocket datagramSocket = null;

        try {

            // The clock starts before the socket is created and connected, so the interval
            // includes that setup as well as the round trip.
            startTime = System.currentTimeMillis();
            datagramSocket = new DatagramSocket();
            datagramSocket.connect(new InetSocketAddress(serverIp, port));
            // With no reply, receive blocks until timeOut, then throws, and the probe reports -1.
            datagramSocket.setSoTimeout(timeOut);// 设置超时时间
            String s = "ping " + serverIp + " " + new Date().toString();
            byte[] sdByte = s.getBytes(StandardCharsets.UTF_8);
            DatagramPacket datagramPacket = new DatagramPacket(sdByte, sdByte.length);
            datagramSocket.send(datagramPacket);

            // Any datagram of up to 1024 bytes from the connected address counts as a reply;
            // longer ones are truncated and the content is never checked.
            byte[] buf = new byte[1024];
            datagramPacket = new DatagramPacket(buf, buf.length);
            datagramSocket.receive(datagramPacket);
            endTime = System.currentTimeMillis();
            timeInterval = (int) (endTime - startTime);
        } catch (Exception e) {
            e.printStackTrace();
            timeInterval = -1;
        } finally {
            if (datagramSocket != null) {
                datagramSocket.close();
            }
        }

        System.out.println("udp time" + new Date().toString() + " use time:" + timeInterval);
        return timeInterval;
    }

    /**
     * 进行尝试检查，并获取超时时间的最大值、最小值、平均值，和丢包率
     *
     * @param ip       地址
     * @param port     端口
     * @param nCount   尝试次数
     * @param timeOut  超时
     * @param protocol 类型（tcp/udp）
     */
    public static String pingHost(String ip, int port, int nCount, int timeOut, String protocol) {

        StringBuilder str = new StringBuilder();
        str.append(String.format("ping ip:%s port:%d \n", ip, port));

        int nSuccess = 0;
        int nMax = 0;
        // Seeded high so the first successful probe replaces it; with no success the report shows
        // min 1000000 and max 0.
        int nMin = 1000000;
        int nSum = 0;
        int nTimeInterval = -1;

        for (int i = 0; i < nCount; i++) {
            // Any other protocol leaves the interval at -1, so every probe counts as lost.
            if (protocol.equals("tcp")) {
                nTimeInterval = tcpPing(ip, port, timeOut);
            } else if (protocol.equals("udp")) {
                nTimeInterval = udpPing(ip, port, timeOut);
            }

            if (nTimeInterval < 0) {
                // 超时，做丢包处理
                continue;
            }

            nSuccess++;
            nSum += nTimeInterval;

            if (nTimeInterval > nMax) {

                nMax = nTimeInterval;
            }

            if (nTimeInterval < nMin) {

                nMin = nTimeInterval;
            }

            // 每隔500毫秒探测一次
            try {
                // Lost probes skip this pause through the continue above, so only successful
                // probes are spaced out.
                Thread.sleep(500);
            } catch (Exception e) {
                System.out.println(e.getMessage());
            }
        }

        // 平均超时时间
        int nAvg = nSuccess == 0 ? 0 : (nSum / nSuccess);
        // 丢包率
        float fLoss = 1 - (float) nSuccess / nCount;
        // Integer division truncates the average, so 100, 120 and 30 ms give 250/3 = 83. Loss for
        // 3 successes out of 4 is 1 - 0.75, printed as 0.25, and an nCount of 0 yields NaN.
        str.append(String.format("min:%d,max:%d,avg:%d,loss:%.2f", nMin, nMax, nAvg, fLoss));

        return str.toString();
    }

}
