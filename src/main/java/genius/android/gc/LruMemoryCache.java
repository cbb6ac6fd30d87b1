package genius.android.gc;

/**
 * 暂不需要。
 * 
 * 缓存是牺牲内存换取读取性能，应该适可而止，避免出现OOM。
 */
public class LruMemoryCache {

}
