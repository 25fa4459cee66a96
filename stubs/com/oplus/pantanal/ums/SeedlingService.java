// Stands in for the system's seedling (fluid-cloud) service, another program: the host registers it; it answers the support
// and switch queries and creates, updates and ends cards by calling the app's card provider as the system would.
package com.oplus.pantanal.ums;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class SeedlingService extends ContentProvider {
    /** Authorities the system serves: the statistics provider (support and switch) and the card service. */
    public static final String STATISTICS_AUTHORITY = "com.oplus.pantanal.ums.statictis";
    public static final String SEEDLING_AUTHORITY = "com.oplus.pantanal.ums.seedling";

    public static boolean supported;
    public static boolean switchOn;
    /** Card action -> {service id, card provider authority}, as apps register their cards with the system. */
    public static final Map<String, String[]> REGISTRATIONS = new HashMap<>();
    /** Live cards: card id -> {service id, provider authority}; their last data and options. */
    public static final Map<Integer, String[]> CARDS = new LinkedHashMap<>();
    public static final Map<Integer, String> CARD_DATA = new HashMap<>();
    public static final Map<Integer, Bundle> CARD_OPTIONS = new HashMap<>();
    private static int nextCardId = 1;

    public static void reset() {
        supported = false;
        switchOn = false;
        REGISTRATIONS.clear();
        CARDS.clear();
        CARD_DATA.clear();
        CARD_OPTIONS.clear();
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Bundle result = new Bundle();
        switch (method) {
            case "queryFluidCloud":
                result.putString("fluidCloudResult", "{\"serviceSwitch\":" + (switchOn ? 1 : 0) + "}");
                return result;
            case "isSupportFluidCloud":
                result.putBoolean("support", supported);
                return result;
            case "sendSeedling":
                sendSeedling(arg, extras);
                return null;
            case "updateCardData":
                int cardId = extras.getInt("cardId");
                if (CARDS.containsKey(cardId)) {
                    CARD_DATA.put(cardId, extras.getString("data"));
                    if (extras.getBundle("options") != null) {
                        CARD_OPTIONS.put(cardId, extras.getBundle("options"));
                    }
                }
                return null;
            default:
                return null;
        }
    }

    private void sendSeedling(String action, Bundle extras) {
        String[] registration = REGISTRATIONS.get(action);
        if (registration == null || !supported || !switchOn) {
            return;
        }
        if ("END".equals(extras.getString("flag"))) {
            for (Integer cardId : CARDS.keySet().toArray(new Integer[0])) {
                if (CARDS.get(cardId)[0].equals(registration[0])) {
                    lifecycle(cardId, "onDestroy");
                    CARDS.remove(cardId);
                    CARD_DATA.remove(cardId);
                }
            }
            return;
        }
        int cardId = nextCardId++;
        CARDS.put(cardId, registration);
        if (extras.getBundle("options") != null) {
            CARD_OPTIONS.put(cardId, extras.getBundle("options"));
        }
        lifecycle(cardId, "onCardCreate");
        lifecycle(cardId, "onShow");
    }

    private void lifecycle(int cardId, String method) {
        String[] card = CARDS.get(cardId);
        Bundle bundle = new Bundle();
        bundle.putString("serviceId", card[0]);
        bundle.putInt("cardId", cardId);
        getContext().getContentResolver().call(Uri.parse("content://" + card[1]), method, null, bundle);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // insert_advice_settings: the user's seedling switch for a service
        switchOn = values.getAsInteger("serviceSwitch") == 1;
        return ContentUris.withAppendedId(uri, 1);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
