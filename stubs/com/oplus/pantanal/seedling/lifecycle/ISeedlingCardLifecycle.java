// Stands in for the seedling SDK's card lifecycle callbacks that the system drives.
package com.oplus.pantanal.seedling.lifecycle;

import android.content.Context;
import android.os.Bundle;

import com.oplus.pantanal.seedling.bean.SeedlingCard;

public interface ISeedlingCardLifecycle {
    void onCardCreate(Context context, SeedlingCard card);

    void onShow(Context context, SeedlingCard card);

    void onHide(Context context, SeedlingCard card);

    void onUpdateData(Context context, SeedlingCard card, Bundle data);

    void onSubscribed(Context context, SeedlingCard card);

    void onUnSubscribed(Context context, SeedlingCard card);

    void onDestroy(Context context, SeedlingCard card);
}
