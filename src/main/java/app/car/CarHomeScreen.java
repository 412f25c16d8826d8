/*
 * Renders one of three car screens chosen by kind. Kind 0 lists the device contacts, kind 1 lists
 * follow-ups read from stored call cards, and any other value shows a home grid of five items.
 * Each branch first resolves the app's chosen language from the "flutter.app_locale" preference
 * and looks up its titles in that language. It then assembles the template with the car library
 * builders. Contact and follow-up rows carry a CarClickHandler (kind 0 or 1) that places the call.
 * Grid items wrap a NavigateAction in a CarClickAction of kind 1.
 */
package app.car;

import android.content.Context;
import android.content.res.Configuration;

import androidx.car.app.model.Action;
import androidx.car.app.model.CarIcon;
import androidx.car.app.model.CarText;
import androidx.car.app.model.GridItem;
import androidx.car.app.model.GridTemplate;
import androidx.car.app.model.ItemList;
import androidx.car.app.model.OnClickDelegateImpl;
import androidx.car.app.model.Row;
import androidx.car.app.model.Template;
import androidx.core.graphics.drawable.IconCompat;

import com.peldenex.peldenex_proto.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

import app.peldenex.util.PeldeNexUtils;
import app.sort.SelectorComparator;
import app.telephony.CardHit;
import app.telephony.FollowUp;
import app.telephony.SortKeySelector;

public final class CarHomeScreen extends androidx.car.app.Screen {
    /**
     * Selects the branch of the template method: 0 for contacts, 1 for follow-ups, and anything
     * else for the home grid.
     */
    public final int kind;

    public CarHomeScreen(androidx.car.app.CarContext carContext, int kind) {
        super(carContext);
        this.kind = kind;
    }

