/*
 * Static helpers that join strings with ints, longs, chars, a Uri, a Fragment or an XML parser's
 * position description. They hold no state and work in three ways: some return a new StringBuilder
 * so callers can keep chaining appends, some append into a builder the caller passes in, and the
 * rest return a finished String built with the + operator. One of them writes the joined text to
 * the warning log.
 */
package app.util;

import android.net.Uri;
import android.util.Log;

import androidx.fragment.app.Fragment;

import org.xmlpull.v1.XmlPullParser;

/**
 * Small string building and parcel reading helpers shared across the app.
 */
public class Helpers {

    /**
     * Returns the builder's entire contents, not just the two new pieces: a builder already
     * holding "a", given "b" and "c", returns "abc" and keeps that text.
     */
    public static String appendTwo(StringBuilder builder, String str1, String str2) {
        builder.append(str1);
        builder.append(str2);
        return builder.toString();
    }

    public static String appendPositionDescription(XmlPullParser parser, StringBuilder builder, String str) {
        builder.append(parser.getPositionDescription());
        builder.append(str);
        return builder.toString();
    }

    /**
     * Chaining starts here, as VideoFragment does when it builds its resource URI from the
     * returned builder.
     */
    public static StringBuilder newBuilder(String initialString) {
        return new StringBuilder().append(initialString);
    }

    public static String concatInt(String str, int _int) {
        return str + _int;
    }

    public static String concatIntBetween(String str1, int _int, String str2) {
        return str1 + _int + str2;
    }

    public static StringBuilder newBuilderWithInts(String str1, int _int1, String str2, int _int2, String str3) {
        StringBuilder builder = new StringBuilder();
        builder.append(str1);
        builder.append(_int1);
        builder.append(str2);
        builder.append(_int2);
        builder.append(str3);

        return builder;
    }

    public static String concatTwoInts(String str1, int _int1, String str2, int _int2) {
        return str1 + _int1 + str2 + _int2;
    }

    public static StringBuilder newBuilderWithLong(String str1, long _long, String str2) {
        StringBuilder builder = new StringBuilder();
        builder.append(str1);
        builder.append(_long);
        builder.append(str2);

        return builder;
    }

    /**
     * The last argument is the log tag and the first two form the message, so logWarning("count=",
     * 3, "Tag") logs "count=3" under the tag "Tag".
     */
    public static void logWarning(String str1, int _int, String str2) {
        Log.w(str2, str1+_int);
    }

    /**
     * Returns nothing, so the caller reads the result from its own builder.
     */
    public static void appendChar(StringBuilder builder, String str1, char chr, String str2) {
        builder.append(str1);
        builder.append(chr);
        builder.append(str2);
    }

    public static StringBuilder newBuilderFromStrings(String str1, String str2, String str3, String str4, String str5) {
        StringBuilder builder = new StringBuilder();
        builder.append(str1);
        builder.append(str2);
        builder.append(str3);
        builder.append(str4);
        builder.append(str5);

        return builder;
    }

    public static void appendLong(StringBuilder builder, String str1, long _long, String str2) {
        builder.append(str1);
        builder.append(_long);
        builder.append(str2);
    }

    /**
     * String concatenation uses the Uri's toString, and a null Uri yields the text "null".
     */
    public static String concatUri(String str, Uri uri) {
        return str + uri;
    }

    public static String concatFragment(String str1, Fragment fragment, String str2) {
        return str1 + fragment + str2;
    }

    public static String concatStrings(String str1, String str2) {
        return str1+str2;
    }

    public static String concatThree(String str1, String str2, String str3) {
        return str1+str2+str3;
    }
}
