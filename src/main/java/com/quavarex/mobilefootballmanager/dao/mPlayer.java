/*
 * Holds one footballer as exchanged with the game server: name, position, squad state, id, club,
 * points, price and budget. APIService calls return lists of it, and mPlayerList wraps lists of it
 * for sending.
 */
package com.quavarex.mobilefootballmanager.dao;

public class mPlayer {

    String nazwa;
    String pozycja;
    /**
     * Starts at 0, the value of Constants.SKLAD_BRAK (not in squad); Constants.SKLAD_POSTAWOWY (in
     * squad) is 1.
     */
    int stan = 0;
    Long id;
    String klub;
    int punkty = 0;
    long cena; //TODO - zamienic na BigDecimal
    long budzet; //TODO - jw


    /**
     * The Integer stan is unboxed into the int field, so passing null throws NullPointerException;
     * id, club, points, price and budget keep their defaults until set.
     */
    public mPlayer(String nazwa, String pozycja, Integer stan) {
        this.nazwa = nazwa;
        this.pozycja = pozycja;
        this.stan = stan;
    }

    public String getNazwa() {
        return nazwa;
    }

    public void setNazwa(String nazwa) {
        this.nazwa = nazwa;
    }

    public String getPozycja() {
        return pozycja;
    }

    public void setPozycja(String Pozycja) {
        this.pozycja = Pozycja;
    }

    public int getStan() {
        return stan;
    }

    public void setStan(int stan) {
        this.stan = stan;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getKlub() {
        return klub;
    }

    public void setKlub(String klub) {
        this.klub = klub;
    }

    public int getPunkty() {
        return punkty;
    }

    public void setPunkty(int punkty) {
        this.punkty = punkty;
    }

    public long getCena() {
        return cena;
    }

    public void setCena(long cena) {
        this.cena = cena;
    }

    public long getBudzet() {
        return budzet;
    }

    public void setBudzet(long budzet) {
        this.budzet = budzet;
    }

    @Override
    public String toString() {
        return "Id: " + id + ", nazwa: " + nazwa + ", pozycja: " + pozycja;
    }

}
