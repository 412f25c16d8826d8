/*
 * Builds the car pane for one voicemail. Each build reloads the list from VoicemailReader, finds
 * the entry by vmId and compares it with the shared playback state in CarStateHolder to choose a
 * status line and actions. The pane shows the contact, a date and duration line, and a listen or
 * pause button. It adds a stop button for the current voicemail and a transcript action when text
 * exists. When the id is not in the list, a single-row pane with a back action is returned
 * instead. The constructor creates a DeferredProvider and registers a CarLifecycleObserver through
 * q.a.
 */
package app.car;

import android.content.Context;
import android.content.res.Configuration;
import android.text.format.DateUtils;

import androidx.car.app.model.Action;
import androidx.car.app.model.ActionStrip;
import androidx.car.app.model.CarText;
import androidx.car.app.model.OnClickDelegateImpl;
import androidx.car.app.model.Pane;
import androidx.car.app.model.Row;
import androidx.car.app.model.PaneTemplate;
import androidx.car.app.model.Template;
import androidx.car.app.CarContext;
import androidx.car.app.Screen;

import app.camera.pipeline.DeferredProvider;
import kotlin.collections.CollectionsKt;
import constraints.ActionValidator;
import constraints.CarTextValidator;
import kotlin.text.StringsKt;

import com.peldenex.peldenex_proto.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * Ecran pane « Voicemail » : message sélectionné + actions Écouter/Pause et
 * Stop. Le message est retrouvé par son vmId parmi ceux de {@link VoicemailReader}.
 */
public final class VoicemailPaneScreen extends Screen {

  /**
   * Compared with each VmItem's vmId on every build, and with the id in the shared playback state.
   */
  public final long voicemailId;
  public final DeferredProvider refreshAction;

  public VoicemailPaneScreen(CarContext carContext, long voicemailId) {
    super(carContext);
    this.voicemailId = voicemailId;
    refreshAction = new DeferredProvider(this, 9);
    CarLifecycleObserver lifecycle = new CarLifecycleObserver(this, 1);
    q.a(lifecycle);
  }

  /**
   * Each build reloads the voicemail list and reads the shared playback state, so the pane follows
   * changes since the previous build. Throws when no pane can be built.
   */
  @Override
  public final Template d() {
    Context context = this.p;

    // locale preference
    String localeStr =
        context
            .getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE)
                .getString("flutter.app_locale", null);

    // A null or blank preference keeps the default configuration. Any other value becomes the
    // locale's language, and the localized context then supplies every label in the pane.
    Locale loc = null;
    if (localeStr != null) {
      loc = StringsKt.isBlank(localeStr) ? null : new Locale(localeStr);
    }

    if (loc != null) {
      Configuration configuration = context.getResources().getConfiguration();
      Configuration resources = new Configuration(configuration);
      resources.setLocale(loc);
      context = context.createConfigurationContext(resources);
    }

    final long id = voicemailId;
    // The voicemail list is loaded with the unlocalized context, while context may now be the
    // localized copy.
    CarContext carContext = this.p;

    VmItem vmItem = null;

    Iterable<VmItem> iterable = (Iterable<VmItem>) VoicemailReader.loadVoicemails(carContext);

    // The first item with a matching vmId wins; with no match, vmItem stays null.
    for (VmItem next : iterable) {

      if (next.vmId == id) {
        vmItem = next;
        break;
      }
    }

    // No item matches, so a pane with one "gone" row and only a back action is returned.
    if (vmItem == null) {

      Pane.Builder builder = new Pane.Builder();

      Row.Builder builder2 = new Row.Builder();
      builder2.c(context.getString(R.string.car_vm_gone));

      Row row = builder2.b();
      builder.a.add(row);

      // This holds here, since one row was just added.
      if (builder.a.size() > 0) {

        Pane pane = new Pane(builder);

        PaneTemplate.Builder builder3 = new PaneTemplate.Builder();
        builder3.b = pane;
        Action action = Action.BACK;

        ActionValidator validator = ActionValidator.SINGLE;
        Objects.requireNonNull(action);

        List<Action> single = Collections.singletonList(action);
        validator.validate(single);

        builder3.c = action;
        return builder3.a();

      }

      throw new IllegalStateException("The pane is set to loading but is not empty, or vice versa");

    }

    boolean playing = false;

    PlaybackState playbackState = CarStateHolder.state;
    PlaybackState state = CarStateHolder.state;

    // For example, state.id 42 and vmId 42 mark this voicemail as current; playing also needs
    // state.playing.
    boolean current = state.id == vmItem.vmId;
    VmItem item = vmItem;

    if (current && state.playing) {
      playing = true;
    }

    long secs2 = item.dateMillis;

    // Dates of zero or less give an empty string; otherwise the text is a relative span from now,
    // at minute resolution.
    String rowTitle = secs2 > 0L ? DateUtils.getRelativeTimeSpanString(secs2, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS).toString() : "";

    long secs = item.durationSec;
    String sizeVar = "";

    // A duration of 125 seconds gives 2 and 5, formatted as 2:05; zero or negative durations leave
    // the text empty.
    if (secs > 0L) {
      long z = secs;

      long w = 60L;
      long u = z / w;
      long safeMin = u;

      long mod = z % w;
      long safeSec = mod;

      Object[] args = new Object[2];

      Long L = Long.valueOf(safeMin);
      args[0] = L;

      Long L2 = Long.valueOf(safeSec);
      args[1] = L2;

      sizeVar = String.format("%d:%02d", Arrays.copyOf(args, 2));
    }

    String[] elements = new String[2];
    elements[0] = rowTitle;
    elements[1] = sizeVar;

    Iterable<String> iterable2 = (Iterable<String>) Arrays.asList(elements);

