package com.privefen.tienalmusic.livingevent;

import java.util.Observable;

/**
 * Asks the chat views to refresh; the chat presenters ignore it.
 */
public class RefreshEvent extends Observable {
}
