package app.car;

import kotlin.jvm.functions.Function0;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * État de lecture partagé, lu par {@link VoicemailPaneScreen}. Chaque
 * changement passé à {@link #setState} est notifié aux écrans abonnés.
 */
public abstract class CarStateHolder {

  /**
   * Écrit via {@link #setState}.
   */
  public static volatile PlaybackState state = new PlaybackState();

  /**
   * Écrans abonnés aux changements ; l'itération reste sûre pendant les
   * modifications.
   */
  public static final CopyOnWriteArraySet listeners = new CopyOnWriteArraySet<>();

  public static void setState(PlaybackState value) {
    // The state is stored before notifying, so listeners that read state see the new value.
    state = value;

    // Iterates over a snapshot: listeners added during this loop are not called this time. A
    // listener's exception is swallowed without logging.
    Iterator iterator = listeners.iterator();
    while (iterator.hasNext()) {
      Function0 listener = (Function0) iterator.next();

      // Une erreur d'un abonné n'empêche pas de notifier les suivants.
      try {
        listener.invoke();
      } catch (Throwable e) {
      }

    }

  }
}
