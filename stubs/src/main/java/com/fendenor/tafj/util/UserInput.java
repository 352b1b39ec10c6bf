/*
 * Stand-in for the engine's UserInput: reads the answers to the console prompts, line by line,
 * from one reader over System.in, so that answers piped in one after another all reach their
 * prompts. An empty answer takes the default.
 */
package com.fendenor.tafj.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class UserInput {

  private static BufferedReader reader;

  private static synchronized String readLine() {
    try {
      if (reader == null) {
        reader = new BufferedReader(new InputStreamReader(System.in));
      }
      return reader.readLine();
    } catch (IOException e) {
      return null;
    }
  }

  /** Shows the prompt and the default; an empty answer gives the default. */
  public static String input(String prompt, String defaultValue) {
    System.out.print(prompt + (defaultValue == null ? "" : " [" + defaultValue + "]") + " : ");
    return answer(defaultValue);
  }

  /** Shows the prompt alone; an empty answer gives the default. */
  public static String prompt(String prompt, String defaultValue) {
    System.out.print(prompt);
    return answer(defaultValue);
  }

  /** The answer; at the end of the input no one is left to answer, and the program ends (status 1). */
  private static String answer(String defaultValue) {
    String line = readLine();
    System.out.println();
    if (line == null) {
      System.out.println("End of the input: no answer.");
      System.exit(1);
    }
    if (line.trim().isEmpty()) {
      return defaultValue == null ? "" : defaultValue;
    }
    return line.trim();
  }
}
