/*
 * Shows a car search screen over a contact list that is loaded once, on first use, and filtered by
 * the current query each time the template is built. Each build gets a Context for the locale tag
 * saved in the app's shared preferences and filters the loaded CardHit entries. It caps them at
 * the count the car's ConstraintManager reports and wraps them in a SearchTemplate with a back
 * action. A ContactSearchCallback bound to this screen is handed to the template, and each row
 * click goes to a CarClickHandler with kind 2.
 */
package app.car;

import android.content.Context;
import android.content.res.Configuration;

import androidx.car.app.CarContext;
import androidx.car.app.Screen;
import androidx.car.app.constraints.ConstraintManager;
import androidx.car.app.model.Action;
import androidx.car.app.model.CarText;
import androidx.car.app.model.ItemList;
import androidx.car.app.model.OnClickDelegateImpl;
import androidx.car.app.model.Row;
import androidx.car.app.model.SearchTemplate;
import androidx.car.app.model.Template;

import app.camera.pipeline.DeferredProvider;
import app.telephony.CardHit;

import com.peldenex.peldenex_proto.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * Écran de recherche de contact : filtre la liste chargée paresseusement sur
 * le nom, la société ou le numéro.
 */
public final class ContactSearchScreen extends Screen {

    /**
     * Kotlin Lazy over a DeferredProvider with kind 8; the list is produced on the first getValue
     * call in the build, and the same value is reused by every later build.
     */
    public final kotlin.Lazy itemsFlow;
    /**
     * Starts empty, so the first build shows every loaded hit; a blank query is treated the same
     * as an empty one.
     */
    public String query;

    public ContactSearchScreen(CarContext carContext) {
        super(carContext);
        DeferredProvider loader = new DeferredProvider(carContext, 8);
        this.itemsFlow = kotlin.LazyKt.lazy(loader);
        this.query = "";
    }

    @Override
    public final Template d() {
        CarContext carContext = this.p;
        carContext.getClass();
        // A stored tag such as "fr" yields a Context whose resources resolve in that language; a
        // missing or blank tag keeps the car context's own configuration.
        String tag = carContext.getSharedPreferences("FlutterSharedPreferences", 0).getString("flutter.app_locale", null);
        Locale locale = null;
        if (!(tag == null || kotlin.text.StringsKt.isBlank(tag))) {
            locale = new Locale(tag);
        }
        Context i18n;
        if (locale == null) {
            i18n = carContext;
        } else {
            Configuration newConfig = new Configuration(carContext.getResources().getConfiguration());
            newConfig.setLocale(locale);
            i18n = carContext.createConfigurationContext(newConfig);
            i18n.getClass();
        }
        List hits = (List) this.itemsFlow.getValue();
        List filtered = hits;
        // Name and company match ignoring case, while the number matches case-sensitively; a hit
        // is kept when any of the three contains the query, so the query "ann" keeps a hit named
        // "Anne".
        if (!kotlin.text.StringsKt.isBlank(this.query)) {
            ArrayList matches = new ArrayList();
            for (Object element : hits) {
                CardHit hit = (CardHit) element;
                if (!kotlin.text.StringsKt.contains(hit.name, this.query, true)
                        && !kotlin.text.StringsKt.contains(hit.company, this.query, true)
                        && !kotlin.text.StringsKt.contains(hit.number, this.query, false)) {
                    continue;
                }
                matches.add(element);
            }
            filtered = matches;
        }
        ItemList.Builder listBuilder = new ItemList.Builder();
        if (filtered.isEmpty()) {
            // The empty-list text tells "no query yet" apart from "a query with no matches".
            String message = kotlin.text.StringsKt.isBlank(this.query) ? i18n.getString(R.string.car_search_empty_initial) : i18n.getString(R.string.car_search_no_results);
            Objects.requireNonNull(message);
            listBuilder.e = CarText.create(message);
        } else {
            int availableResultSize = ((ConstraintManager) carContext.getCarService(ConstraintManager.class)).a();
            // Only the first N hits become rows, where N comes from ConstraintManager; with 30
            // matches and a limit of 6, matches 7 to 30 are not shown.
            for (CardHit hit : (List<CardHit>) kotlin.collections.CollectionsKt.take(filtered, availableResultSize)) {
                Row.Builder rowBuilder = new Row.Builder();
                rowBuilder.c(hit.name);
                // The second line falls back to the number when the company is blank.
                String subtitle = hit.company;
                if (kotlin.text.StringsKt.isBlank(subtitle)) {
                    subtitle = hit.number;
                }
                rowBuilder.a(subtitle);
                rowBuilder.e = OnClickDelegateImpl.create(new CarClickHandler(this, hit, 2));
                Row row = rowBuilder.b();
                listBuilder.a.add(row);
            }
        }
        SearchTemplate.Builder searchBuilder = new SearchTemplate.Builder(new ContactSearchCallback(this));
        Action backAction = Action.BACK;
        j1.b_2 actionsCheck = j1.b_2.l;
        Objects.requireNonNull(backAction);
        actionsCheck.a(Collections.singletonList(backAction));
        searchBuilder.f = backAction;
        searchBuilder.e = false;
        String str = this.query;
        Objects.requireNonNull(str);
        searchBuilder.b = str;
        String string = i18n.getString(R.string.search_contact_hint);
        Objects.requireNonNull(string);
        searchBuilder.c = string;
        ItemList list = listBuilder.a();
        j1.i_2 listCheck = j1.i_2.e;
        listCheck.getClass();
        // This builder never sets a selection listener, so the first branch is taken; otherwise
        // the method throws.
        if (list.getOnSelectedDelegate() == null || listCheck.c) {
            listCheck.a(list.getItems());
        } else {
            throw new IllegalArgumentException("Selectable lists are not allowed");
        }
        searchBuilder.d = list;
        return new SearchTemplate(searchBuilder);
    }
}
