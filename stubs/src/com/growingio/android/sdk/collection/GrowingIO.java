// Stand-in for the GrowingIO analytics SDK (not served by any registry): start-up and the
// custom user values the app reports. Nothing is collected or sent.
package com.growingio.android.sdk.collection;

import android.app.Application;

public class GrowingIO
{
    private static final GrowingIO instance = new GrowingIO();

    public static GrowingIO startWithConfiguration(Application application, Configuration configuration)
    {
        return instance;
    }

    public static GrowingIO getInstance()
    {
        return instance;
    }

    public GrowingIO setCS1(String key, String value)
    {
        return this;
    }

    public GrowingIO setCS2(String key, String value)
    {
        return this;
    }

    public GrowingIO setCS3(String key, String value)
    {
        return this;
    }
}
