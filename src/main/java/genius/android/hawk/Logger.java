/*
 * Writes Hawk's log messages to Android's log under one tag at the requested priority, doing
 * nothing when Hawk's log level is NONE.
 */
package genius.android.hawk;

import android.util.Log;

final class Logger
{
  private static final String TAG = "Hawk";

  static void d( String message )
  {
    log( Log.DEBUG, message, null );
  }

  static void e( String message )
  {
    log( Log.ERROR, message, null );
  }

  static void e( String message, Throwable throwable )
  {
    log( Log.ERROR, message, throwable );
  }

  static void w( String message )
  {
    log( Log.WARN, message, null );
  }

  static void i( String message )
  {
    log( Log.INFO, message, null );
  }

  static void v( String message )
  {
    log( Log.VERBOSE, message, null );
  }

  static void wtf( String message )
  {
    log( Log.ASSERT, message, null );
  }

  /**
   * Longest piece written per Log call; a 9000-character message goes out as pieces of 4000, 4000
   * and 1000 characters.
   */
  private static final int CHUNK_SIZE = 4000;

  private static void log( int logType, String message, Throwable throwable )
  {
    LogLevel logLevel = Hawk.getLogLevel();
    if ( logLevel == LogLevel.NONE ) return;
    // A null message throws here once logging is on.
    int length = message.length();

    if ( length <= CHUNK_SIZE )
    {
      logChunk( logType, message, throwable );
      return;
    }

    // For ERROR, each piece carries the same throwable, so a long message prints the stack trace
    // once per piece.
    for ( int i = 0; i < length; i += CHUNK_SIZE )
    {
      int end = Math.min( length, i + CHUNK_SIZE );
      //create a new substring
      logChunk( logType, message.substring( i, end ), throwable );
    }
  }

  private static void logChunk( int logType, String chunk, Throwable throwable )
  {
    switch ( logType )
    {
      case Log.VERBOSE:
        Log.v( TAG, chunk );
        break;
      case Log.INFO:
        Log.i( TAG, chunk );
        break;
      case Log.WARN:
        Log.w( TAG, chunk );
        break;
      case Log.ERROR:
        Log.e( TAG, chunk, throwable );
        break;
      case Log.ASSERT:
        Log.wtf( TAG, chunk );
        break;
      // DEBUG and any priority not listed above end up here.
      default:
        Log.d( TAG, chunk );

    }
  }
}
