package genius.android.hawk;

import android.util.Pair;

import java.util.List;

/**
 * Storage backs Hawk by key, and bulk put returns false when the implementation cannot take
 * batches.
 */
interface Storage {

  /**
   * Put one and one data only, I don't trust iterators
   * Sometimes an iterator can have a huge loop and that's expensive
   * If you are using document oriented database then you should override
   * this to put a bulk
   */
  <T> boolean put(String key, T value);

  /**
   * Get the data from storage
   *
   * @param key - hawk
   */
  <T> T get(String key);

  /**
   * Removes the stored value from your mechanism
   * This method is important if you wanna do encryption
   * If you are not effected by deleting all of them then call
   * "clear()" from "remove(String... keys)"
   */
  boolean remove(String key);

  /**
   * Remove some stored items
   * If you are not effected then you can call "clear()"
   * really easy to implement, if you are using a database then execute a query
   * Just like when you were using Android SQLite Database
   * ->
   * int count = sqLiteDatabase().delete(
   * SqliteHelper.TABLE_NAME, SqliteHelper.COLUMN_KEY + "= ?", array)
   *
   * @return if the operation was successful
   */
  boolean remove(String... keys);

  /**
   * Does the database have the key
   *
   * @param key - stored Hawk
   */
  boolean contains(String key);

  /**
   * Remove every item that is saved
   * If you return false then Hawk's operation will fail
   *
   * @return true if successful
   */
  boolean clear();

  /**
   * Put bulk data into your storage
   * This is good for document storage since you
   * only have to make one operation call
   *
   * @param list data that should be saved, key in pair's first and data in pair's second
   * @return does have ability to accept bulk data
   */
  boolean put(List<Pair<String, ?>> list);

  /**
   * How many data you have in Hawk
   * This is dependent on your storage
   *
   * @return return -1 if you don't know the value
   */
  int count();
}
