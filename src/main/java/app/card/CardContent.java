package app.card;

/**
 * A card the voice assistant shows: its type, the package it is for, and its payload.
 */
public interface CardContent {
    String getCardType();

    String getPackageName();

    Object getPayload();
}
