package com.garsato.travel.ZXing.Scanning;

import android.hardware.Camera;

/**
 * Abstraction for opening a camera.
 */
public interface OpenCameraInterface {
    /**
     * Returns an opened Camera, which the caller must release.
     */
    Camera open();
}
