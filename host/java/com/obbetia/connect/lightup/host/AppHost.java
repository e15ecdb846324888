package com.obbetia.connect.lightup.host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

/**
 * The start command's entry (see ./start): starts the app under the Host and plays the actions of
 * the file named by -Dactions, one per line, printing each screen and writing its PNG to -Dshots.
 */
@RunWith(HostRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {
    @Test
    public void run() throws Exception {
        File shots = new File(System.getProperty("shots", "target/shots"));
        shots.mkdirs();
        Host host = new Host(shots);
        System.out.print(host.launch());
        String file = System.getProperty("actions", "");
        List<String> lines = file.isEmpty() ? Collections.emptyList()
                : Files.readAllLines(new File(file).toPath(), StandardCharsets.UTF_8);
        for (String line : lines) {
            if (!line.trim().isEmpty() && !line.trim().startsWith("#")) {
                System.out.print(host.step(line));
            }
        }
    }
}
