// Stands in for the seedling SDK's intent flag: start or end a card.
package com.oplus.pantanal.seedling.bean;

public enum SeedlingIntentFlagEnum {
    START, END
}
