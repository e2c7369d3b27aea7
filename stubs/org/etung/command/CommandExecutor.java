// Stand-in for the etung CORS client's command queue, which can't be had: runs the commands one
// after another on its own thread.
package org.etung.command;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CommandExecutor {

    private static CommandExecutor mInstance;

    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

    public static synchronized CommandExecutor getInstance() {
        if (mInstance == null)
            mInstance = new CommandExecutor();
        return mInstance;
    }

    public void execute(Runnable command) {
        mExecutor.execute(command);
    }
}
