/*
 * Shows the camera preview on this SurfaceView and runs face analysis on its frames. init must be
 * called first: it registers the surface callbacks and creates the detectors. After that,
 * surfaceCreated opens the camera, surfaceChanged sets an NV21 preview with one reusable callback
 * buffer, and surfaceDestroyed releases it. Each frame that arrives at least defFramTime ms after
 * the last processed one is handled on a new thread. That thread compresses the frame to JPEG,
 * decodes it to a Bitmap, reports a similarity result, reads age and gender, draws a rotated copy,
 * looks for face landmarks and paints the result on the surface. getFaceBitMap crops the detected
 * face from the latest drawn frame, mSrc, and a timer started by the first processed frame reports
 * stalls.
 */
package com.example.david.bella40.tool;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.arcsoft.sdk_demo.FaceUtil;
import com.example.comparisonsimilarlibrary.ComparisonSimilarImage;
import com.example.david.bella40.Interface.CameraStatus;
import com.example.david.bella40.Interface.ComparisonInterface;
import com.caldalix.dlib.DlibMouthStatusDelegate;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
    private String TAG = "CameraPreview";
    private int CAMERA_REQUEST_CODE = 20;
    private Camera mCamera = null;
    private SurfaceHolder mSurfaceHolder = null;
    private SurfaceTexture mSurfaceTexture = null;
    private Activity mActivity = null;
    /**
     * Created in init, so setMouthDelegate and the frame thread depend on init having run.
     */
    private FaceDetector mFaceDetector;
    /**
     * Set by the frame thread when landmarks are found and cleared by getFaceBitMap, so each
     * detection yields at most one crop.
     */
    private boolean mFaceDetectorT = false;
    Timer mCheckCameraStatusTimer;
    private ComparisonSimilarImage mComparisonSimilarImage;
    /**
     * Minimum gap in milliseconds between processed frames; frames inside the gap only hand the
     * buffer back.
     */
    int defFramTime = 100;
    ComparisonInterface mComparisonInterface;
    public String mSex = "未知";   //顯示男女
    public int mAge;    //顯示年齡
    /**
     * Tracks whether pauseCamera stopped the preview, so that pauseCamera and runCamera each act
     * only once in a row.
     */
    boolean mPause = false;
    public String mDebugStr = "";
    /**
     * Read only by convert.
     */
    int mRotate = 270;

    public void setCameraStatusDelegate(CameraStatus cameraStatusDelegate) {
        this.mCameraStatusDelegate = cameraStatusDelegate;
    }

    CameraStatus mCameraStatusDelegate;

    /**
     * Dereferences mFaceDetector, which exists only after init.
     */
    public void setMouthDelegate(DlibMouthStatusDelegate dlibMouthStatusDelegate) {
        this.mFaceDetector.delegate = dlibMouthStatusDelegate;
    }

    public void setComparisonInterface(ComparisonInterface comparisonInterface) {
        this.mComparisonInterface = comparisonInterface;
    }

    public CameraPreview(Context context) {
        super(context);
        mContext = context;
        Log.d(TAG, "constructed.");
    }

    public CameraPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public CameraPreview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    public boolean isInit() {
        return mActivity != null;
    }

    public boolean isOpen() {
        return mCamera != null;
    }

    public boolean isPause() {
        return mPause;
    }

    /**
     * stopPreview keeps the camera open, so runCamera can restart it without reconfiguring; both
     * need an open camera.
     */
    public void pauseCamera() {
        if (!mPause) {
            mCamera.stopPreview();
            mPause = true;
        }
    }

    public void runCamera() {
        if (mPause) {
            mPause = false;
            mCamera.startPreview();
        }
    }

    /**
     * Only stores state and registers callbacks; the camera itself is opened later, from
     * surfaceCreated.
     */
    public void init(Activity activity) {
        mActivity = activity;
        mSurfaceHolder = getHolder();
        mSurfaceHolder.setKeepScreenOn(true);
        mSurfaceHolder.addCallback(this);

        // The preview goes to this texture rather than to the holder, so frames appear on screen
        // only when the frame thread draws them on the holder's canvas.
        mSurfaceTexture = new SurfaceTexture(10);  //將preview 影像顯示到 Surface上，在setPreviewTexture呼叫前必要的步驟

        mFaceDetector = new FaceDetector(mActivity);
        mComparisonSimilarImage = new ComparisonSimilarImage(mActivity); //-- 人臉辨識

    }

    public void surfaceCreated(SurfaceHolder holder) {
        openCamera();
    }

    public void setDefFramTime(int defFramTime) {
        this.defFramTime = defFramTime;
    }

    /**
     * Opens a camera only when none is held, so a repeated surfaceCreated keeps the current one.
     * The camera index depends on Build.BOARD.
     */
    private void openCamera() {
        try {
            if (null == mCamera) {

                if (Build.BOARD.equals("rk30sdk")) {
                    mCamera = Camera.open(0); //RK 裡得預設相機0是內建的
                } else {
                    mCamera = Camera.open(1); //BELLA裡得預設相機1是內建的
                }

                mCamera.setPreviewTexture(mSurfaceTexture);  //將preview 影像顯示到 Surface上
            }

        } catch (Exception e) {
            Log.d(TAG, "Failed to setPreviewTexture");
            // The camera could not be started. setCameraStatusDelegate must be
            // called before the surface is created, because this call does not check for null.
            mCameraStatusDelegate.CameraStatus(CameraStatus.CameraStatusInitError);
            e.printStackTrace();
        }

    }

    /**
     * Runs initCamera on every change, so each call sets up a new buffer and a new FrameCallback.
     */
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        Log.d(TAG, "surface changed.");
        initCamera();
    }

    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.d(TAG, "surface destroyed.");
        Destroyed();
    }

    /**
     * The frame callback is cleared before stopping and releasing, so no frame reaches a released
     * camera. mCamera is set to null so isOpen() reports false and openCamera can open it again.
     * The watchdog stops with it: a closed camera is not a failed one. A frame thread still
     * running hands its buffer back only while its camera is open (see the end of its run()).
     */
    public synchronized void Destroyed() {
        if (null != mCamera) {
            mCamera.setPreviewCallbackWithBuffer(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
        if (mCheckCameraStatusTimer != null) {
            mCheckCameraStatusTimer.cancel();
            mCheckCameraStatusTimer = null;
        }
    }

    /**
     * Returns null both when no camera is open and when reading its parameters throws.
     */
    public List<Camera.Size> getSupportedPreviewSizes() {
        try {
            if (mCamera != null) {
                return mCamera.getParameters().getSupportedPreviewSizes();
            }
        } catch (RuntimeException e) {
            return null;
        }
        return null;
    }

    /**
     * Does nothing without an open camera. On any failure it tells the user and falls back to
     * reCamera, which picks a size the camera reports.
     */
    private void initCamera() {
        if (null != mCamera) {
            Log.d(TAG, "camera opened.");
            try {
                Camera.Parameters params = mCamera.getParameters();

                params.setPreviewSize(pWidth, pHeight);
                params.setPreviewFormat(ImageFormat.NV21);
                mCamera.setParameters(params);

                // NV21 uses 12 bits per pixel, so 640 by 480 gives 640 * 480 * 12 / 8 = 460800
                // bytes.
                bufferSize = pWidth * pHeight * ImageFormat.getBitsPerPixel(params.getPreviewFormat()) / 8;
                buffer = new byte[bufferSize];

                mCamera.setErrorCallback(cameraErrorMsgEvt);    //監錯誤訊息
                // With a single buffer the camera delivers the next frame only after the frame
                // thread hands this buffer back.
                mCamera.addCallbackBuffer(buffer);
                mCamera.setPreviewCallbackWithBuffer(new FrameCallback());

                mCamera.startPreview();
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(mActivity, "相機啟動失敗重試中", Toast.LENGTH_LONG).show();
                reCamera();
            }
        }
    }

    /**
     * Logs the supported sizes and frame rates, then retries with a listed size. If this also
     * fails, it reports an init error to the status delegate.
     */
    private void reCamera() {
        try {
            Camera.Parameters params = mCamera.getParameters();

            List<Camera.Size> sl = params.getSupportedPreviewSizes();
            for (int i = 0; i < sl.size(); i++) {
                Camera.Size s = sl.get(i);
                Log.d(TAG, "PreviewSize,width: " + s.width + " height " + s.height);
            }
            List<int[]> fpsRanges = params.getSupportedPreviewFpsRange();
            for (int i = 0; i < fpsRanges.size(); i++) {
                int[] fps = fpsRanges.get(i);
                Log.d(TAG, "Preview FPS range: " + fps[0] + " -> " + fps[1]);
            }

            // Takes the middle entry: with 5 sizes it is index 2. An empty list throws here and
            // ends in the error branch.
            Camera.Size bestSize = sl.get(sl.size() / 2);
            pWidth = bestSize.width;
            pHeight = bestSize.height;

            params.setPreviewSize(pWidth, pHeight);
            params.setPreviewFormat(ImageFormat.NV21);

            mCamera.setParameters(params);
            mCamera.setErrorCallback(cameraErrorMsgEvt);//監錯誤訊息

            bufferSize = pWidth * pHeight * ImageFormat.getBitsPerPixel(params.getPreviewFormat()) / 8;
            buffer = new byte[bufferSize];

            mCamera.addCallbackBuffer(buffer);
            mCamera.setPreviewCallbackWithBuffer(new FrameCallback());

            mCamera.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(mActivity, "相機啟動失敗", Toast.LENGTH_LONG).show();
            mCameraStatusDelegate.CameraStatus(CameraStatus.CameraStatusInitError);
        }
    }

    /**
     * Shared with the frame thread, which wraps the raw buffer with these dimensions, so they must
     * match the preview size set on the camera.
     */
    private int pWidth = 640;
    private int pHeight = 480;

    public Bitmap mSrc;
    public Bitmap mSrcFace;

    /**
     * The one buffer the camera fills; the frame thread returns it at the end of its run.
     */
    public byte[] buffer;
    public int bufferSize;

    /**
     * Only shows the error code; the status delegate is not told. The toast is posted to the UI
     * thread.
     */
    Camera.ErrorCallback cameraErrorMsgEvt = new Camera.ErrorCallback() {
        @Override
        public void onError(int error, android.hardware.Camera camera) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mActivity,"camera error:" + error, Toast.LENGTH_LONG).show();
                }
            });
        }
    };

    /**
     * Time of the last processed frame. It starts at 0, so the first frame always passes the
     * throttle and the watchdog's check.
     */
    long mPreviewFramTime = 0;

    /**
     * Each instance carries its own watchdog task, but only the instance whose frame finds no
     * timer schedules it.
     */
    private class FrameCallback implements Camera.PreviewCallback {
        // 超過 50 秒沒有收到影格時通知相機已停止
        public TimerTask mCheckCameraStatusTimerEvt = new TimerTask() {
            @Override
            public void run() {
                // The task ticks every second after a one-second delay and reports again on each
                // tick while the gap lasts; a paused preview also produces such a gap.
                if (mCameraStatusDelegate != null && System.currentTimeMillis() - mPreviewFramTime > 1000 * 50) {
                    mCameraStatusDelegate.CameraStatus(CameraStatus.CameraStatusError);
                }
            }
        };

        @Override
        public void onPreviewFrame(final byte[] data, final android.hardware.Camera camera) {

            // Since the buffer returns only when this thread ends, the camera delivers no new
            // frame into data while it is being read.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Example: with defFramTime 100 and the last frame at 1000 ms, a frame at 1050
                    // is skipped and one at 1101 is processed.
                    if (System.currentTimeMillis() - mPreviewFramTime > defFramTime && mFaceDetector != null) {
                        // The timer field lives on the outer view and is cleared only when the
                        // camera is closed. The watchdog is therefore scheduled and status 1
                        // reported once per opened camera, even when initCamera creates a new
                        // FrameCallback.
                        if (mCheckCameraStatusTimer == null) {
                            mCheckCameraStatusTimer = new Timer();
                            mCheckCameraStatusTimer.schedule(mCheckCameraStatusTimerEvt, 1000, 1000);

                            if (mCameraStatusDelegate != null) {
                                mCameraStatusDelegate.CameraStatus(CameraStatus.CameraStatusOpen);
                            }
                        }

                        mPreviewFramTime = System.currentTimeMillis();

                        // Wraps the raw NV21 bytes and compresses them to JPEG at quality 70;
                        // decoding gives a pWidth by pHeight bitmap.
                        final YuvImage image = new YuvImage(data, ImageFormat.NV21, pWidth, pHeight, null);
                        ByteArrayOutputStream baos = new ByteArrayOutputStream(data.length);

                        // If compression fails, the frame is neither analysed nor painted, though
                        // the buffer is still returned.
                        if (image.compressToJpeg(new Rect(0, 0, pWidth, pHeight), 70, baos)) {
                            byte[] rawImage = baos.toByteArray();
                            Bitmap bitmap = BitmapFactory.decodeByteArray(rawImage, 0, rawImage.length);

                            boolean changed = mComparisonSimilarImage.getComparisonImageResult(bitmap, 10);   //--  回傳的資料不可直接改UI..
                            // Runs on the worker thread (only when a receiver was set, as the test
                            // screen sets none), and the receiver must not touch views directly.
                            if (mComparisonInterface != null) {
                                mComparisonInterface.ComparisonResult(changed);
                            }

                            final Matrix matrix = new Matrix();
                            matrix.postScale(-0.3f, 0.3f);
                            matrix.postTranslate(bitmap.getWidth(), 0);
                            // Rotates 270 degrees about the centre, which is (320, 240) for a 640
                            // by 480 frame; src below keeps the unrotated width and height.
                            matrix.setRotate(270, bitmap.getWidth() / 2, bitmap.getHeight() / 2);

                            // Blank bitmap the size of the decoded frame, which is pWidth by
                            // pHeight. The rotated frame is drawn into it further down, and only
                            // then is it handed out as mSrc.
                            Bitmap src = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());

                            // Age and gender come from the raw NV21 bytes, not from the bitmap,
                            // with the preview dimensions.
                            FaceUtil faceUtil = FaceUtil.getInstance(mActivity);
                            boolean feature = faceUtil.faceFeatureDetect(data, src.getWidth(), src.getHeight());
                            if (feature) {
                                mAge = faceUtil.getAge(data, src.getWidth(), src.getHeight());
                                mSex = faceUtil.getGender(data, src.getWidth(), src.getHeight());
                                // Concatenates the number and the gender text with nothing between
                                // them.
                                mDebugStr = "" + mAge + mSex;
                            } else {
                                mAge = 0;
                                mSex = "";
                                mDebugStr = "沒人";
                            }
                            // Called for every processed frame, with age 0 and an empty gender
                            // when no face was found.
                            if(mFaceDetector.delegate != null) {
                                mFaceDetector.delegate.DlibMouthStatusDelegateElgenface(mSex ,mAge);
                            }

                            final Canvas cavas = new Canvas(src);
                            cavas.drawBitmap(bitmap, matrix, new Paint());

                            // Locks on the holder, so detection, the update of mSrc and painting
                            // from different frame threads do not interleave.
                            synchronized (mSurfaceHolder) {
                                if (mFaceDetector == null || src == null) {
                                    return;
                                }
                                if (mFaceDetector.getLandmarks(src)) {
                                    mFaceDetectorT = true;
                                }
                                // The drawn frame goes out with the face box just found in it.
                                mSrc = src;

                                // lockCanvas gives null when the surface is not available; the
                                // frame is then kept in mSrc but not painted.
                                final Canvas canvas = mSurfaceHolder.lockCanvas();
                                if (canvas != null) {
                                    // Drawn unscaled at the top left corner.
                                    canvas.drawBitmap(src, 0, 0, null);
                                    mSurfaceHolder.unlockCanvasAndPost(canvas);
                                }
                            }
                        }
                    }

                    // Handing the buffer back lets the camera deliver the next preview frame. A
                    // camera released meanwhile (Destroyed) takes none.
                    synchronized (CameraPreview.this) {
                        if (camera == mCamera) {
                            camera.addCallbackBuffer(buffer);
                        }
                    }
                }
            }).start();
        }
    }

    /**
     * Returns a rounded crop of the last detected face once per detection, and null when there is
     * no frame, no detector or no new detection. LX and RX bound the face horizontally, HY and LY
     * vertically.
     */
    public Bitmap getFaceBitMap() {
        if (mSrc != null) {
            if (mFaceDetector != null) {
                if (mFaceDetectorT) {
                    mFaceDetectorT = false;

                    int left;
                    int top;
                    int w;
                    int h;

                    int FaceLX = mFaceDetector.getFaceLX();
                    int FaceRX = mFaceDetector.getFaceRX();
                    int FaceHY = mFaceDetector.getFaceHY();
                    int FaceLY = mFaceDetector.getFaceLY();
                    int faceW = FaceRX - FaceLX;
                    // The margin is half the face width on every side. Example: LX 100, RX 200, HY
                    // 80, LY 220 gives left 50, top 30, w 200, h 240.
                    int margin = (int) (faceW * 0.5D);
                    left = FaceLX - margin;
                    top = FaceHY - margin;
                    w = faceW + margin * 2;
                    h = FaceLY - FaceHY + margin * 2;
                    // Clamping moves only the start; w and h stay, so the box shifts right or
                    // down.
                    if (left < 0) {
                        left = 0;
                    }

                    if (top < 0) {
                        top = 0;
                    }

                    // If the padded box reaches past the frame, the bare face box is used.
                    // Example: in a 640-wide frame, LX 500 and RX 600 give left 450 and w 200,
                    // which ends at 650, so left becomes 500 and w becomes 100.
                    if (mSrc.getWidth() <= left + w || mSrc.getHeight() <= top + h) {
                        left = mFaceDetector.getFaceLX();
                        top = mFaceDetector.getFaceHY();
                        w = mFaceDetector.getFaceRX() - mFaceDetector.getFaceLX();
                        h = mFaceDetector.getFaceLY() - mFaceDetector.getFaceHY();
                    }

                    // Trims the box so it ends at the frame edge: LX 560 in a 640-wide frame gives
                    // w 80.
                    if (mSrc.getWidth() <= left + w) {
                        w = mSrc.getWidth() - mFaceDetector.getFaceLX();
                    }

                    if (mSrc.getHeight() <= top + h) {
                        h = mSrc.getHeight() - mFaceDetector.getFaceHY();
                    }

                    Bitmap face = Bitmap.createBitmap(mSrc, left, top, w, h, null, false);
                    // BitmapCut turns the crop into a round bitmap using blue as its colour.
                    face = BitmapCut.getRoundBitmap(face, face.getWidth(), face.getHeight(), Color.BLUE);

                    return face;
                }

                return null;
            }
        }

        return null;
    }

    /**
     * Gives the same object the frame thread replaces on each painted frame, or null before the
     * first one.
     */
    public Bitmap getBitMap() {
        if(mSrc == null)
        {
            return null;
        }

        return mSrc;
    }

    /**
     * With mRotate at 270, a 640 by 480 bitmap becomes a new 480 by 640 one.
     */
    Bitmap convert(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        Matrix matrix = new Matrix();
        matrix.postRotate(mRotate);

        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, false);
    }

    private Context mContext;

}
