/*
 * Expands a small template language: quoted literals are copied, $identifiers are replaced by
 * whatever a subclass's resolveKey returns, and '+' or whitespace between tokens is skipped.
 * expandPlaceholders scans left to right and hands each token to readQuoted or readIdentifier,
 * which report in a TokenMatch whether a token was found and the index of its last character.
 */
package app.core;

public abstract class TemplateExpander {
  // Joins quoted literals and resolved $identifiers separated by '+' or whitespace; malformed input gives "".
  public String expandPlaceholders(String data) {
    if (StatusLabels.isBlank(data)) {
      return "";
    } else {
      int i = 0;
      int length = data.length();

      StringBuilder builder = new StringBuilder("");
      // For example, "'v' + $ver" appends "v" then resolveKey("ver"); tokens may also touch
      // without a separator, as in "$a$b".
      while(i < length) {
        char c = data.charAt(i);
        TokenMatch match;
        if (isQuote(c)) {
          match = readQuoted(data, i);
          if (!match.found) {
            return "";
          }

          builder.append(match.value);
          i = match.end + 1;
        } else if (isDollar(c)) {
          match = readIdentifier(data, i);
          if (!match.found) {
            return "";
          }

          builder.append(this.resolveKey(match.value));
          i = match.end + 1;
        } else if (isSeparator(c)) {
          ++i;
        } else {
          // Any other character, such as a digit or bare text, aborts the whole expansion.
          return "";
        }
      }

      return builder.toString();
    }
  }

  /**
   * The returned value is appended as is, and StringBuilder writes a null as "null".
   */
  abstract String resolveKey(String key);

  private static boolean isQuote(char ch) {
    return ch == '\'';
  }

  private static boolean isDollar(char ch) {
    return ch == '$';
  }

  private static boolean isIdentifierPart(char ch) {
    return Character.isLetterOrDigit(ch);
  }

  private static boolean isIdentifierStart(char ch) {
    return Character.isLetter(ch);
  }

  private static boolean isSeparator(char ch) {
    return ch == '+' || Character.isWhitespace(ch);
  }

  private static TokenMatch readQuoted(String data, int start) {
    int len = data.length();
    TokenMatch tokenMatch = new TokenMatch();

    int endIdx;
    // There is no escape, so a literal ends at the next quote and cannot contain one.
    for(endIdx = start + 1; endIdx < len && !isQuote(data.charAt(endIdx)); ++endIdx) {
    }

    if (endIdx < len) {
      tokenMatch.found = true;
      tokenMatch.value = data.substring(start + 1, endIdx);
      tokenMatch.end = endIdx;
    }

    return tokenMatch;
  }

  private static TokenMatch readIdentifier(String data, int pos) {
    int len = data.length();
    TokenMatch match = new TokenMatch();
    int i = pos + 1;
    // A '$' at the end or before a non-letter, as in "$1", is not found.
    if (i < len && isIdentifierStart(data.charAt(i))) {
      match.found = true;

      int startIdx;
      // Letters or digits per Character, so an underscore ends the identifier.
      for(startIdx = i; startIdx < len && isIdentifierPart(data.charAt(startIdx)); ++startIdx) {
      }

      match.value = data.substring(i, startIdx);
      // end is the identifier's last character, and the caller resumes at end + 1.
      match.end = startIdx - 1;
    }

    return match;
  }

  static class TokenMatch {
    boolean found;
    String value;
    int end;

    private TokenMatch() {
      this.found = false;
    }
  }
}
