/*
 * Holds the display duration for a Crouton and is built only through Builder, which defaults to
 * 3000 milliseconds. The field is package-visible so that Crouton reads it directly.
 */
package com.game.alarm.crouton;

/**
 * Crouton 的显示设置
 */
public class Configuration
{
    /** 显示时长（毫秒） */
    final int durationInMilliseconds;

    private Configuration(Builder builder)
    {
        this.durationInMilliseconds = builder.durationInMilliseconds;
    }

    public static class Builder
    {
        private int durationInMilliseconds = 3000;

        public Builder setDuration(int durationInMilliseconds)
        {
            this.durationInMilliseconds = durationInMilliseconds;
            return this;
        }

        public Configuration build()
        {
            return new Configuration(this);
        }
    }
}
