package com.teltavia.jqmnq57.mdapp.host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The start: runs the app under its host and plays the steps file named by -Dsteps, one step a line
 * (see README), printing after each step what the app shows and what the backend received.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void run() throws Exception {
        Host.out.println("== start");
        Host.start();
        Host.report();
        // With no -Dsteps the run only starts the app, reports, and saves the device.
        String steps = System.getProperty("steps", "");
        if (!steps.isEmpty()) {
            for (String line : Files.readAllLines(Paths.get(steps), StandardCharsets.UTF_8)) {
                // Blank lines and lines starting with '#' are skipped and not echoed.
                if (line.trim().isEmpty() || line.trim().startsWith("#")) {
                    continue;
                }
                Host.out.println("== " + line.trim());
                Host.step(line);
                Host.report();
                // Once the app's process has exited there is no app left to drive, so the
                // remaining steps are not played.
                if (Host.exitStatus != null) {
                    break;
                }
            }
        }
        // Storage is saved even when the run stopped on an exit.
        Host.saveDevice();
    }
}
