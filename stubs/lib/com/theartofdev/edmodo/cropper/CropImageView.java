/* Stand-in for com.theartofdev.edmodo.cropper.CropImageView (not served by the registry): only the guidelines option the program sets. */
package com.theartofdev.edmodo.cropper;

public class CropImageView {
    public enum Guidelines {
        OFF, ON_TOUCH, ON
    }
}
