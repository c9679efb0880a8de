package app.vault.callbacks;

import com.torvevel.vault.keepsafe.CameraActivity;

import java.util.TimerTask;

/**
 * A timer task whose run does nothing; the activity argument is ignored.
 */
public class NoopTimerTask extends TimerTask {

    public NoopTimerTask(CameraActivity cameraActivity) {
    }

    @Override
    public void run() {
        //no operation
    }
}
