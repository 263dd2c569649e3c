package com.garsato.travel.ZXing.Scanning;

import android.hardware.Camera;

/**
 * A concrete implementation of {@link OpenCameraInterface} that opens the default camera.
 */
final class DefaultOpenCameraInterface implements OpenCameraInterface {
    /**
     * android.hardware.Camera is deprecated, hence the suppression.
     */
    @SuppressWarnings("deprecation")
    @Override
    public Camera open() {
        // Opens the first back-facing camera; returns null if the device has none.
        return Camera.open();
    }
}
