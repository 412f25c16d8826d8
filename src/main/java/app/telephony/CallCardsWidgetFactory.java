/*
 * Supplies the rows of a home-screen list widget through the RemoteViewsFactory contract.
 * onDataSetChanged replaces the shared items list with whatever CallCardLoader returns, and
 * getCount and getViewAt then read that list. Each row shows a name and a subtitle, plus an avatar
 * drawn from a cached card stored in encrypted preferences under the last nine digits of the
 * number. Each row also has an action button whose label, background and fill-in intent depend on
 * the row type. Every fill-in intent carries an "op" extra and one argument, which Android merges
 * into the list's pending-intent template.
 */
package app.telephony;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKey;

import com.peldenex.peldenex_proto.R;

import java.util.List;

import org.json.JSONObject;

import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;
import app.util2.AppHelper;
import app.data.CallCardLoader;

/** Fabrique des lignes du widget de cartes d'appel. */
public final class CallCardsWidgetFactory implements RemoteViewsService.RemoteViewsFactory {

    public final Context context;
    /**
     * Held as Object and cast to List on each read. It starts empty, so getCount returns 0 until
     * the first load.
     */
    public Object items;

    public CallCardsWidgetFactory(Context context) {
        this.context = context;
        this.items = CollectionsKt.emptyList();
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onDataSetChanged() {
        Object loaded;
        try {
            // Any exception from the loader gives an empty list, so the widget shows no rows
            // instead of failing the update.
            loaded = CallCardLoader.load(context);
        } catch (Exception e) {
            loaded = CollectionsKt.emptyList();
        }
        items = loaded;
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public int getCount() {
        return ((List<?>) items).size();
    }

    @Override
    public android.widget.RemoteViews getViewAt(int position) {
        try {
            RemoteViews row = new RemoteViews(context.getPackageName(), R.layout.widget_file_row);
            // getOrNull returns null when the position is outside the list, for example after a
            // reload shrank it, and the blank row layout is then returned.
            Row it = CollectionsKt.getOrNull((List<? extends Row>) items, position);
            if (it == null) return row;
            String name = it.name;
            String number = it.number;
            row.setTextViewText(R.id.rowName, name);
            row.setTextViewText(R.id.rowSub, it.sub);
            // avatar : photo de la fiche en cache si elle en a une ; la fiche est
            // retrouvée par les 9 derniers chiffres du numéro.
            StringBuilder sb = new StringBuilder();
            // Only digits are kept. For example, "+33 6 12 34 56 78" becomes "33612345678", which
            // is 11 digits, and the cut below keeps the last nine, "612345678".
            for (int i = 0; i < number.length(); i++) {
                char c = number.charAt(i);
                if (Character.isDigit(c)) sb.append(c);
            }
            String digits = sb.toString();
            if (digits.length() > 9) digits = digits.substring(digits.length() - 9);
            JSONObject lu = null;
            try {
                // The key and the encrypted store are built again for each row. Any failure,
                // whether no entry, unreadable JSON or a keystore error, leaves lu null.
                MasterKey.Builder keyBuilder = new MasterKey.Builder(context);
                keyBuilder.setKeyScheme(MasterKey.KeyScheme.AES256_GCM);
                String json = EncryptedSharedPreferences.create(context, "call_cards", keyBuilder.build(),
                                EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                                EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM)
                        .getString(digits, null);
                if (json != null) lu = new JSONObject(json);
            } catch (Exception e) {
                // fiche absente ou illisible : avatar sans photo
            }
            String photo = lu != null ? lu.optString("photo") : null;
            // optString returns "" for a missing key, so both an absent photo and a blank photo
            // reach the avatar helper as null.
            if (photo != null && StringsKt.isBlank(photo)) photo = null;
            row.setImageViewBitmap(R.id.rowAvatar, AppHelper.loadCircularAvatar(context,
                    name, number, photo, 36));
            // tap sur la ligne (nom/avatar) : ouvre la cible
            row.setOnClickFillInIntent(R.id.rowRoot, new Intent()
                    .putExtra("op", "open").putExtra("target", it.target));
            String s = it.type;
            // The type selects the button. "task" completes a task by taskId, "voicemail" opens
            // the voicemail target, and any other value places a call.
            if (s.equals("task")) {
                row.setTextViewText(R.id.rowAction, "✓");
                row.setInt(R.id.rowAction,
                        "setBackgroundResource", R.drawable.widget_action_ghost_bg);
                row.setOnClickFillInIntent(R.id.rowAction, new Intent()
                        .putExtra("op", "task").putExtra("taskId", it.taskId));
            } else if (s.equals("voicemail")) {
                row.setTextViewText(R.id.rowAction, "🎙");
                row.setInt(R.id.rowAction,
                        "setBackgroundResource", R.drawable.widget_action_ghost_bg);
                row.setOnClickFillInIntent(R.id.rowAction, new Intent()
                        .putExtra("op", "open").putExtra("target", "voicemail"));
            } else { // call (défaut)
                row.setTextViewText(R.id.rowAction, "📞");
                row.setInt(R.id.rowAction,
                        "setBackgroundResource", R.drawable.widget_action_call_bg);
                // The call button is hidden when the number is blank, so no empty number can be
                // tapped.
                row.setViewVisibility(R.id.rowAction,
                        StringsKt.isBlank(number) ? View.GONE : View.VISIBLE);
                row.setOnClickFillInIntent(R.id.rowAction, new Intent()
                        .putExtra("op", "call").putExtra("number", number));
            }
            return row;
        } catch (Throwable thr) {
            throw thr;
        }
    }

    @Override
    public android.widget.RemoteViews getLoadingView() {
        // Returning null lets the host use its default loading view.
        return null;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions. Because hasStableIds returns false, the host does not rely on them
        // matching across reloads.
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }
}
