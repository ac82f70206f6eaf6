package app.util;

import app.net.Ping;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PingHelper {
    public static String buildPingCommand(int pktNum, int overTime, int interval, String host) {
        // -c sets the packet count, -w the overall deadline in seconds and -i the seconds between
        // packets; (4, 5, 1, "h") gives "/system/bin/ping -c 4 -w 5 -i 1 h".
        return "/system/bin/ping -c " + pktNum + " -w " + overTime + " -i " + interval + " " + host;
    }

    public static String extractHost(String url) {
        String host = null;
        try {
            URI uri = URI.create(url);
            host = uri.getHost();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return host;
    }

    public static String pingLossAndLatency(String url, int pktNum, int interval, int overTime) {
        String host = url;
        if (url.contains("http://") || url.contains("https://")) {
            host = extractHost(url);
        }
        String timeoutCommand = buildPingCommand(pktNum, overTime, interval, host);
        String output = runCommand(timeoutCommand);
        String result = output == null ? null : output.trim();
        logWithTime(result);
        // A null output from a failed command leaves both values at 0, giving "0_0".
        int loss = 0;
        int latency = 0;
        if (result != null) {
            try {
                // From "4 packets transmitted, 4 received, 0% packet loss, time 3004ms", the text
                // before "packet loss" ends in " 0% ", so the last comma field gives a loss of 0.
                String lossStr = result.substring(0, result.indexOf("packet loss"));
                String lossInfo = lossStr.split(",")[lossStr.split(",").length - 1].replace("%", "").trim();
                loss = Integer.valueOf(lossInfo);

                // Skips the 19 characters of "min/avg/max/mdev = "; for "10.1/12.3/15.0/1.2 ms",
                // dropping the last two characters and splitting on "/" gives avg "12.3", which
                // rounds to 12, so the result is "0_12".
                String delayStr = result.substring(result.indexOf("min/avg/max/mdev") + 19);
                delayStr = delayStr.substring(0, delayStr.length() - 2);
                delayStr = delayStr.split("/").length > 3 ? delayStr.split("/")[1] : "0";
                latency = Math.round(Float.valueOf(delayStr));
            } catch (Exception exception) {
                logWithTime("ping error");
                exception.printStackTrace();
                return "0_0";
            }
        }
        return loss + "_" + latency;
    }

    public static void logWithTime(String msg) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String dateTime = formatter.format(new Date());
        System.out.println(dateTime + "  " + msg);
    }

    public static String runCommand(String command) {
        Process process = null;
        try {
            process = Runtime.getRuntime().exec(command);
            InputStream inputStream = process.getInputStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
            StringBuilder stringBuilder = new StringBuilder();
            String temp;
            while ((temp = reader.readLine()) != null) {
                // readLine drops line breaks, so they are added back; only standard output is
                // read.
                stringBuilder.append(temp);
                stringBuilder.append("\n");
            }
            reader.close();
            inputStream.close();
            return stringBuilder.toString();
        } catch (IOException ioe) {
            ioe.printStackTrace();
        } finally {
            // The process is destroyed on success and on failure alike; an IOException makes the
            // method return null.
            if (process != null) {
                process.destroy();
            }
        }
        return null;
    }

    public static String getPingSummary(String url, int port, int count, int timeout, String protocol) {
        String target = url;
        if (url.contains("http://") || url.contains("https://")) {
            target = extractHost(url);
        }
        String result = Ping.pingHost(target, port, count, timeout, protocol);

        StringBuilder show = new StringBuilder();
        // Needs at least four comma fields: field 2 supplies the text after "avg:" and field 3 the
        // text after "loss:"; with fewer fields an empty string is returned.
        if (result.split(",").length > 3) {
            String latency0 = result.split(",")[2];
            String latency = latency0.substring(latency0.indexOf("avg:") + 4);

            String losspack = result.split(",")[3];
            losspack = losspack.substring(losspack.indexOf("loss:") + 5);
            show.append(latency).append("_").append(losspack);
        }
        return show.toString();
    }
}
