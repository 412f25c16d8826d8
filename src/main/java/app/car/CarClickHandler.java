/*
 * Handles taps on car list rows by kind, pairing the screen that built the row with the row's
 * data. Kinds 0 and 1 expect a CarHomeScreen, and kind 2 expects a ContactSearchScreen. All three
 * place a call through VoicemailReader.callAndShowToast with the row's number and name. Kind 3
 * builds a TranscriptScreen for a voicemail item, and any other kind builds a VoicemailPaneScreen
 * for its vmId.
 */
package app.car;

import app.telephony.CardHit;
import app.telephony.FollowUp;

import java.util.Objects;

public final class CarClickHandler implements androidx.car.app.model.OnClickListener {
    public final int kind;
    public final androidx.car.app.Screen target;
    public final Object payload;

    public CarClickHandler(androidx.car.app.Screen target, Object payload, int kind) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override // androidx.car.app.model.OnClickListener
    public final void onClick() {
        switch (kind) {
            case 0: {
                CarHomeScreen carHomeScreen = (CarHomeScreen) target;
                CardHit cardHit = (CardHit) payload;
                carHomeScreen.p.getClass();
                // Kinds 0 and 2 read a CardHit and kind 1 reads a FollowUp. In each case the
                // getClass call throws NullPointerException on a null screen context before any
                // call is attempted.
                VoicemailReader.callAndShowToast(carHomeScreen.p, cardHit.number, cardHit.name);
                break;
            }
            case 1: {
                CarHomeScreen carHomeScreen2 = (CarHomeScreen) target;
                FollowUp followUp = (FollowUp) payload;
                carHomeScreen2.p.getClass();
                VoicemailReader.callAndShowToast(carHomeScreen2.p, followUp.number, followUp.name);
                break;
            }
            case 2: {
                ContactSearchScreen contactSearchScreen = (ContactSearchScreen) target;
                CardHit cardHit2 = (CardHit) payload;
                contactSearchScreen.p.getClass();
                VoicemailReader.callAndShowToast(contactSearchScreen.p, cardHit2.number, cardHit2.name);
                break;
            }
            case 3: {
                VoicemailPaneScreen voicemailPaneScreen = (VoicemailPaneScreen) target;
                VmItem vmItem = (VmItem) payload;
                // The TranscriptScreen gets the contact name and transcription from the tapped
                // VmItem. Objects.requireNonNull fails fast if the screen's context is null.
                voicemailPaneScreen.b().a(new TranscriptScreen(Objects.requireNonNull(voicemailPaneScreen.p), vmItem.contactName, vmItem.transcription));
                break;
            }
            default: {
                HomeScreen homeScreen = (HomeScreen) target;
                VmItem vmItem2 = (VmItem) payload;
                // Every kind above 3, and any negative kind, lands here and expects a HomeScreen
                // target with a VmItem payload. Only the item's vmId is handed to the new screen.
                homeScreen.b().a(new VoicemailPaneScreen(Objects.requireNonNull(homeScreen.p), vmItem2.vmId));
                break;
            }
        }
    }
}
