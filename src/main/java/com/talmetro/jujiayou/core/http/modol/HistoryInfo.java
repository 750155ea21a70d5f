package com.talmetro.jujiayou.core.http.modol;

/**
 * A browsed house (history): the same keys as a favourite.
 */
public class HistoryInfo extends FavoritesInfo {
}
