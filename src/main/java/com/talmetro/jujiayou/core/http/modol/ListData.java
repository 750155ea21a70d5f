package com.talmetro.jujiayou.core.http.modol;

import java.util.List;

/**
 * One page of a list reply: data is the page, count the server's total (callers keep loading more
 * while they hold fewer than count). Requesters fill both by hand.
 */
public class ListData<T> {
    public int count;
    public List<T> data;
}
