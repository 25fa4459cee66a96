// Stands in for the seedling SDK's card provider: turns the system's lifecycle calls into card callbacks and keeps the live cards in SeedlingTool.
package com.oplus.pantanal.seedling;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.oplus.pantanal.seedling.bean.SeedlingCard;
import com.oplus.pantanal.seedling.lifecycle.ISeedlingCardLifecycle;
import com.oplus.pantanal.seedling.util.SeedlingTool;

import java.util.Collections;
import java.util.List;

public abstract class SeedlingCardWidgetProvider extends ContentProvider implements ISeedlingCardLifecycle {
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if (extras == null || extras.getString("serviceId") == null) {
            return null;
        }
        Context context = getContext();
        String serviceId = extras.getString("serviceId");
        int cardId = extras.getInt("cardId");
        if ("onCardCreate".equals(method)) {
            SeedlingCard card = new SeedlingCard(serviceId, cardId);
            SeedlingTool.addCard(context, card);
            onCardCreate(context, card);
            return null;
        }
        if ("onDestroy".equals(method)) {
            SeedlingCard card = SeedlingTool.removeCard(serviceId, cardId);
            if (card != null) {
                onDestroy(context, card);
            }
            return null;
        }
        SeedlingCard card = SeedlingTool.findCard(serviceId, cardId);
        if (card == null) {
            return null;
        }
        switch (method) {
            case "onShow":
                onShow(context, card);
                break;
            case "onHide":
                onHide(context, card);
                break;
            case "onUpdateData":
                onUpdateData(context, card, extras);
                break;
            case "onSubscribed":
                onSubscribed(context, card);
                break;
            case "onUnSubscribed":
                onUnSubscribed(context, card);
                break;
            case "onSizeChanged":
                onSizeChanged(context, card, extras.getInt("oldSize"), extras.getInt("newSize"));
                break;
            case "onCardObserve":
                onCardObserve(context, arg, Collections.singletonList(card));
                break;
            default:
                break;
        }
        return null;
    }

    public void onCardObserve(Context context, String clientName, List<SeedlingCard> cards) {
    }

    public void onSizeChanged(Context context, SeedlingCard card, int oldSize, int newSize) {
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
    public Uri insert(Uri uri, ContentValues values) {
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
