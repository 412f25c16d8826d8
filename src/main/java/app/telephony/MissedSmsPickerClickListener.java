/*
 * Dialog click handler that turns the chosen index into a message body, starts the intent built by
 * SmsTemplates.buildSmsIntent with the stored action, and closes the picker.
 */
package app.telephony;

import android.content.DialogInterface;

import com.peldenex.peldenex_proto.MissedSmsPickerActivity;

import java.util.List;

import kotlin.collections.CollectionsKt;

/** Envoie le modèle de SMS choisi puis ferme le sélecteur. */
public final class MissedSmsPickerClickListener implements DialogInterface.OnClickListener {

    public final Object items;

    public final MissedSmsPickerActivity activity;

    public final String action;

    public MissedSmsPickerClickListener(List items, MissedSmsPickerActivity activity, String action) {
        this.items = items;
        this.activity = activity;
        this.action = action;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        MissedSmsPickerActivity activity = this.activity;
        String str = this.action;
        // An index outside the list gives an empty body instead of throwing.
        String str2 = CollectionsKt.getOrNull((List<? extends String>) this.items, which);
        if (str2 == null) {
            str2 = "";
        }
        String body = str2;
        // Any exception from starting the activity is swallowed, for example when no app handles
        // the intent. The picker still finishes in every case.
        try {
            activity.startActivity(SmsTemplates.buildSmsIntent(str, body));
        } catch (Exception ignored) {
        }
        activity.finish();
    }
}
