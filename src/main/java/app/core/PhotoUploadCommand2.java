package app.core;

import com.dorrarex.kts.antitheft.remoting.AntiThiefCommandType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Result of the photo command: the picture in Base64 and its width.
 */
public class PhotoUploadCommand2 extends BaseCommandResult {
    private final String image;
    private final int width;

    public PhotoUploadCommand2(int code, String uniqueId, String image, int width) {
        super(code, uniqueId);
        this.image = image;
        this.width = width;
    }

    public String getImage() {
        return this.image;
    }

    @Override
    protected String getActionName() {
        return AntiThiefCommandType.GetPhotoFromDevice.toString();
    }

    @Override
    protected Object getPayload() {
        JSONObject photo = new JSONObject();
        try {
            photo.put("image", this.image);
            photo.put("width", this.width);
        } catch (JSONException e) {
            return JSONObject.NULL;
        }
        return photo;
    }
}
