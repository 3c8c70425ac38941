// Working replacement for the Sohu Changyan comment SDK (not served by any registry): who wrote
// a comment.
package com.sohu.cyan.android.sdk.entity;

public class Passport
{
    public String nickname;

    public String img_url;
}
