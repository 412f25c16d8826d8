package app.semaphore;

import android.hardware.camera2.CameraCharacteristics;
import android.os.IInterface;
import android.os.RemoteException;

import androidx.car.app.IAppHost;
import androidx.car.app.constraints.IConstraintHost;
import androidx.car.app.p_2;

import com.google.android.gms.internal.mlkit_genai_prompt.zzamb;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.zzer;
import com.google.android.gms.internal.mlkit_vision_face_bundled.zzve;
import com.google.android.gms.internal.mlkit_vision_text_bundled_common.zbuq;

import f7.a0_2;
import f7.f0_2;
import f7.r_2;

import java.security.GeneralSecurityException;

import k7.y2_2;

/**
 * This class holds shared throw helpers plus three interface implementations whose behaviour is
 * picked by variant.
 */
public final class ExceptionFactory implements p_2, androidx.car.app.media.a_2, a0_2 {
    public final int variant;

    public ExceptionFactory(int variant) {
        this.variant = variant;
    }

    /**
     * None of these helpers return normally, so a call can end a code path.
     */
    public static void throwClassCast() {
        throw new ClassCastException();
    }

    public static void throwLengthTooLarge(int first, int second) {
        String message = "Length too large: " + first + second;
        throw new IllegalArgumentException(message);
    }

    public static void throwNullSubfield(int subfield, Object source) {
        String message = "Source subfield " + subfield + " is present but null: " + source;
        throw new IllegalStateException(message);
    }

    public static void throwIllegalArgument(int value, String prefix) {
        // The prefix comes first, then the value. For example, "size=" and 4 give "size=4".
        String message = new StringBuilder(prefix).append(value).toString();
        throw new IllegalArgumentException(message);
    }

    /**
     * This calls toString directly, so a null source raises NullPointerException instead of the
     * IllegalStateException.
     */
    public static void throwNullSubfieldOf(Object source, int subfield) {
        String message = "Source subfield " + subfield + " is present but null: " + source.toString();
        throw new IllegalStateException(message);
    }

    public static void throwIllegalState(Object value, String prefix) {
        String message = new StringBuilder(prefix).append(value).toString();
        throw new IllegalStateException(message.toString());
    }

    /**
     * The message order is prefix, first, second, which differs from the parameter order.
     */
    public static void throwIllegalStateWithPair(Object first, String prefix, Object second) {
        String message = new StringBuilder(prefix).append(first).append(second).toString();
        throw new IllegalStateException(message.toString());
    }

    public static void throwFailure(String message) {
        throw new u7.b_2(message);
    }

    public static void throwIllegalStateWithFour(String prefix, Object first, Object second, Object third, Object fourth) {
        String message = new StringBuilder(prefix).append(first).append(second).append(third).append(fourth).toString();
        throw new IllegalStateException(message.toString());
    }

    /**
     * The cause is kept on the RuntimeException, so its stack trace survives.
     */
    public static void throwWrapped(String prefix, Object value, Throwable cause) {
        throw new RuntimeException(new StringBuilder(prefix).append(value).toString(), cause);
    }

    /**
     * The caller's builder is appended to and left modified.
     */
    public static void throwFromBuilder(StringBuilder builder, Object first, Object second) {
        builder.append(first);
        builder.append(second);
        String message = builder.toString();
        throw new IllegalStateException(message.toString());
    }

    /**
     * For example, 3 and "count" give "count cannot be negative but was: 3".
     */
    public static void throwNegative(int value, Object name) {
        throw new IllegalArgumentException(name + " cannot be negative but was: " + value);
    }

    public static void throwIllegalStateJoined(Object first, String prefix, Object second) {
        throw new IllegalStateException(new StringBuilder(prefix).append(first).append(second).toString());
    }

    /**
     * Routing through sneakyThrow throws the exception unchanged, even a checked one, without a
     * throws clause.
     */
    public static void throwPromptException(String message) {
        try {
            throw new zzamb(message);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public static CameraCharacteristics.Key torchStrengthMaxLevel() {
        return CameraCharacteristics.FLASH_TORCH_STRENGTH_MAX_LEVEL;
    }

    public static void throwBarcodeException(String message) {
        try {
            throw new zzer(message);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public static void throwFaceException(String message) {
        try {
            throw new zzve(message);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public static void throwTextException(String message) {
        try {
            throw new zbuq(message);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Variant 19 expects c7.a_2 keys. Every other variant casts to f7.i_2, so a key of another
     * type throws ClassCastException.
     */
    @Override
    public final Object f(p5.g_2 key) throws GeneralSecurityException {
        switch (variant) {
            case 19: {
                c7.a_2 typedKey = (c7.a_2) key;
                c7.c_2.a(typedKey.Y);
                return new l7.d_2(((m7.a_2) typedKey.Z.q).b(), typedKey.b0);
            }
            default: {
                f0_2 parameters = ((f7.i_2) key).Y;
                f7.i_2.U(parameters);
                // prefixId is only read for the non-RAW prefix types.
                Integer prefixId = parameters.b0;
                w6.b_2 primitive = (w6.b_2) f7.a_2.d.a(w6.b_2.class, parameters.p).a(parameters.X);
                y2_2 prefixType = parameters.Z;
                byte[] prefix;
                // LEGACY and CRUNCHY share one prefix form. Any other type fails with
                // GeneralSecurityException before a primitive is returned.
                switch (prefixType) {
                    case RAW:
                        prefix = r_2.a.b();
                        break;
                    case LEGACY:
                    case CRUNCHY:
                        prefix = r_2.a(prefixId).b();
                        break;
                    case TINK:
                        prefix = r_2.b(prefixId).b();
                        break;
                    default:
                        throw new GeneralSecurityException("unknown output prefix type " + prefixType.b());
                }
                return new d7.c_2(primitive, prefixType, prefix);
            }
        }
    }

    @Override
    public final Object h(IInterface host) throws RemoteException {
        switch (variant) {
            case 1:
                ((IAppHost) host).invalidate();
                return null;
            default:
                return ((IConstraintHost) host).getContentLimit(0);
        }
    }

    /**
     * No action is taken when recording stops.
     */
    @Override
    public final void onStopRecording() {
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the original exception object is thrown as is.
        // The return type lets callers write "throw sneakyThrow(...)".
        throw (T) thrown;
    }
}
