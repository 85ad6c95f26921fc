/*
 * An in-memory debug log. log appends separators and stringified arguments to a buffer and echoes
 * the buffer to logcat. save writes the buffer to a file on external storage, and upload posts it
 * over HTTP and starts a fresh buffer. std is the process-wide instance with a buffer; a Log built
 * any other way has no buffer and records nothing. While disableLog keeps its initial value true,
 * log, save and upload return at once.
 */
package umi;

import android.os.Environment;
import android.widget.Toast;

import com.android.vanilla.VanillaApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import okhttp3.Response;

public class Log {

    public static Log std;

    static {
        std = new Log(":mem");
    }

    private boolean disableLog = true;
    private StringBuilder memLog;

    public Log() {
        memLog = null;
    }

    public Log(String type) {
        memLog = null;
        if (type.equals(":mem")) {
            memLog = new StringBuilder();
        }
    }

    /**
     * Each call adds a dashed separator, then each argument with no space between them. A null
     * argument becomes "<NULL>" and a Throwable becomes its full stack trace.
     */
    public void log(Object ...args) {
        if (disableLog) {
            return;
        }

        if (args == null || args.length == 0) {
            return;
        }

        beginLogMessage();

        for (Object arg : args) {
            String s;
            if (arg == null) {
                s = "<NULL>";
            } else if (arg instanceof String) {
                s = (String) arg;
            } else if (arg instanceof Throwable) {
                s = Util.getStacktrace((Throwable) arg);
            } else {
                s = String.valueOf(arg);
            }
            logMessage(s);
        }

        endLogMessage();
    }

    public void save() {
        if (disableLog) {
            return;
        }

        File sd = Environment.getExternalStorageDirectory();
        File dir = new File(sd.getAbsolutePath() + "/vanilla/error_log");
        dir.mkdirs(); // create the folder if it doesn't exists

        // The same file name is used every time and FileOutputStream overwrites it, so each save
        // replaces the previous one.
        File file = new File(dir, "error_vanilla" + ".txt");
        FileOutputStream os;
        try {
            os = new FileOutputStream(file);
            os.write(memLog.toString().getBytes());
            os.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void upload() {
        if (disableLog) {
            return;
        }
        Toast.makeText(VanillaApplication.mContext, memLog.toString(), Toast.LENGTH_LONG).show();
        if (memLog == null || memLog.toString().length() == 0) {
            return;
        }
        HttpRequest http = new HttpRequest("http://logs.example:1234/rmlog/log")
            .callback(new HttpRequest.Callback() {
                @Override
                public void onSuccess(Response response) {
                    try {
                        android.util.Log.e("TEST",response.body().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(IOException e) {
                    e.printStackTrace();
                }
            });
        http.addParam("msg",memLog.toString());
        http.post();
        // The buffer is cleared as soon as the request is started, whether or not the upload later
        // succeeds.
        memLog = new StringBuilder();
    }


    private void beginLogMessage() {
        if (memLog != null) {
            memLog.append("\n");
            memLog.append("------------------------------------------\n");
        }
    }

    private void logMessage(String message) {
        if (memLog != null) {
            memLog.append(message);
        }
    }

    /**
     * Prints the whole accumulated buffer, not only the latest message, so each call repeats
     * earlier entries in logcat.
     */
    private void endLogMessage() {
        if (memLog != null) {
            android.util.Log.d("Umi Log", memLog.toString());
        }
    }

}
