/*
 * Callback that takes an int camera state, with three named int codes declared alongside it.
 */
package com.example.david.bella40.Interface;

public interface CameraStatus {
    int CameraStatusError = 0;
    int CameraStatusOpen = 1;
    int CameraStatusInitError = 2;

    void CameraStatus(int cameraStatus);
}
