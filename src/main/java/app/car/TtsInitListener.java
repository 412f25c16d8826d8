/*
 * Text-to-speech init callback. Once the engine reports status 0 (success), it sets the language
 * and speaks the stored text, replacing anything already queued. Kind 0 uses the static engine in
 * VoicemailReader, records readiness in ttsReady and reads preferences through a Context target.
 * Any other kind uses the tts field of a HomeScreen target and reads preferences through that
 * screen.
 */
package app.car;

import android.content.Context;
import android.content.SharedPreferences;
import android.speech.tts.TextToSpeech;

import kotlin.text.StringsKt;

import java.util.Locale;

public final class TtsInitListener implements TextToSpeech.OnInitListener {
  public final int kind;
  public final Object target;
  public final String text;

  public TtsInitListener(String str, int i, Object obj) {
    this.kind = i;
    this.target = obj;
    this.text = str;
  }

  @Override
  public final void onInit(int i) {
    switch (kind) {
      case 0:
        {
          Context context = (Context) target;
          // Any non-zero status sets ttsReady to false, so a failed init also clears a value from
          // an earlier init.
          VoicemailReader.ttsReady = i == 0;
          if (VoicemailReader.ttsReady) {
            TextToSpeech textToSpeech = VoicemailReader.tts;
            if (textToSpeech != null) {
              SharedPreferences sharedPreferences =
                  context.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE);
              String string = sharedPreferences.getString("flutter.app_locale", null);
              // The saved app locale is used when it is present and not blank; a null or blank
              // value falls back to the device default locale.
              Locale locale = string == null ? null : StringsKt.isBlank(string) ? null : new Locale(string);
              if (locale == null) {
                locale = Locale.getDefault();
              }
              textToSpeech.setLanguage(locale);
            }
            TextToSpeech textToSpeech2 = VoicemailReader.tts;
            if (textToSpeech2 != null) {
              // Queue mode 0 flushes pending speech; "app-incoming-call" is the utterance id.
              textToSpeech2.speak(text, 0, null, "app-incoming-call");
            }
          }
          return;
        }
      default:
        {
          HomeScreen dayBriefScreen = (HomeScreen) target;
          // Unlike kind 0, a failed init here sets no flag and speaks nothing.
          if (i == 0) {
            TextToSpeech textToSpeech3 = (TextToSpeech) dayBriefScreen.tts;
            if (textToSpeech3 != null) {
              Context context2 = dayBriefScreen.p;
              SharedPreferences sharedPreferences2 =
                  context2.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE);
              String string2 = sharedPreferences2.getString("flutter.app_locale", null);
              Locale locale3 = string2 == null ? null : StringsKt.isBlank(string2) ? null : new Locale(string2);
              if (locale3 == null) {
                locale3 = Locale.getDefault();
              }
              textToSpeech3.setLanguage(locale3);
            }
            TextToSpeech textToSpeech4 = (TextToSpeech) dayBriefScreen.tts;
            if (textToSpeech4 != null) {
              textToSpeech4.speak(text, 0, null, "day_brief");
            }
          }
          return;
        }
    }
  }
}
