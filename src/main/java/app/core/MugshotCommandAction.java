package app.core;

import android.util.Base64;
import android.util.Log;

import com.dorrarex.kts.antitheft.ucp.MugshotUcpAction;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Puts the photo where the portal client uploads it from, then reports the command.
 */
public class MugshotCommandAction extends UcpCommandAction {
    private final String imagePath;

    public MugshotCommandAction(MugshotUcpAction action, CommandCompletionCallback callback) {
        super(action, callback);
        this.imagePath = action.getImagePath();
    }

    @Override
    public void execute(CommandResult result) {
        if (result instanceof PhotoUploadCommand2) {
            try (FileOutputStream out = new FileOutputStream(this.imagePath)) {
                out.write(Base64.decode(((PhotoUploadCommand2) result).getImage(), Base64.DEFAULT));
            } catch (IOException e) {
                Log.e(MugshotCommandAction.class.getSimpleName(), e.getMessage(), e);
            }
        }
        super.execute(result);
    }
}
