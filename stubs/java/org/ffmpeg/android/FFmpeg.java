package org.ffmpeg.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the phone's FFmpeg library: hands the argument array to Debian's /usr/bin/ffmpeg
 * through ProcessBuilder and reports its progress lines, success and failure on the main thread.
 */
public final class FFmpeg {

    public interface ResponseHandler {
        void onProgress(String line);

        void onSuccess(String output);

        void onFailure(String output);
    }

    private static final FFmpeg sInstance = new FFmpeg();

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<Process> mProcesses = new ArrayList<>();

    public static FFmpeg getInstance(Context context) {
        return sInstance;
    }

    public void execute(final String[] args, final ResponseHandler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<String> command = new ArrayList<>();
                command.add("/usr/bin/ffmpeg");
                command.addAll(Arrays.asList(args));
                StringBuilder output = new StringBuilder();
                boolean ok = false;
                Process process = null;
                try {
                    process = new ProcessBuilder(command).redirectErrorStream(true).start();
                    synchronized (mProcesses) {
                        mProcesses.add(process);
                    }
                    process.getOutputStream().close();
                    // readLine ends a line at '\r' too, which ffmpeg uses for its progress lines.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), "UTF-8"));
                    for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                        if (!line.isEmpty()) {
                            post(handler, 0, line);
                            output.append(line).append('\n');
                        }
                    }
                    ok = process.waitFor() == 0;
                } catch (Exception e) {
                    output.append(e);
                }
                synchronized (mProcesses) {
                    mProcesses.remove(process);
                }
                post(handler, ok ? 1 : 2, output.toString());
            }
        }).start();
    }

    public void killRunningProcesses() {
        synchronized (mProcesses) {
            for (Process process : mProcesses) {
                process.destroy();
            }
        }
    }

    private void post(final ResponseHandler handler, final int kind, final String message) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (kind == 0) handler.onProgress(message);
                else if (kind == 1) handler.onSuccess(message);
                else handler.onFailure(message);
            }
        });
    }
}
