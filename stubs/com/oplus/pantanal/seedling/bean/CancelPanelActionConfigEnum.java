// Stands in for the seedling SDK's choice of what closing the panel does to a card.
package com.oplus.pantanal.seedling.bean;

public enum CancelPanelActionConfigEnum {
    Retract, Disappear
}
