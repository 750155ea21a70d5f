package com.talmetro.jujiayou.ui.house;

import com.talmetro.jujiayou.core.http.modol.CbdInfo;
import com.normetec.library.sort.CharacterParser;

import java.util.Comparator;

/**
 * Orders business areas by their sort letter (A to Z, "#" last), then by the pinyin of the title.
 */
public class CbdComparator implements Comparator<CbdInfo> {
    private final CharacterParser parser = CharacterParser.getInstance();

    @Override
    public int compare(CbdInfo a, CbdInfo b) {
        int byLetter = compareLetters(a.getSortLetters(), b.getSortLetters());
        return byLetter != 0 ? byLetter : parser.getSelling(a.getTitle()).compareTo(parser.getSelling(b.getTitle()));
    }

    static int compareLetters(String a, String b) {
        if (a.equals(b)) {
            return 0;
        }
        if (a.equals("#")) {
            return 1;
        }
        if (b.equals("#")) {
            return -1;
        }
        return a.compareTo(b);
    }
}
