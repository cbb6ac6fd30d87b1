package genius.android.hawk;

/**
 * NONE silences every Logger call, and FULL lets all of them through.
 */
public enum LogLevel
{
  /**
   * No logs will be displayed
   */
  NONE,

  /**
   * All logs will be displayed
   */
  FULL;

}
