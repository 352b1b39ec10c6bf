/*
 * Stand-in for the engine's tCrypt. No password is encrypted here: decrypt gives the text that
 * the settings hold.
 */
package com.fendenor.tafj.common.security;

public class tCrypt {

  public static String decrypt(String text) {
    return text;
  }
}
