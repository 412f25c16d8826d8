/*
 * A suspend lambda that writes a transcription into one voicemail row and returns whether the
 * write worked. It writes only when the activity is the default dialer and the id is positive.
 * Calling invoke builds a new instance through create and runs its body at once, so each call
 * starts a fresh run. The result is a boxed Boolean; every failure is turned into false.
 */
package app.telephony;

import android.content.ContentUris;
import android.content.ContentValues;
import android.net.Uri;
import android.provider.VoicemailContract;

import com.peldenex.peldenex_proto.MainActivity;

import kotlin.coroutines.Continuation;
import kotlin.Unit;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function1;

public final class VoicemailTranscriptionSaver extends SuspendLambda implements Function1<Object, Object> {
    public final MainActivity activity;
    public final long voicemailId;
    public final String transcription;

    public VoicemailTranscriptionSaver(MainActivity mainActivity, long voicemailId, String str, Continuation continuation) {
        super(1, continuation);
        this.activity = mainActivity;
        this.voicemailId = voicemailId;
        this.transcription = str;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        boolean saved;
        // A failed resume value is rethrown here, before any provider access.
        kotlin.ResultKt.throwOnFailure(obj);
        // The write is tried only when the activity is the default dialer; otherwise the result is
        // false.
        if (this.activity.isDefaultDialer()) {
            long voicemailId = this.voicemailId;
            // Ids of zero or below skip the write and return false.
            if (voicemailId > 0) {
                Uri withAppendedId = ContentUris.withAppendedId(VoicemailContract.Voicemails.CONTENT_URI, voicemailId);
                ContentValues contentValues = new ContentValues();
                contentValues.put("transcription", this.transcription);
                try {
                    // Only the transcription column is updated; success means at least one row
                    // changed.
                    if (this.activity.getContentResolver().update(withAppendedId, contentValues, null, null) > 0) {
                        saved = true;
                    } else {
                        saved = false;
                    }
                } catch (Exception e) {
                    // Provider exceptions such as a SecurityException are turned into false
                    // instead of being thrown.
                    saved = false;
                }
                return saved;
            }
        }
        saved = false;
        return saved;
    }

    @Override
    public final Continuation create(Continuation continuation) {
        // The fields are copied into a new frame bound to the given continuation.
        return new VoicemailTranscriptionSaver(this.activity, this.voicemailId, this.transcription, continuation);
    }

    @Override
    public final Object invoke(Object obj) {
        // The argument must be a Continuation; the body starts with Unit as its resume value.
        return ((VoicemailTranscriptionSaver) create((Continuation) obj)).invokeSuspend(Unit.INSTANCE);
    }
}
