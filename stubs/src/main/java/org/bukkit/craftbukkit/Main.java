// Stand-in for CraftBukkit: starts the stand-in server in the current folder with the plug-in jars
// named as arguments, then reads console lines from standard input until stop or end of input.
package org.bukkit.craftbukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileDescriptor;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public final class Main {
    private static final String END = new String("end of input");

    private Main() {
    }

    public static void main(String[] args) throws Exception {
        PrintStream out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8");
        CraftServer server = new CraftServer(new File("."), true, out);
        URL[] urls = new URL[args.length];
        for (int i = 0; i < args.length; i++) {
            urls[i] = new File(args[i]).toURI().toURL();
        }
        // All plug-in jars share this one loader, unlike Bukkit, which gives each plug-in its own
        // class loader.
        ClassLoader loader = new URLClassLoader(urls, Main.class.getClassLoader());
        for (String jar : args) {
            try {
                server.loadPlugin(new File(jar), loader);
            } catch (Exception e) {
                server.print("[SEVERE] [Server] Could not load " + jar + ": " + e);
            }
        }
        server.enablePlugins();
        server.print("[INFO] [Server] Done: type console lines, or stop");

        final LinkedBlockingQueue<String> lines = new LinkedBlockingQueue<String>();
        Thread reader = new Thread(new Runnable() {
            public void run() {
                try {
                    BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
                    for (String line = in.readLine(); line != null; line = in.readLine()) {
                        lines.put(line);
                    }
                } catch (Exception e) {
                    // end of input
                }
                lines.add(END);
            }
        });
        reader.setDaemon(true);
        reader.start();

        while (true) {
            server.runDueTasks();
            long next = server.millisToNextTask();
            // Scheduled tasks run only on this thread between console lines, waiting at most until
            // the next one is due, rather than every tick as in CraftBukkit.
            String line = lines.poll(next < 0 ? 1000 : Math.max(1, next), TimeUnit.MILLISECONDS);
            if (line == END || (line != null && !server.runLine(line))) {
                break;
            }
        }
        server.stop();
        server.print("[INFO] [Server] Stopped");
        out.flush();
        System.exit(0);
    }
}
