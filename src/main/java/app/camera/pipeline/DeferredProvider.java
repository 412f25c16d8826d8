/*
 * Maps an integer kind to one deferred action or value, so a single Function0 class can serve in
 * many places. A constructor stores a kind and a source object. invoke() switches on kind, casts
 * source to the type that branch expects, and returns a value or kotlin.Unit. The branches fetch
 * held suppliers, build handlers and executors, refresh car screens, start a call notification,
 * read camera characteristics such as the stream configuration map and a 30 fps AE target range,
 * and assemble a camera quirk list from build properties and lens facing. Kind and source must
 * agree, since a mismatched pair fails at the cast.
 */
package app.camera.pipeline;

import android.app.Activity;
import android.content.Context;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.util.Range;
import android.util.Size;

import androidx.camera.camera2.compat.quirk.AbnormalStreamWhenImageAnalysisBindWithTemplateRecordQuirk;
import androidx.camera.camera2.compat.quirk.AeFpsRangeLegacyQuirk;
import androidx.camera.camera2.compat.quirk.AfRegionFlipHorizontallyQuirk;
import androidx.camera.camera2.compat.quirk.AspectRatioLegacyApi21Quirk;
import androidx.camera.camera2.compat.quirk.CamcorderProfileResolutionQuirk;
import androidx.camera.camera2.compat.quirk.CameraNoResponseWhenEnablingFlashQuirk;
import androidx.camera.camera2.compat.quirk.CaptureSessionStuckQuirk;
import androidx.camera.camera2.compat.quirk.CloseCaptureSessionOnVideoQuirk;
import androidx.camera.camera2.compat.quirk.ConfigureSurfaceToSecondarySessionFailQuirk;
import androidx.camera.camera2.compat.quirk.FinalizeSessionOnCloseQuirk;
import androidx.camera.camera2.compat.quirk.FlashTooSlowQuirk;
import androidx.camera.camera2.compat.quirk.ImageCaptureFailWithAutoFlashQuirk;
import androidx.camera.camera2.compat.quirk.ImageCaptureFailedForVideoSnapshotQuirk;
import androidx.camera.camera2.compat.quirk.ImageCaptureFailedWhenVideoCaptureIsBoundQuirk;
import androidx.camera.camera2.compat.quirk.ImageCaptureFlashNotFireQuirk;
import androidx.camera.camera2.compat.quirk.ImageCaptureWashedOutImageQuirk;
import androidx.camera.camera2.compat.quirk.ImageCaptureWithFlashUnderexposureQuirk;
import androidx.camera.camera2.compat.quirk.JpegCaptureDownsizingQuirk;
import androidx.camera.camera2.compat.quirk.JpegHalCorruptImageQuirk;
import androidx.camera.camera2.compat.quirk.PreviewDelayWhenVideoCaptureIsBoundQuirk;
import androidx.camera.camera2.compat.quirk.PreviewOrientationIncorrectQuirk;
import androidx.camera.camera2.compat.quirk.PreviewStretchWhenVideoCaptureIsBoundQuirk;
import androidx.camera.camera2.compat.quirk.QuickSuccessiveImageCaptureFailsRepeatingRequestQuirk;
import androidx.camera.camera2.compat.quirk.TemporalNoiseQuirk;
import androidx.camera.camera2.compat.quirk.TextureViewIsClosedQuirk;
import androidx.camera.camera2.compat.quirk.TorchFlashRequiredFor3aUpdateQuirk;
import androidx.camera.camera2.compat.quirk.UltraWideFlashCaptureUnderexposureQuirk;
import androidx.camera.camera2.compat.quirk.YuvImageOnePixelShiftQuirk;

import app.car.HomeScreen;
import app.car.VoicemailPaneScreen;
import app.peldenex.util.PeldeNexUtils;
import app.task.MainThreadTask;
import app.telephony.CallManager;

import app.camera.pipeline.g4_2;
import app.camera.pipeline.j1_2;
import b0.x0_2;

import com.peldenex.peldenex_proto.CallActivity;
import com.peldenex.peldenex_proto.InCallServiceImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Each instance is a fixed pair of kind and source, set once by a constructor. invoke() can be
 * called again and again and redoes its work each time, so a value such as the quirk list is built
 * anew on every call rather than kept here.
 */
public final class DeferredProvider implements kotlin.jvm.functions.Function0 {
    /**
     * Chooses the switch branch in invoke(), so it must match the runtime type of source for that
     * branch.
     */
    public final int kind;
    /**
     * Input for the chosen branch, such as a holder, context, screen, service or camera metadata
     * object. invoke() casts it directly, so a wrong type throws ClassCastException there.
     */
    public final Object source;

