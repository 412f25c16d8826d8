/*
 * Observes integer type changes, setting VoicemailReader.incomingCallAnnounce true only for type 2
 * and logging the type with the resulting flag.
 */
package app.car;

import android.util.Log;

import androidx.lifecycle.Observer;

public final class CarConnectionObserver implements Observer<Integer> {

  @Override
  public final void onChanged(Integer obj) {
    int type = (Integer) obj;
    // Le type 2 correspond à une connexion projetée.
    VoicemailReader.incomingCallAnnounce = type == 2;
    Log.i("CarDiag", "CarConnection type=" + type + " -> apiProjected=" + VoicemailReader.incomingCallAnnounce);
  }
}
