package com.talmetro.jujiayou.ui.main.message;

/**
 * One emoji: its display name, its drawable and the alias (e.g. "[微笑]") put into the chat text.
 */
public class Emoji {
    private String name;
    private int icon;
    private String alias;

    public void setName(String name) {
        this.name = name;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }
}
