// Stands in for the seedling SDK's card: one card the system shows for a service.
package com.oplus.pantanal.seedling.bean;

public class SeedlingCard {
    private final String serviceId;
    private final int cardId;

    public SeedlingCard(String serviceId, int cardId) {
        this.serviceId = serviceId;
        this.cardId = cardId;
    }

    public String getServiceId() {
        return serviceId;
    }

    public int getCardId() {
        return cardId;
    }

    @Override
    public String toString() {
        return "SeedlingCard(serviceId=" + serviceId + ", cardId=" + cardId + ")";
    }
}
