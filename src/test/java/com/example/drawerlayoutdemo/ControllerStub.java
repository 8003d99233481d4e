/*
 * A JUnit rule that starts `python3 stubs/controller.py` before each test, on the host and port
 * given by the system properties led.host and led.port. Each run gets a new temporary state
 * folder, and both stdout and stderr go to log.txt inside it. before() returns only once the port
 * accepts TCP connections, so a test never talks to a process that is not yet listening. after()
 * ends the process and deletes the folder, and tests inspect what the controller recorded through
 * read(). The static helpers awaitPort, stop and running are package-visible so other tests can
 * use them with their own processes.
 */
package com.example.drawerlayoutdemo;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.rules.ExternalResource;

/** Runs the controller's stand-in, stubs/controller.py, on led.host:led.port with a fresh state folder. */
public class ControllerStub extends ExternalResource {
    /**
     * These strings are appended after the fixed arguments, for example "--card-password",
     * "lock5678" in CardPasswordTest. With no arguments, the controller runs with its defaults.
     */
    final String[] extraArgs;
    File state;
    Process process;

    public ControllerStub(String... extraArgs) {
        this.extraArgs = extraArgs;
    }

    @Override
    protected void before() throws Exception {
        state = Files.createTempDirectory("card").toFile();
        // Both properties must be set. A missing port makes Integer.parseInt fail, and a null list
        // element makes ProcessBuilder.start throw NullPointerException.
        String host = System.getProperty("led.host"), port = System.getProperty("led.port");
        java.util.List<String> cmd = new java.util.ArrayList<>(java.util.Arrays.asList(
                "python3", "stubs/controller.py", "--host", host, "--port", port, "--state", state.getPath()));
        cmd.addAll(java.util.Arrays.asList(extraArgs));
        // Merging stderr into the output sends a Python traceback into log.txt as well, which
        // tests can read with read("log.txt").
        process = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(new File(state, "log.txt")).start();
        awaitPort(host, Integer.parseInt(port));
    }

    /** Waits up to 10 s until a stand-in accepts connections at host:port. */
    static void awaitPort(String host, int port) throws InterruptedException {
        // Each of the 100 rounds tries one connect with a 200 ms timeout and sleeps 100 ms after a
        // failure. A refused connection fails at once, giving about 10 s in total. A connect that
        // times out instead costs 300 ms per round, up to about 30 s.
        for (int i = 0; i < 100; i++) {
            try (Socket s = new Socket()) {
                s.connect(new InetSocketAddress(host, port), 200);
                return;
            } catch (java.io.IOException e) {
                Thread.sleep(100);
            }
        }
        throw new IllegalStateException("stand-in did not start at " + host + ":" + port);
    }

    @Override
    protected void after() {
        stop(process);
        // Only files directly inside the folder are removed. state.delete() returns false, without
        // throwing, if anything else is left.
        for (File f : state.listFiles()) f.delete();
        state.delete();
    }

    /** Ends a stand-in's process and waits for it. */
    static void stop(Process process) {
        process.destroy();
        try {
            process.waitFor();
        } catch (InterruptedException e) {
            // Restores the interrupt flag so code further up can still see that the thread was
            // interrupted.
            Thread.currentThread().interrupt();
        }
    }

    /** The threads that run a task of that class now. */
    static java.util.Set<Thread> running(Class<?> task) {
        // Scans the stack of every live thread and keeps the threads that have a frame whose class
        // name equals task.getName() exactly. A frame of an inner or anonymous class carries its
        // own name, such as Outer$1, so it matches only when that class itself is passed.
        return Thread.getAllStackTraces().entrySet().stream().filter(e -> java.util.Arrays.stream(e.getValue())
                .anyMatch(f -> f.getClassName().equals(task.getName()))).map(e -> e.getKey()).collect(java.util.stream.Collectors.toSet());
    }

    /** A file of the stand-in's state folder (state.json, program.bin, firmware.bin, log.txt). */
    public String read(String name) throws java.io.IOException {
        File f = new File(state, name);
        // Returns null when the file does not exist yet, for example state.json before the first
        // command. ISO-8859-1 maps each byte to exactly one char, so binary files such as
        // program.bin keep every byte when compared as strings.
        return f.exists() ? new String(Files.readAllBytes(f.toPath()), StandardCharsets.ISO_8859_1) : null;
    }
}
