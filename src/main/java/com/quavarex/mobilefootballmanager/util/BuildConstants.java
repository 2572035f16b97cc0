/*
 * Default game-server base URL, which APIUtils uses when mfm.base_url is unset.
 */
package com.quavarex.mobilefootballmanager.util;

public class BuildConstants {
        public static final String BASE_URL = "http://203.0.113.10:8080/typer/";
}
