/*
 * Holds each object passed to recycle as a soft reference in a static map keyed by the millisecond
 * clock, and gc asks the runtime to collect and run pending finalizers.
 */
package genius.android.gc;

import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * 统一管理残次垃圾集中清理的方法：用软引用SoftReference包装对象，
 * 并维护一个HashMap,该HashMap里面存各种残次对象
 */
public class GCUtils 
{
	private static HashMap<String, SoftReference> data
	 = new HashMap<String,SoftReference>();
	
	/** 如果回收成功返回true,否则为false*/
	public static <T> boolean recycle(T src)
	{
		boolean result=false;
		try 
		{
			data.put(System.currentTimeMillis()+"-rubbish", 
					new SoftReference(src));
			result=true;
		} 
		catch (Exception e) 
		{
			result=false;
		}
		return result;
	}
	
	public static void gc()
	{
		System.gc();
		System.runFinalization();
	}

}
