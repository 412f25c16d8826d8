/*
 * Builds one of two car screens, chosen by the variant passed in: 0 gives a day brief built by
 * VoicemailReader in a MessageTemplate with a listen action, and any other value gives a
 * ListTemplate of the voicemails that have content. Both paths first get a Context for the locale
 * tag saved in the app's shared preferences, so titles and empty texts follow the app language
 * rather than the car's. Variant 0 leaves tts null until speakDayBrief creates a TextToSpeech
 * engine on first use and reuses it afterwards. Variant 1 stores a DeferredProvider in tts and
 * attaches a CarLifecycleObserver at construction.
 */
package app.car;

import android.content.Context;
import android.content.res.Configuration;
import android.speech.tts.TextToSpeech;
import android.text.format.DateUtils;
import android.util.Log;

import androidx.car.app.CarContext;
import androidx.car.app.Screen;
import androidx.car.app.constraints.ConstraintManager;
import androidx.car.app.model.Action;
import androidx.car.app.model.CarIcon;
import androidx.car.app.model.CarText;
import androidx.car.app.model.ItemList;
import androidx.car.app.model.ListTemplate;
import androidx.car.app.model.MessageTemplate;
import androidx.car.app.model.OnClickDelegateImpl;
import androidx.car.app.model.Row;
import androidx.car.app.model.Template;
import androidx.core.graphics.drawable.IconCompat;

import app.camera.pipeline.DeferredProvider;

import com.peldenex.peldenex_proto.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * Deux écrans selon {@code variant} : 0 affiche le brief du jour dans un
 * {@link MessageTemplate}, toute autre valeur la liste des messages vocaux.
 */
public final class HomeScreen extends Screen {

    /**
     * Fixed at construction; each template build branches on it, with 0 meaning the brief and
     * every other value the voicemail list.
     */
    public final int variant;
    /** Moteur {@link TextToSpeech} du brief en variante 0 ; assistant différé en variante 1. */
    public Object tts;

    public HomeScreen(CarContext carContext, int i) {
        super(carContext);
        this.variant = i;
        // Only variant 1 gets the extra setup; variant 0 and any other value leave tts null and
        // add no observer.
        switch (i) {
            case 1:
                this.tts = new DeferredProvider(this, 10);
                this.q.a(new CarLifecycleObserver(this, 2));
                return;
            default:
                return;
        }
    }