    ArrayList dest2 = new ArrayList();

    // Blank parts are dropped, so the separator only joins parts that exist: for example "date ·
    // 2:05", or "2:05" alone.
    for (String x : iterable2) {
      if (!StringsKt.isBlank(x)) {
        dest2.add(x);
      }
    }

    String joinString = " " + "·" + " ";

    String sizeString = String.join(joinString, dest2);

    boolean condition = StringsKt.isBlank(sizeString);
    boolean elements2 = !condition;

    Pane.Builder builder4 = new Pane.Builder();

    Row.Builder builder5 = new Row.Builder();
    builder5.c(item.contactName);

    // When both parts are blank, the row gets no second line of text.
    if (elements2) {
      builder5.a(sizeString);
    }

    Row.Builder builder6 = builder5;

    String arg;

    // The status goes in this order: playing first, then paused when current, then new or heard
    // from isRead. A non-current item ignores the paused flag.
    if (!playing) {
      if (current) {
        boolean paused = state.paused;
        if (paused) {
          arg = context.getString(R.string.car_vm_paused);
        } else {
          boolean read = item.isRead;
          if (!read) {
            arg = context.getString(R.string.car_vm_new);
          } else {
            arg = context.getString(R.string.car_vm_heard);
          }
        }
      } else {

        boolean read = item.isRead;
        if (!read) {
          arg = context.getString(R.string.car_vm_new);
        } else {
          arg = context.getString(R.string.car_vm_heard);
        }
      }
    } else {
      arg = context.getString(R.string.car_vm_playing);
    }

    builder6.a(arg);

    Row row = builder6.b();
    builder4.a.add(row);

    Action.Builder builder7 = new Action.Builder();

    String btnLabel;

    // One button switches between listen and pause; its listener receives the item, the current
    // flag and this screen.
    if (!playing) {
      btnLabel = context.getString(R.string.car_vm_listen);
    } else {
      btnLabel = context.getString(R.string.car_vm_pause);
    }

    builder7.b(btnLabel);

    VoicemailPlayClickListener delegate = new VoicemailPlayClickListener(item, current, this);

    OnClickDelegateImpl create = OnClickDelegateImpl.create(delegate);
    builder7.b = create;

    Action action2 = builder7.a();
    builder4.b.add(action2);

    // Stop appears only for the voicemail the shared state points at, whether it is playing,
    // paused or neither.
    if (current) {
      Action.Builder stopBuilder = new Action.Builder();
      stopBuilder.b(context.getString(R.string.car_vm_stop));

      CarClickAction lParam = new CarClickAction(this, 2);

      OnClickDelegateImpl create2 = OnClickDelegateImpl.create(lParam);
      stopBuilder.b = create2;

      Action stopAction = stopBuilder.a();
      builder4.b.add(stopAction);
    }

    int eq = builder4.a.size();
    int i = 0;

    // Always true here, because the contact row was added above.
    if (eq > i) {

      Pane pane = new Pane(builder4);

      PaneTemplate.Builder builder8 = new PaneTemplate.Builder();
      builder8.b = pane;

      String localizedTitle = context.getString(R.string.car_vm_title);

      // A missing title string fails here, before the CarText is created.
      Objects.requireNonNull(localizedTitle);

      CarText ct = CarText.create(localizedTitle);
      CarText title = ct;

      builder8.a = title;

      // The title is checked against the TITLE constraints before the back action is set.
      CarTextValidator validator = CarTextValidator.TITLE;
      validator.validate(title);

      Action backAction = Action.BACK;
      ActionValidator validator2 = ActionValidator.SINGLE;
      Objects.requireNonNull(backAction);

      List<Action> single2 = Collections.singletonList(backAction);

      validator2.validate(single2);

      builder8.c = backAction;

      String transcript = item.transcription;

      // The transcript strip action is added only for a non-null, non-blank transcription.
      if (transcript != null && !StringsKt.isBlank(transcript)) {

        ActionStrip.Builder stripBuilder = new ActionStrip.Builder();
        Action.Builder transcriptBuilder = new Action.Builder();

        String transcriptLabel = context.getString(R.string.car_vm_transcript);

        transcriptBuilder.b(transcriptLabel);

        CarClickHandler transcriptClick = new CarClickHandler(this, item, 3);

        OnClickDelegateImpl create3 = OnClickDelegateImpl.create(transcriptClick);
        transcriptBuilder.b = create3;

        Action transcriptAction = transcriptBuilder.a();

        HashSet set = stripBuilder.b;
        int hs = transcriptAction.getType();

        // Seul le type 1 (action personnalisée) peut figurer plusieurs fois.
        if (hs != 1 && set.contains(hs)) {
          throw new IllegalArgumentException("Duplicated action types are disallowed: " + transcriptAction);
        }

        CarText plainTitle = transcriptAction.getTitle();

        if (plainTitle != null) {
          CarTextValidator.ACTION_TITLE.validate(plainTitle);
        }

        // The type is recorded only after both checks pass.
        set.add(hs);
        stripBuilder.a.add(transcriptAction);

        // The strip cannot be empty here, since one action was just added.
        boolean empty2 = stripBuilder.a.isEmpty();

        if (empty2) {
          throw new IllegalStateException("Action strip must contain at least one action");
        }

        ActionStrip actionStrip = new ActionStrip(stripBuilder);

        ActionValidator strip = ActionValidator.STRIP;

        List<Action> actions = actionStrip.getActions();

        // The finished strip is validated as a whole with the STRIP rules before it is attached to
        // the template.
        strip.validate(actions);

        builder8.d = actionStrip;
      }

      return builder8.a();

    }

    throw new IllegalStateException("The pane is set to loading but is not empty, or vice versa");
  }
}
