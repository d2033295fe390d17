// Stand-in for the linc.com.library audio tool, which no registry serves: it hands the real work on
// to the ffmpeg program of the machine, run as a process.
package linc.com.library;

import android.content.Context;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import linc.com.library.callback.OnFFmpegComplete;
import linc.com.library.callback.OnFileComplete;

/**
 * Works on one current audio file. Each instance keeps its own state, so calls may be chained on
 * several threads at once.
 */
public class AudioTool {

    private final Context context;
    private final List<File> temporaryFiles = new ArrayList<>();
    private File audio;
    private String output = "";

    private AudioTool(Context context) {
        this.context = context;
    }

    public static AudioTool getInstance(Context context) {
        return new AudioTool(context);
    }

    public AudioTool withAudio(File file) throws IOException {
        if (!file.isFile()) {
            throw new FileNotFoundException(file.getPath());
        }
        audio = file;
        return this;
    }

    /**
     * Runs ffmpeg's FFT denoiser on the current audio into an MP3 in the cache folder, which then
     * becomes the current audio.
     */
    public AudioTool removeAudioNoise(OnFileComplete callback) throws IOException {
        File result = File.createTempFile("noise_removed", ".mp3", context.getCacheDir());
        temporaryFiles.add(result);
        if (ffmpeg(Arrays.asList("-i", audio.getPath(), "-af", "afftdn", result.getPath())) != 0) {
            throw new IOException("ffmpeg failed: " + tail());
        }
        audio = result;
        callback.onComplete(result);
        return this;
    }

    public AudioTool saveCurrentTo(String path) throws IOException {
        Files.copy(audio.toPath(), Paths.get(path), StandardCopyOption.REPLACE_EXISTING);
        return this;
    }

    /**
     * Runs ffmpeg with the arguments of command, which may be quoted with ' or " as in a shell.
     */
    public AudioTool executeFFmpeg(String command, OnFFmpegComplete callback) {
        int exitCode;
        try {
            exitCode = ffmpeg(splitArguments(command));
        } catch (IOException e) {
            exitCode = -1;
            output = e.toString();
        }
        if (exitCode == 0) {
            callback.onSuccess();
        } else {
            callback.onFailure(tail());
        }
        return this;
    }

    public void release() {
        for (File file : temporaryFiles) {
            file.delete();
        }
        temporaryFiles.clear();
        audio = null;
    }

    private static List<String> splitArguments(String command) {
        List<String> arguments = new ArrayList<>();
        StringBuilder argument = null;
        char quote = 0;
        for (char c : command.toCharArray()) {
            if (quote != 0) {
                if (c == quote) {
                    quote = 0;
                } else {
                    argument.append(c);
                }
            } else if (c == ' ') {
                if (argument != null) {
                    arguments.add(argument.toString());
                    argument = null;
                }
            } else {
                if (argument == null) {
                    argument = new StringBuilder();
                }
                if (c == '\'' || c == '"') {
                    quote = c;
                } else {
                    argument.append(c);
                }
            }
        }
        if (argument != null) {
            arguments.add(argument.toString());
        }
        return arguments;
    }

    /**
     * Runs ffmpeg, never asking before it overwrites, keeps what it printed and returns its exit
     * code.
     */
    private int ffmpeg(List<String> arguments) throws IOException {
        List<String> command = new ArrayList<>(Arrays.asList("ffmpeg", "-nostdin", "-y"));
        command.addAll(arguments);
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        output = new String(process.getInputStream().readAllBytes());
        try {
            return process.waitFor();
        } catch (InterruptedException e) {
            process.destroy();
            throw new InterruptedIOException("ffmpeg was interrupted");
        }
    }

    private String tail() {
        return output.substring(Math.max(0, output.length() - 1000));
    }
}
