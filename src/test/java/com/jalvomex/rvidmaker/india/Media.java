package com.jalvomex.rvidmaker.india;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Test media made and read with Debian's ffmpeg and ffprobe. */
public class Media {

    /** An ffmpeg lavfi source (e.g. "sine=d=52") written to the file. */
    public static File make(File file, String source, String... options) throws Exception {
        // "-y" overwrites an existing file; options come after the input, so they apply to the
        // output.
        List<String> command = new ArrayList<>(Arrays.asList("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", source));
        command.addAll(Arrays.asList(options));
        command.add(file.getPath());
        file.getParentFile().mkdirs();
        if (run(command) == null) throw new IOException("ffmpeg could not make " + file);
        return file;
    }

    /** ffprobe's answer for the entries, one value a line: e.g. "stream=codec_type" or "format=duration". */
    public static String probe(String path, String entries) throws Exception {
        // csv=p=0 prints bare values without the section name.
        return run(Arrays.asList("ffprobe", "-v", "error", "-show_entries", entries, "-of", "csv=p=0", path));
    }

    public static double duration(String path) throws Exception {
        // Throws when ffprobe fails, since probe then returns null.
        return Double.parseDouble(probe(path, "format=duration").trim());
    }

    private static String run(List<String> command) throws Exception {
        // stderr is merged into the output and read to the end before waitFor, so a full pipe
        // cannot stall the process.
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // null on a non-zero exit, which make turns into an IOException.
        return process.waitFor() == 0 ? output.trim() : null;
    }
}
