package app.car;

import android.util.Log;

import androidx.lifecycle.e0_2;

public final class CarConnectionObserver implements e0_2 {

  @Override
  public final void b(Object obj) {
    // The observed value is unboxed, so a null emission would throw here.
    int type = (Integer) obj;
    // Le type 2 correspond à une connexion projetée.
    VoicemailReader.apiProjected = type == 2;
    Log.i("CarDiag", "CarConnection type=" + type + " -> apiProjected=" + VoicemailReader.apiProjected);
  }
}
