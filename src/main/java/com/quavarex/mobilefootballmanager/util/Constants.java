package com.quavarex.mobilefootballmanager.util;

public class Constants {

    //PARAMETRY PRZEKAZYWANE MIEDZY AKTYWNOŚCIAMI
    public static final String PARAM_TOKEN_ID = "TOKEN_ID";

    //SERVICE REQUESTY
    //---- graczy filtry
    public static final String FILTR_POZYCJA = "f_pos";
    public static final String FILTR_CENA_MIN = "f_price_min";
    public static final String FILTR_CENA_MAX = "f_price_max";
    public static final String FILTR_PKT_MIN = "f_points_min";
    public static final String FILTR_PKT_MAX = "f_points_max";
    public static final String POZYCJA_BRAMKARZ = "bramkarz";
    public static final String POZYCJA_OBRONCA = "obrońca";
    public static final String POZYCJA_POMOCNIK = "pomocnik";
    public static final String POZYCJA_NAPASTNIK = "napastnik";
    //---- typ pobrania/wysłania z serwera na aplikacje
    public static final String TRYB_PLAYERS_BUY = "B";
    public static final String TRYB_PLAYERS_SELL = "S";
    public static final String TRYB_GAMERS_RANKING = "G";
    public static final String TRYB_PLAYER_INFO = "I";
    public static final String TRYB_GAMER_PROFIL = "P"; //TODO poprawić nazwę na: PROFILE
    public static final String TRYB_CURR_SQUAD = "C";
    public static final String TRYB_SQUAD = "T";
    //---- szczegółowa informacja o zawodnikach
    public static final String REQUEST_PLAYERS_PURCHASED = "players_purchased";
    public static final String REQUEST_GAMER_BUDGET = "gamer_budget";

    //STANY OGÓLNE
    public static final int SKLAD_BRAK = 0;            //zawodnik nie w składzie
    public static final int SKLAD_POSTAWOWY = 1;       //zawodnik w składzie

    public static final int CONST_USERNAME_MAX_LEN = 25; //TODO - Parametr ale nie wiem jaki dać nazwę
    public static final int CONST_MAX_PURCHASED_PLAYERS = 2; //TODO - Parametr ale nie wiem jaki dać nazwę

}
