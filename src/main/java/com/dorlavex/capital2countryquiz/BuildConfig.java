package com.dorlavex.capital2countryquiz;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
