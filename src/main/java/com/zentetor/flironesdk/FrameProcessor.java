package com.zentetor.flironesdk;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.TreeMap;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import org.jetbrains.annotations.Contract;

/**
 * Turns camera frames into rendered images. In thread mode a private thread drains the task and
 * frame queues; in GL mode onDrawFrame drains them on the GL thread.
 */
public final class FrameProcessor
    implements GLSurfaceView.Renderer
{
  public static final float EMISSIVITY_GLOSSY      = 0.30f;
  public static final float EMISSIVITY_SEMI_GLOSSY = 0.60f;
  public static final float EMISSIVITY_SEMI_MATTE  = 0.80f;
  public static final float EMISSIVITY_MATTE       = 0.95f;
  static final float EMISSIVITY_DEFAULT = EMISSIVITY_MATTE;
  String  activePalettePath;
  private int     activePaletteOrdinal;

  /** A queued frame together with the processing settings captured when it was queued. */
  private class FrameQueueEntry {
    RBPFrame    frame           = null;
    byte        typesBitMask    = 0;
    byte        desiredSinkType = 0;
    float       emissivity      = EMISSIVITY_DEFAULT;
    boolean     isSpanLocked;
    float       msxDistance;
    int         msxWidth;
    int         msxHeight;
    long        createdTime     = 0L;
    long        dequeueTime     = 0L;

    /**
     * Copies the settings at enqueue time, so setter calls made later never change a frame that is
     * already queued. createdTime is the start point for the queue-latency log.
     */
    public FrameQueueEntry(RBPFrame frame,
        byte typesBitMask, byte desiredSinkType, float emissivity,
        boolean isSpanLocked, float msxDistance, int msxWidth, int msxHeight)
    {
      this.frame           = frame;
      this.typesBitMask    = typesBitMask;
      this.desiredSinkType = desiredSinkType;
      this.emissivity      = emissivity;
      this.msxDistance     = msxDistance;
      this.msxWidth        = msxWidth;
      this.msxHeight       = msxHeight;
      this.isSpanLocked    = isSpanLocked;
      this.createdTime     = System.nanoTime();
    }
  }

  private static final int DEFAULT_THERMAL_FRAME_HEIGHT = 160;
  private static final int DEFAULT_THERMAL_FRAME_WIDTH = 120;

  static int threadNumber = 0;

  /** Interface definition for a callback to be invoked when a frame is processed. */
  public interface Delegate {
    /** Called back when a frame is processed.
     * @param rgbaBytes the frame rendered according to the current settings */
    void onFrameProcessed(RenderedImage rgbaBytes);
  }

  /** How frames are queued for processing */
  public enum QueuingOption { SERIAL, SKIP_FRAME, CLEAR_QUEUED}

  /**
   * Exception when the user is calling an OpenGL method on a FrameProcessor
   * created with a Delegate.
   */
  public class NotAGLRendererException extends RuntimeException {
  };

  /**
   * Only these three types go through colorization for loaded frames, and the ordinal of the
   * mapped COLORIZATION_TYPE is passed to setFusionMode.
   */
  static Map<RenderedImage.ImageType, COLORIZATION_TYPE> imageTypeMap = new EnumMap<>(RenderedImage.ImageType.class);

  /**
   * Constant order is significant because ordinals are used as fusion modes, so insert or reorder
   * only together with that mapping.
   */
  private enum COLORIZATION_TYPE {
    IR_COLORIZATION,
    VISUAL_COLORIZATION,
    FUSION_PIP_COLORIZATION,
    FUSION_THERMAL_COLORIZATION,
    FUSION_MSX_COLORIZATION,
    FUSION_BLENDING_COLORIZATION,
    FUSION_COLOR_NIGHT_VISION_COLORIZATION,
    CUSTOM_COLORIZATION
  }

  ;

  private Context cachedContext;
  private volatile Frame currentFrame;
  private volatile byte  typesBitMask;
  private volatile byte  desiredSinkType;
  private float          emissivity;
  private float          msxDistance = 1.0f;
  private boolean        isSpanLocked = false;
  private RenderedImage.Palette framePalette = RenderedImage.Palette.Iron;

  private Delegate       renderDelegate;

  private final boolean isConfiguredToBeAGLSurfaceRenderer;

  private long pipelinePointer;
  private boolean useGLIRColorization;
  private boolean vividIR = true;
  private boolean downgradePipeline1;
  private boolean downgradePipeline2;
  private boolean calibrationOverride = false;
  private Set<RenderedImage.ImageType> imageTypes;

  /** Tasks to run on the processing thread (or the GL thread in GL mode) */
  private final Queue<Runnable>    runnableQueue    = new ConcurrentLinkedQueue<Runnable>();
  private       boolean            keepThreadRunning       = true;

  private Queue<FrameQueueEntry> frameQueue  = new ConcurrentLinkedQueue<FrameQueueEntry>();

  private       double meanTime = 200.0;

  private int           msxWidth = 0;
  private int           msxHeight = 0;

  /**
   * Each path maps to a slot in cameraFiles. The array is sized from this map, so the indices must
   * be distinct and run from 0 to size-1.
   */
  static Map<String, Integer> cameraFilesPaths;
  final static int LCF_DATA_INDEX = 1;
  final static int CALIB_DATA_INDEX = 0;
  static        byte[][]         cameraFiles;

  static
  {
    imageTypeMap.put(RenderedImage.ImageType.ThermalRGBA8888Image, COLORIZATION_TYPE.IR_COLORIZATION);
    imageTypeMap.put(RenderedImage.ImageType.BlendedMSXRGBA8888Image, COLORIZATION_TYPE.FUSION_MSX_COLORIZATION);
    imageTypeMap.put(RenderedImage.ImageType.VisibleAlignedRGBA8888Image, COLORIZATION_TYPE.VISUAL_COLORIZATION);
    // Loaded in the static initializer so the library is present before any native method of an
    // instance runs.
    System.loadLibrary("systemimage");

    cameraFilesPaths = new TreeMap<String, Integer>();
    cameraFilesPaths.put("CameraFiles/system/calib.rsc", CALIB_DATA_INDEX);
    cameraFilesPaths.put("CameraFiles/system/maps/ds_we_ap_fi_le_LCFMap.fff", LCF_DATA_INDEX);
    // Slots stay null until updateCameraFiles stores them, and the constructor treats a null calib
    // slot as the cue to load the bundled defaults.
    cameraFiles = new byte[cameraFilesPaths.size()][];
  }

  /** Keep track of the instances so we can update them all statically. */
  private static Set<FrameProcessor> processors = Collections.newSetFromMap(new WeakHashMap<FrameProcessor, Boolean>());

  /** Whether Vivid IR is enabled.  Defaults to enabled. */
  public boolean isVividIrEnabled() {return vividIR;}

  /** Enable the use of Vivid IR.  If not
   * set, defaults to enabled.
   * @param vividIrEnabled Set whether to enable VividIR.
   */
  public void setVividIrEnabled(boolean vividIrEnabled) {vividIR = vividIrEnabled;}

  /** Enqueue a runnable task */
  private void queueRunnable(Runnable runnable) {
    // notify must hold the runnableQueue monitor, and the worker thread waits on that same
    // monitor.
    synchronized (runnableQueue) {
      runnableQueue.add(runnable);
      runnableQueue.notify();
    }
  }

  /** Enqueue an RBPFrame */
  private int queueFrame(RBPFrame frame, QueuingOption queuingOption) {
    // Returns how many frames were dropped. SKIP_FRAME drops the new frame (returns 1) whenever
    // anything is pending. CLEAR_QUEUED clears only when more than one entry waits: with 3 pending
    // it returns 3 and leaves just the new frame, but with 1 pending it returns 0 and the queue
    // holds 2. SERIAL always appends.
    int droppedFrames = 0;
    synchronized (runnableQueue) {
      // Drop if the queue is not empty
      if (queuingOption == QueuingOption.SKIP_FRAME && !frameQueue.isEmpty())
      {
        return 1;
      }

      // Clear all and add the latest
      if (queuingOption == QueuingOption.CLEAR_QUEUED && frameQueue.size() > 1) {
        droppedFrames = frameQueue.size();
        frameQueue.clear();
      }

      // Enqueue the frame
      FrameQueueEntry frameQueueEntry = new FrameQueueEntry(frame,
          typesBitMask, desiredSinkType, getEmissivity(),
          isPaletteLocked(), (float)getMSXDistance(),
          msxWidth, msxHeight);
      // The entry carries the mask, sink type, emissivity, lock and MSX values as they are at this
      // moment.
      frameQueue.add(frameQueueEntry);
      runnableQueue.notify();
    }

    return droppedFrames;
  }

  /**
   * Stores only entries whose name matches a key in cameraFilesPaths; other entries are skipped
   * unread. On IOException the slots already stored stay, and every live processor is still
   * re-initialised.
   */
  static void updateCameraFiles(ZipInputStream fis) {
    Log.d("FPCF", "FrameProcessor updateCameraFiles called");

    try
    {
      ZipEntry ze = null;
      while((ze = fis.getNextEntry()) != null)
      {
        String filename = ze.getName();
        // Entry names may carry a leading slash; one is stripped so they match the keys.
        if (filename.charAt(0) == '/') {
          filename = filename.substring(1);
        }
        Log.d("FPCF", filename);
        if (cameraFilesPaths.keySet().contains(filename)) {
          ByteArrayOutputStream baos = new ByteArrayOutputStream();
          byte[] buffer = new byte[4096];
          int len;
          // Reads until the end of the current entry only, where ZipInputStream returns -1.
          while ((len = fis.read(buffer)) != -1)
          {
            baos.write(buffer, 0, len);
          }
          fis.closeEntry();
          baos.close();
          Log.d("FPCF", "storing " + filename + " in cameraFiles");
          // Overwrites any earlier bytes for the slot, so a later entry with the same name wins.
          cameraFiles[cameraFilesPaths.get(filename)] = baos.toByteArray();
        }
      }
      fis.close();
    }
    catch(IOException ioe)
    {
      ioe.printStackTrace();
    }

    // Re-init pipeline for all processors with updated camera files
    for (FrameProcessor fp : all()) {
      fp.initPipeline();
    }
  }

  /** All live processors */
  private static Iterable<FrameProcessor> all() {
    return processors;
  }

  private void initPipeline() {
    queueRunnable(new Runnable() {
      @Override
      public void run() {
        // Runs on the processing thread; the palette fields are refreshed from framePalette before
        // native init.
        setImagePalette(framePalette);
        nativeInitPipeline();
      }
    });
  }

  private native void nativeInitPipeline();

  /**
   * Create a FLIR One frame processor
   * @param context Context for accessing various system resources.
   * @param renderDelegate Callback to deliver frames.
   * @param imageTypes  Set of ImageTypes you wish to receive.
   *                    If the Set is null, the set defaults to ImageType.BlendedMSXRGBA8888Image.
   * @param isConfiguredToBeAGLSurfaceRenderer Set this flag to true only if you
   *                                           intend to call FrameProcessor
   *                                           methods directly from the
   *                                           onDrawFrame method of your
   *                                           GLSurface.Renderer instance.
   * @throws IllegalArgumentException
   */
  public FrameProcessor(Context context, Delegate renderDelegate, Set<RenderedImage.ImageType> imageTypes, boolean isConfiguredToBeAGLSurfaceRenderer) throws IllegalArgumentException {
    this(context, isConfiguredToBeAGLSurfaceRenderer);
    if (imageTypes == null) { // If we are passed no set, default to MSX image.
      imageTypes = EnumSet.of(RenderedImage.ImageType.BlendedMSXRGBA8888Image);
    }
    setImageTypes(imageTypes);
    this.renderDelegate = renderDelegate;
  }

  /**
   * Create a FLIR One frame processor
   * @param context Context for accessing various system resources.
   * @param renderDelegate Callback to deliver frames.
   * @param imageTypes  Set of ImageTypes you wish to receive.
   *                    If the Set is null, the set defaults to ImageType.BlendedMSXRGBA8888Image.
   * @throws IllegalArgumentException
   */
  public FrameProcessor(Context context, Delegate renderDelegate, Set<RenderedImage.ImageType> imageTypes) throws IllegalArgumentException {
    this(context, renderDelegate, imageTypes, false);
  }

  /**
   * Base constructor.
   * @param context Context for accessing various system resources.
   * @param isConfiguredToBeAGLSurfaceRenderer Whether processing is driven
   *                                           from onDrawFrame instead of a
   *                                           dedicated thread.
   */
  private FrameProcessor(Context context, boolean isConfiguredToBeAGLSurfaceRenderer)
  {
    Log.d("FP", "FrameProcessor constructor");
    this.cachedContext = context;
    emissivity = EMISSIVITY_DEFAULT;

    this.isConfiguredToBeAGLSurfaceRenderer =
        isConfiguredToBeAGLSurfaceRenderer;
    // GL IR colorization is used exactly when processing is driven from onDrawFrame.
    useGLIRColorization = isConfiguredToBeAGLSurfaceRenderer;
    setImagePalette(RenderedImage.Palette.Iron);

    // Only the first processor in the process loads the bundled camera files; later ones reuse the
    // static slots. This instance is not yet in processors, so updateCameraFiles does not re-init
    // it; the initPipeline call below does.
    if (cameraFiles[CALIB_DATA_INDEX] == null) {
      InputStream is = context.getApplicationContext().getResources().openRawResource(R.raw.default_camera_files);
      ZipInputStream zis = new ZipInputStream(new BufferedInputStream(is));
      updateCameraFiles(zis);
    }

    initPipeline();

    if (!isConfiguredToBeAGLSurfaceRenderer) {
      // Create a Frame Processor thread
      Thread fpThread = new Thread(null, null, "FrameProcessorThread-"+(++threadNumber)) {

        @Override
        public void run() {
          // Keeps looping while work remains even after keepThreadRunning is cleared, so the
          // nativeFinalize task queued by finalize still runs.
          while (!runnableQueue.isEmpty() ||
              !frameQueue.isEmpty() ||
              keepThreadRunning) {
            // Process all the runnables
            while (true) {
              // Drains every task before one frame, so settings and init tasks queued ahead of a
              // frame take effect first. Only one frame is handled per pass.
              Runnable r = runnableQueue.poll();
              if (r == null) {
                break;
              }
              r.run();
            }

            // Process any frame bytes in the queue
            FrameQueueEntry fqe = frameQueue.poll();
            if (fqe != null) {
              processFrame(fqe);
            }

            // Sleep until there's something to do. Checked under the monitor the enqueuers notify
            // on, so work queued while this thread was busy (its notify missed) is not slept on.
            synchronized (runnableQueue) {
              try {
                if (runnableQueue.isEmpty() && frameQueue.isEmpty()) {
                  runnableQueue.wait();
                }
              }
              catch (InterruptedException e) {
                // do nothing
              }
            }
          }
        }
      };
      fpThread.start();
    }

    // Added last and held weakly, so collected processors drop out of all() without explicit
    // removal.
    processors.add(this);
  }

  /**
   * Sets the types of images to be generated after processFrame is called.
   * For better performance set only the types of images you need.
   * @param imageTypes
   */
  public synchronized void setImageTypes(Set<RenderedImage.ImageType> imageTypes) {
    // ORs each type's value into the mask. An empty set gives mask 0, and a null set throws
    // NullPointerException in the for-each.
    byte typesBitMask = 0;
    for (RenderedImage.ImageType type : imageTypes) {
      typesBitMask |= type.getValue();
    }
    this.typesBitMask = typesBitMask;
    // The caller's set is kept as given. Later changes to it show through getImageTypes but not in
    // the mask until this is called again.
    this.imageTypes = imageTypes;
  }

  public synchronized Set<RenderedImage.ImageType> getImageTypes() {
    return Collections.unmodifiableSet(this.imageTypes);
  }

  /**
   * Copies the palette resource once into the cache dir as <fileName>.pal. An existing file is
   * reused without being rewritten.
   */
  String getPalettePath(RenderedImage.Palette palette) throws IOException {
    String paletteName = palette.getFileName();
    InputStream is =
        cachedContext.getResources().openRawResource(cachedContext.getResources().getIdentifier(palette.getFileName(), "raw", cachedContext.getPackageName()));

    String tempFilePath = cachedContext.getCacheDir()+"/"+paletteName+".pal";
    File tempFile = new File(tempFilePath);

    if (!tempFile.exists()) {
      Log.d("SIP", "saving palette: "+tempFilePath);
      FileOutputStream fos = new FileOutputStream(tempFilePath);
      try
      {
        BufferedOutputStream bos = new BufferedOutputStream(
            fos);
        try
        {
          byte[] buffer = new byte[4096];
          int len;
          while ((len = is.read(buffer)) != -1)
            bos.write(buffer, 0, len);
          bos.flush();
        }
        finally
        {
          bos.close();
        }
      }
      finally
      {
        is.close();
      }
    }

    return tempFilePath;
  }

  public synchronized RenderedImage.ImageType getGLOutputMode() {
    return RenderedImage.ImageType.get(desiredSinkType);
  }

  public synchronized void setGLOutputMode(RenderedImage.ImageType type) {
    switch (type) {
      case BlendedMSXRGBA8888Image:
      case VisibleAlignedRGBA8888Image:
      case ThermalRGBA8888Image:
        break;

      default:
        throw new IllegalArgumentException("Unsupported image type");
    }

    // Only the three types above can be the GL output mode.
    desiredSinkType = type.getValue();
  }

  public synchronized boolean setImagePalette(RenderedImage.Palette palette) {
    // Assigned before the path lookup, so on failure getImagePalette reports the new palette while
    // activePalettePath still holds the previous one.
    framePalette = palette;

    String ptr = null;
    try {
      ptr = getPalettePath(palette);
    }
    catch (IOException e) {
      return false;
    }

    if (ptr == null) {
      return false;
    }

    activePalettePath = ptr;
    activePaletteOrdinal = palette.ordinal();
    return true;
  }

  public RenderedImage.Palette getImagePalette() {
    return this.framePalette;
  }

  public void setEmissivity(float emissivity) {
    this.emissivity = emissivity;
  }

  public float getEmissivity() {
    return emissivity;
  }

  public void setMSXDistance(float distance) {
    this.msxDistance = distance;
  }

  public double getMSXDistance() {
    return msxDistance;
  }

  public void setPaletteLocked(boolean locked) {
    isSpanLocked = locked;
  }

  public boolean isPaletteLocked() {
    return isSpanLocked;
  }

  @Deprecated
  public static void lockPalettes() {
    for (FrameProcessor fp : all()) {
      fp.setPaletteLocked(true);
    }
  }

  @Deprecated
  public static void unlockPalettes() {
    for (FrameProcessor fp : all()) {
      fp.setPaletteLocked(false);
    }
  }

  /**
   * Always throws.
   */
  @Deprecated
  @Contract(" -> fail")
  public static boolean palettesLocked() {
    throw new RuntimeException("Deprecation error: use the instance method isPaletteLocked");
  }

  public synchronized void processFrame(final Frame frame) {
    processFrame(frame, QueuingOption.SERIAL);
  }

  /**
   * Entry point for each raw frame received from the camera.
   * @param frame     The data for one thermal frame.
   * @param queuingOption Indicates fast rendering options
   * @return int  How many queued frames were dropped by processFrame.
   */
  public synchronized int processFrame(final Frame frame,
      QueuingOption queuingOption) {
    // RBPFrame is queued and delivered later on the main looper. LoadedFrame is rendered
    // synchronously on the caller's thread, the delegate is called directly, and 0 is returned.
    if (frame instanceof RBPFrame) {
      return queueFrame((RBPFrame) frame, queuingOption);
    }

    if (frame instanceof LoadedFrame) {
      LoadedFrame loadedFrame = (LoadedFrame)frame;
      Map<RenderedImage.ImageType, RenderedImage> rgbaFrames =
          getProcessedFrames(loadedFrame);

      for (RenderedImage rgbaFrame : rgbaFrames.values()) {
        renderDelegate.onFrameProcessed(rgbaFrame);
      }
      return 0;
    }

    throw new IllegalArgumentException("Unknown frame type");
  }

  private native void nativeResetFilters();
  private static void resetFilters() {
    for (final FrameProcessor fp : all()) {
      fp.queueRunnable(new Runnable() {
        @Override
        public void run() {
          fp.nativeResetFilters();
        }
      });
    }
  }

  /**
   * Runs on the processing thread, or on the GL thread in GL mode.
   */
  private void processFrame(FrameQueueEntry fqe) {
    fqe.dequeueTime = System.nanoTime();

    RenderedImage[] rgbaFrames =
        getProcessedFrames(fqe.frame,
            fqe.typesBitMask,
            fqe.desiredSinkType,
            fqe.emissivity,
            fqe.isSpanLocked,
            fqe.msxDistance,
            fqe.msxWidth,
            fqe.msxHeight);

    {
      // Nanoseconds to seconds, e.g. 1,500,000,000 ns -> 1.500 s. totalTime includes the time
      // spent in the queue.
      double timeToDequeue = ((double)(fqe.dequeueTime-fqe.createdTime)/1000.0/1000.0/1000.0);
      double totalTime = ((double)(System.nanoTime()-fqe.createdTime)/1000.0/1000.0/1000.0);

      Log.w("TIME", String.format("time in queue: %.3fs time to process: %.3fs",
          timeToDequeue, totalTime));
    }

    // If any render is null, none of this frame's images are delivered.
    for (final RenderedImage rgbaFrame : rgbaFrames) {
      if (rgbaFrame == null) {
        Log.e("PF", "null image received");
        return;
      }
    }

    for (final RenderedImage rgbaFrame : rgbaFrames) {
      // Each image is posted to the main looper, so the delegate always runs on the main thread
      // and in array order.
      new Handler(cachedContext.getMainLooper()).post(new Runnable() {
        @Override
        public void run() {
          renderDelegate.onFrameProcessed(rgbaFrame);
        }
      });
    }
  }

  /**
   * Affects only frames queued afterwards, since queueFrame reads these fields at enqueue.
   */
  private void setMSXOutputSize(int width, int height) {
    this.msxWidth = width;
    this.msxHeight = height;
  }

  public Map<RenderedImage.ImageType, RenderedImage> getProcessedFrames(Frame frame) {
    if (frame instanceof RBPFrame) {
      return getProcessedFrames((RBPFrame) frame);
    }

    if (frame instanceof LoadedFrame) {
      return getProcessedFrames((LoadedFrame) frame);
    }

    throw new IllegalArgumentException("Invalid Frame type");
  }

  native private void save(RBPFrame frame, String filePath, int mode, float emissivity, boolean paletteLocked, double msxDistance);
  /**
   * Blocks the caller until the queued save has run. Calling it from the processing thread, or in
   * GL mode from onDrawFrame, would wait forever. Interrupts are logged and the wait continues.
   * Type priority is MSX, then thermal, then visible, with MSX when none is set.
   */
  void save(final File out, final RBPFrame frame) {
    Log.d("FrameProcessor_save", "queueing");
    final boolean[] fin = {false};
    queueRunnable(new Runnable() {
      @Override
      public void run() {
        Log.d("FrameProcessor_save", "saving");
        RenderedImage.ImageType t = RenderedImage.ImageType.BlendedMSXRGBA8888Image;
        if (getImageTypes().contains(RenderedImage.ImageType.BlendedMSXRGBA8888Image)) {
          t = RenderedImage.ImageType.BlendedMSXRGBA8888Image;
        } else if (getImageTypes().contains(RenderedImage.ImageType.ThermalRGBA8888Image)) {
          t = RenderedImage.ImageType.ThermalRGBA8888Image;
        } else if (getImageTypes().contains(RenderedImage.ImageType.VisibleAlignedRGBA8888Image)) {
          t = RenderedImage.ImageType.VisibleAlignedRGBA8888Image;
        }
        save(frame, out.getAbsolutePath(), t.getValue(), getEmissivity(), isPaletteLocked(), getMSXDistance());
        synchronized (fin) {
          fin[0] = true;
          fin.notify();
        }
      }
    });

    // Wait for it to finish
    synchronized (fin) {
      while (!fin[0]) {
        try {
          fin.wait();
        }
        catch (InterruptedException e) {
          e.printStackTrace();
        }
      }
    }
  }

  /**
   * Synchronously renders a loaded frame with the currently set palette
   * into every image type set using setImageTypes.
   * @param hocFrame     The loaded thermal frame.
   * @return  Map of rendered ImageType to RenderedImage
   */
  private Map<RenderedImage.ImageType, RenderedImage> getProcessedFrames(final LoadedFrame hocFrame) {
    // Uses the current settings rather than a snapshot. Flux and Kelvin outputs bypass
    // colorization and are read straight from the loaded image.
    Map<RenderedImage.ImageType, RenderedImage> rval = new EnumMap<>(RenderedImage.ImageType.class);

    Log.d("gPF", String.format("0x%x", typesBitMask));
    hocFrame.flirImage.setPalette(activePalettePath);
    for (Map.Entry<RenderedImage.ImageType, COLORIZATION_TYPE> me : imageTypeMap.entrySet()) {
      if ((me.getKey().getValue() & typesBitMask) != 0) {
        Log.d("getProcessedFrames", me.getKey()+": "+me.getValue());
        hocFrame.flirImage.setFusionMode(me.getValue().ordinal());
        rval.put(me.getKey(), hocFrame.flirImage.render(hocFrame, me.getKey()));
      }
    }
    if ((RenderedImage.ImageType.ThermalLinearFlux14BitImage.getValue() & typesBitMask) != 0) {
      rval.put(RenderedImage.ImageType.ThermalLinearFlux14BitImage, hocFrame.flirImage.getThermalLinearFlux14BitImage(hocFrame));
    }
    if ((RenderedImage.ImageType.ThermalRadiometricKelvinImage.getValue() & typesBitMask) != 0) {
      rval.put(RenderedImage.ImageType.ThermalRadiometricKelvinImage, hocFrame.flirImage.getThermalRadiometricKelvinImage(hocFrame));
    }
    return rval;
  }

  /**
   * Synchronously process a frame on the FrameProcessor queue
   * @param rbpFrame
   * @return Map<ImageType, RenderedImage>  Map of processed renders
   */
  private Map<RenderedImage.ImageType, RenderedImage> getProcessedFrames(final RBPFrame rbpFrame) {
    // Blocks like save, with the same rule about calling threads. Settings are read when the task
    // runs, not when this is called. If two renders share an imageType, the later one wins.
    final Map<RenderedImage.ImageType, RenderedImage> map = new EnumMap<>(RenderedImage.ImageType.class);
    final boolean[] isReady = {false};

    final FrameProcessor fp = this;

    // Queue a runnable to get the processed frames
    queueRunnable(new Runnable() {
      @Override
      public void run() {
        RenderedImage[] renders =
            getProcessedFrames(rbpFrame,
                fp.typesBitMask,
                fp.desiredSinkType,
                fp.emissivity,
                fp.isSpanLocked, fp.msxDistance,
                fp.msxWidth,
                fp.msxHeight);

        for (RenderedImage ri : renders) {
          map.put(ri.imageType(), ri);
        }

        synchronized (map) {
          isReady[0] = true;
          map.notify();
        }
      }
    });

    // Wait for the image to be ready
    synchronized (map) {
      while (!isReady[0]) {
        try {
          map.wait();
        }
        catch (InterruptedException e) {
          Log.d("getProcessedFrames", "was interrupted");
        }
      }
    }

    return map;
  }

  @Override
  protected void finalize() throws Throwable {
    super.finalize();
    processors.remove(this);
    queueRunnable(new Runnable() {
      @Override
      public void run() {
        nativeFinalize();
      }
    });
    // Cleared after the task is queued. queueRunnable's notify wakes the thread, and the loop
    // drains the task before exiting.
    keepThreadRunning = false;
  }

  public void destroyPipeline(boolean destroyThread) {

  }

  native private void nativeFinalize();

  /// OpenGL Rendering
  private void confirmGLMode() {
    // OpenGL callbacks are valid only on processors built in GL mode.
    if (!isConfiguredToBeAGLSurfaceRenderer) {
      throw new NotAGLRendererException();
    }
  }

  @Override
  public void onSurfaceCreated(GL10 gl, EGLConfig config) {
    confirmGLMode();

    Log.w("onSurfaceCreated", "called java");
  }

  @Override
  public void onSurfaceChanged(GL10 gl, int width, int height) {
    confirmGLMode();

    Log.w("onSurfaceChanged", "called java");
  }

  @Override
  public void onDrawFrame(GL10 gl) {
    confirmGLMode();

    Log.w("onDrawFrame", "called");

    // Process all the runnables
    while (true) {
      Runnable r = runnableQueue.poll();
      if (r == null) {
        break;
      }

      Log.d("onDrawFrame", "runnableQueue");
      r.run();
    }

    // Process any frame bytes in the queue
    FrameQueueEntry fqe = frameQueue.poll();
    if (fqe != null) {
      processFrame(fqe);
    }

    Log.w("odf", "finishing onDrawFrame with "+frameQueue.size()+" elements left in queue");
  }

  private native RenderedImage[] getProcessedFrames(final Frame external,
      final byte mask, final byte desiredSinkType, float emissivity,
      boolean isSpanLocked, float msxDistance, int msxWidth, int msxHeight);
}