    @Override
    public final Object invoke() {
        // Shared result slot for kinds 13 and 16, which return it as is. It stays null whenever
        // those branches find nothing to return.
        Object provided = null;
        switch (kind) {
            case 0:
                // Delegates to get() on field d of the j1_2 source, so each call reads whatever
                // that holder supplies at that moment.
                return (c1.f_2) ((j1_2) source).d.get();
            case 1:
                // Builds a new d.y_2 around the source on every call rather than reusing one.
                return new d.y_2((d.a0_2) source);
            case 2:
                // The source is itself a Function0, so this kind only forwards the call and
                // narrows the result to Handler. A non-Handler result fails at the cast.
                return (Handler) ((kotlin.jvm.functions.Function0) source).invoke();
            case 3:
                // Forwards to the c0.h_2 source's invoke() and narrows the result to Executor, so
                // a result of any other type fails here.
                return (Executor) ((c0.h_2) source).invoke();
            case 6:
                CallActivity activity = (CallActivity) source;
                // runOnUiThread runs the task at once when called on the UI thread and otherwise
                // queues it. Unit may therefore be returned before the task has run.
                activity.runOnUiThread(new MainThreadTask(activity, 20));
                return kotlin.Unit.INSTANCE;
            case 7: {
                InCallServiceImpl inCallServiceImpl = (InCallServiceImpl) source;
                // The notification starts for every primary state except 7 and 10, and those two
                // values leave the service untouched. The state is read fresh on each call.
                int primaryState = CallManager.getPrimaryState();
                if (primaryState != 7 && primaryState != 10) {
                    inCallServiceImpl.startForegroundNotification();
                }

                return kotlin.Unit.INSTANCE;
            }
            case 8:
                // Returns the loaded contacts directly, so the loading work happens on whatever
                // thread calls invoke().
                return PeldeNexUtils.loadSimpleContacts((androidx.car.app.CarContext) source);
            // Kinds 9 and 10 only ask the given car screen to refresh and then return Unit.
            case 9:
                ((VoicemailPaneScreen) source).refresh();
                return kotlin.Unit.INSTANCE;
            case 10:
                ((HomeScreen) source).refresh();
                return kotlin.Unit.INSTANCE;
            case 11:
                g4_2 share = (g4_2) source;
                // Prefers the Activity stored in X and falls back to the Context in q only when X
                // is null. If both are null, the getPackageName() call below throws
                // NullPointerException.
                Context context2 = (Activity) share.X;
                if (context2 == null) {
                    context2 = (Context) share.q;
                }

                // The result is the package name with a fixed suffix appended. For example, a
                // package com.example.app gives com.example.app followed by the suffix.
                return context2.getPackageName() + ".flutter.share_provider";
            case 12: {
                x.k_2 executor = ((s.g_2) source).p;
                // getClass() serves only as a null check here: a null field p throws
                // NullPointerException at this line instead of being passed into z.b_2.
                executor.getClass();
                return new z.b_2(executor);
            }
            case 13: {
                a0.t_2 metadata = ((s.p0_2) source).a;
                CameraCharacteristics.Key<StreamConfigurationMap> key = CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP;
                key.getClass();
                // Looks up the stream configuration map through x0_2.c using the platform key. The
                // key's getClass() call just above is again only a null check.
                Object value = ((x0_2) metadata).c(key);
                if (value != null) {
                    provided = (StreamConfigurationMap) value;
                } else {
                    // When the map is missing, nc.c_2.f is called with this message. If that call
                    // returns, the branch yields null through provided.
                    nc.c_2.f("Required value was null.");
                }

                return provided;
            }
            case 14:
                // "camera" is the value of Context.CAMERA_SERVICE, so the platform hands back the
                // CameraManager. getClass() rejects a null service before the cast.
                Object systemService = ((s9.t_2) source).p.getSystemService("camera");
                systemService.getClass();
                return (CameraManager) systemService;
            case 16: {
                // Tracks the same best range as provided, with its generic type, so the
                // lower-bound comparison can read it without a cast.
                Range<Integer> range = null;

                a0.t_2 cameraCharacteristicsHolder = (a0.t_2) source;
                CameraCharacteristics.Key<Range<Integer>[]> key = CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES;
                key.getClass();
                Object c2 = ((x0_2) cameraCharacteristicsHolder).c(key);
                // A missing key gives null rather than a default range.
                if (c2 == null) {
                    return provided;
                }

                Range<Integer>[] characteristicValue = (Range<Integer>[]) c2;
                // An empty array also gives null, before the loop runs.
                if (characteristicValue.length == 0) {
                    return provided;
                }

                int length = characteristicValue.length;

                // Some devices report fps in units of 1/1000; pick the 30 fps range with the lowest lower bound.
                for (int i2 = 0; i2 < length; ++i2) {
                    Range<Integer> localRange = characteristicValue[i2];
                    Integer localUpper = (Integer) localRange.getUpper();
                    Integer localLower = (Integer) localRange.getLower();
                    // Each bound is scaled on its own. A mixed pair such as [15, 30000] becomes
                    // [15, 30], and values below 1000 are kept as reported.
                    if (((Number) localRange.getUpper()).intValue() >= 1000) {
                        localUpper = ((Number) localRange.getUpper()).intValue() / 1000;
                    }

                    if (((Number) localRange.getLower()).intValue() >= 1000) {
                        localLower = ((Number) localRange.getLower()).intValue() / 1000;
                    }

                    Range<Integer> localRange2 = new Range<>(localLower, localUpper);
                    Integer upperValue = (Integer) localRange2.getUpper();
                    // Keeps the first range whose scaled upper bound is 30, and replaces it only
                    // with one whose lower bound is strictly smaller. Example: [15000, 30000],
                    // [30, 30], [7, 30] first gives [15, 30]; [30, 30] is skipped because 30 is
                    // not below 15; then [7, 30] wins. Ties keep the earlier entry. Because
                    // provided and range are always set together, range.getLower() is only read
                    // after a match.
                    if (upperValue != null && upperValue.intValue() == 30 && (provided == null
                            || ((Number) localRange2.getLower()).intValue() < ((Number) range.getLower()).intValue())) {
                        range = localRange2;
                        provided = range;
                    }
                }

                // Stays null when no range, after scaling, has an upper bound of exactly 30.
                return provided;
            }
            case 17: {
                // Asks field a of the quirk for sizes, passing 34. A null answer becomes an empty
                // list, so this kind never returns null.
                Size[] supportedResolution = ((CamcorderProfileResolutionQuirk) source).a.a(34);
                List supportedResolutions;
                if (supportedResolution != null) {
                    // Arrays.asList gives a fixed-size list view over the returned array, so
                    // callers cannot add or remove entries.
                    List localList = Arrays.asList(supportedResolution);
                    localList.getClass();
                    supportedResolutions = localList;
                } else {
                    supportedResolutions = kotlin.collections.CollectionsKt.emptyList();
                }

                // The debug line is built only when n5.a_2.E allows it for the CXCP tag, so the
                // list's toString is skipped otherwise.
                if (n5.a_2.E(3, "CXCP")) {
                    Log.d("CXCP", "supportedResolutions = " + supportedResolutions);
                }

                return supportedResolutions;
            }
            case 18: {
                // Builds the quirk list for one camera. It reads the current quirk settings, then
                // tests each quirk in a fixed order against build properties and the camera's
                // characteristics. An instance is appended only when quirkSettings.a returns true
                // for that quirk class and its device flag, so the list order follows the order of
                // the checks below.
                u.a_2 quirkProvider = (u.a_2) source;
                n0.p1_2 settingsHolder = n0.p1_2.c;
                settingsHolder.getClass();
                n0.o1_2 quirkSettings;
                try {
                    // Reads the settings value held in the AtomicReference. An n0.m_2 value goes
                    // through s0.h_2 and any other value through s0.f_2.c, and get() is called on
                    // the result.
                    Object settingsValue = ((AtomicReference) settingsHolder.a.c).get();
                    quirkSettings = (n0.o1_2) (settingsValue instanceof n0.m_2 ? new s0.h_2(null, 1)
                            : s0.f_2.c(settingsValue)).get();
                } catch (ExecutionException | InterruptedException e) {
                    // Either checked failure of get() is rethrown as an AssertionError, so this
                    // branch never continues without settings.
                    throw new AssertionError("Unexpected error in QuirkSettings StateObservable", e);
                }
                quirkSettings.getClass();

                ArrayList localResult = new ArrayList();
                a0.t_2 cameraCharacteristicsHolder = quirkProvider.a;
                // Without a characteristics holder no quirk is tested, and control skips to the
                // error log and an empty quirk collection.
                if (cameraCharacteristicsHolder != null) {
                    // A quirk whose rule rests only on a0.s_2.c passes that result straight in as
                    // its device flag. Several checks below use the same pattern.
                    if (quirkSettings.a(AeFpsRangeLegacyQuirk.class, a0.s_2.c(cameraCharacteristicsHolder))) {
                        localResult.add(new AeFpsRangeLegacyQuirk(cameraCharacteristicsHolder));
                    }

                    String manufacturer = Build.MANUFACTURER;
                    manufacturer.getClass();
                    boolean isSamsungLegacy;
                    // Either the manufacturer or the brand may match, compared without regard to
                    // case. Every manufacturer check below follows this pattern.
                    if (!((manufacturer.equalsIgnoreCase("Samsung")) || (Build.BRAND.equalsIgnoreCase("Samsung")))) {
                        isSamsungLegacy = false;
                    } else {
                        isSamsungLegacy = false;
                        // On SDK 33 and later the flag stays false even for this manufacturer.
                        // Below that level it is true only for a camera whose LENS_FACING is 0,
                        // the platform value of LENS_FACING_FRONT.
                        if (Build.VERSION.SDK_INT < 33) {
                            CameraCharacteristics.Key<Integer> lensFacingKey = CameraCharacteristics.LENS_FACING;
                            lensFacingKey.getClass();
                            Object lens;
                            lens = ((x0_2) cameraCharacteristicsHolder).c(lensFacingKey);
                            boolean isFrontCamera;
                            // A missing LENS_FACING value counts as not front-facing, and every
                            // lens check that follows treats a missing value as a non-match in the
                            // same way.
                            if (lens != null) {
                                int localFacing = (Integer) lens;
                                if (localFacing == 0) {
                                    isFrontCamera = true;
                                } else {
                                    isFrontCamera = false;
                                }
                            } else {
                                isFrontCamera = false;
                            }

                            isSamsungLegacy = isFrontCamera;
                        }
                    }

                    if (quirkSettings.a(AfRegionFlipHorizontallyQuirk.class, isSamsungLegacy)) {
                        localResult.add(new AfRegionFlipHorizontallyQuirk());
                    }

                    boolean noLegacyAf = false;
                    if (a0.s_2.c(cameraCharacteristicsHolder)) {
                        noLegacyAf = false;
                    }

                    if (quirkSettings.a(AspectRatioLegacyApi21Quirk.class, noLegacyAf)) {
                        localResult.add(new AspectRatioLegacyApi21Quirk());
                    }

                    if (quirkSettings.a(CamcorderProfileResolutionQuirk.class, a0.s_2.c(cameraCharacteristicsHolder))) {
                        // This instance is built from field b of the provider rather than from the
                        // characteristics.
                        localResult.add(new CamcorderProfileResolutionQuirk(quirkProvider.b));
                    }

                    List regex = CameraNoResponseWhenEnablingFlashQuirk.a;
                    String model = Build.MODEL;
                    model.getClass();
                    // Membership is tested against the upper-cased model. Locale.ROOT keeps the
                    // case mapping independent of the device locale.
                    String upperModel = model.toUpperCase(Locale.ROOT);
                    upperModel.getClass();
                    boolean isRearQuirk;
                    if (regex.contains(upperModel)) {
                        CameraCharacteristics.Key<Integer> lensFacingKey = CameraCharacteristics.LENS_FACING;
                        lensFacingKey.getClass();
                        Object facingResult = ((x0_2) cameraCharacteristicsHolder).c(lensFacingKey);
                        if (facingResult != null) {
                            int localFacing = (Integer) facingResult;
                            // Only LENS_FACING 1, the platform value of LENS_FACING_BACK, sets the
                            // flag for a listed model.
                            if (localFacing == 1) {
                                isRearQuirk = true;
                            } else {
                                isRearQuirk = false;
                            }
                        } else {
                            isRearQuirk = false;
                        }
                    } else {
                        isRearQuirk = false;
                    }

                    if (quirkSettings.a(CameraNoResponseWhenEnablingFlashQuirk.class, isRearQuirk)) {
                        localResult.add(new CameraNoResponseWhenEnablingFlashQuirk());
                    }

                    // These quirks pass fixed flags, false here and true for the next and for
                    // FinalizeSessionOnCloseQuirk. Their inclusion therefore depends only on what
                    // quirkSettings.a returns for those constants.
                    if (quirkSettings.a(CaptureSessionStuckQuirk.class, false)) {
                        localResult.add(new CaptureSessionStuckQuirk());
                    }

                    if (quirkSettings.a(CloseCaptureSessionOnVideoQuirk.class, true)) {
                        localResult.add(new CloseCaptureSessionOnVideoQuirk());
                    }

                    if (quirkSettings.a(ConfigureSurfaceToSecondarySessionFailQuirk.class,
                            a0.s_2.c(cameraCharacteristicsHolder))) {
                        localResult.add(new ConfigureSurfaceToSecondarySessionFailQuirk());
                    }

                    if (quirkSettings.a(FinalizeSessionOnCloseQuirk.class, true)) {
                        localResult.add(new FinalizeSessionOnCloseQuirk());
                    }

                    Iterable flashTooSlow = FlashTooSlowQuirk.a;

                    boolean hasFlashTooSlow = false;
                    // Scans the list for the first entry that is a prefix of the upper-cased model
                    // and stops there, so only that first match decides the flag. A back-facing
                    // lens sets it true, and with no prefix match it stays false.
                    Iterator iterator = flashTooSlow.iterator();
                    while (true) {
                      if (!iterator.hasNext()) {
                        break;
                      }

                      String value = (String) iterator.next();
                      String upperProduct = Build.MODEL;
                      upperProduct.getClass();
                      String upperProduct2 = upperProduct.toUpperCase(Locale.ROOT);
                      upperProduct2.getClass();
                      // The false argument makes startsWith case-sensitive, which is why the model
                      // is upper-cased just before.
                      if (kotlin.text.StringsKt.startsWith(upperProduct2, value, false)) {
                          CameraCharacteristics.Key<Integer> key = CameraCharacteristics.LENS_FACING;
                          key.getClass();
                          Object result = ((x0_2) cameraCharacteristicsHolder).c(key);
                          hasFlashTooSlow = result != null && (Integer) result == 1;
                        break;
                      }
                    }

                    if (quirkSettings.a(FlashTooSlowQuirk.class, hasFlashTooSlow)) {
                        localResult.add(new FlashTooSlowQuirk());
                    }

                    List failWithAutoFlash = ImageCaptureFailWithAutoFlashQuirk.a;
                    String model2 = Build.MODEL;
                    model2.getClass();
                    String lowerModel2 = model2.toLowerCase(Locale.ROOT);
                    lowerModel2.getClass();
                    boolean isFrontFacingModel;
                    // Exact membership of the lower-cased model, after which the flag needs a
                    // front-facing lens.
                    if (failWithAutoFlash.contains(lowerModel2)) {
                        CameraCharacteristics.Key<Integer> lensFacingKey = CameraCharacteristics.LENS_FACING;
                        lensFacingKey.getClass();
                        Integer facing;
                        facing = (Integer) ((x0_2) cameraCharacteristicsHolder).c(lensFacingKey);
                        boolean isFrontPrefix;
                        if (facing != null) {
                            int localFacing = facing;
                            if (localFacing == 0) {
                                isFrontPrefix = true;
                            } else {
                                isFrontPrefix = false;
                            }
                        } else {
                            isFrontPrefix = false;
                        }

                        isFrontFacingModel = isFrontPrefix;
                    } else {
                        isFrontFacingModel = false;
                    }

                    if (quirkSettings.a(ImageCaptureFailWithAutoFlashQuirk.class, isFrontFacingModel)) {
                        localResult.add(new ImageCaptureFailWithAutoFlashQuirk());
                    }

                    List flashNotFire = ImageCaptureFlashNotFireQuirk.b;
                    String model3 = Build.MODEL;
                    model3.getClass();
                    String lowerModel3 = model3.toLowerCase(Locale.ROOT);
                    lowerModel3.getClass();
                    boolean isFrontPrefix2 = false;
                    // This quirk draws on two lists. A model in list b counts only with a
                    // front-facing lens, while a model in list a counts for any lens.
                    if (flashNotFire.contains(lowerModel3)) {
                        CameraCharacteristics.Key<Integer> localKey = CameraCharacteristics.LENS_FACING;
                        localKey.getClass();
                        Object prefixResult = ((x0_2) cameraCharacteristicsHolder).c(localKey);
                        if (prefixResult != null) {
                            int localFacing = (Integer) prefixResult;
                            if (localFacing == 0) {
                                isFrontPrefix2 = true;
                            }
                        }
                    }

                    List flashNotFireList = ImageCaptureFlashNotFireQuirk.a;
                    String lowerModel4 = model3.toLowerCase(Locale.ROOT);
                    lowerModel4.getClass();
                    boolean isFlashNotFireModel;
                    if (flashNotFireList.contains(lowerModel4)) {
                        isFlashNotFireModel = true;
                    } else {
                        isFlashNotFireModel = false;
                    }

                    boolean isFlashNotFire;
                    // Either condition alone is enough, for example a list-a model whose camera
                    // faces back.
                    if ((isFrontPrefix2) || (isFlashNotFireModel)) {
                        isFlashNotFire = true;
                    } else {
                        isFlashNotFire = false;
                    }

                    if (quirkSettings.a(ImageCaptureFlashNotFireQuirk.class, isFlashNotFire)) {
                        localResult.add(new ImageCaptureFlashNotFireQuirk());
                    }

                    List washedOut = ImageCaptureWashedOutImageQuirk.a;
                    model3 = Build.MODEL;
                    model3.getClass();
                    boolean isWashedOut = false;
                    String upperModel2 = model3.toUpperCase(Locale.ROOT);
                    upperModel2.getClass();
                    // This list is matched against the upper-cased model and needs a back-facing
                    // lens.
                    if (washedOut.contains(upperModel2)) {
                        CameraCharacteristics.Key<Integer> localKey = CameraCharacteristics.LENS_FACING;
                        localKey.getClass();
                        Object washedResult = ((x0_2) cameraCharacteristicsHolder).c(localKey);
                        if (washedResult != null) {
                            int localFacing = (Integer) washedResult;
                            if (localFacing == 1) {
                                isWashedOut = true;
                            }
                        }
                    }

                    if (quirkSettings.a(ImageCaptureWashedOutImageQuirk.class, isWashedOut)) {
                        localResult.add(new ImageCaptureWashedOutImageQuirk());
                    }

                    boolean isWashedOutFlash = false;
                    List underexposure = ImageCaptureWithFlashUnderexposureQuirk.a;
                    model3 = Build.MODEL;
                    model3.getClass();
                    String lowerModel5 = model3.toLowerCase(Locale.ROOT);
                    lowerModel5.getClass();
                    // Matched against the lower-cased model, and only a back-facing lens sets the
                    // flag.
                    if (underexposure.contains(lowerModel5)) {
                        CameraCharacteristics.Key<Integer> localKey = CameraCharacteristics.LENS_FACING;
                        localKey.getClass();
                        Object underexposeResult = ((x0_2) cameraCharacteristicsHolder).c(localKey);
                        if (underexposeResult != null) {
                            int localFacing = (Integer) underexposeResult;
                            if (localFacing == 1) {
                                isWashedOutFlash = true;
                            }
                        }
                    }

                    if (quirkSettings.a(ImageCaptureWithFlashUnderexposureQuirk.class, isWashedOutFlash)) {
                        localResult.add(new ImageCaptureWithFlashUnderexposureQuirk());
                    }

                    boolean isCorruptJpeg;
                    List regex2 = JpegHalCorruptImageQuirk.a;
                    String rawDevice = Build.DEVICE;
                    rawDevice.getClass();
                    String lowerDevice = rawDevice.toLowerCase(Locale.ROOT);
                    lowerDevice.getClass();
                    // This check uses Build.DEVICE rather than Build.MODEL and ignores lens
                    // facing. A listed device therefore sets the flag for every one of its
                    // cameras.
                    if (!regex2.contains(lowerDevice)) {
                        isCorruptJpeg = false;
                    } else {
                        isCorruptJpeg = true;
                    }

                    if (quirkSettings.a(JpegHalCorruptImageQuirk.class, isCorruptJpeg)) {
                        localResult.add(new JpegHalCorruptImageQuirk());
                    }

                    // This quirk is taken from the class's field a and added as that same object,
                    // not newly created like the others.
                    JpegCaptureDownsizingQuirk downsizingQuirk = JpegCaptureDownsizingQuirk.a;
                    Set downsizingModels = JpegCaptureDownsizingQuirk.b;
                    model3 = Build.MODEL;
                    model3.getClass();
                    String lowerModel6 = model3.toLowerCase(Locale.ROOT);
                    lowerModel6.getClass();
                    boolean isFront2;
                    // Needs set membership of the lower-cased model plus a front-facing lens.
                    if (downsizingModels.contains(lowerModel6)) {
                        CameraCharacteristics.Key<Integer> localKey2 = CameraCharacteristics.LENS_FACING;
                        localKey2.getClass();
                        Object result2 = ((x0_2) cameraCharacteristicsHolder).c(localKey2);
                        if (result2 == null) {
                            isFront2 = false;
                        } else {
                            int localFacing = (Integer) result2;
                            isFront2 = false;
                            if (localFacing == 0) {
                                isFront2 = true;
                            }
                        }
                    } else {
                        isFront2 = false;
                    }

                    if (quirkSettings.a(JpegCaptureDownsizingQuirk.class, isFront2)) {
                        localResult.add(downsizingQuirk);
                    }

                    if (quirkSettings.a(PreviewOrientationIncorrectQuirk.class,
                            a0.s_2.c(cameraCharacteristicsHolder))) {
                        localResult.add(new PreviewOrientationIncorrectQuirk());
                    }

                    // Passes a fixed false flag, so inclusion rests only on what quirkSettings.a
                    // returns for it.
                    if (quirkSettings.a(TextureViewIsClosedQuirk.class, false)) {
                        localResult.add(new TextureViewIsClosedQuirk());
                    }

                    regex2 = TorchFlashRequiredFor3aUpdateQuirk.a;
                    int listSize = regex2.size();
                    boolean isTorchFront = false;
                    // Walks the list by index until an entry equals the upper-cased model exactly.
                    // The first equal entry ends the loop, and the flag is true only if that
                    // camera faces front.
                    for (int i = 0; i < listSize; i++) {
                        String localModel = (String) regex2.get(i);
                        model3 = Build.MODEL;
                        model3.getClass();
                        String upperDevice = model3.toUpperCase(Locale.ROOT);
                        upperDevice.getClass();
                        if (upperDevice.equals(localModel)) {
                            CameraCharacteristics.Key<Integer> localKey3 = CameraCharacteristics.LENS_FACING;
                            localKey3.getClass();
                            Object result3 = ((x0_2) cameraCharacteristicsHolder).c(localKey3);
                            if (result3 != null && (Integer) result3 == 0) {
                                isTorchFront = true;
                            }

                            break;
                        }
                    }

                    if (quirkSettings.a(TorchFlashRequiredFor3aUpdateQuirk.class, isTorchFront)) {
                        localResult.add(new TorchFlashRequiredFor3aUpdateQuirk());
                    }

                    String manufacturer2;
                    boolean isYuvShift;
                    manufacturer2 = Build.MANUFACTURER;
                    manufacturer2.getClass();
                    // Each step below tests one manufacturer and one model, both without regard to
                    // case. A step runs only while the flag is still false, so the first match
                    // wins and later steps cannot reset it. Example: if the second step's
                    // manufacturer and model match, the flag becomes true and all later steps are
                    // skipped by !isYuvShift.
                    if (!(manufacturer2.equalsIgnoreCase("Motorola")) && !(Build.BRAND.equalsIgnoreCase("Motorola"))) {
                        isYuvShift = false;
                    } else {
                        isYuvShift = "MotoG3".equalsIgnoreCase(Build.MODEL);
                    }

                    if (!isYuvShift && ((manufacturer2.equalsIgnoreCase("Samsung")) || (Build.BRAND.equalsIgnoreCase("Samsung")))) {
                        isYuvShift = "SM-G532F".equalsIgnoreCase(Build.MODEL);
                    }

                    if (!isYuvShift && ((manufacturer2.equalsIgnoreCase("Samsung")) || (Build.BRAND.equalsIgnoreCase("Samsung")))) {
                        isYuvShift = "SM-J700F".equalsIgnoreCase(Build.MODEL);
                    }

                    if (!isYuvShift && ((manufacturer2.equalsIgnoreCase("Samsung")) || (Build.BRAND.equalsIgnoreCase("Samsung")))) {
                        isYuvShift = "SM-A920F".equalsIgnoreCase(Build.MODEL);
                    }

                    if (!isYuvShift && ((manufacturer2.equalsIgnoreCase("Samsung")) || (Build.BRAND.equalsIgnoreCase("Samsung")))) {
                        isYuvShift = "SM-J415F".equalsIgnoreCase(Build.MODEL);
                    }

                    if (!isYuvShift && ((manufacturer2.equalsIgnoreCase("Xiaomi")) || (Build.BRAND.equalsIgnoreCase("Xiaomi")))) {
                        isYuvShift = "Mi A1".equalsIgnoreCase(Build.MODEL);
                    }

                    // Lens facing plays no part in this flag, so every camera of a matching device
                    // is tested for the quirk.
                    if (quirkSettings.a(YuvImageOnePixelShiftQuirk.class, isYuvShift)) {
                        localResult.add(new YuvImageOnePixelShiftQuirk());
                    }

                    boolean isPreviewStretch;
                    // Uses the same first-match chain across several manufacturers. The model
                    // literals are compared without regard to case, so their mixed spellings still
                    // match.
                    if (!(manufacturer2.equalsIgnoreCase("Huawei")) && !((Build.BRAND.equalsIgnoreCase("Huawei")))) {
                        isPreviewStretch = false;
                    } else {
                        isPreviewStretch = "HUAWEI ALE-L04".equalsIgnoreCase(Build.MODEL);
                    }

                    if (!isPreviewStretch && ((manufacturer2.equalsIgnoreCase("Samsung")) || (Build.BRAND.equalsIgnoreCase("Samsung")))) {
                        isPreviewStretch = "sm-j320f".equalsIgnoreCase(Build.MODEL);
                    }

                    if (!isPreviewStretch && ((manufacturer2.equalsIgnoreCase("Samsung")) || (Build.BRAND.equalsIgnoreCase("Samsung")))) {
                        isPreviewStretch = "sm-j700f".equalsIgnoreCase(Build.MODEL);
                    }

                    if (!isPreviewStretch && ((manufacturer2.equalsIgnoreCase("Samsung")) || (Build.BRAND.equalsIgnoreCase("Samsung")))) {
                        isPreviewStretch = "sm-j111f".equalsIgnoreCase(Build.MODEL);
                    }

                    if (!isPreviewStretch && ((manufacturer2.equalsIgnoreCase("Oppo")) || (Build.BRAND.equalsIgnoreCase("Oppo")))) {
                        isPreviewStretch = "A37F".equalsIgnoreCase(Build.MODEL);
                    }

                    if (!isPreviewStretch && ((manufacturer2.equalsIgnoreCase("Samsung")) || (Build.BRAND.equalsIgnoreCase("Samsung")))) {
                        isPreviewStretch = "sm-j510fn".equalsIgnoreCase(Build.MODEL);
                    }

                    if (quirkSettings.a(PreviewStretchWhenVideoCaptureIsBoundQuirk.class, isPreviewStretch)) {
                        localResult.add(new PreviewStretchWhenVideoCaptureIsBoundQuirk());
                    }

                    boolean isHuawei2;
                    // Any device of this manufacturer qualifies, whatever its model or lens.
                    if (!(manufacturer2.equalsIgnoreCase("Huawei")) && !((Build.BRAND.equalsIgnoreCase("Huawei")))) {
                        isHuawei2 = false;
                    } else {
                        isHuawei2 = true;
                    }

                    if (quirkSettings.a(PreviewDelayWhenVideoCaptureIsBoundQuirk.class, isHuawei2)) {
                        localResult.add(new PreviewDelayWhenVideoCaptureIsBoundQuirk());
                    }

                    boolean isSamsung;
                    // For the listed manufacturer the flag comes from a0.s_2.c, and every other
                    // device gets false.
                    if (!((manufacturer2.equalsIgnoreCase("Samsung")) || (Build.BRAND.equalsIgnoreCase("Samsung")))) {
                        isSamsung = false;
                    } else {
                        isSamsung = a0.s_2.c(cameraCharacteristicsHolder);
                    }

                    if (quirkSettings.a(QuickSuccessiveImageCaptureFailsRepeatingRequestQuirk.class, isSamsung)) {
                        localResult.add(new QuickSuccessiveImageCaptureFailsRepeatingRequestQuirk());
                    }

                    boolean isImageCaptureFailed;
                    String str = Build.MODEL;
                    // The flag is true as soon as any of the four nb.h_2 checks returns true.
                    // Failing those, one model on SDK 29 sets it. Only when both fail do the
                    // manufacturer, device-code and model-prefix checks run.
                    if (!nb.h_2.x() && !nb.h_2.y() && !nb.h_2.B() && !nb.h_2.A()) {
                        if (!"pixel 4 xl".equalsIgnoreCase(str) || Build.VERSION.SDK_INT != 29) {
                            if (!(manufacturer2.equalsIgnoreCase("Motorola")) && !((Build.BRAND.equalsIgnoreCase("Motorola")))) {
                                isImageCaptureFailed = false;
                            } else {
                                isImageCaptureFailed = "moto e13".equalsIgnoreCase(str);
                            }

                            if (!isImageCaptureFailed && ((manufacturer2.equalsIgnoreCase("Samsung")) || (Build.BRAND.equalsIgnoreCase("Samsung")))) {
                                String lowerDevice2 = Build.DEVICE;
                                // Compares Build.DEVICE, not the model, against two device codes.
                                if ("gta8".equalsIgnoreCase(lowerDevice2) || ("gta8wifi".equalsIgnoreCase(lowerDevice2))) {
                                    isImageCaptureFailed = true;
                                }
                            }

                            if (!isImageCaptureFailed && ((manufacturer2.equalsIgnoreCase("Samsung")) || (Build.BRAND.equalsIgnoreCase("Samsung")))) {
                                str.getClass();
                                // A case-sensitive prefix test on the raw model, with no case
                                // change first.
                                isImageCaptureFailed = kotlin.text.StringsKt.startsWith(str, "SM-A536", false);
                            }

                            // If g2.i_2.e() returns true, the flag is forced on even when every
                            // earlier check failed, and a flag that is already true stays true.
                            if (!isImageCaptureFailed && !g2.i_2.e()) {
                                isImageCaptureFailed = false;
                            } else {
                                isImageCaptureFailed = true;
                            }
                        } else {
                            isImageCaptureFailed = true;
                        }
                    } else {
                        isImageCaptureFailed = true;
                    }

                    if (quirkSettings.a(ImageCaptureFailedWhenVideoCaptureIsBoundQuirk.class, isImageCaptureFailed)) {
                        localResult.add(new ImageCaptureFailedWhenVideoCaptureIsBoundQuirk());
                    }

                    String adjustedModel;
                    boolean isAdjusted;
                    adjustedModel = Build.MODEL;
                    // Needs an exact model match, ignoring case, plus a front-facing lens.
                    if ("Pixel 8".equalsIgnoreCase(adjustedModel)) {
                        CameraCharacteristics.Key<Integer> adjustKey = CameraCharacteristics.LENS_FACING;
                        adjustKey.getClass();
                        Object adjustResult = ((x0_2) cameraCharacteristicsHolder).c(adjustKey);
                        if (adjustResult != null) {
                            int localFacing = (Integer) adjustResult;
                            if (localFacing == 0) {
                                isAdjusted = true;
                            } else {
                                isAdjusted = false;
                            }
                        } else {
                            isAdjusted = false;
                        }
                    } else {
                        isAdjusted = false;
                    }

                    if (quirkSettings.a(TemporalNoiseQuirk.class, isAdjusted)) {
                        localResult.add(new TemporalNoiseQuirk());
                    }

                    Set temporal = ImageCaptureFailedForVideoSnapshotQuirk.a;
                    adjustedModel.getClass();
                    String lowerAdjusted = adjustedModel.toLowerCase(Locale.ROOT);
                    lowerAdjusted.getClass();
                    boolean isVideoCaptureFailed;
                    // Either lower-cased model membership in the set or g2.i_2.e() forces the
                    // flag. Otherwise a single manufacturer and model pair decides it.
                    if (!temporal.contains(lowerAdjusted) && !g2.i_2.e()) {
                        if (!(manufacturer2.equalsIgnoreCase("Huawei")) && !((Build.BRAND.equalsIgnoreCase("Huawei")))) {
                            isVideoCaptureFailed = false;
                        } else {
                            isVideoCaptureFailed = "FIG-LX1".equalsIgnoreCase(adjustedModel);
                        }
                    } else {
                        isVideoCaptureFailed = true;
                    }

                    if (quirkSettings.a(ImageCaptureFailedForVideoSnapshotQuirk.class, isVideoCaptureFailed)) {
                        localResult.add(new ImageCaptureFailedForVideoSnapshotQuirk());
                    }

                    if (quirkSettings.a(AbnormalStreamWhenImageAnalysisBindWithTemplateRecordQuirk.class,
                            p1.a_2.u())) {
                        localResult.add(new AbnormalStreamWhenImageAnalysisBindWithTemplateRecordQuirk());
                    }

                    Iterable underexpose = (Iterable) UltraWideFlashCaptureUnderexposureQuirk.a;
                    boolean isUnderexposure = false;
                    // Uses the same first-prefix scan as the earlier list loop, but on the
                    // lower-cased model. A back-facing lens on the first matching entry sets the
                    // flag.
                    Iterator iterator2 = underexpose.iterator();
                    while (true) {
                      if (!iterator2.hasNext()) {
                        break;
                      }

                      String value2 = (String) iterator2.next();
                      String localRaw = Build.MODEL;
                      localRaw.getClass();
                      String localRaw2 = localRaw.toLowerCase(Locale.ROOT);
                      localRaw2.getClass();
                      if (kotlin.text.StringsKt.startsWith(localRaw2, value2, false)) {
                          CameraCharacteristics.Key<Integer> localKey2 = CameraCharacteristics.LENS_FACING;
                          localKey2.getClass();
                          Object result4 = ((x0_2) cameraCharacteristicsHolder).c(localKey2);
                          isUnderexposure = result4 != null && (Integer) result4 == 1;
                        break;
                      }
                    }

                    if (quirkSettings.a(UltraWideFlashCaptureUnderexposureQuirk.class, isUnderexposure)) {
                        localResult.add(new UltraWideFlashCaptureUnderexposureQuirk());
                    }

                    // Wraps the collected quirks in n0.r1_2 and logs the summary from n0.r1_2.d
                    // under the CameraQuirks tag before returning.
                    n0.r1_2 quirks = new n0.r1_2(localResult);
                    n5.a_2.j("CameraQuirks", "camera2 CameraQuirks = " + n0.r1_2.d(quirks));
                    return quirks;
                }

                // Reached only when the characteristics holder is null. The error log is gated
                // like the debug log in kind 17, and an empty quirk collection is still returned
                // rather than null.
                if (n5.a_2.E(6, "CXCP")) {
                    Log.e("CXCP", "Failed to enable quirks: camera metadata injection failed");
                }

                n0.r1_2 quirks = new n0.r1_2(localResult);
                return quirks;
            }
            case 19:
                // Reads the current value from field a of the v.c_2 source through get() and
                // narrows it to x.o_2.
                return (x.o_2) ((v.c_2) source).a.get();
            case 20: {
                // Looks up the ultra-wide flash underexposure quirk in the collection returned by
                // a() of the u.a_2 held in field q. The lookup result is returned without a cast.
                Object quirk = ((u.a_2) ((i.m0_2) source).q).a().a(UltraWideFlashCaptureUnderexposureQuirk.class);
                return quirk;
            }
            default:
                // Every kind not listed above, including 4, 5, 15, negatives and values above 20,
                // lands here. It expects an x.o_2 source and reads its field a through get().
                return (x.r1_2) ((x.o_2) source).a.get();
        }
    }

    public DeferredProvider(a0.t_2 metadata, AeFpsRangeLegacyQuirk quirk) {
        // Fixes the kind to 16, so invoke() returns the 30 fps target range read from the given
        // metadata.
        this.kind = 16;

        this.source = metadata;
    }

    /**
     * General constructor. Nothing checks that kind and source agree, so a mismatch shows up only
     * when invoke() casts.
     */
    public DeferredProvider(Object source, int kind) {
        this.kind = kind;
        this.source = source;
    }
}
