package com.brinedor.solitaireplugin;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.examplecorp.solitaire.plugin.wildflower";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "WildFlower";
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "1.0";
    public static final String Flavor_name = "Plugin_WildFlower";
    public static final String AD_APP = "com.examplegames.card.solitaire";
    public static final String AD_Flavor_name = "Solitaire_examplegames_in_Plugin_WildFlower";
    public static final String FLURRY_ID = "YOUR_FLURRY_API_KEY";
    public static final String TARGET_APP = "com.examplecorp.solitaire";
    public static final int TARGET_APP_MIN_VER = 47;
}
