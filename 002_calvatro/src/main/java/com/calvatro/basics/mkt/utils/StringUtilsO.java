/*
 * Pads short codes to 14 characters by prepending letters picked at random from PREFIX; main
 * prints a padded form of some sample codes.
 */
package com.calvatro.basics.mkt.utils;

import java.util.Random;

public class StringUtilsO {
    final static String[] PREFIX = {"W", "X", "Y", "Z"};

    final static Random RANDOM = new Random();

    /**
     * Strings of 14 or more characters come back unchanged; a 12-character input gets two random
     * letters added in front, giving 14; null input throws NullPointerException.
     */
    public static String matchTo14(String str) {
        String nstr = str;

        //随机前缀补足14位
        while( nstr.length() < 14 ){
            // floor(nextDouble()*10000) falls in 0..9999, and % 4 turns it into a PREFIX index
            // from 0 to 3.
            int rp = (int)Math.floor( RANDOM.nextDouble() * 10000 ) % 4;
            nstr = PREFIX[rp] + nstr;
        }

        return nstr;
    }

    public static void main(String[] args) {
        String[] ls = {
            "5ML2L8UFFN8L",
            "P89DEB622JU1",
            "2MSBLHDUAAAP",
            "2TH5G8LDBP8R",
            "785GNTGENKBG",
            "CE056TEP5MRK",
            "BEP5L6BL1JSJ"
        };

        for( String s : ls ){
            System.out.println(matchTo14(s));
        }

    }

}
