package com.talmetro.jujiayou.ui.house;

import com.talmetro.jujiayou.core.http.modol.HotCityInfo;
import com.normetec.library.sort.CharacterParser;

import java.util.Comparator;

/**
 * Orders cities by their sort letter (A to Z, "#" last), then by the pinyin of the name.
 */
public class CityComparator implements Comparator<HotCityInfo> {
    private final CharacterParser parser = CharacterParser.getInstance();

    @Override
    public int compare(HotCityInfo a, HotCityInfo b) {
        int byLetter = CbdComparator.compareLetters(a.getSortLetters(), b.getSortLetters());
        return byLetter != 0 ? byLetter : parser.getSelling(a.getCity()).compareTo(parser.getSelling(b.getCity()));
    }
}
