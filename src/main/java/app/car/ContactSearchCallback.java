/*
 * Passes car-app search events to ContactSearchScreen: every text change writes the text into the
 * screen's public query field and calls refresh, and a submit is handled as one more change.
 */
package app.car;

import androidx.car.app.model.SearchCallback;

/** ContactSearchScreen's search callback: the typed or submitted text becomes the query and the screen is rebuilt. */
public final class ContactSearchCallback implements SearchCallback {
    public final ContactSearchScreen screen;

    public ContactSearchCallback(ContactSearchScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onSearchTextChanged(String searchText) {
        // query must be written before refresh, which rebuilds the screen from it.
        screen.query = searchText;
        screen.refresh();
    }

    @Override
    public void onSearchSubmitted(String searchText) {
        onSearchTextChanged(searchText);
    }
}