    @Override
    public final Template d() {
        if (this.variant == 0) {
            CarContext baseContext = this.p;
            baseContext.getClass();
            // A tag such as "de" gives a Context with German resources; a missing or blank tag
            // uses the car context as it is.
            String tag = baseContext.getSharedPreferences("FlutterSharedPreferences", 0).getString("flutter.app_locale", null);
            Locale locale = null;
            if (!(tag == null || kotlin.text.StringsKt.isBlank(tag))) {
                locale = new Locale(tag);
            }
            Context i18n;
            if (locale == null) {
                i18n = baseContext;
            } else {
                Configuration configuration = baseContext.getResources().getConfiguration();
                Configuration newConfig = new Configuration(configuration);
                newConfig.setLocale(locale);
                i18n = baseContext.createConfigurationContext(newConfig);
                i18n.getClass();
            }
            // The brief text is computed again on every build, and again by speakDayBrief.
            String brief = VoicemailReader.buildBriefing(baseContext);
            MessageTemplate.Builder builder = new MessageTemplate.Builder();
            ArrayList actions = new ArrayList();
            builder.f = actions;
            CarText body = builder.b = CarText.create(brief);
            String titleText = i18n.getString(R.string.car_home_daybrief);
            Objects.requireNonNull(titleText);
            CarText title = builder.a = CarText.create(titleText);
            j1.e_2.e.b(title);
            Action validAction = Action.BACK;
            j1.b_2 actionsCheck = j1.b_2.l;
            Objects.requireNonNull(validAction);
            actionsCheck.a(Collections.singletonList(validAction));
            builder.e = validAction;
            IconCompat iconCompat = IconCompat.d(baseContext, R.drawable.ic_car_daybrief);
            j1.d_2.b.a(iconCompat);
            CarIcon carIcon = new CarIcon(iconCompat, null, 1);
            j1.d_2.c.b(carIcon);
            builder.d = carIcon;
            Action.Builder listenAction = new Action.Builder();
            listenAction.b(i18n.getString(R.string.car_brief_listen));
            // Tapping the listen action runs CarClickAction with kind 0 on this screen.
            listenAction.b = OnClickDelegateImpl.create(new CarClickAction(this, 0));
            actions.add(listenAction.a());
            j1.b_2.m.a(actions);
            MessageTemplate messageTemplate = null;
            // The MessageTemplate is only built when the brief body is non-empty.
            if (!body.isEmpty()) {
                String message = "" + Log.getStackTraceString(null);
                if (!message.isEmpty()) {
                    builder.c = CarText.create(message);
                }
                messageTemplate = new MessageTemplate(builder);
            } else {
                nc.c_2.f("Message cannot be empty");
            }
            return messageTemplate;
        }
        CarContext baseContext = this.p;
        baseContext.getClass();
        String tag2 = baseContext.getSharedPreferences("FlutterSharedPreferences", 0).getString("flutter.app_locale", null);
        Locale locale2 = null;
        if (!(tag2 == null || kotlin.text.StringsKt.isBlank(tag2))) {
            locale2 = new Locale(tag2);
        }
        Context i18n;
        if (locale2 == null) {
            i18n = baseContext;
        } else {
            Configuration configuration2 = baseContext.getResources().getConfiguration();
            Configuration newConfig2 = new Configuration(configuration2);
            newConfig2.setLocale(locale2);
            i18n = baseContext.createConfigurationContext(newConfig2);
            i18n.getClass();
        }
        ItemList.Builder listBuilder = new ItemList.Builder();
        List voicemails = VoicemailReader.loadVoicemails(baseContext);
        ArrayList readable = new ArrayList();
        for (Object element : voicemails) {
            // Entries without content are dropped before counting and display, so the logged count
            // and the empty-list text refer only to readable messages.
            if (((VmItem) element).hasContent) {
                readable.add(element);
            }
        }
        Log.i("CarDiag", "vm: liste ouverte, " + readable.size() + " message(s) lisible(s)");
        List vms = readable;
        if (vms.isEmpty()) {
            String emptyText = i18n.getString(R.string.car_vm_empty);
            Objects.requireNonNull(emptyText);
            listBuilder.e = CarText.create(emptyText);
        } else {
            // Rows are capped at the count ConstraintManager returns; voicemails beyond it are not
            // shown.
            int availableResultSize = ((ConstraintManager) this.p.getCarService(ConstraintManager.class)).a();
            PlaybackState playback = CarStateHolder.state;
            PlaybackState currentlyPlaying = null;
            if (playback.playing) {
                currentlyPlaying = playback;
            }
            // The value is the playing message's id only while CarStateHolder reports playback;
            // otherwise it is 0.
            long playingId = currentlyPlaying != null ? currentlyPlaying.id : 0L;
            for (VmItem vm : (List<VmItem>) kotlin.collections.CollectionsKt.take(vms, availableResultSize)) {
                // Relative time with one-minute resolution, such as "5 minutes ago"; a date of
                // zero or less leaves the time part empty.
                String time = vm.dateMillis > 0 ? DateUtils.getRelativeTimeSpanString(vm.dateMillis, System.currentTimeMillis(), 60000L).toString() : "";
                String timePart = time;
                // The duration is appended as minutes and zero-padded seconds, so 125 seconds
                // after "5 minutes ago" gives "5 minutes ago · 2:05".
                if (vm.durationSec > 0) {
                    String pattern = timePart + " \u00b7 %d:%02d";
                    Object[] argList = {Long.valueOf(vm.durationSec / 60), Long.valueOf(vm.durationSec % 60)};
                    timePart = String.format(pattern, Arrays.copyOf(argList, argList.length));
                }
                // The playing marker takes precedence over the unread marker; a read message that
                // is not playing gets no prefix.
                String prefix = vm.vmId == playingId ? "▶ " : !vm.isRead ? "● " : "";
                Row.Builder rowBuilder = new Row.Builder();
                rowBuilder.c(prefix.concat(vm.contactName));
                rowBuilder.g = true;
                // Each row's click goes to a CarClickHandler with kind 4 that carries that
                // voicemail.
                rowBuilder.e = OnClickDelegateImpl.create(new CarClickHandler(this, vm, 4));
                // A row with neither a date nor a duration gets no second line.
                if (!kotlin.text.StringsKt.isBlank(timePart)) {
                    rowBuilder.a(timePart);
                }
                Row row = rowBuilder.b();
                listBuilder.a.add(row);
            }
        }
        ListTemplate.Builder pane = new ListTemplate.Builder();
        String titleText2 = i18n.getString(R.string.car_vm_title);
        Objects.requireNonNull(titleText2);
        CarText title2 = pane.d = CarText.create(titleText2);
        j1.e_2.e.b(title2);
        Action validAction2 = Action.BACK;
        j1.b_2 actionsCheck2 = j1.b_2.l;
        Objects.requireNonNull(validAction2);
        actionsCheck2.a(Collections.singletonList(validAction2));
        pane.e = validAction2;
        pane.b = listBuilder.a();
        pane.c.clear();
        return pane.a();
    }

    /**
     * Builds the brief text on each call. If the engine already exists, it speaks at once with
     * queue mode 0 (QUEUE_FLUSH, which drops anything still queued) and utterance id "day_brief".
     * Otherwise it creates the engine with a TtsInitListener that holds this brief and stores the
     * engine so the next call reuses it.
     */
    public void speakDayBrief() {
        CarContext ctx = this.p;
        ctx.getClass();
        String brief = VoicemailReader.buildBriefing(ctx);
        TextToSpeech textToSpeech = (TextToSpeech) this.tts;
        if (textToSpeech != null) {
            textToSpeech.speak(brief, 0, null, "day_brief");
        } else {
            this.tts = new TextToSpeech(ctx, new TtsInitListener(brief, 1, this));
        }
    }
}
