/*
 * Builds a long-message car template from a voicemail's transcript and message, with a back action
 * and one listen action that can only be triggered while parked. Each build reads the app locale
 * from Flutter shared preferences and uses it only to localize the listen label. The constructor
 * registers a TtsStopObserver through q.a, which releases the tts engine on stop.
 */
package app.car;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.speech.tts.TextToSpeech;

import androidx.car.app.model.Action;
import androidx.car.app.model.CarText;
import androidx.car.app.model.LongMessageTemplate;
import androidx.car.app.model.ParkedOnlyOnClickListener;
import androidx.car.app.model.OnClickDelegateImpl;
import androidx.car.app.model.OnClickDelegate;
import androidx.car.app.model.Template;
import androidx.car.app.CarContext;
import androidx.car.app.Screen;

import constraints.ActionValidator;
import constraints.CarTextValidator;
import kotlin.text.StringsKt;

import com.peldenex.peldenex_proto.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;
import java.util.Objects;

/**
 * Ecran de transcription complète d'un message vocal, affichée dans un
 * LongMessageTemplate avec une action « Écouter » réservée à l'arrêt.
 */
public final class TranscriptScreen extends Screen {

  public final String transcript;
  /**
   * Not assigned in this class; TtsStopObserver stops it, shuts it down and sets it to null.
   */
  public TextToSpeech tts;
  public final String message;

  public TranscriptScreen(CarContext carContext, String message, String transcript) {
    super(carContext);
    this.message = message;
    this.transcript = transcript;
    // Arrête la voix quand l'écran passe à l'arrêt.
    TtsStopObserver observer = new TtsStopObserver(this);
    q.a(observer);
  }

  @Override
  public final Template d() {
    Context context = this.p;

    SharedPreferences prefs =
        context
            .getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE);
    String code = prefs.getString("flutter.app_locale", (String) null);

    // A null or blank preference keeps the screen's own configuration; any other value is used as
    // the locale's language.
    Locale locale = code == null ? null : StringsKt.isBlank(code) ? null : new Locale(code);

    if (locale != null) {
      Configuration resources = new Configuration(context.getResources().getConfiguration());
      resources.setLocale(locale);

      // Only the listen label below is read from this localized context; the transcript and
      // message are shown as given.
      Context updatedContext = context.createConfigurationContext(resources);
      context = updatedContext;
    }

    androidx.car.app.model.LongMessageTemplate.Builder builder = new androidx.car.app.model.LongMessageTemplate.Builder(transcript);

    String str = message;
    // A null message fails here, before any template is built.
    Objects.requireNonNull(str);

    CarText text = CarText.create(str);
    builder.a = text;

    CarTextValidator validator = CarTextValidator.BODY;
    validator.validate(text);

    Action back = Action.BACK;
    Objects.requireNonNull(back);

    // The back action must pass the SINGLE validator before it is stored in the builder.
    ActionValidator.SINGLE.validate(Collections.singletonList(back));
    builder.c = back;

    // Action « Écouter », qui doit être réservée à l'arrêt du véhicule.
    Action.Builder actionBuilder = new Action.Builder();

    actionBuilder.b(context.getString(R.string.car_vm_transcript_listen));

    CarClickAction listener = new CarClickAction(this, 3);

    OnClickDelegateImpl create = OnClickDelegateImpl.create(ParkedOnlyOnClickListener.create(listener));
    actionBuilder.b = create;

    Action listenAction = actionBuilder.a();

    OnClickDelegate delegate = listenAction.getOnClickDelegate();
    Objects.requireNonNull(delegate);

    boolean parkedOnly = delegate.isParkedOnly();

    // The delegate was built from a ParkedOnlyOnClickListener, so this holds; otherwise the
    // IllegalArgumentException below is thrown.
    if (parkedOnly) {
      ArrayList actions = builder.d;
      actions.add(listenAction);

      ActionValidator.LIST.validate(actions);

      // If builder.b is empty, this fails with "Message cannot be empty", even after the listen
      // action has been added and validated.
      boolean empty = builder.b.isEmpty();

      if (empty) {
        throw new IllegalStateException("Message cannot be empty");
      }

      LongMessageTemplate template = new LongMessageTemplate(builder);
      return template;
    }

    throw new IllegalArgumentException("The action must use a ParkedOnlyOnClickListener");
  }

}
