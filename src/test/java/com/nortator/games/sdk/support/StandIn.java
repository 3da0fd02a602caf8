/*
 * Starts the account server from stubs/AccountServer.java as a child JVM on a free loopback port
 * and waits until it prints READY. A daemon thread echoes every output line and keeps the latest
 * SMS code per mobile number, which takeSms hands out once.
 */
package com.nortator.games.sdk.support;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Runs stubs/AccountServer.java (the account server's stand-in) as a child process on loopback,
 * and reads the SMS codes it prints.
 */
public class StandIn {

    public final int port;
    private final Process process;
    private final Map<String, String> sms = new ConcurrentHashMap<>();

    public StandIn(String... options) throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            // Binding port 0 gets a free port from the system; the socket is closed so the child
            // process can bind that port.
            port = socket.getLocalPort();
        }
        List<String> command = new ArrayList<>();
        // Runs the single source file directly with this JVM's own java binary.
        command.add(new File(System.getProperty("java.home"), "bin/java").getPath());
        command.add("stubs/AccountServer.java");
        command.add(String.valueOf(port));
        for (String option : options) {
            command.add(option);
        }
        // Errors are merged into standard output, so the reader sees them and echoes them.
        process = new ProcessBuilder(command).redirectErrorStream(true).start();
        final CountDownLatch ready = new CountDownLatch(1);
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream(), "UTF-8"))) {
                String line;
                while ((line = in.readLine()) != null) {
                    System.out.println("[stand-in] " + line);
                    String[] parts = line.split(" ");
                    if (parts[0].equals("READY")) {
                        ready.countDown();
                    } else if (parts[0].equals("SMS") && parts.length == 3) {
                        sms.put(parts[1], parts[2]);
                    }
                }
            } catch (Exception ignored) {
            }
        });
        // A daemon reader does not keep the test JVM running after the tests end.
        reader.setDaemon(true);
        reader.start();
        // If READY does not arrive within 60 seconds, the process is destroyed before the
        // constructor fails.
        if (!ready.await(60, TimeUnit.SECONDS)) {
            process.destroy();
            throw new IllegalStateException("stand-in server did not start");
        }
    }

    public String url() {
        return "http://127.0.0.1:" + port;
    }

    /**
     * The last code sent to the mobile, taken once.
     */
    public String takeSms(String mobile) {
        // Returns null until a code has been printed, and removes the code so it is not returned
        // again.
        return sms.remove(mobile);
    }

    public void stop() {
        process.destroy();
    }
}
