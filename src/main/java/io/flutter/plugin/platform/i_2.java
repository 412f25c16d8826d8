package io.flutter.plugin.platform;

import androidx.car.app.model.SearchCallback;

import app.car.ContactSearchScreen;

/**
 * Search callback whose target is chosen by kind. Kind 5 is ContactSearchScreen's: the typed or
 * submitted text becomes the query and the screen is rebuilt.
 */
public final class i_2 implements SearchCallback {
    public final Object target;
    public final int kind;
    /** The result of a callable that app.task.TaskRunnable kind 12 runs for this holder. */
    public Object q;

    public i_2(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onSearchTextChanged(String searchText) {
        ContactSearchScreen screen = (ContactSearchScreen) target;
        screen.query = searchText;
        screen.refresh();
    }

    @Override
    public void onSearchSubmitted(String searchText) {
        onSearchTextChanged(searchText);
    }
}