    @Override // androidx.car.app.Screen
    public final Template d() {
        androidx.car.app.CarContext carContext = this.p;
        Context context = carContext;
        GridTemplate gridTemplate = null;
        switch (this.kind) {
            case 0: {
                context.getClass();
                // A missing or blank tag keeps the device locale. Otherwise the whole tag becomes
                // the Locale's language, so "de" makes the getString calls below return German
                // strings wherever the app defines them.
                String localeTag = context.getSharedPreferences("FlutterSharedPreferences", 0).getString("flutter.app_locale", null);
                Locale locale = null;
                if (localeTag != null && !kotlin.text.StringsKt.isBlank(localeTag)) {
                    locale = new Locale(localeTag);
                }
                Context localizedContext;
                if (locale == null) {
                    localizedContext = context;
                } else {
                    Configuration configuration = new Configuration(context.getResources().getConfiguration());
                    configuration.setLocale(locale);
                    // Only the title and empty-state strings come from this localized context.
                    // Contacts and the car service are still read through the original context.
                    localizedContext = context.createConfigurationContext(configuration);
                    localizedContext.getClass();
                }
                androidx.car.app.model.ItemList.Builder listBuilder = new androidx.car.app.model.ItemList.Builder();
                // Sorting by ContactNameComparator happens before the cap below, so the rows shown
                // are the alphabetically first names, ignoring case.
                List contacts = kotlin.collections.CollectionsKt.sortedWith(PeldeNexUtils.loadSimpleContacts(context), new ContactNameComparator());
                // With no contacts, no rows are added and only the localized car_contacts_empty
                // text is set on the list builder.
                if (contacts.isEmpty()) {
                    String emptyText = localizedContext.getString(R.string.car_contacts_empty);
                    Objects.requireNonNull(emptyText);
                    listBuilder.e = CarText.create(emptyText);
                } else {
                    // take keeps at most the count returned by the ConstraintManager call, so with
                    // 40 contacts and a value of 6, only the first six sorted contacts become
                    // rows.
                    int maxItems = ((androidx.car.app.constraints.ConstraintManager) carContext.getCarService(androidx.car.app.constraints.ConstraintManager.class)).a();
                    for (CardHit cardHit : (List<CardHit>) kotlin.collections.CollectionsKt.take((Iterable) contacts, maxItems)) {
                        Row.Builder rowBuilder = new Row.Builder();
                        rowBuilder.c(cardHit.name);
                        String subtitle = cardHit.company;
                        // The subtitle is the company, falling back to the phone number when the
                        // company is blank. A contact with company "" and number "555" therefore
                        // shows "555" under its name.
                        if (kotlin.text.StringsKt.isBlank(subtitle)) {
                            subtitle = cardHit.number;
                        }
                        rowBuilder.a(subtitle);
                        // Kind 0 tells CarClickHandler to call this CardHit's number when the row
                        // is tapped.
                        rowBuilder.e = OnClickDelegateImpl.create(new CarClickHandler(this, cardHit, 0));
                        Row row = rowBuilder.b();
                        listBuilder.a.add(row);
                    }
                }
                androidx.car.app.model.ListTemplate.Builder templateBuilder = new androidx.car.app.model.ListTemplate.Builder();
                String title = localizedContext.getString(R.string.car_home_contacts);
                Objects.requireNonNull(title);
                CarText titleText = templateBuilder.d = CarText.create(title);
                j1.e_2.e.b(titleText);
                // List screens get Action.BACK as their header action, while the home grid further
                // down uses the app icon instead.
                Action action = Action.BACK;
                j1.b_2 actionConstraints = j1.b_2.l;
                Objects.requireNonNull(action);
                actionConstraints.a(Collections.singletonList(action));
                templateBuilder.e = action;
                templateBuilder.b = listBuilder.a();
                templateBuilder.c.clear();
                return templateBuilder.a();
            }
            case 1: {
                context.getClass();
                String localeTag = context.getSharedPreferences("FlutterSharedPreferences", 0).getString("flutter.app_locale", null);
                Locale locale = null;
                if (localeTag != null && !kotlin.text.StringsKt.isBlank(localeTag)) {
                    locale = new Locale(localeTag);
                }
                Context localizedContext;
                if (locale == null) {
                    localizedContext = context;
                } else {
                    Configuration configuration = new Configuration(context.getResources().getConfiguration());
                    configuration.setLocale(locale);
                    localizedContext = context.createConfigurationContext(configuration);
                    localizedContext.getClass();
                }
                androidx.car.app.model.ItemList.Builder listBuilder = new androidx.car.app.model.ItemList.Builder();
                ArrayList followUps = new ArrayList();
                try {
                    // Every entry of the call-card preferences is a candidate. Entries whose value
                    // is not a string, or not valid JSON, are skipped one at a time, so one bad
                    // card does not drop the others.
                    android.content.SharedPreferences callCards = app.callutil.VoicemailHelper.callCards(context);
                    for (Map.Entry<String, ?> entry : callCards.getAll().entrySet()) {
                        String key = entry.getKey();
                        Object value = entry.getValue();
                        if (value instanceof String) {
                            JSONObject card;
                            try {
                                card = new JSONObject((String) value);
                            } catch (Exception e) {
                                continue;
                            }
                            String name = card.optString("name");
                            name.getClass();
                            // Cards with a blank name are skipped. optString returns "" for a
                            // missing key, so a card without "name" counts as blank.
                            if (!kotlin.text.StringsKt.isBlank(name)) {
                                String number = card.optString("number");
                                if (!kotlin.text.StringsKt.isBlank(number)) {
                                    // The card's own non-blank "number" replaces the preference
                                    // key as the identifier given to FollowUp. The key is used
                                    // only when the card has no number.
                                    key = number;
                                }
                                key.getClass();
                                if (!kotlin.text.StringsKt.isBlank(key)) {
                                    JSONArray tasks = card.optJSONArray("tasks");
                                    // A missing "tasks" array counts as zero tasks rather than
                                    // failing.
                                    int taskCount = tasks != null ? tasks.length() : 0;
                                    String subtitle = card.optString("reminder");
                                    // cards without tasks and without a reminder are not follow-ups
                                    if (taskCount == 0) {
                                        subtitle.getClass();
                                        if (kotlin.text.StringsKt.isBlank(subtitle)) {
                                            continue;
                                        }
                                    }
                                    if (taskCount > 0) {
                                        tasks.getClass();
                                        // With tasks present, the subtitle is the first task. For
                                        // example, tasks ["Send quote","Book visit"] give
                                        // taskCount 2 and subtitle "Send quote". Without tasks,
                                        // the subtitle is the non-blank reminder that let the card
                                        // through above.
                                        subtitle = tasks.optString(0);
                                    } else {
                                        subtitle.getClass();
                                        if (kotlin.text.StringsKt.isBlank(subtitle)) {
                                            subtitle = card.optString("company");
                                        }
                                    }
                                    followUps.add(new FollowUp(taskCount, key, name, Objects.requireNonNull(subtitle)));
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // unreadable card storage leaves the list as far as it got
                }
                SortKeySelector sortKeySelector = new SortKeySelector(1);
                // Sorting happens before the row cap, so the comparator built from
                // SortKeySelector(1) decides which follow-ups reach the visible list.
                kotlin.collections.CollectionsKt.sortWith(followUps, new SelectorComparator(sortKeySelector, 2));
                if (followUps.isEmpty()) {
                    String emptyText = localizedContext.getString(R.string.car_followup_empty);
                    Objects.requireNonNull(emptyText);
                    listBuilder.e = CarText.create(emptyText);
                } else {
                    // As with contacts, rows are capped at the count from the ConstraintManager
                    // call. Each row's tap goes to CarClickHandler kind 1 with its FollowUp, which
                    // calls that follow-up's number and name.
                    for (FollowUp followUp : (List<FollowUp>) kotlin.collections.CollectionsKt.take(followUps, ((androidx.car.app.constraints.ConstraintManager) carContext.getCarService(androidx.car.app.constraints.ConstraintManager.class)).a())) {
                        Row.Builder rowBuilder = new Row.Builder();
                        rowBuilder.c(followUp.name);
                        rowBuilder.a(followUp.subtitle);
                        rowBuilder.e = OnClickDelegateImpl.create(new CarClickHandler(this, followUp, 1));
                        Row row = rowBuilder.b();
                        listBuilder.a.add(row);
                    }
                }
                androidx.car.app.model.ListTemplate.Builder templateBuilder = new androidx.car.app.model.ListTemplate.Builder();
                String title = localizedContext.getString(R.string.car_home_followup);
                Objects.requireNonNull(title);
                CarText titleText = templateBuilder.d = CarText.create(title);
                j1.e_2.e.b(titleText);
                Action action = Action.BACK;
                j1.b_2 actionConstraints = j1.b_2.l;
                Objects.requireNonNull(action);
                actionConstraints.a(Collections.singletonList(action));
                templateBuilder.e = action;
                templateBuilder.b = listBuilder.a();
                templateBuilder.c.clear();
                return templateBuilder.a();
            }
            default: {
                context.getClass();
                String localeTag = context.getSharedPreferences("FlutterSharedPreferences", 0).getString("flutter.app_locale", null);
                Locale locale;
                if (localeTag != null && !kotlin.text.StringsKt.isBlank(localeTag)) {
                    locale = new Locale(localeTag);
                } else {
                    locale = null;
                }
                if (locale != null) {
                    Configuration configuration = new Configuration(context.getResources().getConfiguration());
                    configuration.setLocale(locale);
                    // Here the localized context replaces context itself, because the rest of this
                    // branch only reads strings through it.
                    context = context.createConfigurationContext(configuration);
                    context.getClass();
                }
                androidx.car.app.model.ItemList.Builder listBuilder = new androidx.car.app.model.ItemList.Builder();
                String dayBriefTitle = context.getString(R.string.car_home_daybrief);
                // Items are added in display order, and each gets a NavigateAction carrying its
                // position from 0 for the day brief to 4 for voicemail.
                GridItem dayBriefItem = createGridItem(dayBriefTitle, R.drawable.ic_car_daybrief, new NavigateAction(this, 0));
                ArrayList items = listBuilder.a;
                items.add(dayBriefItem);
                String followUpTitle = context.getString(R.string.car_home_followup);
                items.add(createGridItem(followUpTitle, R.drawable.ic_car_followup, new NavigateAction(this, 1)));
                String contactsTitle = context.getString(R.string.car_home_contacts);
                items.add(createGridItem(contactsTitle, R.drawable.ic_car_contacts, new NavigateAction(this, 2)));
                String searchTitle = context.getString(R.string.car_home_search);
                items.add(createGridItem(searchTitle, R.drawable.ic_car_search, new NavigateAction(this, 3)));
                String voicemailTitle = context.getString(R.string.car_home_voicemail);
                items.add(createGridItem(voicemailTitle, R.drawable.ic_car_voicemail, new NavigateAction(this, 4)));
                ItemList itemList = listBuilder.a();
                androidx.car.app.model.GridTemplate.Builder gridBuilder = new androidx.car.app.model.GridTemplate.Builder();
                // The grid is titled with the app name and uses the app icon as its header action,
                // unlike the back action on the two list screens.
                String appName = context.getString(R.string.app_name);
                Objects.requireNonNull(appName);
                CarText titleText = gridBuilder.b = CarText.create(appName);
                j1.e_2.e.b(titleText);
                Action action = Action.APP_ICON;
                j1.b_2.l.a(Collections.singletonList(action));
                gridBuilder.c = action;
                gridBuilder.a = itemList;
                // createGridItem throws for an empty title, so every item here is a grid item.
                for (androidx.car.app.model.Item item : itemList.getItems()) {
                    if (!(item instanceof GridItem)) {
                        throw new IllegalArgumentException("All the items in grid template's item list must be grid items");
                    }
                }
                gridTemplate = new GridTemplate(gridBuilder);
                return gridTemplate;
            }
        }
    }

    /**
     * Throws when the title is empty; otherwise returns an item with an icon
     * and click set.
     */
    public GridItem createGridItem(String title, int iconRes, kotlin.jvm.functions.Function0 onClick) {
        androidx.car.app.model.GridItem.Builder itemBuilder = new androidx.car.app.model.GridItem.Builder();
        itemBuilder.c = 2;
        CarText titleText = CarText.create(title);
        if (!titleText.isEmpty()) {
            j1.e_2.e.b(titleText);
            itemBuilder.a = titleText;
            // The icon is built from the drawable resource id passed in, for example
            // R.drawable.ic_car_search for the search item.
            IconCompat iconCompat = IconCompat.d(this.p, iconRes);
            j1.d_2 iconConstraints = j1.d_2.b;
            iconConstraints.a(iconCompat);
            CarIcon carIcon = new CarIcon(iconCompat, null, 1);
            iconConstraints.b(carIcon);
            itemBuilder.b = carIcon;
            itemBuilder.c = 1;
            // The tap becomes a CarClickAction of kind 1, which only invokes onClick, so the
            // Function0 passed in runs on every tap of this item.
            itemBuilder.d = OnClickDelegateImpl.create(new CarClickAction(onClick, 1));
            // Title and icon are both set just above, so on this path both checks pass and a
            // GridItem is returned.
            if (itemBuilder.a != null) {
                if (itemBuilder.b != null) {
                    return new GridItem(itemBuilder);
                }
                throw new IllegalStateException("When a grid item is loading, the image must not be set and vice versa");
            }
            throw new IllegalStateException("A title must be set on the grid item");
        }
        throw new IllegalArgumentException("The title cannot be null or empty");
    }
}
