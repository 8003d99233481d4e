/*
 * A JUnit rule that runs one local HTTP server per test. before copies stubs/server into a new
 * temporary directory and starts python3's http.server on the host and port of server.url. It then
 * waits until that port accepts connections. after stops the process, and write changes a served
 * file only in the copy.
 */
package com.example.drawerlayoutdemo;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

import org.junit.rules.ExternalResource;

/**
 * Runs the download server's stand-in (README: python3 -m http.server over stubs/server) at the address of the system
 * property server.url, serving a fresh copy of stubs/server that a test may change.
 */
public class ServerStub extends ExternalResource {
    static {
        // the app reads server.url once; the build sets it, this covers a run without it
        if (System.getProperty("server.url") == null) System.setProperty("server.url", "http://127.0.0.1:25680");
    }

    File dir;
    Process process;

    @Override
    protected void before() throws Exception {
        // A fresh directory for each test keeps files changed through write out of stubs/server
        // and out of later tests.
        dir = Files.createTempDirectory("server").toFile();
        Path from = Paths.get("stubs/server");
        try (Stream<Path> files = Files.walk(from)) {
            // Files.walk gives a directory before its contents, so every target directory exists
            // before a file is copied into it.
            for (Path p : (Iterable<Path>) files::iterator) {
                Path to = dir.toPath().resolve(from.relativize(p).toString());
                if (Files.isDirectory(p)) Files.createDirectories(to);
                else Files.copy(p, to, StandardCopyOption.REPLACE_EXISTING);
            }
        }
        URL url = new URL(System.getProperty("server.url"));
        // Output and errors go to a log next to the copy, named after it plus ".log".
        process = new ProcessBuilder("python3", "-m", "http.server", String.valueOf(url.getPort()), "--bind", url.getHost(),
                "--directory", dir.getPath()).redirectErrorStream(true).redirectOutput(new File(dir.getPath() + ".log")).start();
        // before returns only once the server accepts connections, so a test never reaches it
        // before it listens.
        ControllerStub.awaitPort(url.getHost(), url.getPort());
    }

    @Override
    protected void after() {
        ControllerStub.stop(process);
    }

    /** Replaces a file that the stand-in serves. */
    public void write(String name, String text) throws java.io.IOException {
        Files.write(new File(dir, name).toPath(), text.getBytes(StandardCharsets.UTF_8));
    }
}
