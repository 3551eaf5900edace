package com.dorrarex.kts.antitheft.ucp;

import com.dorrarex.kts.antitheft.remoting.AntiThiefCommandType;

/**
 * The portal's photo command, with the file the portal client uploads the photo from.
 */
public class MugshotUcpAction extends UcpAction {
    private static final long serialVersionUID = 1L;
    private final String imagePath;

    public MugshotUcpAction(String commandId, String imagePath) {
        super(AntiThiefCommandType.GetPhotoFromDevice, commandId);
        this.imagePath = imagePath;
    }

    public String getImagePath() {
        return this.imagePath;
    }
}
