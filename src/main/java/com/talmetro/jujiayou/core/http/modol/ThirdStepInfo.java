/*
 * Holds a bed-layout record bound from JSON: an id plus thirteen int fields, each tagged with the
 * JSON key it maps to and reached through a plain getter and setter. No method computes, totals or
 * checks anything. A value is whatever was last stored, and a field never assigned reads 0.
 * toString lists all fourteen fields in declaration order.
 */
package com.talmetro.jujiayou.core.http.modol;

import com.normetec.library.json.JsonField;

public class ThirdStepInfo {
    @JsonField("id")
    private int id;
    /**
     * bedDouble, bedDouble1 and bedDouble2 bind to three distinct keys and are stored
     * independently; nothing here adds them together or keeps them in step.
     */
    @JsonField("bed_double")
    private int bedDouble;
    @JsonField("bed_double1")
    private int bedDouble1;
    @JsonField("bed_double2")
    private int bedDouble2;
    @JsonField("bed_single")
    private int bedSingle;
    @JsonField("bed_deck")
    private int bedDeck;
    @JsonField("bed_onesofa")
    private int bedOneSofa;
    @JsonField("bed_twosofa")
    private int bedTwoSofa;
    @JsonField("bed_childen")
    private int bedChilden;
    @JsonField("bed_baby")
    private int bedBaby;
    /**
     * tatami's key and field name lack the bed prefix the other twelve share, so code that builds
     * key names from that prefix would miss it.
     */
    @JsonField("tatami")
    private int tatami;
    @JsonField("bed_round")
    private int bedRound;
    @JsonField("bed_air")
    private int bedAir;
    @JsonField("bed_kang")
    private int bedKang;

    /**
     * The setters that follow store any int unchanged, negatives included, because no range check
     * exists in this class.
     */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Returns only the bed_double value; the bed_double1 and bed_double2 values need their own
     * getters.
     */
    public int getBedDouble() {
        return bedDouble;
    }

    public void setBedDouble(int bedDouble) {
        this.bedDouble = bedDouble;
    }

    public int getBedDouble1() {
        return bedDouble1;
    }

    public void setBedDouble1(int bedDouble1) {
        this.bedDouble1 = bedDouble1;
    }

    public int getBedDouble2() {
        return bedDouble2;
    }

    public void setBedDouble2(int bedDouble2) {
        this.bedDouble2 = bedDouble2;
    }

    public int getBedSingle() {
        return bedSingle;
    }

    public void setBedSingle(int bedSingle) {
        this.bedSingle = bedSingle;
    }

    public int getBedDeck() {
        return bedDeck;
    }

    public void setBedDeck(int bedDeck) {
        this.bedDeck = bedDeck;
    }

    public int getBedOneSofa() {
        return bedOneSofa;
    }

    public void setBedOneSofa(int bedOneSofa) {
        this.bedOneSofa = bedOneSofa;
    }

    public int getBedTwoSofa() {
        return bedTwoSofa;
    }

    public void setBedTwoSofa(int bedTwoSofa) {
        this.bedTwoSofa = bedTwoSofa;
    }

    public int getBedChilden() {
        return bedChilden;
    }

    public void setBedChilden(int bedChilden) {
        this.bedChilden = bedChilden;
    }

    public int getBedBaby() {
        return bedBaby;
    }

    public void setBedBaby(int bedBaby) {
        this.bedBaby = bedBaby;
    }

    public int getTatami() {
        return tatami;
    }

    public void setTatami(int tatami) {
        this.tatami = tatami;
    }

    public int getBedRound() {
        return bedRound;
    }

    public void setBedRound(int bedRound) {
        this.bedRound = bedRound;
    }

    public int getBedAir() {
        return bedAir;
    }

    public void setBedAir(int bedAir) {
        this.bedAir = bedAir;
    }

    public int getBedKang() {
        return bedKang;
    }

    public void setBedKang(int bedKang) {
        this.bedKang = bedKang;
    }

    /**
     * Every field is an int, so none is quoted; an object that was never filled prints zeros
     * throughout, for example ThirdStepInfo{id=0, bedDouble=0, ...}.
     */
    @Override
    public String toString() {
        return "ThirdStepInfo{" +
                "id=" + id +
                ", bedDouble=" + bedDouble +
                ", bedDouble1=" + bedDouble1 +
                ", bedDouble2=" + bedDouble2 +
                ", bedSingle=" + bedSingle +
                ", bedDeck=" + bedDeck +
                ", bedOneSofa=" + bedOneSofa +
                ", bedTwoSofa=" + bedTwoSofa +
                ", bedChilden=" + bedChilden +
                ", bedBaby=" + bedBaby +
                ", tatami=" + tatami +
                ", bedRound=" + bedRound +
                ", bedAir=" + bedAir +
                ", bedKang=" + bedKang +
                '}';
    }
}
