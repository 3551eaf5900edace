package com.dorrarex.components.firmware;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Stand-in for the firmware reputation service, which cannot be had. It looks the device model
 * and build up in its own data file (stubs/engine/firmware.txt, or the file the system property
 * "firmware.reputation" names): one "model TAB incremental build TAB good|bad [TAB update build]"
 * a line. A build the file does not list is Unknown.
 */
public final class FirmwareVerification {

    public Result verify(String model, String incremental) {
        try {
            for (String line : Files.readAllLines(Paths.get(System.getProperty("firmware.reputation", "stubs/engine/firmware.txt")), StandardCharsets.UTF_8)) {
                String[] field = line.split("\t");
                if (field.length >= 3 && field[0].equals(model) && field[1].equals(incremental)) {
                    return new Result("bad".equals(field[2]) ? Verdict.Bad : Verdict.Good, field.length > 3 ? field[3] : null);
                }
            }
        } catch (IOException e) {
            // Without the data file every build is unknown.
        }
        return new Result(Verdict.Unknown, null);
    }
}
