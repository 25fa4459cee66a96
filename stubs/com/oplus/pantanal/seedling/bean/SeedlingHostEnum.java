// Stands in for the seedling SDK's hosts a card can show in.
package com.oplus.pantanal.seedling.bean;

public enum SeedlingHostEnum {
    Notification, StatusBar
}
