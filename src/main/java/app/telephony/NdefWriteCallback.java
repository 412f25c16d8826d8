/*
 * Writes a prepared NDEF message to a tag found through NFC reader mode, then reports a status
 * string to the callback on the UI thread. A tag already in NDEF format is checked for writability
 * and capacity before the write. An unformatted tag that supports NDEF formatting is formatted
 * with the message, and any other tag fails.
 */
package app.telephony;

import android.app.Activity;
import android.nfc.FormatException;
import android.nfc.NdefMessage;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.nfc.tech.NdefFormatable;
import android.util.Log;

import com.peldenex.peldenex_proto.MainActivity;

import java.io.IOException;

import app.task.ReceiverTask;

// Écrit le message NDEF sur le tag NFC découvert, puis transmet le résultat sur le thread UI.
public final class NdefWriteCallback implements android.nfc.NfcAdapter.ReaderCallback {
    public final Activity activity;
    public final NdefMessage message;
    public final MainActivityCallback callback;

    public NdefWriteCallback(NdefMessage message, MainActivity activity, MainActivityCallback callback) {
        this.message = message;
        this.activity = activity;
        this.callback = callback;
    }


    @Override
    public final void onTagDiscovered(Tag tag) {
        // Stays ok only when the write or the format succeeds; the other outcomes are read_only,
        // too_big and failed.
        String result = "ok";
        Ndef ndef = Ndef.get(tag);
        NdefMessage message = this.message;
        if (ndef != null) {
            try {
                try {
                    ndef.connect();
                    if (!ndef.isWritable()) {
                        result = "read_only";
                    } else if (ndef.getMaxSize() < message.toByteArray().length) {
                        result = "too_big";
                    } else {
                        ndef.writeNdefMessage(message);
                    }
                } finally {

                    // Errors on close are swallowed, so they cannot replace the result already
                    // set.
                    try {
                        ndef.close();
                    } catch (Exception ignored) {
                    }
                }
            } catch (IOException e) {
                Log.w("NfcCard", "écriture NDEF", e);
                result = "failed";

            } catch (FormatException e2) {
                Log.w("NfcCard", "message NDEF invalide", e2);
                result = "failed";
            }
        } else {
            NdefFormatable formatable = NdefFormatable.get(tag);
            if (formatable != null) {
                try {
                    try {
                        formatable.connect();
                        formatable.format(message);
                    } catch (Exception e3) {
                        Log.w("NfcCard", "formatage du tag", e3);
                        result = "failed";
                    }
                } finally {
                    try {
                        formatable.close();
                    } catch (Exception ignored2) {
                    }
                }
            } else {
                // A tag supporting neither Ndef nor NdefFormatable reports failed.
                result = "failed";
            }
        }
        // ReceiverTask carries the result to the callback through runOnUiThread.
        activity.runOnUiThread(new ReceiverTask(activity, callback, result, 6));
    }
}
