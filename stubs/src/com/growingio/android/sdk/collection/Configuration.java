// Stand-in for the GrowingIO analytics SDK (not served by any registry): the start-up settings
// the app builds. Nothing reads them, as nothing is collected.
package com.growingio.android.sdk.collection;

public class Configuration
{
    public Configuration useID()
    {
        return this;
    }

    public Configuration trackAllFragments()
    {
        return this;
    }

    public Configuration setChannel(String channel)
    {
        return this;
    }
}
